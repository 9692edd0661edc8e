/*
 * Shows the stories of one link item passed through the fragment arguments. They are fetched as
 * JSON from that item's URL and cached in preferences per item id. onCreateView wires up the list
 * and a retry button, then loadStories either shows the cached JSON or calls fetchStories, which
 * shows a progress bar and requests the URL. A successful response goes through cacheAndShow to
 * showList, which replaces the items and hands them to the adapter. Both callbacks end in
 * updateEmptyState. Tapping a story opens an activity with that story.
 */
package com.ixlelin.ui;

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

import com.ixlelin.KahaniStoryActivity;
import com.ixlelin.model.LinkItem;
import com.ixlelin.model.TextItem;
import com.ixlelin.util.PrefsManager;
import com.ixlelin.util.VolleySingleton;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class StoryListFragment extends Fragment implements StoryListAdapter.OnStoryClickListener {
	private StoryListAdapter adapter;
	private ArrayList<TextItem> items;
	private View errorLayout;
	private Button retryButton;
	private ProgressBar progressBar;

	/**
	 * Read from the arguments in onCreate; its url is fetched and its id keys the cache.
	 */
	private LinkItem info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			info = (LinkItem) args.getSerializable("info");
		}

		// Created here rather than in onCreateView, so the items outlive a recreated view.
		items = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.fragment_view, container, false);

		errorLayout = myView.findViewById(R.id.error_root_layout);

		// Retry button
		retryButton = (Button) myView.findViewById(R.id.retry_button);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadStories();
			}
		});

		progressBar = (ProgressBar) myView.findViewById(R.id.progressBar);

		// get widgets from the view
		RecyclerView recyclerView = (RecyclerView) myView.findViewById(R.id.recyclerview);

		adapter = new StoryListAdapter(getActivity(), this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// finally load stories
		loadStories();

		return myView;
	}

	private void updateEmptyState() {
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private void loadStories() {
		// Without an item nothing loads, and the progress bar and error layout stay as the layout
		// inflates them.
		if (info == null)
		{
			return;
		}

		String url = info.url;

		// The keys carry the item id, so each list has its own cache. Example: id 7 reads
		// "kahani_list_7" and "kahani_list_fetch_time_7".
		String jsonStr = PrefsManager.getInstance(getActivity())
				.getString("kahani_list_" + info.id, "");
		// Defaults to 0, so a list that was never fetched counts as expired. Unlike the main list,
		// no version is checked here, only age: stored JSON is reused for at most 864,000,000 ms
		// after it was stored.
		long fetchTime = PrefsManager.getInstance(getActivity())
				.getLong("kahani_list_fetch_time_" + info.id, 0L);

		// cached stories stay valid for 10 days
		if (!TextUtils.isEmpty(jsonStr) && System.currentTimeMillis()
				<= fetchTime + 864000000L) {
			// if already loaded
			showList(jsonStr);
		}
		else {
			fetchStories(url);
		}
	}

	private void fetchStories(String url) {
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		Request<JSONArray> jsonArrayRequest = new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						try {
							// Exceptions from parsing or storing are printed, and updateEmptyState
							// still runs to show the error layout when nothing was loaded.
							cacheAndShow(response);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						updateEmptyState();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Runs before the attachment check, so the progress bar is hidden even when no
				// toast is shown.
				updateEmptyState();
				FragmentActivity activity = getActivity();
				if (activity != null && StoryListFragment.this.isAdded()) {
					String errorMsg;
					// A NetworkError gets the connection message; every other error gets the
					// generic one.
					if (error instanceof NetworkError) {
						errorMsg = getResources().getString(R.string.internet_connection_error);
					} else {
						errorMsg = getResources().getString(R.string.sorry_error_found);
					}
					Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<>();
				params.put("Content-Type", "application/json charset=utf-8");
				params.put("Accept", "application/json");
				return params;
			}
		};

		int socketTimeout = 12000; // 12 seconds
		// One first attempt plus at most one retry, starting from a 12-second timeout.
		com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout,
				1 /*nbRetry*/,
				1.0f);

		jsonArrayRequest.setRetryPolicy(policy);

		if (getContext() != null) {
			VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonArrayRequest);
		}
	}

	public static StoryListFragment newInstance(LinkItem item) {
		StoryListFragment fragment = new StoryListFragment();
		Bundle args = new Bundle();
		args.putSerializable("info", item);
		fragment.setArguments(args);

		return fragment;
	}

	private void cacheAndShow(JSONArray response) {
		// Shown first, so a response that does not fit the items throws before it is cached.
		showList(response.toString());
		// Empty responses are shown but not stored, so the existing cache and fetch time remain.
		if (response.length() > 0)
		{
			// info is non-null here, because fetchStories is reached only through loadStories
			// after its null check.
			PrefsManager.getInstance(getActivity())
					.putString("kahani_list_" + info.id, response.toString());
			PrefsManager.getInstance(getActivity())
					.putLong("kahani_list_fetch_time_" + info.id,
							System.currentTimeMillis());
		}
	}

	private void showList(String json) {
		TextItem[] storyArray = new com.google.gson.Gson().fromJson(json, TextItem[].class);
		ArrayList<TextItem> storyList = new ArrayList<>(Arrays.asList(storyArray));

		// Entries replace the items already held, so repeated loads do not accumulate entries.
		items.clear();
		items.addAll(storyList);
		// The adapter copies the items, so a later change to items appears only through another
		// setItems call.
		adapter.setItems(items);
	}

	@Override
	public void onStoryClick(TextItem item) {
		Intent intent = new Intent(getContext(), KahaniStoryActivity.class);
		// The tapped story travels to the activity as the "info" extra.
		intent.putExtra("info", item);
		startActivity(intent);
	}
}
