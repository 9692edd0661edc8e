/*
 * Shows a toolbar screen whose body is a ShayariCategoryFragment2 built from the DatabaseInfo in
 * the "lang" extra, with top and bottom banners. onCreate reads the extra before building the
 * fragment, so the fragment receives whatever the intent carried, null included. onDestroy spaces
 * out interstitials through the static AppConstants.closeCount, which other screens also advance.
 */
package com.ixlelin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ixlelin.ads.AdManager;
import com.ixlelin.ads.InterstitialAdManager;
import com.ixlelin.model.DatabaseInfo;
import com.ixlelin.ui.ShayariCategoryFragment2;
import com.ixlelin.util.AppConstants;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class QuotesCatListActivity extends AppCompatActivity {

    /**
     * Null when there is no intent or no "lang" extra; it is read once, in onCreate.
     */
    private DatabaseInfo databaseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getResources().getString(R.string.status));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            databaseInfo = (DatabaseInfo) intent.getSerializableExtra("lang");
        }
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.framelayout, ShayariCategoryFragment2.newInstance(databaseInfo));
            fragmentTransaction.commit();
        }

    }

    /**
     * The test comes before the increment. If closeCount is 0, this close shows the ad, resets the
     * count and leaves it at 1. Closes that find 1, 2 or 3 only increment it, so the next ad comes
     * when a close finds 4.
     */
    @Override
    protected void onDestroy() {
        // show an interstitial on every fourth close
        if (isFinishing() && AppConstants.closeCount % 4 == 0) {
            AppConstants.closeCount = 0;
            InterstitialAdManager.getInstance().showInterstitial(this);
        }
        if (isFinishing()) AppConstants.closeCount++;
        super.onDestroy();
    }


    /**
     * Both banners are requested on every onStart, including each return to this screen from
     * another activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadTopBannerAd(this, (ViewGroup) findViewById(R.id.topadView));
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }
}
