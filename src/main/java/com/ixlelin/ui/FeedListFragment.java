/*
 * Loads one feed type's items, either from a copy kept in PrefsManager or from the network through
 * Volley, and shows them through FeedAdapter with AdViews mixed in. onCreateView builds the views
 * and calls loadFeed, which picks the cache or fetchFeed. A fetched response goes through
 * cacheAndShow, which stores it with its version and time, and both paths end in parseAndShow. Ads
 * are inserted into feedItems only while the page is visible, as the host reports through
 * onPageShown and onPageHidden, and loadAdAt then loads them one by one. A tap on an item opens an
 * activity chosen by the item's type.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlelin.LiveFeedShayariActivity;
import com.ixlelin.PhotoGalleryActivity;
import com.ixlelin.model.DetailItem;
import com.ixlelin.util.ActionListener;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class FeedListFragment extends Fragment implements FeedAdapter.OnItemClickListener,ActionListener {

    /**
     * Chooses which preference keys and which URL loadFeed and cacheAndShow use; types 0, 1, 2 and
     * 3 each have their own set, read from the "type" argument.
     */
    private int feedType;
    /**
     * Feed items with AdViews inserted among them; it is passed to the adapter, which copies it.
     */
    private ArrayList<Object> feedItems = new ArrayList<>();
    private FeedAdapter adapter;
    private ProgressBar progressBar;
    private Button retryButton;
    private View errorLayout;
    /**
     * Set once ads are inserted into the current list, so onPageShown does not insert a second
     * set; parseAndShow resets it for each new list.
     */
    private boolean adsAdded;
    /**
     * Static, so every instance shares it; loadFeed overwrites it before use for types 0 to 3:
     * 43200000 ms (12 hours) for 1, 2 and 3, and 14400000 ms (4 hours) for 0.
     */
    public static long cacheDurationMillis = 10800000L;
    /**
     * True between onPageShown and onPageHidden, and false until the host first reports the page
     * shown.
     */
    private boolean isVisible;

    // inserts up to four ad views, one after every fifth item
    private void addAdsToList(){
        // Each insert shifts the later items. With 12 feed items, ads go to positions 5 and 10,
        // the list grows to 14, and index 15 ends the loop: the first ad follows 5 items and the
        // next follows 4 more. Because the test is <=, a list of exactly 5 gets one ad at its end.
        int count=0,index=5;
        while(index<=feedItems.size()){
            count++;
            AdView adView=new AdView(getActivity());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(getResources().getString(R.string.listing_ad_unit_id));
            feedItems.add(index,adView);
            index+=5;
            // Caps the ads at four, at positions 5, 10, 15 and 20.
            if(count>=4)
                break;
        }
    }

    private void updateVisibility(){
        progressBar.setVisibility(View.GONE);
        // The error layout, with its retry button, shows only when feedItems is empty, whatever
        // the request's outcome.
        errorLayout.setVisibility(feedItems.size()==0 ? View.VISIBLE:View.GONE);
    }

    private void loadFeed(){
        String url=null;
        String json=null;
        // The defaults 0 and 1 differ, so a feed type outside 0 to 3 fails the version test and
        // goes to fetchFeed.
        int localVersion = 0;
        int updateVersion = 1;
        long lastUpdatedAt=0;
        switch(feedType){
            case 1:
                cacheDurationMillis = 43200000L;
                url=PrefsManager.getInstance(getActivity()).getString("liveshayari_url","https://feeds.example/apps/feed/shayari/liveshayari/PG.json");
                json=PrefsManager.getInstance(getActivity()).getString("liveshayari_json","");
                localVersion = PrefsManager.getInstance(getActivity()).getInt("shayari_version_local", 0);
                updateVersion = PrefsManager.getInstance(getActivity()).getInt("shayari_version", 1);
                lastUpdatedAt = PrefsManager.getInstance(getActivity()).getLong("shayari_fetch_time", 0L);
                break;
            case 2:
                cacheDurationMillis = 43200000L;
                url=PrefsManager.getInstance(getActivity()).getString("livestatus_url","https://feeds.example/apps/feed/shayari/livestatus/PG.json");
                json=PrefsManager.getInstance(getActivity()).getString("livestatus_json","");
                localVersion = PrefsManager.getInstance(getActivity()).getInt("status_version_local", 0);
                updateVersion = PrefsManager.getInstance(getActivity()).getInt("status_version", 1);
                lastUpdatedAt = PrefsManager.getInstance(getActivity()).getLong("status_fetch_time", 0L);
                break;
            case 3:
                cacheDurationMillis = 43200000L;
                url=PrefsManager.getInstance(getActivity()).getString("livejokes_url","https://feeds.example/apps/feed/shayari/livejoke/PG.json");
                json=PrefsManager.getInstance(getActivity()).getString("livejokes_json","");
                localVersion = PrefsManager.getInstance(getActivity()).getInt("jokes_version_local", 0);
                updateVersion = PrefsManager.getInstance(getActivity()).getInt("jokes_version", 1);
                lastUpdatedAt = PrefsManager.getInstance(getActivity()).getLong("jokes_fetch_time", 0L);
                break;
            case 0:
                cacheDurationMillis = 14400000L;
                url=PrefsManager.getInstance(getActivity()).getString("liveall_url","https://feeds.example/apps/feed/shayari/homefeed/PG.json");
                json=PrefsManager.getInstance(getActivity()).getString("liveall_json","");
                localVersion = PrefsManager.getInstance(getActivity()).getInt("all_version_local", 0);
                updateVersion = PrefsManager.getInstance(getActivity()).getInt("all_version", 1);
                lastUpdatedAt = PrefsManager.getInstance(getActivity()).getLong("all_fetch_time", 0L);
                break;
        }
        // the cached feed is used only while its version matches and it has not expired
        if(TextUtils.isEmpty(json) || localVersion != updateVersion
                || System.currentTimeMillis() > (lastUpdatedAt + cacheDurationMillis)){
            // Example: for type 1 fetched at time T, a call at T plus 13 hours finds the 12-hour
            // window passed and fetches again; raising the stored shayari_version above
            // shayari_version_local forces a fetch at once.
            fetchFeed(url, updateVersion);
        }else{
            // Cached JSON goes through the same parsing as a fresh response.
            parseAndShow(json);
        }
    }

    /**
     * Retry runs the whole cache-or-fetch choice again, so a cache that is still valid is shown
     * without a request.
     */
    private void onRetryClick(View v) {
        loadFeed();
    }

    // loads the ads one after another, moving on to the next ad slot when one finishes
    private void loadAdAt(int index){
        // The chain ends past the list end, and also at an index holding anything but an AdView,
        // since no listener is then set to carry it on.
        if(index>=feedItems.size())
            return;
        Object item=feedItems.get(index);
        if(item instanceof AdView) {
            AdView adView = (AdView) item;
            // The next slot's load starts only in these callbacks, so ads load one at a time in
            // the order 5, 10, 15, 20, and a failure does not stop the ones after it.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    loadAdAt(index+5);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    loadAdAt(index+5);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    private void fetchFeed(String url,final int version) {
        // The spinner stays and the error view stays hidden until one of the callbacks calls
        // updateVisibility.
        progressBar.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        final Request<JSONArray> request=new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Parsing or storing errors are caught and printed so updateVisibility still
                    // runs and shows the error view if the list stayed empty.
                    cacheAndShow(response,version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateVisibility();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                updateVisibility();
                FragmentActivity activity=getActivity();
                // The toast is shown only while the fragment is attached, since getResources needs
                // a context. A NetworkError gets the connection message and any other failure gets
                // the generic one.
                if(activity!=null && isAdded()){
                    Toast.makeText(activity,error instanceof com.android.volley.NetworkError?getResources().getString(R.string.internet_connection_error):getResources().getString(R.string.sorry_error_found),Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String,String> headers=new HashMap<>();
                headers.put("Content-Type","application/json charset=utf-8");
                headers.put("Accept","application/json");
                return headers;
            }
        };
        // 12000 ms initial timeout, at most one retry, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(12000,1,1f));
        // The request queue is reached through a context, so when the fragment has none, no
        // request is sent.
        if(getContext()!=null)
            VolleySingleton.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * The type travels in the arguments, so it is still there when the system recreates the
     * fragment; onCreate reads it back, defaulting to 0.
     */
    public static FeedListFragment newInstance(int type){
        FeedListFragment fragment=new FeedListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void cacheAndShow(JSONArray response,final int version) {
        // Shown first, so a response that does not fit the items throws before it is cached.
        parseAndShow(response.toString());
        // Only a non-empty array is stored. An empty one is shown but leaves the stored JSON,
        // version and fetch time as they were, so the next loadFeed decides from the old values.
        if(response.length()>0){
            // The time saved here starts the cache window that loadFeed checks.
            long time = System.currentTimeMillis();
            switch(feedType){
                case 1:
                    PrefsManager.getInstance(getActivity()).putString("liveshayari_json",response.toString());
                    // Storing the fetched version makes the local version equal the wanted one, so
                    // loadFeed's version test passes until the wanted version changes.
                    PrefsManager.getInstance(getActivity()).putInt("shayari_version_local",version);
                    PrefsManager.getInstance(getActivity()).putLong("shayari_fetch_time", time);
                    break;
                case 2:
                    PrefsManager.getInstance(getActivity()).putString("livestatus_json",response.toString());
                    PrefsManager.getInstance(getActivity()).putInt("status_version_local",version);
                    PrefsManager.getInstance(getActivity()).putLong("status_fetch_time", time);
                    break;
                case 3:
                    PrefsManager.getInstance(getActivity()).putString("livejokes_json",response.toString());
                    PrefsManager.getInstance(getActivity()).putInt("jokes_version_local",version);
                    PrefsManager.getInstance(getActivity()).putLong("jokes_fetch_time", time);
                    break;
                case 0:
                    PrefsManager.getInstance(getActivity()).putString("liveall_json",response.toString());
                    PrefsManager.getInstance(getActivity()).putInt("all_version_local",version);
                    PrefsManager.getInstance(getActivity()).putLong("all_fetch_time", time);
                    break;
            }
        }
    }

    private void parseAndShow(String feeds) {
        // Gson reads the text as a JSON array of DetailItem objects and throws on malformed JSON.
        ArrayList<DetailItem> items = new ArrayList<>(Arrays.asList(new Gson().fromJson(feeds, DetailItem[].class)));
        // Items replace the ones held, with their ads, so a view made again or a retry adds no
        // duplicates.
        feedItems.clear();
        adsAdded=false;
        feedItems.addAll(items);
        // Ads are added once per list, only while the tab is visible; otherwise onPageShown adds them
        // when it is shown.
        if(!adsAdded && isVisible){
            adsAdded=true;
            addAdsToList();
            // Starts the chain at the first position addAdsToList fills.
            loadAdAt(5);
        }
        // The adapter copies feedItems, so any later insert needs another setItems, as onPageShown
        // does.
        adapter.setItems(feedItems);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            feedType=bundle.getInt("type",0);
        }
        // A fresh list each time the fragment is created; it outlives view re-creation, and
        // loadFeed refills it for each new view.
        feedItems=new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_view,container,false);
        errorLayout = view.findViewById(R.id.error_root_layout);
        retryButton = (Button) view.findViewById(R.id.retry_button);
        retryButton.setOnClickListener((v) -> {
            onRetryClick(v);
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        RecyclerView itemList = (RecyclerView)view.findViewById(R.id.recyclerview);
        // A new adapter for each view, empty until loadFeed's parse or fetch fills it.
        adapter=new FeedAdapter(getActivity(),this);
        itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemList.setAdapter(adapter);
        // Each new view loads again, and uses the cache while it is still valid.
        loadFeed();
        return view;
    }

    @Override
    public void onItemClick(DetailItem item) {
        // With no context, as after detaching, nothing is opened.
        Context context=getContext();
        if(context==null)
            return;
        Intent intent=null;
        // Type 2 opens the gallery with the item under "info", and type 1 opens the shayari screen
        // under "shayari"; type 3 and any other type open nothing. putExtra accepts the item, so
        // DetailItem is Serializable or Parcelable.
        if(item.type==2){
            intent=new Intent(context, PhotoGalleryActivity.class);
            intent.putExtra("info",item);
        }
        else if(item.type==1){
            intent=new Intent(context, LiveFeedShayariActivity.class);
            intent.putExtra("shayari",item);
        }
        if(intent!=null){
            startActivity(intent);
        }
    }

    @Override
    public void onPageHidden() {
        isVisible=false;
    }

    @Override
    public void onPageShown() {
        isVisible=true;
        // Ads are added here only when a list arrived before the page became visible; the adapter
        // gets the list again because it holds its own copy.
        if(!adsAdded && feedItems.size()>0){
            adsAdded=true;
            addAdsToList();
            loadAdAt(5);
            adapter.setItems(feedItems);
        }
    }
}
