/*
 * Binds a list of RashifalInfo to grid cells that show each sign's name and icon. Tapping a cell
 * starts RashifalDetailActivity and passes the tapped sign as the serialized extra "info". The
 * adapter keeps its own list, and setItems replaces that list's contents.
 */
package com.ixlelin.horoscope;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.horoscope.detail.RashifalDetailActivity;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;

public class RashifalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<RashifalInfo> items;
    private Activity activity;

    /**
     * The activity is kept only to start the detail screen when a cell is tapped.
     */
    RashifalAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RashifalViewHolder) {
            // Reads the holder's current adapter position rather than the position argument.
            final RashifalInfo info = items.get(holder.getAdapterPosition());
            RashifalViewHolder item = (RashifalViewHolder) holder;
            item.title.setText(info.name);
            item.icon.setImageResource(info.imageRes);

            // The listener is set again on every bind, so a recycled cell opens the sign it now
            // shows, not the one it showed before.
            item.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetail(info);
                }
            });
        }
    }

    private void openDetail(RashifalInfo info) {
        Intent intent = new Intent(activity, RashifalDetailActivity.class);
        // The key "info" is the one RashifalDetailActivity reads back with getSerializableExtra.
        intent.putExtra("info", info);
        activity.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = inflater.inflate(R.layout.listitem_rashifal_grid_item, parent, false);
        return new RashifalViewHolder(view);
    }

    public void setItems(ArrayList<RashifalInfo> items) {
        // Copies the caller's elements into the adapter's own list, so later changes to the
        // caller's list do not reach the grid.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private class RashifalViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        private RashifalViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_rashifal);
            title = (TextView) view.findViewById(R.id.tv_rashi);
            LinearLayout rootView = (LinearLayout) view.findViewById(R.id.root_view);
        }
    }
}
