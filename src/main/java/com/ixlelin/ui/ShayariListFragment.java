/*
 * Lists shayari categories of the type given in the arguments, read from ShayariDatabase, then
 * adds each category's image URL from a JSON feed cached in preferences by version. The adapter is
 * filled from the database first. loadCategories then either uses the cached JSON or fetches it
 * with Volley. showCategories writes image URLs into the adapter's own Category objects by
 * matching ids, then refreshes the rows. A tap opens ShowShayariActivity for that category, and
 * showing the page logs a screen name chosen by the type.
 */
package com.ixlelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.ShowShayariActivity;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.model.Category;
import com.ixlelin.model.ShayariRef;
import com.ixlelin.util.ActionListener;
import com.ixlelin.util.AnalyticsTracker;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;

public class ShayariListFragment extends Fragment implements CategoryNewAdapter.CategoryClickListener, ActionListener {

    /**
     * Set from the arguments in onCreateView; it stays 0 when there are none.
     */
    private int categoryType;
    /**
     * Kept as a field because showCategories edits its items after a fetch.
     */
    private CategoryNewAdapter adapter;


    // Uses the cached category images while their version matches
    private void loadCategories() {
        String content = PrefsManager.getInstance(getActivity()).getString("cat_shayari_json", "");
        int localVersion = PrefsManager.getInstance(getActivity()).getInt("cat_shayari_version_local", 0);
        int version = PrefsManager.getInstance(getActivity()).getInt("cat_shayari_version", 1);
        // Unlike the photo feed, there is no age limit: the cache is used until
        // cat_shayari_version differs from the stored local version, for example local 1 against
        // 2. On first run, the defaults 0 and 1 differ anyway.
        if (!TextUtils.isEmpty(content) && localVersion == version)
            showCategories(content);
        else
            fetchCategories(PrefsManager.getInstance(getActivity()).getString("cat_shayari_url", "https://feed-host.example/apps/feed/shayari/catshayari/PG.json"), version);
    }

    private void fetchCategories(String cat_url, int version) {
        // No spinner or error layout is involved; rows are already showing names from the
        // database.
        Request<JSONArray> jsonArrayRequest = new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET, cat_url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            cacheCategories(response, version);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json charset=utf-8");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // The first try has 12 s and up to two retries follow. A backoff of 1.0 grows the timeout
        // to 24 s and then 48 s.
        jsonArrayRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12000, 2, 1.0f));
        if (getContext() != null)
            VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonArrayRequest);
    }


    public static ShayariListFragment newInstance(int type) {
        ShayariListFragment fragment = new ShayariListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null)
            categoryType = args.getInt("type");
        View root = inflater.inflate(R.layout.fragment_view, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        adapter = new CategoryNewAdapter(this);
        // Loaded on the calling thread before any fetch, so names appear before their images.
        Vector<Category> categories = ShayariDatabase.getInstance(getContext()).getCategoriesByType(categoryType);
        adapter.setItems(categories);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Must follow setItems, because showCategories matches against the items the adapter
        // already holds.
        loadCategories();
        return root;
    }

    @Override
    public void onCategorySelected(int id, String name) {
        Context context = getContext();
        if (context == null)
            return;
        Intent intent = new Intent(context, ShowShayariActivity.class);
        intent.putExtra("CID", id);
        intent.putExtra("CNAME", name);
        startActivity(intent);
    }

    @Override
    public void onPageHidden() {

    }

    private void cacheCategories(JSONArray categoryArray, int version) {
        // An empty array is not cached, so the next load fetches again. It still goes through
        // showCategories, where nothing matches.
        if (categoryArray.length() > 0) {
            PrefsManager.getInstance(getActivity()).putString("cat_shayari_json", categoryArray.toString());
            PrefsManager.getInstance(getActivity()).putInt("cat_shayari_version_local", version);
        }
        showCategories(categoryArray.toString());
    }

    // Copies the image URLs of the fetched entries onto the matching categories
    private void showCategories(String response) {
        @SuppressWarnings("ConstantConditions")
        ArrayList<ShayariRef> temp = new ArrayList<>(Arrays.asList(new com.google.gson.Gson().fromJson(response, ShayariRef[].class)));
        // One probe object is reused for every lookup. indexOf compares through ShayariRef.equals,
        // and only shayariId is set on the probe.
        ShayariRef ref = new ShayariRef();
        Vector<Category> categories = adapter.getItems();
        for (int i = 0; i < categories.size(); i++) {
            try {
                Category category = categories.get(i);
                ref.shayariId = category.id;
                // A category with id 7 takes the imgUrl of the first fetched entry equal to a
                // probe with shayariId 7. With no such entry, index is -1 and the category keeps
                // its URL.
                int index = temp.indexOf(ref);
                if (index >= 0)
                    category.imgUrl = temp.get(index).imgUrl;
            } catch (Exception ex) {
                //do nothing
            }
        }
        // Entries were changed in place through getItems, so every row is rebound to load its new
        // image.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageShown() {
        // Type 1 logs one screen name; any other type, including the default 0, logs the other.
        if (categoryType == 1)
            AnalyticsTracker.getInstance(getContext()).logScreen("HindiShayari");
        else
            AnalyticsTracker.getInstance(getContext()).logScreen("EnglishShayari");
    }
}
