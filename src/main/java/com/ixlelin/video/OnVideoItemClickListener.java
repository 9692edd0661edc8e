package com.ixlelin.video;

/**
 * Callback for a tapped video, given the item and its list position.
 */
public interface OnVideoItemClickListener {
    void onItemClick(VideoItem item, int position);

}
