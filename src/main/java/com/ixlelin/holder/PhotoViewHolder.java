/*
 * Holds the image, title and subtitle views of a photo feed row, looked up once when the row is
 * created so binding can set them directly without searching the view tree again.
 */
package com.ixlelin.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Feed row for a photo item: the image with its title and subtitle.
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView titleText;
    public TextView subtitleText;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageview);
        titleText = itemView.findViewById(R.id.tv_title);
        subtitleText = itemView.findViewById(R.id.tv_subtitle);
    }
}
