/*
 * Shows one category's feed as a scrolling list, with medium-rectangle ad views placed among the
 * feed items. The category id comes from the fragment arguments, and building the view starts a
 * network fetch for that id. The JSON array reply is parsed into the items list that onCreate
 * creates, so onCreate must run before onCreateView. A reply and an error both end in
 * updateVisibility, which hides the progress bar and shows the error layout with its retry button
 * only when nothing is held. Ads are loaded one at a time, each one starting the next when it
 * loads or fails.
 */
package com.ixlelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ixlelin.LiveFeedShayariActivity;
import com.ixlelin.PhotoGalleryActivity;
import com.ixlelin.model.DetailItem;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.android.volley.NetworkError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements the adapter's click listener, so taps on feed rows reach onItemClick.
 */
public class CategoryFeedFragment extends Fragment implements FeedAdapter.OnItemClickListener {

    /**
     * Stays 0 when no arguments are set, and is then appended to the feed URL as is.
     */
    private int categoryId = 0;
    /**
     * Holds both DetailItem objects and AdView objects in one list, which is why it is typed
     * Object.
     */
    private ArrayList<Object> items;
    private FeedAdapter feedAdapter;
    private View errorLayout;
    private Button retryButton;
    private ProgressBar progressBar;
    private boolean adsInserted = false;

    /**
     * Ads go in at indices 4, 8, 12 and 16 while the list is long enough, and each insert makes
     * the list one longer. For 10 items, i=4 inserts (size 11), i=8 inserts (size 12), i=12
     * inserts (size 13), and i=16 is past the end. That leaves ads at 4, 8 and 12, with three feed
     * items between ads. An empty or short list gets no ads.
     */
    private void insertAds() {
        // Counts down the ads still allowed, so at most four are inserted.
        long max_count = 4;
        for (long i = 4; i <= items.size(); i += 4) {
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(getResources().getString(R.string.listing_ad_unit_id));
            // The long index is cast to int because List.add takes an int position.
            items.add((int) i, adView);
            max_count--;
            if (max_count <= 0) break; // maximum 4 ad's only.
        }
    }

    /**
     * Called after every reply or error; the error layout is visible only when the list is empty.
     */
    private void updateVisibility() {
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void fetchFeed() {
        // A base URL stored in preferences replaces the default. The id is appended with no
        // separator, so a stored base needs its own trailing slash.
        String photos_categories_json_url = PrefsManager.getInstance(getActivity()).getString("photo_cat_json_url", "https://feed-host.example/apps/feed/shayari/imgfeed/categories/");
        requestFeed(photos_categories_json_url + categoryId);
    }

    /**
     * A parse failure is only logged, and the visibility update still runs.
     */
    private void onFeedLoaded(JSONArray jsonArray) {
        try {
            parseFeed(jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateVisibility();
    }

    private void onFeedError(VolleyError volleyError) {
        // Runs before the attachment check, so the progress bar is hidden even when no toast can
        // be shown.
        updateVisibility();
        final FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) return;
        // Connectivity failures get their own message, and every other Volley error gets a general
        // one.
        String msg = volleyError instanceof NetworkError ? getResources().getString(R.string.internet_connection_error) : getResources().getString(R.string.sorry_error_found);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    // parse json here....
    private void parseFeed(JSONArray jsonArray) {
        parseItems(jsonArray.toString());
    }

    private void parseItems(String raw_data) {
        // Parsing happens before the clear, so malformed JSON throws here and the items shown
        // before stay in place.
        ArrayList<DetailItem> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(raw_data, DetailItem[].class)));
        // New results replace the ones held, with their ads, so a view made again or a retry
        // does not add the array again.
        items.clear();
        adsInserted = false;
        items.addAll(list);

        // for ads
        if (!adsInserted) {
            adsInserted = true;
            insertAds();
            // The first ad sits at index 4, and loadAdAt walks on from there in steps of 4.
            loadAdAt(4);
        }
        // The adapter gets the same list object, ads included.
        feedAdapter.setItems(items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent.
            categoryId = args.getInt("catid");
        }
        items = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_view, container, false);
        errorLayout = root.findViewById(R.id.error_root_layout);
        retryButton = root.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(v -> onRetryClick(v));
        progressBar = root.findViewById(R.id.progressBar);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        // The adapter is rebuilt with each new view, and the fetch below fills it.
        feedAdapter = new FeedAdapter(getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(feedAdapter);
        fetchFeed(); // fetch feed
        return root;
    }

    /**
     * Stores the id under the same key that onCreate reads back.
     */
    public static CategoryFeedFragment newInstance(int category_id) {
        CategoryFeedFragment fragmentFirst = new CategoryFeedFragment();
        Bundle args = new Bundle();
        args.putInt("catid", category_id);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    private void onRetryClick(View view) {
        fetchFeed();
    }

    @Override
    public void onItemClick(DetailItem item) {
        // getContext is null once the fragment is detached, and a tap is then ignored.
        final Context context = getContext();
        if (context != null) {
            // type 2 opens the photo gallery, type 1 the shayari feed
            if (item.type == 2) {
                Intent intent = new Intent(context, PhotoGalleryActivity.class);
                // Item types other than 1 and 2 open nothing. putExtra accepts the item as a
                // Serializable or Parcelable.
                intent.putExtra("info", item);
                startActivity(intent);
            } else if (item.type == 1) {
                Intent intent = new Intent(context, LiveFeedShayariActivity.class);
                intent.putExtra("shayari", item);
                startActivity(intent);
            }
        }
    }

    private void requestFeed(String url) {
        // Shows the progress bar and hides the error layout until the reply or error handler runs.
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        Request<JSONArray> jsonArrayRequest =
                new JsonArrayRequest(Request.Method.GET, url, null, this::onFeedLoaded, this::onFeedError) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json charset=utf-8");
                        headers.put("Accept", "application/json");
                        return headers;
                    }
                };
        // A 12-second timeout, one retry, and a backoff multiplier of 1.0, so the retry gets the
        // same timeout.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));
        // With no context the request is never queued, and the progress bar stays visible.
        if (getContext() != null)
            VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Stops at an index past the end or at one that holds no ad. Because ads sit at every fourth
     * index, the chain visits each ad in order and ends after the last one.
     */
    private void loadAdAt(final int index) {
        if (index >= items.size()) return;
        Object item = items.get(index);
        if (!(item instanceof AdView)) return;
        AdView adView = (AdView) item;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // A failed ad still hands off to the next one, so one failure does not stop the
                // rest.
                loadAdAt(index + 4);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadAdAt(index + 4);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
