/*
 * Loads and shows one sign's forecast for one period. newInstance packs the sign, the page index
 * and a period word into the arguments, and onCreate unpacks them. onCreateView builds the header,
 * the icon and the list, then calls loadForecast. That sends a Volley GET whose JSON reply adds
 * the date to the header and passes the "data" array through Gson into DetailAdapter. A failed
 * request shows a toast only while the fragment is still attached.
 */
package com.ixlelin.horoscope.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.horoscope.RashifalInfo;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailFragment extends Fragment {

    private String duration;
    private RashifalInfo sign;
    private TextView headerText;
    private View rootView;
    private DetailAdapter adapter;

    public static DetailFragment newInstance(int labelIndex, RashifalInfo sign) {
        DetailFragment fragment = new DetailFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("info", sign);
        arg.putInt("position", labelIndex);
        // The page index maps to the feed path: 0 is daily, 1 weekly, 2 monthly, 3 yearly. Any
        // other index leaves the key out, so duration reads as null.
        switch (labelIndex) {
            case 0:
                arg.putString("rashiDuration", "daily");
                break;
            case 1:
                arg.putString("rashiDuration", "weekly");
                break;
            case 2:
                arg.putString("rashiDuration", "monthly");
                break;
            case 3:
                arg.putString("rashiDuration", "yearly");
                break;
        }
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the arguments that newInstance sets; a fragment built without them has
        // none to read.
        sign = (RashifalInfo) getArguments().getSerializable("info");
        duration = getArguments().getString("rashiDuration");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rashifal_detail, container, false);
        adapter = new DetailAdapter(getActivity());
        headerText = (TextView) rootView.findViewById(R.id.tv_rashifal);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The header first shows the name and symbol, for example "सिंह (leo)", until the reply
        // adds the date.
        headerText.setText(sign.name + " (" + sign.symbol + ")");

        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_rashifal);
        imageView.setImageResource(sign.imageRes);

        loadForecast(sign.symbol);
        return rootView;
    }

    private void loadForecast(String rashi) {

        // The base URL comes from the preference "rashifal_url" and falls back to a built-in
        // default when it is not set.
        String baseUrl = PrefsManager.getInstance(getActivity()).getString("rashifal_url", "https://horoscope-feed.example/apps/feed/rashifal/");
        // For example, a weekly Leo page requests the base URL followed by "weekly/leo.json".
        String url = baseUrl + duration + "/" + rashi + ".json";
        Request<JSONObject> req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String dateStr = jsonObject.optString("date");
                    headerText.setText(sign.name + "  (" + sign.symbol + ")\n( " + dateStr + " )");
                    JSONArray array = jsonObject.optJSONArray("data");
                    // The array is turned back into a string so that Gson can map it to
                    // DetailItem[] using the title and desc key names.
                    ArrayList<DetailItem> listItems = new ArrayList<DetailItem>(Arrays.asList(new com.google.gson.Gson().fromJson(array.toString(), DetailItem[].class)));
                    adapter.setItems(listItems);
                } catch (Exception pe) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The reply can come after the fragment has been removed, and then getActivity
                // would give no context for the toast.
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.sorry_error_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Volley waits 12 seconds, retries once and uses a backoff multiplier of 1.0.
        req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12000, 1, 1.0f));
        // Adding request to volley request queue
        if (getActivity() != null) {
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(req);
        }
    }
}
