/*
 * Binds a list of link items to rows that show a title and an icon loaded from the item's image
 * URL, and reports taps to a listener. Rows alternate between two layouts by position parity.
 * setItems replaces the whole list and redraws it.
 */
package com.ixlelin.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.model.LinkItem;
import com.ixlelin.util.ImageLoader;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;

public class KahaniListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private OnKahaniClickListener listener;

	/**
	 * Owned by the adapter; setItems copies into it rather than keeping the caller's list.
	 */
	private ArrayList<LinkItem> items;

	public KahaniListAdapter(Activity activity, OnKahaniClickListener listener) {
		this.listener = listener;
		this.items = new ArrayList<>();
	}

	@Override
	public int getItemCount() { return items.size(); }

	@Override
	public int getItemViewType(int position) {
		// Even positions get type 0 and odd positions type 1, so positions 0, 1 and 2 use the
		// normal, reverse and normal layouts.
		return ((position % 2 == 0) ? 0 : 1);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof KahaniViewHolder) {
			final KahaniViewHolder kahaniHolder = (KahaniViewHolder) holder;
			final LinkItem item = items.get(position);
			kahaniHolder.titleView.setText(item.title);

			ImageLoader.loadUrl(kahaniHolder.iconView, item.imgUrl);

			// Set on every bind, so a recycled row reports the item it currently shows and not one
			// from an earlier position.
			kahaniHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onKahaniClick(item);
					}
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 1 from getItemViewType selects the reverse layout; any other type uses the normal
		// one.
		if (viewType == 1) {
			return new KahaniViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.layout_item_kahani_list_reverse, parent, false));
		}
		return new KahaniViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_item_kahani_list, parent, false));
	}

	public void setItems(ArrayList<LinkItem> items) {
		// Clearing first makes this a full replacement of the rows.
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	public interface OnKahaniClickListener {
		void onKahaniClick(LinkItem item);
	}

	/**
	 * Both layouts must contain cat_textview and icon_iv, because the same holder looks them up in
	 * either one.
	 */
	class KahaniViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		ImageView iconView;

		public KahaniViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.cat_textview);
			iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
		}
	}
}
