/*
 * Binds a list of text items to rows that show only each item's title, and reports taps to a
 * listener. Every row uses the same layout, and setItems replaces the whole list and redraws it.
 */
package com.ixlelin.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.model.TextItem;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;

public class StoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private OnStoryClickListener listener;

	/**
	 * Owned by the adapter; setItems copies into it rather than keeping the caller's list.
	 */
	private ArrayList<TextItem> items;

	public StoryListAdapter(Activity activity, OnStoryClickListener listener) {
		this.listener = listener;
		this.items = new ArrayList<>();
	}

	@Override
	public int getItemCount() { return items.size(); }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof StoryViewHolder) {
			final StoryViewHolder storyHolder = (StoryViewHolder) holder;
			final TextItem item = items.get(position);
			storyHolder.titleView.setText(item.title);

			// Set on each bind, so a recycled row reports the item at its current position.
			storyHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onStoryClick(item);
					}
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// There is only one view type, so every row is inflated from this layout.
		return new StoryViewHolder(LayoutInflater.from(parent.getContext())
			.inflate(R.layout.layout_khanani_story_list, parent, false));
	}

	public void setItems(ArrayList<TextItem> items) {
		this.items.clear();
		// Clearing first makes this a full replacement of the rows.
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	public interface OnStoryClickListener {
		void onStoryClick(TextItem item);
	}

	class StoryViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;

		public StoryViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.cat_textview);
		}
	}
}
