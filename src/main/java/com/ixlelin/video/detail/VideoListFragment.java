/*
 * Shows a header for the selected video above a two-column grid of other videos, loaded page by
 * page from a JSON feed. updateSelection sets the selected video, then either restarts paging at
 * page 1 or reorders the items already loaded. requestPage builds the page URL, fetchUrl queues a
 * Volley GET, and onPageLoaded or onPageError handle the answer. Scrolling near the end calls
 * loadMore, which adds a null placeholder shown as a loading row and asks for the next page;
 * isLoading and hasMorePages gate these calls. The adapter puts the header at position 0, so a
 * list index is always the adapter position minus one.
 */
package com.ixlelin.video.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.ixlelin.video.OnVideoItemClickListener;
import com.ixlelin.video.VideoItem;
import com.ixlelin.service.DownloadService;
import com.ixlelin.util.ColorUtils;
import com.ixlelin.util.GridSpacingDecoration;
import com.ixlelin.util.ImageLoader;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment {

    /**
     * Videos shown below the header. A null entry stands for the loading row added by
     * showLoadingItem, and one null is removed when a page is answered or fails. The list is null
     * until onCreate.
     */
    private ArrayList<VideoItem> videoList;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private OnVideoItemClickListener videoSelectListener;

    private VideoAdapter adapter;
    private Context hostContext;
    /**
     * Video shown in the header row. appendVideos skips feed items with the same id, ignoring
     * case.
     */
    private VideoItem selectedVideo;
    private GridLayoutManager gridLayoutManager;
    /**
     * True from a loadMore call until the page answer or error is handled, and blocks further
     * scroll-triggered loads in that time.
     */
    private boolean isLoading;
    /**
     * A scroll load starts once the last visible adapter position is within this many of the item
     * count. For example, with 21 positions (header plus 20 videos) and position 19 visible, 21 <=
     * 19 + 2 triggers a load.
     */
    private int prefetchThreshold = 2;
    private GridSpacingDecoration itemDecoration;
    private View retryLayout;
    /**
     * Next page to request, starting at 1. It advances only when a page returns at least one item,
     * so a failed page is asked for again.
     */
    private int pageNumber = 1;
    /**
     * Cleared by an empty page or a 404, after which no more loads start.
     */
    private boolean hasMorePages = true;

    /**
     * Gson turns each JSON object into a VideoItem, which is appended unless its id is empty,
     * matches the selected video, or an equal item is already in the list. clearPrevious empties
     * the list first.
     */
    private void appendVideos(JSONArray data, boolean clearPrevious) throws JSONException {
        if (clearPrevious) {
            videoList.clear();
            adapter.notifyDataSetChanged();
        }
        String id = selectedVideo != null ? selectedVideo.videoId : "";
        Gson gson = new Gson();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            VideoItem item = gson.fromJson(object.toString(), VideoItem.class);
            if (!TextUtils.isEmpty(item.videoId) && !item.videoId.equalsIgnoreCase(id) && !videoList.contains(item))
                videoList.add(item);
        }
        // Drops the loading placeholder, so the loading row disappears as the new items appear;
        // remove(null) takes out only the first null.
        videoList.remove(null);
        adapter.notifyDataSetChanged();
        // An empty data array ends paging. Otherwise the counter moves on, so after PG1 succeeds
        // the next request ends in PG2.json.
        if (data.length() == 0) {
            hasMorePages = false;
            isLoading = false;
        } else {
            isLoading = false;
            pageNumber ++;
        }
        // Fewer than 5 items after a page, for example 3 once duplicates are filtered, immediately
        // asks for the next page to fill the grid, while pages remain; isLoading keeps scrolls
        // from asking for the same page.
        try {
            if (videoList.size() < 5 && hasMorePages) {
                loadMore();
                // Set after loadMore returns; the request itself runs 200 ms later, so the flag is
                // already set before any answer can clear it.
                isLoading = true;
            }
        } catch (Exception e) {

        }
    }

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    /**
     * Holder for the loading row, view type 2, used for each null placeholder in videoList.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }

    private void showToast(Context activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The base comes from the "video_url" preference, falling back to the built-in feed address,
     * followed by "PG", the page number and ".json". Page 3 therefore ends in PG3.json.
     */
    private void requestPage() {
        PrefsManager preferenceUtility = PrefsManager.getInstance(getActivity());
        String url = preferenceUtility.getString("video_url", "https://videofeed.example/apps/feed/shayari/videofeed/") + "PG" + pageNumber + ".json";
        fetchUrl(url);
    }

    /**
     * Volley success callback. The "data" array is appended without clearing the list, and the
     * progress bar is hidden even when the response is null.
     */
    private void onPageLoaded(JSONObject response) {
        if (response != null) {
            try {
                JSONArray data = response.getJSONArray("data");
                appendVideos(data, false);
            } catch (Exception e) {
                // Handled as a failed request, so paging can resume.
                onPageError(new com.android.volley.ParseError(e));
            }
        }
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Returns early once the fragment is detached, because the toast needs the activity for its
     * strings.
     */
    private void onPageError(VolleyError error) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
        // Removes the loading placeholder so a failed load leaves no spinner row behind.
        if (videoList != null) {
            videoList.remove(null);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // A 404 means no further page exists, so paging stops quietly; other errors show a toast
        // and leave hasMorePages set, so scrolling retries, or the retry view while the list is empty.
        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
            hasMorePages = false;
            isLoading = false;
        } else {
            showToast(activity, error instanceof com.android.volley.NetworkError ? activity.getResources()
                    .getString(R.string.internet_connection_error_) : activity.getResources()
                    .getString(R.string.sorry_error_found_please_try_again_));
            isLoading = false;
            retryLayout.setVisibility(videoList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
        try {
            videoSelectListener = (OnVideoItemClickListener) context;
        } catch (ClassCastException ignore) {
        }
    }

    /**
     * Called by VideoPlayerActivity right after newInstance, before attach, which is why it takes
     * a context: hostContext is set so fetchUrl can queue the first request. With an empty or null
     * list it restarts paging at page 1; otherwise it updates the list in place. It ends by
     * scrolling back to the header.
     */
    public void updateSelection(Context context, VideoItem item, VideoItem previous) {
        if(hostContext == null) {
            hostContext = context;
        }

        selectedVideo = item;
        if (videoList == null || videoList.size() <= 0) {
            pageNumber = 1;
            hasMorePages = true;
            requestPage();
        } else {
            // The newly selected video leaves the grid, since the header now shows it; removal
            // relies on VideoItem equality.
            videoList.remove(item);
            if (previous != null) {
                // Removing before adding keeps the previous video from appearing twice and moves
                // it to the end of the grid.
                videoList.remove(previous);
                videoList.add(previous);
            }
            adapter.notifyDataSetChanged();
        }
        if (gridLayoutManager != null) {
            gridLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this runs, videoList is null, so an earlier updateSelection call takes the
        // empty-list path and requests page 1.
        videoList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        itemDecoration = new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.list_spacing_max),
                getResources().getDimensionPixelSize(R.dimen.list_spacing_max),
                0,
                getResources().getDimensionPixelSize(R.dimen.list_spacing_max)
        );
        retryLayout = view.findViewById(R.id.retry_layout);
        loadingBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Each new view restarts paging from the first page.
        pageNumber = 1;
        hasMorePages = true;
        view.findViewById(R.id.retry_button).setOnClickListener(this:: onRetryClicked);
        return view;
    }

    /**
     * Requests the current pageNumber again, which a failure never advances.
     */
    private void onRetryClicked(View view) {
        retryLayout.setVisibility(View.GONE);
        requestPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered only between onResume and onPause, for the "download" action.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver, new IntentFilter("download"));
    }

    /**
     * On a "download" broadcast, rebinds adapter position 0, the header, so its button switches
     * between download and share depending on whether the file now exists. Exceptions here, such
     * as a null activity after detach, are swallowed.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                getActivity().runOnUiThread(this:: notifyFirstItemChanged);
            } catch (Exception ignore) {}
        }

        private void notifyFirstItemChanged() {
            adapter.notifyItemChanged(0);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new VideoAdapter();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns: the header and the loading row span both, and each video tile takes one.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                return (viewType == 1 || viewType == 2) ? 2 : 1;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can start a load.
                if (dy > 0) {
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    // Fires once per load: isLoading is cleared when the page is answered or fails.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + prefetchThreshold) && hasMorePages) {
                        loadMore();
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * The placeholder is added through post, so the adapter change runs after the scroll callback
     * that calls this. The request follows 200 ms later on the main thread's Handler.
     */
    public void loadMore() {
        recyclerView.post(this:: showLoadingItem);
        new Handler().postDelayed(this:: requestPageDelayed, 200);
    }

    private void showLoadingItem() {
        if (videoList != null)
            videoList.add(null);
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void requestPageDelayed() {
        requestPage();
    }

    /**
     * Success and failure both come back on the main thread through onPageLoaded and onPageError.
     * The policy gives each attempt 12 seconds, one retry and a backoff multiplier of 1.0. Without
     * a host context the request is never queued.
     */
    private void fetchUrl(String url) {
        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                this:: onPageLoaded,
                this:: onPageError
        );
        request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));
        if (hostContext != null)
            VolleySingleton.getInstance(hostContext).addToRequestQueue(request);
    }

    /**
     * Header row for the selected video. onBindViewHolder sets isDownloaded from whether the
     * downloaded file exists. A tap shares that file if it exists, or otherwise starts
     * DownloadService with the video's url and title.
     */
    private class HeadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        boolean isDownloaded = false;
        TextView titleView;
        ImageView shareButton;
        HeadingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            shareButton = (ImageView) itemView.findViewById(R.id.iv_share);
            shareButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_share) {
                if (getContext() != null) {
                    if (isDownloaded) {
                        String path = ColorUtils.getDownloadedFilePath(getActivity(), selectedVideo.videoUrl);
                        ColorUtils.shareVideo(getContext(), path);
                    } else {
                        Intent intent = new Intent(getContext(), DownloadService.class);
                        intent.putExtra("url", selectedVideo.videoUrl);
                        intent.putExtra("title", selectedVideo.title);
                        getActivity().startService(intent);
                    }
                }
            }
        }
    }

    /**
     * Grid tile showing one video's thumbnail and title.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView titleView;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }


    }

    /**
     * Adapter view types: 1 is the header at position 0, 2 is a null placeholder, and 3 is a
     * video.
     */
    private class
    VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private void onItemClick(VideoItem item, int position, View view) {
            if (getContext() != null && videoSelectListener != null) {
                videoSelectListener.onItemClick(item, position);
            }
        }

        @Override
        public int getItemCount() {
            // The extra slot is the header, so 4 videos plus a loading placeholder give 6
            // positions.
            return videoList == null ? 0 : videoList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return videoList.get(position - 1) == null ? 2 : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
            if (holder instanceof VideoViewHolder) {
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                // Converts the adapter position to a list index; that index, not the adapter
                // position, is what the listener receives.
                int position = adapterPosition - 1;
                VideoItem item = videoList.get(position);
                ImageLoader.loadUrl(videoHolder.thumbnail, item.thumbnailUrl);
                videoHolder.titleView.setText(item.title);
                videoHolder.itemView.setOnClickListener(v -> onItemClick(item, position, v));
            } else if (holder instanceof HeadingViewHolder) {
                HeadingViewHolder headingHolder = (HeadingViewHolder) holder;
                if(selectedVideo != null && getContext() != null) {
                    headingHolder.titleView.setText(selectedVideo.title);
                }
                // The header icon shows share when the file for the selected video's URL exists on
                // disk, and download otherwise.
                String path = ColorUtils.getDownloadedFilePath(getActivity(), selectedVideo.videoUrl);
                if (new File(path).exists()) {
                    headingHolder.isDownloaded = true;
                    headingHolder.shareButton.setImageResource(R.drawable.dvv_ic_share);
                } else {
                    headingHolder.isDownloaded = false;
                    headingHolder.shareButton.setImageResource(R.drawable.dbv_ic_download);
                }
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                // Any unknown view type falls through to a video tile.
                default:
                case 3:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_video_player_list_video_grid, parent, false);
                    return new VideoViewHolder(view);
                case 1:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_video_player_list_heading, parent, false);
                    return new HeadingViewHolder(view);
                case 2:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_loading_item, parent, false);
                    return new LoadingViewHolder(view);
            }
        }
    }

    /**
     * Returns the first video in the list, which sits just below the header, or null when the list
     * is empty or not yet created.
     */
    public VideoItem getFirstVideo() {
        if (videoList != null && videoList.size() > 0)
            return videoList.get(0);

        return null;
    }
}
