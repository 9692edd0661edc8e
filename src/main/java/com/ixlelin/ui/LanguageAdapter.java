/*
 * Lists database entries, showing each entry's name and a label whose background takes the entry's
 * colour string. setItems copies the given entries into the adapter's own vector and redraws every
 * row. A tap on the name text passes the whole DatabaseInfo to the listener, if one was given.
 */
package com.ixlelin.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.model.DatabaseInfo;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.Vector;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    private LanguageClickListener listener;
    /**
     * Owned by the adapter; it is only filled by copying in setItems.
     */
    private Vector<DatabaseInfo> items;


    public LanguageAdapter(LanguageClickListener listener) {
        this.listener = listener;
        items = new Vector<>(20, 5);
    }

    private void onItemClick(DatabaseInfo info, View view) {
        if (listener != null)
            listener.onLanguageSelected(info);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        final DatabaseInfo info = items.get(position);
        holder.categoryText.setText(info.name);
        holder.langText.setText(info.label);
        // Color.parseColor throws on a null or unrecognised colour string. The exception is
        // swallowed, so setBackgroundColor is skipped and the label keeps its previous background,
        // which for a recycled holder is whatever an earlier row set.
        try {
            holder.langText.setBackgroundColor(Color.parseColor(info.color));
        } catch (Exception ex) {
            //do nothing
        }
        // Only the name text is clickable; the label does not react to taps.
        holder.categoryText.setOnClickListener((final View view) -> {
            onItemClick(info, view);
        });
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lang, parent, false);
        return new LanguageViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The parameter shadows the field, which is why the field is reached through this.items.
     */
    public void setItems(Vector<DatabaseInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryText;
        private TextView langText;

        LanguageViewHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.cat_textview);
            langText = itemView.findViewById(R.id.lang_textview);
        }
    }

    public interface LanguageClickListener {
        void onLanguageSelected(DatabaseInfo languageInfo);
    }
}
