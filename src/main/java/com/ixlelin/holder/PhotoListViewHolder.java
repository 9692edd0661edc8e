package com.ixlelin.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Feed row for a photo list item; it uses the photo row layout and binds nothing.
 */
public class PhotoListViewHolder extends RecyclerView.ViewHolder {

    /**
     * It does no view lookups, so the row shows its layout as inflated.
     */
    public PhotoListViewHolder(View itemView) {
        super(itemView);
    }
}
