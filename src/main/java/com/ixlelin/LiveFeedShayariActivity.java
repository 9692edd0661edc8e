/*
 * Shows one live feed shayari. The DetailItem from the "shayari" extra supplies the toolbar title,
 * and its text, sort order and tag are passed to a ShayariCardFragment placed in the frame.
 * Toolbar up acts as back, and a banner ad loads on every start.
 */
package com.ixlelin;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlelin.ads.AdManager;
import com.ixlelin.model.DetailItem;
import com.ixlelin.ui.ShayariCardFragment;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Shows the live feed shayari passed in the "shayari" extra on a card with its colour and
 * background.
 */
public class LiveFeedShayariActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kahani);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The extra must hold a DetailItem; its title is read at once, so starting without it
        // fails here.
        DetailItem shayari = (DetailItem) getIntent().getSerializableExtra("shayari");
        getSupportActionBar().setTitle(shayari.title);
        // A total of 0 hides the card's "count / total" label.
        if (savedInstanceState == null) {
            // Added only when there is no saved state, since the fragment manager restores the
            // card itself.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framelayout, ShayariCardFragment.newInstance(shayari.desc, 0, 0, shayari.sortOrder, shayari.tag))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }
}
