/*
 * Shows each color of a caller-supplied int array as a swatch in a grid row, and reports a tapped
 * swatch's color to an optional listener.
 */
package com.ixlelin.ttimg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    /**
     * Kept as passed, not copied; the item count is its length at each call.
     */
    private int colors[];
    private ColorSelectListener listener;

    public ColorAdapter(ColorSelectListener listener, int colors[]) {
        this.listener = listener;
        this.colors = colors;
    }

    /**
     * A null listener makes taps do nothing; the view argument is not used.
     */
    private void dispatchColorClick(int color, View view) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.grid_color_item, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder viewHolder, final int position) {
        int backgroundColor = colors[position];
        viewHolder.colorView.setBackgroundColor(backgroundColor);

        // Set on every bind, so the lambda captures the color of the position this recycled holder
        // now shows and replaces the previous listener.
        viewHolder.colorView.setOnClickListener(v -> {
            dispatchColorClick(backgroundColor, v);
        });
    }

    /**
     * Static because it needs nothing from the adapter; it only caches the swatch view.
     */
    static class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView colorView;

        ColorViewHolder(View v) {
            super(v);
            colorView = v.findViewById(R.id.imageView_background_item);
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

}
