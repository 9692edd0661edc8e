/*
 * Hosts the zodiac sign grid under a toolbar, with a banner ad at the bottom. onCreate reads the
 * fromNotification flag from the launching intent and adds RashifalFragment only on a fresh start.
 * onBackPressed uses that flag to pick between a normal back and a restart of MainActivity. The
 * banner is requested again in onStart, each time the screen becomes visible.
 */
package com.ixlelin.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ixlelin.MainActivity;
import com.ixlelin.ads.AdManager;
import com.ixlelin.database.ShayariDatabase;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class RashifalActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and read only by onBackPressed; it stays false when the extra is
     * absent.
     */
    private boolean fromNotification;

    @Override
    public void onBackPressed() {
        // Opened from a notification: go back to the main screen instead of just closing
        if (fromNotification) {
            // Called before MainActivity is launched, and only on the notification path.
            ShayariDatabase.getInstance(this).ensureDatabaseExists();
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity becomes
            // its root and back from there does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kahani);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow goes through onBackPressed, so it follows the same
                // notification rule as the system back key.
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getResources().getString(R.string.rashifal));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            // getBooleanExtra returns false when the extra is missing, so a normal launch takes
            // the plain back path.
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.framelayout, RashifalFragment.newInstance());
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViewGroup adView = (ViewGroup) findViewById(R.id.adView);
        // Runs on every start, so returning to this screen requests a new banner.
        AdManager.getInstance().loadBannerAd(this, adView);
    }
}
