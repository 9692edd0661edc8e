/*
 * Shows a photo feed fetched as a JSON array, cached in preferences, with banner ads mixed into
 * the list. loadPhotos either shows the cached JSON or fetches it with Volley. A successful
 * response is parsed and shown, and it is stored with its version and time if it is not empty.
 * updateVisibility then hides the spinner and shows the error layout when the list is empty.
 * photoList is shared by the adapter, the ad insertion and the page callbacks. Ads are only added
 * while the page is shown, and adsInserted limits that to once per loaded list. Tapping an item
 * opens a screen chosen by the item's type.
 */
package com.ixlelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.ixlelin.LiveFeedShayariActivity;
import com.ixlelin.PhotoCategoryActivity;
import com.ixlelin.PhotoGalleryActivity;
import com.ixlelin.model.DetailItem;
import com.ixlelin.util.ActionListener;
import com.ixlelin.util.AnalyticsTracker;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PhotoFeedFragment extends Fragment implements FeedAdapter.OnItemClickListener, ActionListener {

    private FeedAdapter photoAdapter;
    private View errorLayout;
    private Button retryButton;
    private ProgressBar progressBar;
    /**
     * Holds DetailItem entries and AdView objects mixed together. It is created in onCreate, so it
     * outlives view recreation for as long as the fragment lives.
     */
    private ArrayList<Object> photoList;
    /**
     * isShown follows onPageShown and onPageHidden. adsInserted tells whether the current contents
     * of photoList already have their ads.
     */
    private boolean isShown, adsInserted;

    public static PhotoFeedFragment newInstance() {
        return new PhotoFeedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_view_photo, container, false);
        errorLayout = root.findViewById(R.id.error_root_layout);
        retryButton = root.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry goes through the cache check again, so a fresh cache written in the
                // meantime is used without a network call.
                loadPhotos();
            }
        });
        progressBar = root.findViewById(R.id.progressBar);
        root.findViewById(R.id.pic_category_ll)
                .setOnClickListener(this::openCategories);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        photoAdapter = new FeedAdapter(getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(photoAdapter);
        // Loading starts on every view creation; showPhotos resets photoList first, so a recreated
        // view shows no duplicates.
        loadPhotos();
        return root;
    }

    // Uses the cached feed while its version matches and it is younger than four hours
    private void loadPhotos() {
        String content = PrefsManager.getInstance(getActivity()).getString("livephoto_json", "");
        int localVersion = PrefsManager.getInstance(getActivity()).getInt("photos_version_local", 0);
        int version = PrefsManager.getInstance(getActivity()).getInt("photos_version", 1);
        long fetchTime = PrefsManager.getInstance(getActivity()).getLong("photos_fetch_time", 0L);
        // 14400000 ms is 4 h, so a feed fetched at time T ms stays in use until T + 14400000. The
        // cache is also skipped when photos_version differs from the stored local version, for
        // example 2 against 1. On first run, content is empty and the defaults 0 and 1 differ, so
        // a fetch always follows.
        if (!TextUtils.isEmpty(content) && localVersion == version && System.currentTimeMillis() <= fetchTime + 14400000L) {
            showPhotos(content);
        } else {
            // The URL comes from the livephoto_url preference when set, otherwise from the
            // built-in default.
            fetchPhotos(PrefsManager.getInstance(getActivity()).getString("livephoto_url", "https://feed-host.example/apps/feed/shayari/imgfeed/PG.json"), version);
        }
    }

    private void fetchPhotos(String cat_url, int version) {
        // The spinner is shown and the error layout is hidden before the request. updateVisibility
        // resets both on either outcome.
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        Request<JSONArray> jsonArrayRequest = new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET, cat_url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // A parse or display failure is only logged. updateVisibility still
                            // runs afterwards, so the error layout appears if the list is still
                            // empty.
                            cachePhotos(response, version);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        updateVisibility();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs before the isAdded check, so the spinner and error layout are updated even
                // when no toast follows.
                updateVisibility();
                FragmentActivity activity = getActivity();
                // The toast is skipped when the fragment has no activity or isAdded() is false, so a
                // late error after leaving the screen does nothing visible.
                if (activity == null || !isAdded())
                    return;
                String message;
                // Volley's NetworkError, including its NoConnectionError subclass, gets the
                // connection message. Any other error, such as a timeout, server or parse error,
                // gets the generic one.
                if (error instanceof com.android.volley.NetworkError)
                    message = getResources().getString(R.string.internet_connection_error);
                else
                    message = getResources().getString(R.string.sorry_error_found);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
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
        // The first try has 12 s. One retry is allowed, and a backoff of 1.0 raises its timeout to
        // 12 + 12 = 24 s.
        jsonArrayRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(12000, 1, 1.0f));
        // The request is only queued while the fragment has a context.
        if (getContext() != null)
            VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonArrayRequest);
    }

    private void cachePhotos(JSONArray response, int version) {
        // Shown first, so a response that does not fit the items throws before it is cached.
        showPhotos(response.toString());
        // An empty array is shown but not cached, so the cache and fetch time stay as they were
        // and the next load fetches again.
        if (response.length() > 0) {
            PrefsManager.getInstance(getActivity()).putString("livephoto_json", response.toString());
            PrefsManager.getInstance(getActivity()).putInt("photos_version_local", version);
            PrefsManager.getInstance(getActivity()).putLong("photos_fetch_time", System.currentTimeMillis());
        }
    }

    /**
     * Items replace the ones held, with their ads, so a retry or a new view repeats no entries.
     */
    private void showPhotos(String response) {
        @SuppressWarnings("ConstantConditions")
        ArrayList<DetailItem> pList = new ArrayList<>(Arrays.asList(new com.google.gson.Gson().fromJson(response, DetailItem[].class)));
        photoList.clear();
        // The cleared list has lost its ads, so the flag is reset to allow a new insertion.
        adsInserted = false;
        photoList.addAll(pList);
        // Ads are only inserted while the fragment is shown; otherwise onPageShown inserts them
        // later, and adsInserted keeps that to once per list.
        if (!adsInserted && isShown) {
            adsInserted = true;
            insertAds();
            // The ad chain starts at index 4, where insertAds places the first ad; each finished
            // ad then starts the next one.
            loadAdAt(4);
        }
        photoAdapter.setItems(photoList);
    }

    private void openCategories(View view) {
        Intent intent = new Intent(getContext(), PhotoCategoryActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(DetailItem photo) {
        Context context = getContext();
        if (context == null)
            return;
        Intent intent;
        // Type 1 opens a single shayari screen with the item under "shayari". Type 2 opens a
        // gallery with it under "info". Any other type does nothing.
        if (photo.type == 1) {
            intent = new Intent(context, LiveFeedShayariActivity.class);
            intent.putExtra("shayari", photo);
        } else if (photo.type == 2) {
            intent = new Intent(context, PhotoGalleryActivity.class);
            intent.putExtra("info", photo);
        } else
            return;
        startActivity(intent);
    }

    // Puts an ad after every fourth item, at most four ads
    private void insertAds() {
        // Indexes count the ads already inserted. With 10 photos, ads land at 4 (size 11), 8 (size
        // 12) and 12 (size 13, at the end), and then 16 > 13 stops the loop with 3 ads and only
        // three photos between the first two. With 20 photos, the fourth ad at 16 triggers the
        // break.
        for (int i = 4, index = 1; i <= photoList.size(); i += 4, index++) {
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(getResources().getString(R.string.listing_ad_unit_id));
            photoList.add(i, mAdView);
            if (index >= 4)
                break;
        }
    }

    // Loads ads one after another, the next once the previous has finished
    private void loadAdAt(final int position) {
        // The chain ends at the first position past the end or without an AdView. Steps of 4 from
        // 4 visit 4, 8, 12 and 16, which are exactly the slots insertAds fills.
        if (position >= photoList.size())
            return;
        Object object = photoList.get(position);
        if (!(object instanceof AdView))
            return;
        AdView adView = (AdView) object;
        // Failure and success both move on to the next slot, so one failed ad does not stop later
        // ones, and at most one load runs at a time.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                loadAdAt(position + 4);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadAdAt(position + 4);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void updateVisibility() {
        progressBar.setVisibility(View.GONE);
        // The error layout appears only when nothing at all is listed. A failed refresh over a
        // list that is already shown leaves that list visible.
        errorLayout.setVisibility(photoList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The screen counts as not shown after onPageHidden and as shown after onPageShown.
     */
    @Override
    public void onPageHidden() {
        isShown = false;
    }

    @Override
    public void onPageShown() {
        isShown = true;
        // Handles a list loaded while the page was hidden: ads are added now and the adapter
        // refreshed. The size check keeps an empty list from being marked as done.
        if (!adsInserted && photoList.size() > 0) {
            adsInserted = true;
            insertAds();
            loadAdAt(4);
            photoAdapter.setItems(photoList);
        }
        AnalyticsTracker.getInstance(getContext()).logScreen("Photo");
    }
}
