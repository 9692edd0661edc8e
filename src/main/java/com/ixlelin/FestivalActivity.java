/*
 * Shows the festival list screen. It sets up the toolbar as an up-navigating action bar with a
 * title from a string resource. It places a FestivalFragment in the frame once, and loads a banner
 * ad into the ad slot each time the screen starts.
 */
package com.ixlelin;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlelin.ads.AdManager;
import com.ixlelin.ui.FestivalFragment;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Hosts the festival list.
 */
public class FestivalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kahani);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getSupportActionBar().setTitle(getResources().getString(R.string.screen_festivals));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // only on a fresh start avoids two stacked copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framelayout, FestivalFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }
}
