package com.ixlelin.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Feed row that hosts an ad view; the row's root layout is the container the ad is added to.
 */
public class AdViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup adContainer;

    public AdViewHolder(View itemView) {
        super(itemView);
        // The row's root view must be a ViewGroup, or this cast throws.
        adContainer = (ViewGroup) itemView;
    }
}
