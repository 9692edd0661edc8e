/*
 * Shows a list of story links loaded from a JSON feed and caches the response in preferences.
 * onCreateView wires up the list and a retry button, then loadKahaniList either shows the cached
 * JSON or calls fetchKahaniList, which shows a progress bar and requests the feed. A successful
 * response goes through cacheAndShow to showList, which replaces the items and hands them to the
 * adapter. Both callbacks end in updateEmptyState, which hides the progress bar and shows the
 * error layout while the list is empty. Tapping an entry opens an activity with that item.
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

import com.ixlelin.KahaniActivity;
import com.ixlelin.model.LinkItem;
import com.ixlelin.util.ActionListener;
import com.ixlelin.util.AnalyticsTracker;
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

public class KahaniListFragment extends Fragment implements KahaniListAdapter.OnKahaniClickListener,
		ActionListener {
	private KahaniListAdapter adapter;
	/**
	 * Created in onCreate rather than onCreateView, so the list outlives a recreated view;
	 * updateEmptyState judges emptiness by it.
	 */
	private ArrayList<LinkItem> items;
	private View errorLayout;
	private Button retryButton;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View myView = inflater.inflate(R.layout.fragment_view, container, false);

		errorLayout = myView.findViewById(R.id.error_root_layout);

		// Retry button
		retryButton = (Button) myView.findViewById(R.id.retry_button);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the cache check again, so a retry uses stored JSON while it is
				// still valid and fetches otherwise.
				loadKahaniList();
			}
		});

		progressBar = (ProgressBar) myView.findViewById(R.id.progressBar);

		// get widgets from the view
		RecyclerView recyclerView = (RecyclerView) myView.findViewById(R.id.recyclerview);

		adapter = new KahaniListAdapter(getActivity(), this);
		LinearLayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(RecyclerViewLayoutManager);
		recyclerView.setAdapter(adapter);

		// finally load the kahani list
		loadKahaniList();

		return myView;
	}

	private void updateEmptyState() {
		progressBar.setVisibility(View.GONE);
		// Example: after a failed first fetch, items is empty and the error layout with its retry
		// button appears. After a later failure, with entries already shown, it stays hidden.
		errorLayout.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private void loadKahaniList() {
		String url = PrefsManager.getInstance(getActivity())
				.getString("kahani_url", "https://feed.example/apps/feed/kahani/list.json");

		String jsonStr = PrefsManager.getInstance(getActivity())
				.getString("kahani_list_json", "");
		int localVersion = PrefsManager.getInstance(getActivity())
				.getInt("kahani_list_version_local", 0);
		int version = PrefsManager.getInstance(getActivity())
				.getInt("kahani_list_version", 1);
		// Defaults to 0, so a list that was never fetched counts as expired. Example: a list
		// fetched at time T is reused while the clock reads at most T plus 259,200,000 ms. Empty
		// JSON or a version mismatch fetches regardless of age.
		long fetchTime = PrefsManager.getInstance(getActivity())
				.getLong("kahani_list_fetch_time", 0L);

		// cached list stays valid for 3 days
		if (!TextUtils.isEmpty(jsonStr) && localVersion == version &&
				System.currentTimeMillis() <= fetchTime + 259200000L) {
			// if already loaded
			showList(jsonStr);
		}
		else {
			fetchKahaniList(url, version);
		}
	}

	private void fetchKahaniList(String url, final int version) {
		// The progress bar is shown and the error layout hidden before the request;
		// updateEmptyState reverses this in either callback.
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		Request<JSONArray> jsonArrayRequest = new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						try {
							// If parsing or storing throws, the exception is printed and
							// updateEmptyState still runs, showing the error layout when nothing
							// was loaded.
							cacheAndShow(response, version);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						updateEmptyState();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Runs before the attachment check, so the progress bar and error layout are
				// updated even when no toast can be shown.
				updateEmptyState();
				FragmentActivity activity = getActivity();
				// getResources needs an attached fragment, so the message is built and shown only
				// while attached.
				if (activity != null &&
						KahaniListFragment.this.isAdded()) {
					String errorMsg;
					// Requests of type NetworkError get the connection message. All other errors get the
					// generic message.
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

	public static KahaniListFragment newInstance() {
		return new KahaniListFragment();
	}

	private void cacheAndShow(JSONArray response, int version) {
		// Shown first, so a response that does not fit the items throws before it is cached.
		showList(response.toString());
		// Empty responses are shown but not stored, which leaves any earlier cache and its fetch
		// time untouched.
		if (response.length() > 0)
		{
			PrefsManager.getInstance(getActivity())
					.putString("kahani_list_json", response.toString());
			PrefsManager.getInstance(getActivity())
					.putInt("kahani_list_version_local", version);
			// Records the fetch time used by the three-day check in loadKahaniList.
			PrefsManager.getInstance(getActivity())
					.putLong("kahani_list_fetch_time",
							System.currentTimeMillis());
		}
	}

	private void showList(String json) {
		LinkItem[] kahaniArray = new com.google.gson.Gson().fromJson(json, LinkItem[].class);
		ArrayList<LinkItem> kahaniList = new ArrayList<>(Arrays.asList(kahaniArray));

		// New entries replace the ones held, so calling this twice, for example after a retry or
		// with the view made again, repeats no entries.
		items.clear();
		items.addAll(kahaniList);
		// The adapter copies items into its own list, so later changes to items appear only
		// through another setItems call.
		adapter.setItems(items);
	}

	@Override
	public void onKahaniClick(LinkItem item) {
		// Returns when detached, because there is then no context to build the intent.
		if (getContext() == null) {
			return;
		}
		Intent intent = new Intent(getContext(), KahaniActivity.class);
		// The tapped item travels to the activity as the "info" extra.
		intent.putExtra("info", item);
		startActivity(intent);
	}

	@Override
	public void onPageHidden() {
	}

	@Override
	public void onPageShown() {
		// Logs a screen view each time the page is reported as shown.
		AnalyticsTracker.getInstance(getContext()).logScreen("Kahaniya");
	}
}
