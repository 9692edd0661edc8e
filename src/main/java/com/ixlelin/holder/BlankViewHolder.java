package com.ixlelin.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty feed row for items of a type the feed does not show.
 */
public class BlankViewHolder extends RecyclerView.ViewHolder {

    /**
     * It keeps no view references, so binding has nothing to set.
     */
    public BlankViewHolder(View itemView) {
        super(itemView);
    }
}
