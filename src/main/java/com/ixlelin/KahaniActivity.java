/*
 * Shows the story list of one kahani. The LinkItem in the "info" extra supplies the toolbar title
 * and is handed to a StoryListFragment in the frame. Toolbar up behaves like back, and a banner ad
 * is loaded on every start.
 */
package com.ixlelin;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlelin.ads.AdManager;
import com.ixlelin.model.LinkItem;
import com.ixlelin.ui.StoryListFragment;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Lists the stories of the kahani passed in the "info" extra.
 */
public class KahaniActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kahani);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Up in the toolbar runs the same path as the back key, so both simply leave this screen.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The starter must put a LinkItem under "info", since its title is read straight away.
        LinkItem info = (LinkItem) getIntent().getSerializableExtra("info");
        getSupportActionBar().setTitle(info.title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framelayout, StoryListFragment.newInstance(info))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }
}
