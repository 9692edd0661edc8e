/*
 * Shows forecast entries as title and description cards. Every position reports view type 101, so
 * there is only one kind of holder. Binding turns newlines into HTML line breaks, renders the text
 * with Html.fromHtml and hides any field that is empty.
 */
package com.ixlelin.horoscope.detail;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DetailItem> items;

    public DetailAdapter(Activity activity) {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, and onBindViewHolder checks this same value before it
        // casts.
        return 101;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 101) {
            DetailItem item = items.get(holder.getAdapterPosition());
            DetailViewHolder rvHolder = (DetailViewHolder) holder;
            if (!TextUtils.isEmpty(item.title)) {
                // Html.fromHtml drops plain newlines, so they become <br>, for example "a\nb"
                // becomes "a<br>b". The stored item is overwritten, and a later bind finds no "\n"
                // left and leaves it as it is.
                item.title = item.title.replace("\n", "<br>");
                rvHolder.titleView.setText(Html.fromHtml(item.title));
                // A recycled holder may have been hidden for an item without text.
                rvHolder.titleView.setVisibility(View.VISIBLE);
            } else {
                // This covers both a null and an empty title, so the card closes up instead of
                // leaving a blank line.
                rvHolder.titleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.description)) {
                item.description = item.description.replace("\n", "<br>");
                rvHolder.commentView.setText(Html.fromHtml(item.description));
                rvHolder.commentView.setVisibility(View.VISIBLE);
            } else {
                rvHolder.commentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.listview_rashifal_detail, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<DetailItem> items) {
        // Replaces the contents with copies of the given references, then redraws the whole list.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, commentView;

        private DetailViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            commentView = (TextView) view.findViewById(R.id.tv_comment);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_MainRlayout);
        }
    }
}
