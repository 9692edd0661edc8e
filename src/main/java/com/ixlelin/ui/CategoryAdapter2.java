/*
 * Shows Category rows in a RecyclerView. setCategories copies a given vector into the adapter's
 * own list and redraws all rows. onBindViewHolder fills each row's title and icon, and a tap on
 * the title reports that category's id and name to the listener passed in at construction. Later
 * changes to the caller's vector do not reach the adapter until setCategories is called again.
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

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {

    /**
     * getCategories hands out this same instance, so edits made through it change what the adapter
     * shows, but no refresh is triggered.
     */
    private Vector<Category> categories;
    private CategoryClickListener listener;

    public CategoryAdapter2(CategoryClickListener listener) {
        this.listener = listener;
        // The list starts with room for 20 entries and grows by 5 at a time.
        this.categories = new Vector<Category>(20, 5);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.titleView.setText(category.name);
        ImageLoader.loadUrl(holder.iconView, category.imgUrl);
        // Only the title view reacts to taps. The listener is set again on every bind because a
        // recycled holder now shows a different category.
        holder.titleView.setOnClickListener((View view) -> onCategoryClick(category, view));
    }

    private void onCategoryClick(Category category, View view) {
        // With a null listener, taps do nothing.
        if (listener != null)
            listener.onCategoryClicked(category.id, category.name);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_shayari_categories_new, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setCategories(Vector<Category> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public Vector<Category> getCategories() {
        return categories;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        CategoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.cat_textview);
            iconView = view.findViewById(R.id.icon_iv);
        }

        private TextView titleView;
        private ImageView iconView;
    }

    public interface CategoryClickListener {
        void onCategoryClicked(int id, String title);
    }
}
