/*
 * Downloads a festival list as JSON and shows it through FestivalAdapter, with a progress bar
 * while loading and an error panel with a retry button when nothing is shown. loadFestivals takes
 * the feed address from preferences and calls fetchFestivals, which queues a Volley GET. A
 * successful response goes through parseResponse and parseFestivals into the adapter, and a
 * failure goes to showError. Both paths end in updateEmptyState, which hides the progress bar and
 * shows the error panel only when the adapter holds no items. The retry button repeats the same
 * load.
 */
package com.ixlelin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.model.ContentItem;
import com.ixlelin.util.AnalyticsTracker;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FestivalFragment extends Fragment {

    private View emptyView;
    private Button retryButton;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView; the response callbacks read it, so loading must start only after it
     * is set.
     */
    private FestivalAdapter adapter;

    public static FestivalFragment newInstance(){
        return new FestivalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view, container, false);
        emptyView = rootView.findViewById(R.id.error_root_layout);
        retryButton = rootView.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(view -> onRetryClicked(view));
        progressBar = rootView.findViewById(R.id.progressBar);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        adapter = new FestivalAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The first load runs each time the view is created, after every view field used by the
        // callbacks has been assigned.
        loadFestivals();

        return rootView;
    }

    private void onRetryClicked(View view) {
        loadFestivals();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.getInstance(getContext()).logScreen("FESTIVAL");
    }

    private void fetchFestivals(String url){
        // Each attempt shows the spinner and hides the error panel until a callback settles the
        // state.
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET,
                url, null, response -> parseResponse(response), error -> showError(error)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json charset=utf-8");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Volley retry policy: a 12,000 ms timeout, one retry and a backoff multiplier of 1.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                12 * 1000,
                1,
                1f));

        // Without a context the request is not queued at all.
        if(getContext() != null) {
            VolleySingleton.getInstance(getContext()).addToRequestQueue(request);
        }
    }

    private void loadFestivals(){
        // Uses a URL saved under the festival_url preference key, falling back to the built-in
        // feed address.
        String url = PrefsManager.getInstance(getActivity()).getString("festival_url", "https://feeds.example/apps/feed/festival/list.json");
        fetchFestivals(url);
    }

    private void parseResponse(JSONObject jsonResponse){
        try {
            // Expects the items under a top-level "data" array, which is turned back into a string
            // for Gson.
            String data = jsonResponse.getJSONArray("data").toString();
            parseFestivals(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and a parse failure, so the spinner is cleared once a response
        // arrives.
        updateEmptyState();
    }

    private void showError(VolleyError error){
        // The adapter keeps any items from an earlier load, so the error panel appears only if
        // nothing was shown before.
        updateEmptyState();
        FragmentActivity context = getActivity();
        // getResources needs an attached fragment, so a detached one skips the toast.
        if(context != null && isAdded()) {
            // A NetworkError gets the connection message; any other Volley error gets the generic
            // one.
            Toast.makeText(context, (error instanceof NetworkError) ?
                            getResources().getString(R.string.internet_connection_error)
                    : getResources().getString(R.string.sorry_error_found),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void parseFestivals(String jsonResponse){
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Maps each array element onto ContentItem fields by name. An empty array yields an empty
        // list and therefore the error panel.
        ContentItem[] items = gson.fromJson(jsonResponse, ContentItem[].class);
        ArrayList<ContentItem> sampleList = new ArrayList<>(Arrays.asList(items));
        adapter.setItems(sampleList);
    }

    private void updateEmptyState(){
        progressBar.setVisibility(View.GONE);
        // Example: zero items makes the error panel visible; one or more hides it.
        emptyView.setVisibility((adapter.getItemCount() == 0) ?
                View.VISIBLE : View.GONE);
    }
}
