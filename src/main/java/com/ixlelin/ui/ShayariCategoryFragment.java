/*
 * Shows photo categories in a two-column grid, using a preference cache and refetching the list
 * over the network when the cache is empty, stale or of another version. onCreate builds the list
 * and adapter and loads categories before any view exists, so the cache path fills the adapter
 * early. A network reply fills it later, and the reply and error handlers use the views. A tap on
 * a category forwards its id and name to the host activity's ResultListener. Null entries in the
 * list are drawn as full-width loading rows.
 */
package com.ixlelin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixlelin.ResultListener;
import com.ixlelin.model.CategoryRef;
import com.ixlelin.util.ActionListener;
import com.ixlelin.util.GridSpacingDecoration;
import com.ixlelin.util.ImageLoader;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.google.gson.Gson;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.android.volley.NetworkError;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShayariCategoryFragment extends Fragment implements ActionListener {

    private View errorLayout;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CategoryAdapter categoryAdapter;
    private ArrayList<CategoryRef> categories;
    private GridLayoutManager gridLayoutManager;
    private GridSpacingDecoration spacingDecoration;
    /**
     * Stays null when the host activity does not implement ResultListener.
     */
    private ResultListener clickListener;


    /**
     * Cached data is used only when it is present, its stored version matches the version held in
     * preferences (default 1), and it was fetched less than 4 hours ago (14,400,000 ms). For
     * example, data fetched five hours ago is fetched again.
     */
    private void loadCategories() {
        String data = PrefsManager.getInstance(getActivity()).getString("photo_cat_json", "");
        int local_version = PrefsManager.getInstance(getActivity()).getInt("photos_cat_version_local", 0);
        int version = PrefsManager.getInstance(getActivity()).getInt("photos_cat_version", 1);
        long lastFetchTime = PrefsManager.getInstance(getActivity()).getLong("photos_cat_fetch_time", 0L);
        if (TextUtils.isEmpty(data) || local_version != version || System.currentTimeMillis() > (lastFetchTime + (4 * 60 * 60 * 1000))) {
            // A URL stored in preferences replaces the default.
            String categories_json_url = PrefsManager.getInstance(getActivity()).getString("photo_cat_url", "https://feed-host.example/apps/feed/shayari/imgfeed/catlist.json");
            requestCategories(categories_json_url, version);
        } else {
            showCategories(data); // we have data...
        }
    }

    /**
     * Expects an object whose "data" field is a JSON array. A null or empty object changes
     * nothing, and parse errors are ignored.
     */
    private void onCategoriesResponse(int version, JSONObject response) {
        try {
            if (response != null && response.length() > 0) {
                JSONArray jsonArray = response.getJSONArray("data");
                cacheAndShow(jsonArray, version);
            }
        } catch (Exception e) {
        }
        // The error layout appears when no categories are held once the reply has been handled.
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onCategoriesError(VolleyError error) {
        final Activity activity = getActivity();
        // Returns early when the fragment is detached, so no views or resources are touched.
        if (activity == null || !isAdded()) return;
        progressBar.setVisibility(View.GONE);
        if (categories != null) {
            // Removes the first null entry, which is a loading row, if there is one.
            categories.remove(null);
        }
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
        errorLayout.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        // Connectivity failures get their own message, and every other Volley error gets a general
        // one.
        String err_msg = error instanceof NetworkError ? activity.getResources().getString(R.string.internet_connection_error_) : activity.getResources().getString(R.string.sorry_error_found_please_try_again_);
        showToast(activity, err_msg);
    }

    private void onRetryClick(View view) {
        // The error layout is hidden here; a reply or error that leaves no categories shows it.
        errorLayout.setVisibility(View.GONE);
        // showCategories appends rather than replaces. The retry button lives in the error layout,
        // which is shown only when the list is empty.
        loadCategories();
    }

    /**
     * The version is captured at request time, so the value stored with the cached data is the one
     * that triggered the fetch.
     */
    private void requestCategories(String url, final int version) {
        Request<JSONObject> request = new JsonObjectRequest
                (Request.Method.GET, url, null, response -> onCategoriesResponse(version, response),
                        error -> onCategoriesError(error));
        // A 12-second timeout, one retry, and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(12000, 1, 1.0f));
        if (getContext() != null)
            VolleySingleton.getInstance(getContext()).addToRequestQueue(request);
    }

    public static ShayariCategoryFragment newInstance() {
        return new ShayariCategoryFragment();
    }

    private void cacheAndShow(JSONArray array, int version) {
        // Shown first, so categories that do not fit throw before they are cached.
        showCategories(array.toString()); // display data...
        // An empty array is not cached, so the next load fetches again.
        if (array.length() > 0) {  // cache data
            PrefsManager.getInstance(getActivity()).putString("photo_cat_json", array.toString());
            // Recording the version and time here makes loadCategories use the cache until either
            // one goes out of date.
            PrefsManager.getInstance(getActivity()).putInt("photos_cat_version_local", version);
            PrefsManager.getInstance(getActivity()).putLong("photos_cat_fetch_time", System.currentTimeMillis());
        }
    }

    private void showCategories(String data) {
        // Appends the parsed categories to any already held and refreshes the whole adapter.
        ArrayList<CategoryRef> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(data, CategoryRef[].class)));
        categories.addAll(list);
        categoryAdapter.notifyDataSetChanged();
    }

    private void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements ResultListener receives category taps.
        if (context instanceof ResultListener) {
            clickListener = (ResultListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and adapter must exist before loadCategories, because the cache path fills them
        // at once.
        categories = new ArrayList<>();
        categoryAdapter = new CategoryAdapter();
        loadCategories(); // load local and fetch online...
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater lf, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstance) {
        final View view = lf.inflate(R.layout.fragment_view, viewGroup, false);
        // The same spacing dimension is used for all four values.
        spacingDecoration = new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.list_spacing_max), getResources().getDimensionPixelSize(R.dimen.list_spacing_max),
                getResources().getDimensionPixelSize(R.dimen.list_spacing_max), getResources().getDimensionPixelSize(R.dimen.list_spacing_max));
        errorLayout = view.findViewById(R.id.error_root_layout);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerview);
        Button button = view.findViewById(R.id.retry_button);
        button.setOnClickListener(v -> onRetryClick(v));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns: a category takes one cell, and a loading row takes the full width.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 (a null entry) spans both columns, and every other row spans one.
                return categoryAdapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onPageShown() {

    }

    /**
     * Holds the progress bar of a loading row.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progress_bar);
        }
    }

    // view holder for the category items...
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        CategoryViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_cat_icon);
            titleView = view.findViewById(R.id.tv_title);
        }
    }

    // class adapter for the category items...
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Counts null entries too, so loading rows take up positions.
            return categories == null ? 0 : categories.size();
        }

        private void onItemClicked(CategoryRef item, View view) {
            if (clickListener != null) {
                // Nothing happens when the host activity does not implement
                // ResultListener.
                clickListener.onResultReceived(item.catId, item.name);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is type 1 (loading), and a category is type 2.
            return categories.get(position) == null ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder vh = (CategoryViewHolder) holder;
                CategoryRef item = categories.get(position);
                // The icon is loaded from the category's image URL, and the title is its name.
                ImageLoader.loadUrl(vh.iconView, item.imgUrl);
                vh.titleView.setText(item.name);
                // The click listener is set again on each bind, so a recycled view always forwards
                // its current category.
                vh.itemView.setOnClickListener(view -> onItemClicked(item, view));
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Any type other than 1 gets a category cell.
            if (viewType != 1) {
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_photo_cat_list_grid, viewGroup, false));
            } else
                return new LoadingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_loading_item, viewGroup, false));
        }
    }

}
