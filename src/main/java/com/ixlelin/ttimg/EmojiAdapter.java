/*
 * Lists emoji strings as tappable text rows and passes the tapped string to the callback given at
 * construction. RecyclerView inflates a row layout per holder, and onBindViewHolder sets the text
 * and a click listener for the bound position, reading the same list each time.
 */
package com.ixlelin.ttimg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {
    /**
     * Held by reference; its size is the row count, so a null list throws in getItemCount.
     */
    private ArrayList<String> items;
    private OnEmojiClickListener listener;

    public interface OnEmojiClickListener {
        void onEmojiSelected(String emoji);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        ViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.txt_emoji_item);
        }
    }

    public EmojiAdapter(OnEmojiClickListener listener, ArrayList<String> items) {
        this.listener = listener;
        this.items = items;
    }

    /**
     * The view argument is unused; with no listener a tap has no effect.
     */
    private void onEmojiClicked(String emoji, View view) {
        if (listener != null) {
            listener.onEmojiSelected(emoji);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_emoji_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String emoji = this.items.get(position);
        viewHolder.textView.setText(emoji);
        // Each bind replaces the previous listener, so a recycled row reports the string of its
        // current position, not the one it first showed.
        viewHolder.textView.setOnClickListener(view -> onEmojiClicked(emoji, view));
    }
}
