/*
 * Shows joke categories from the local database in a list and adds to each one an image URL taken
 * from a JSON feed. onCreateView fills the adapter from the database. It then calls loadJokes,
 * which either reuses the feed JSON stored in preferences or requests it over the network. Both
 * paths end in showJokes, which copies image URLs onto matching categories and refreshes the list.
 * The adapter must be filled before loading starts, because showJokes reads the categories it
 * holds.
 */
package com.ixlelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.ThoughtActivity;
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

public class CatJokesFragment extends Fragment implements CategoryAdapter2.CategoryClickListener, ActionListener
{
	/**
	 * Created in each onCreateView; showJokes writes image URLs into the category objects this
	 * adapter holds.
	 */
	private CategoryAdapter2 adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View myView = inflater.inflate(R.layout.fragment_view, container, false);

		// get widgets from the view
		RecyclerView jokesRecyclerView = (RecyclerView) myView.findViewById(R.id.recyclerview);

		adapter = new CategoryAdapter2(this);
		ShayariDatabase database = ShayariDatabase.getInstance(getContext());
		Vector<Category> categoryList = database.getJokeCategories();
		// Categories must be set before loadJokes runs, since showJokes matches feed entries only
		// against categories already in the adapter.
		adapter.setCategories(categoryList);

		LinearLayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
		jokesRecyclerView.setLayoutManager(RecyclerViewLayoutManager);
		jokesRecyclerView.setAdapter(adapter);

		// finally load jokes
		loadJokes();

		return myView;
	}

	private void loadJokes() {
		String jokesJsonStr = PrefsManager.getInstance(getActivity()).getString("cat_jokes_json", "");
		int localVersion = PrefsManager.getInstance(getActivity()).getInt("cat_jokes_version_local", 0);
		int version = PrefsManager.getInstance(getActivity()).getInt("cat_jokes_version", 1);

		// Stored JSON is reused only when it is present and stamped with the current version. With
		// nothing stored, the local version defaults to 0 and the version to 1, so a first run
		// fetches.
		if (!TextUtils.isEmpty(jokesJsonStr) && localVersion == version)
		{
			// if already loaded
			showJokes(jokesJsonStr);
		}
		else
		{
			// The feed address can be replaced through preferences; the literal is used only when
			// none is stored.
			String url = PrefsManager.getInstance(getActivity()).getString("cat_jokes_url", "https://feed.example/apps/feed/shayari/catjokes/PG.json");
			fetchJokes(url, version);
		}
	}

	/**
	 * version is the value read in loadJokes, passed through so the stored JSON records which
	 * version it belongs to.
	 */
	private void fetchJokes(String url, final int version) {
		Request<JSONArray> jsonArrayRequest = new com.android.volley.toolbox.JsonArrayRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						try {
							cacheAndShow(response, version);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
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
		// One first attempt plus up to two retries, starting from a 12-second timeout.
		com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout,
				2 /*nbRetry*/,
				1.0f);

		jsonArrayRequest.setRetryPolicy(policy);


		// Without a context the request is never queued, so nothing is fetched or shown.
		if (getContext() != null) {
			VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonArrayRequest);
		}
	}

	public static CatJokesFragment newInstance() {
		return new CatJokesFragment();
	}

	private void cacheAndShow(JSONArray response, int version) {
		// An empty array is not stored, so the next load fetches again, but it is still passed to
		// showJokes.
		if (response.length() > 0)
		{
			PrefsManager.getInstance(getActivity()).putString("cat_jokes_json", response.toString());
			PrefsManager.getInstance(getActivity()).putInt("cat_jokes_version_local", version);
		}

		showJokes(response.toString());
	}

	private void showJokes(String json) {
		// Gson turns each feed element into a ShayariRef; only shayariId and imgUrl are used
		// below.
		ShayariRef[] jokesArray = new com.google.gson.Gson().fromJson(json, ShayariRef[].class);
		ArrayList<ShayariRef> jokesList = new ArrayList<>(Arrays.asList(jokesArray));
		// A single probe is reused for every category. indexOf returns the first element equal to
		// it under ShayariRef's equals, with only shayariId set. Example: a category with id 12
		// takes the imgUrl of the entry found for 12, and a category with no match keeps its
		// current imgUrl.
		ShayariRef probe = new ShayariRef();

		Vector<Category> cList = adapter.getCategories();
		for (int i = 0; i < cList.size(); ++i) {
			// An exception on one category is caught inside the loop, so the remaining categories
			// are still processed.
			try {
				Category category = cList.get(i);

				probe.shayariId = category.id;
				int idx = jokesList.indexOf(probe);
				if (idx >= 0) {
					category.imgUrl = jokesList.get(idx).imgUrl;
				}
			} catch (Exception e) {
			}
		}

		// One refresh after all categories are updated redraws them with their new image URLs.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCategoryClicked(int id, String name) {
		// Returns without starting anything when the fragment is detached, because there is then
		// no context to build the intent.
		if (getContext() == null) {
			return;
		}
		Intent intent = new Intent(getContext(), ThoughtActivity.class);
		// The category's id, not its list position, is passed as "cid".
		intent.putExtra("pos", 0);
		intent.putExtra("type", 1);
		intent.putExtra("cid", id);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	@Override
	public void onPageHidden() {
	}

	@Override
	public void onPageShown() {
		// Logs a screen view each time the page is reported as shown.
		AnalyticsTracker.getInstance(getContext()).logScreen("Jokes");
	}
}
