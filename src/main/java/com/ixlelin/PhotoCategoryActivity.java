/*
 * Runs a two-step photo browser that starts with the category list fragment. When a category is
 * chosen, the callback through ResultListener swaps in that category's feed on the back stack, so
 * back returns to the list. Toolbar up acts as back, and a banner ad loads on every start.
 */
package com.ixlelin;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlelin.ads.AdManager;
import com.ixlelin.ui.CategoryFeedFragment;
import com.ixlelin.ui.ShayariCategoryFragment;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Shows the photo categories, and the photo feed of the category chosen; back returns to the
 * categories.
 */
public class PhotoCategoryActivity extends AppCompatActivity implements ResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kahani);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getSupportActionBar().setTitle(getResources().getString(R.string.photo_shayari));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Only on a fresh start; after recreation the manager restores the list or the feed
        // together with its back stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framelayout, ShayariCategoryFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onResultReceived(int catId, String name) {
        // Each choice replaces the current fragment and pushes one back stack entry, keyed only by
        // catId.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.framelayout, CategoryFeedFragment.newInstance(catId))
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }
}
