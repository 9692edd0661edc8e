/*
 * Shows a list of categories whose row icons are loaded from each category's own image URL.
 * setItems copies the given entries and redraws all rows. getItems hands out the held vector, so
 * the owner can edit entries in place and then refresh the adapter. A tap on a row's title text
 * passes the category id and name to the listener, if one was given.
 */
package com.ixlelin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.model.Category;
import com.ixlelin.util.ImageLoader;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.Vector;

public class CategoryNewAdapter extends RecyclerView.Adapter<CategoryNewAdapter.CategoryViewHolder> {
    private CategoryClickListener listener;
    private Vector<Category> items;


    public CategoryNewAdapter(CategoryClickListener listener) {
        this.listener = listener;
        items = new Vector<>(20, 5);
    }

    private void onItemClick(Category category, View view) {
        if (listener != null)
            listener.onCategorySelected(category.id, category.name);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = items.get(position);
        holder.titleText.setText(category.name);
        // Reads imgUrl at bind time, so a URL written into the category later shows up once the
        // row is rebound, for example after notifyDataSetChanged.
        ImageLoader.loadUrl(holder.iconView, category.imgUrl);
        holder.titleText.setOnClickListener((final View view) -> {
            onItemClick(category, view);
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shayari_categories_new, parent, false);
        return new CategoryViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(Vector<Category> categories) {
        items.clear();
        items.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own vector, not a copy, so changes to its entries appear after the
     * caller notifies the adapter.
     */
    public Vector<Category> getItems() {
        return items;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView iconView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.cat_textview);
            iconView = itemView.findViewById(R.id.icon_iv);
        }
    }

    public interface CategoryClickListener {
        void onCategorySelected(int id, String name);
    }
}
