/*
 * Shows a single story. The TextItem in the "info" extra gives the toolbar title and is passed to
 * a KahaniDetailFragment in the frame. The fragment is added only on a fresh start, so recreation
 * keeps the restored copy, and a banner ad loads on every start.
 */
package com.ixlelin;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlelin.ads.AdManager;
import com.ixlelin.model.TextItem;
import com.ixlelin.ui.KahaniDetailFragment;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Shows the story passed in the "info" extra.
 */
public class KahaniStoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kahani);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up in the toolbar behaves exactly like the back key.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The starter must supply a TextItem under "info"; its title is read at once.
        TextItem info = (TextItem) getIntent().getSerializableExtra("info");
        getSupportActionBar().setTitle(info.title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framelayout, KahaniDetailFragment.newInstance(info))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }
}
