/*
 * Lists thought strings as numbered rows and reports taps through OnThoughtClickListener.
 * setThoughts copies a new Vector into the adapter's own Vector and redraws. onBindViewHolder
 * shows each string with its 1-based number and forwards taps on the text with the row's position.
 */
package com.ixlelin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.Vector;

public class ThoughtsAdapter extends RecyclerView.Adapter<ThoughtsAdapter.ThoughtViewHolder> {

    public interface OnThoughtClickListener{
        /**
         * Receives the 0-based position of the tapped row.
         */
        void onThoughtClick(int pos);
    }

    private OnThoughtClickListener listener;
    private Vector<String> thoughts;

    public ThoughtsAdapter(OnThoughtClickListener listener){
        this.listener = listener;
        // Starts with room for 20 strings and grows by 5 at a time.
        thoughts = new Vector<>(20, 5);
    }

    @Override
    public ThoughtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_thought, parent, false);
        return new ThoughtViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return thoughts.size();
    }

    /**
     * Copies the strings, so later changes to the caller's Vector do not reach the list.
     */
    public void setThoughts(Vector<String> thoughts){
        this.thoughts.clear();
        this.thoughts.addAll(thoughts);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ThoughtViewHolder holder, final int position) {
        String thought = thoughts.get(position);
        // Position 0 is shown as "1", and position 9 as "10".
        holder.numberText.setText("" + (position + 1));
        holder.categoryText.setText(thought);
        // Only the text view is clickable, not the number, and a null listener ignores taps.
        holder.categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onThoughtClick(position);
                }
            }
        });
    }

    static class ThoughtViewHolder extends RecyclerView.ViewHolder {

        private TextView numberText, categoryText;

        ThoughtViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.num_textview);
            categoryText = itemView.findViewById(R.id.cat_textview);
        }
    }
}
