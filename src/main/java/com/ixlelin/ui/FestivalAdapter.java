/*
 * Shows a mixed list of festival entries and section headers in a RecyclerView. Each ContentItem's
 * type field becomes its view type. onCreateViewHolder turns type 1 into a header holder and any
 * other type into a festival row, and onBindViewHolder fills whichever holder it gets from the
 * same item. setItems replaces the whole list and redraws every row, so callers hand over a
 * complete new list each time.
 */
package com.ixlelin.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.model.ContentItem;
import com.ixlelin.util.ImageLoader;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;

public class FestivalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy of the shown items; setItems refills it rather than keeping the
     * caller's list.
     */
    private ArrayList<ContentItem> list = new ArrayList<>();

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's type number unchanged, so header rows need type 1 and every other
        // number falls through to the festival row layout.
        return list.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentItem item = list.get(position);
        // Chooses the binding by holder class, which matches the view type picked in
        // onCreateViewHolder.
        if(holder instanceof FestivalViewHolder){
            FestivalViewHolder viewHolder = (FestivalViewHolder) holder;
            // TextUtils.isEmpty treats both null and "" as no image, so such rows collapse the
            // icon.
            if(TextUtils.isEmpty(item.img)){
                viewHolder.icon.setVisibility(View.GONE);
            }else{
                // Visibility is set back explicitly because a recycled row may have had its icon
                // hidden for an earlier item without an image.
                viewHolder.icon.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(viewHolder.icon, item.img);
            }
            viewHolder.title.setText(item.head);
            viewHolder.date.setText(item.date);
        }else if(holder instanceof HeaderViewHolder){
            ((HeaderViewHolder)holder).headerText.setText(item.head);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 marks a section header
        if(viewType == 1){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_header_festival, parent, false);
            return new HeaderViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_list_festival, parent, false);
        return new FestivalViewHolder(itemView);
    }

    /**
     * Clears, then copies. For example, setting three items after five leaves exactly three, and
     * notifyDataSetChanged rebinds all rows.
     */
    public void setItems(ArrayList<ContentItem> items){
        list.clear();
        list.addAll(items);
        notifyDataSetChanged();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;
        HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.header_textview);
        }
    }

    static class FestivalViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView date;

        FestivalViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_iv);
            // The row layout reuses the header_textview id for its title text.
            title = itemView.findViewById(R.id.header_textview);
            date = itemView.findViewById(R.id.date_textview);
        }
    }
}
