/*
 * Shows each gradient drawable from the supplied list as a preview tile whose text frames a fixed
 * caption with the emoji string, and reports the tapped tile's drawable to the callback given at
 * construction. RecyclerView inflates one holder per row through onCreateViewHolder, then
 * onBindViewHolder fills it for a position; the list and the emoji text are shared by every row
 * and read again on each bind.
 */
package com.ixlelin.ttimg;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied: getItemCount and onBindViewHolder read it directly, so it
     * must not be null and later changes show only after a notify call.
     */
    private ArrayList<GradientDrawable> items;
    private OnBackgroundClickListener listener;
    private String emojiText;

    public interface OnBackgroundClickListener {
        void onBackgroundSelected(GradientDrawable gradientDrawable);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        ViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.txt_expand_item);
        }
    }

    public BackgroundAdapter(OnBackgroundClickListener listener, ArrayList<GradientDrawable> items, String emojiText) {
        this.listener = listener;
        this.items = items;
        this.emojiText = emojiText;
    }

    /**
     * The view argument is not used; with a null listener the tap does nothing.
     */
    private void onBackgroundClicked(GradientDrawable gradientDrawable, View view) {
        if (listener != null) {
            listener.onBackgroundSelected(gradientDrawable);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_expand_shayari_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Captured by the click lambda below; rebinding a recycled holder replaces that listener,
        // so a tap always reports the drawable of the position last bound.
        GradientDrawable gradientDrawable = this.items.get(position);
        // If emojiText is null, string concatenation renders it as the text "null".
        viewHolder.textView.setText(this.emojiText + "\nLove Shayari\n" + this.emojiText);
        // The same drawable instance is both the tile background and the callback value, so the
        // receiver gets the exact object it saw.
        viewHolder.textView.setBackground(gradientDrawable);
        viewHolder.textView.setOnClickListener(view -> onBackgroundClicked(gradientDrawable, view));
    }
}
