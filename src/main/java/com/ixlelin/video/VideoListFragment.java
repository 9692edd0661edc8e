/*
 * Shows a two-column grid of videos that are fetched page by page from a JSON feed. loadPage
 * builds the URL from a stored base URL and the page counter, and sendRequest queues a Volley GET.
 * handleResponse hands the "data" array to parseVideos, which appends the items, drops the loading
 * row and advances the page. The videos list (where a null entry is the loading placeholder),
 * page, loading and hasMore link the scroll listener, loadMore and the error path: loading blocks
 * overlapping fetches, and hasMore stops fetching after an empty page or a 404. Tapping a video
 * opens VideoPlayerActivity with that item.
 */
package com.ixlelin.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.ixlelin.util.ActionListener;
import com.ixlelin.util.AnalyticsTracker;
import com.ixlelin.util.GridSpacingDecoration;
import com.ixlelin.util.ImageLoader;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.ixlelin.video.detail.VideoPlayerActivity;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment implements ActionListener {

    private ProgressBar progressBar;
    private View retryLayout;

    private RecyclerView recyclerView;

    private ArrayList<VideoItem> videos;
    private VideoAdapter adapter;
    private GridLayoutManager layoutManager;

    private GridSpacingDecoration spacingDecoration;

    /**
     * How close to the end of the grid the last visible row must be to fetch more: with 20 items
     * and row 18 visible, 20 <= 18 + 2 triggers a fetch.
     */
    private int visibleThreshold = 2;
    /**
     * The 1-based page to request next; it advances only after a non-empty page is parsed, so a
     * failed request or a retry asks for the same file again.
     */
    private int page = 1;

    /**
     * Set right after loadMore is scheduled and cleared by a parsed page or an error; while it is
     * set, scrolling starts no new fetch.
     */
    private boolean loading;
    private boolean hasMore = true;

    private VideoItem lastVideo;

    /**
     * The base URL comes from preferences under "video_url", with a built-in default, and page 3
     * fetches base + "PG3.json".
     */
    private void loadPage() {
        String base_url = PrefsManager.getInstance(getActivity()).getString("video_url", "https://feeds.example/apps/feed/shayari/videofeed/");
        String pageName = "PG" + page + ".json";
        String url = base_url + pageName;
        sendRequest(url);
    }

    private void handleResponse(JSONObject jsonObject) {
        try {
            // An empty response adds nothing and leaves the page number unchanged; an unparsable
            // one is handled as a failed request, so paging can resume.
            if (jsonObject != null && jsonObject.length() > 0) {
                JSONArray items = jsonObject.getJSONArray("data");
                parseVideos(items, false);
            }
        } catch (Exception e) {
            handleError(new com.android.volley.ParseError(e));
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Does nothing once the fragment is detached, because its views and the Activity's resources
     * may be gone.
     */
    private void handleError(VolleyError error) {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            progressBar.setVisibility(View.GONE);
            // Removes the first null, which is the loading row that showLoadingItem appended.
            if (videos != null)
                videos.remove(null);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            NetworkResponse response = error.networkResponse;
            // A 404 marks the end of the feed and stops paging without any message; other failures
            // show a toast and let paging resume.
            if (response == null || response.statusCode != 404) {
                if (error instanceof com.android.volley.NetworkError) {
                    showToast(activity, activity.getResources().getString(R.string.internet_connection_error_));
                } else {
                    showToast(activity, activity.getResources().getString(R.string.sorry_error_found_please_try_again_));
                }
                // Paging resumes on the next scroll, or through the retry view while no video is shown.
                loading = false;
                retryLayout.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            } else {//404
                hasMore = false;
                loading = false;
            }
        }
    }

    /**
     * Hides the retry view and requests the page that failed, since a failure does not advance
     * page.
     */
    private void onRetryClick(View v) {
        retryLayout.setVisibility(View.GONE);
        loadPage();
    }

    /**
     * The null entry is reported as view type 1, so the grid draws it as a full-width spinner row.
     */
    private void showLoadingItem() {
        if (videos != null)
            videos.add(null);

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void loadNextPage() {
        loadPage();
    }

    private void sendRequest(String url) {
        // Volley delivers both callbacks on the main thread, so they can change views and the list
        // directly.
        Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET, url, null, jsonObject -> handleResponse(jsonObject), error -> handleError(error));
        // Each attempt waits 12 seconds, with one retry and a backoff multiplier of 1.0, so the
        // retry also gets 12 seconds.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                12000,
                1,
                1.0f));

        // Without an attached context the request is never queued, and neither callback runs.
        if (getContext() != null)
            VolleySingleton.getInstance(getContext()).addToRequestQueue(request);

    }

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    public void onPageShown() {
        AnalyticsTracker.getInstance(getContext()).logScreen("Video");
    }

    /**
     * Keeps only items with a non-empty id that differs, ignoring case, from the remembered last
     * video's id.
     */
    private void parseVideos(JSONArray items, boolean refresh) throws JSONException {
        if (refresh) {
            videos.clear();
            adapter.notifyDataSetChanged();
        }

        String lastVidId = lastVideo != null ? lastVideo.videoId : "";

        com.google.gson.Gson gson = new com.google.gson.Gson();
        VideoItem videoItem;
        JSONObject item;
        for (int index = 0; index < items.length(); index++) {
            item = items.getJSONObject(index);
            videoItem = gson.fromJson(item.toString(), VideoItem.class);
            if (!TextUtils.isEmpty(videoItem.videoId) && !videoItem.videoId.equalsIgnoreCase(lastVidId) && !videos.contains(videoItem))
                videos.add(videoItem);
        }

        videos.remove(null);
        adapter.notifyDataSetChanged();

        // An empty page means the feed has ended; a non-empty one moves page forward so the next
        // loadPage asks for the following file.
        if (items.length() == 0) {
            hasMore = false;
            loading = false;
        } else {
            loading = false;
            page++;
        }

        try {
            // Keeps fetching while fewer than 5 videos are shown and pages remain, so the grid can
            // fill enough to scroll; the loading flag keeps scrolls from asking for the same page.
            if (videos.size() < 5 && hasMore) {
                loadMore();
                loading = true;
            }
        } catch (Exception ignored) {
        }
    }

    private void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videos = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // The same maximum list spacing is applied on all four sides of each cell.
        spacingDecoration = new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.list_spacing_max), getResources().getDimensionPixelSize(R.dimen.list_spacing_max), getResources().getDimensionPixelSize(R.dimen.list_spacing_max), getResources().getDimensionPixelSize(R.dimen.list_spacing_max));
        retryLayout = view.findViewById(R.id.retry_layout);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Paging restarts whenever the view is recreated, from an empty list.
        videos.clear();
        page = 1;
        hasMore = true;
        view.findViewById(R.id.retry_button).setOnClickListener(v -> onRetryClick(v));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter has no data of its own, so every change to videos must be followed by
        // notifyDataSetChanged.
        adapter = new VideoAdapter();
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        layoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading row spans both columns
                if (adapter.getItemViewType(position) == 1) {
                    return 2;
                }
                return 1;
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

                if (dy > 0) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold) && hasMore) {
                        loadMore();
                        loading = true;
                    }
                }
            }
        });
        // Starts from page 1 each time the view is created, to match the reset in onCreateView.
        loadPage();
    }

    /**
     * The loading row is posted to the RecyclerView's queue so that the adapter does not change
     * inside a scroll callback, and the fetch follows 200 ms later on this thread's Handler.
     * Callers set loading just after this returns, before either step has run.
     */
    public void loadMore() {
        recyclerView.post(() -> showLoadingItem());
        new Handler().postDelayed(() -> loadNextPage(), 200);
    }

    @Override
    public void onPageHidden() {
    }


    /**
     * Binds straight to the fragment's videos list, where each null entry becomes a loading row
     * and every other entry becomes a video cell.
     */
    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View itemView;
            // View type 1 is the loading placeholder; any other type is a video cell.
            if (viewType != 1) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_video_player_list_video_grid, parent, false);
                holder = new VideoViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_loading_item, parent, false);
                holder = new LoadingViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VideoViewHolder) {
                VideoViewHolder viewHolder = (VideoViewHolder) holder;
                VideoItem videoItem = videos.get(position);

                String thumbUrl = videoItem.thumbnailUrl;
                ImageLoader.loadUrl(viewHolder.thumbnail, thumbUrl);

                viewHolder.title.setText(TextUtils.isEmpty(videoItem.title) ? "" : videoItem.title);
                viewHolder.itemView.setOnClickListener(view -> openVideo(videoItem, view));
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Must agree with the span lookup and onCreateViewHolder: 1 marks the null placeholder
            // and 2 marks a video.
            return videos.get(position) == null ? 1 : 2;
        }

        @Override
        public int getItemCount() {
            return videos == null ? 0 : videos.size();
        }

        /**
         * Sends the item as a Serializable extra under "info"; a detached fragment ignores the
         * tap.
         */
        private void openVideo(VideoItem videoItem, View view) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("info", videoItem);
                startActivity(intent);
            }
        }
    }

    /**
     * Looks up the thumbnail and title views once, so binding only sets their content.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView title;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_video_icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holds the spinner for the full-width loading row; binding makes it visible.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
