package com.ixlelin.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Feed row for a shayari card: the text over a background image, with a title and subtitle.
 */
public class TextCardViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView descText;
    public TextView titleText;
    public TextView subtitleText;

    public TextCardViewHolder(View itemView) {
        super(itemView);
        // The row layout must hold imageview, textview, tv_title and tv_subtitle; a missing id
        // leaves that field null.
        imageView = itemView.findViewById(R.id.imageview);
        descText = itemView.findViewById(R.id.textview);
        titleText = itemView.findViewById(R.id.tv_title);
        subtitleText = itemView.findViewById(R.id.tv_subtitle);
    }
}
