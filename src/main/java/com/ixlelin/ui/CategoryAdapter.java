/*
 * Shows a list of categories in a RecyclerView, each row with the category name and the same fixed
 * bullet icon. The owner fills the list through setItems, which copies the given entries and
 * redraws every row. A tap on a row's title text reports the category id and name to the listener
 * given at construction, if that listener is not null.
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

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private CategoryClickListener listener;
    private Vector<Category> items;


    public CategoryAdapter(CategoryClickListener listener) {
        this.listener = listener;
        // Starts with room for 20 entries and grows by 5 at a time. The adapter owns this vector,
        // because setItems copies entries into it rather than keeping the caller's vector.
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
        // Every row gets the same drawable, whatever its category.
        ImageLoader.loadResourceNoPlaceholder(holder.iconView, R.drawable.bullet_book);
        // The listener is set on the title text, not on the whole row, so taps elsewhere in the
        // row do nothing. The lambda captures this position's category, and rebinding a recycled
        // holder replaces it.
        holder.titleText.setOnClickListener((final View view) -> {
            onItemClick(category, view);
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shayari_categories, parent, false);
        return new CategoryViewHolder(root);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears before copying, so repeated calls replace the list rather than append to it.
     * notifyDataSetChanged redraws all rows because no finer change is reported.
     */
    public void setItems(Vector<Category> categories) {
        items.clear();
        items.addAll(categories);
        notifyDataSetChanged();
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
