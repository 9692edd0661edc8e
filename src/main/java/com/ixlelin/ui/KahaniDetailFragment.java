/*
 * Displays the text of one story item, passed in through the fragment arguments, with a banner ad
 * beneath it. newInstance stores the item, onCreate reads it back, and onCreateView shows its
 * trimmed description.
 */
package com.ixlelin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlelin.ads.AdManager;
import com.ixlelin.model.TextItem;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class KahaniDetailFragment extends Fragment {
	private View rootView;

	private TextItem item;

	public static KahaniDetailFragment newInstance(TextItem item) {
		KahaniDetailFragment fragment = new KahaniDetailFragment();

		Bundle args = new Bundle();
		// Kept in the arguments so the item is available again if the system recreates the
		// fragment.
		args.putSerializable("info", item);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			item = (TextItem) args.getSerializable("info");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_show_kahani, container, false);
		// A missing item or description is caught here, leaving the text view as the layout
		// defines it.
		try {
			((TextView) rootView.findViewById(R.id.textview)).setText(item.desc.trim());
		} catch (Exception e) {
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on each resume; rootView is set by then because onCreateView comes before onResume.
		AdManager.getInstance().loadStoryBannerAd(getContext(), (ViewGroup) rootView.findViewById(R.id
				.bannerAdView));
	}
}
