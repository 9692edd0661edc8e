/*
 * Shows a push message's full content, with the values given as intent extras. onCreate copies the
 * heading, messages, link, button text, package name and type from the launching intent and places
 * a NotificationFragment built from them in the frame layout; the menu copies or shares the
 * message or turns it into an image. Leaving by the Back key or the toolbar arrow starts
 * MainActivity in a fresh task, and a finishing screen requests an interstitial ad.
 */
package com.ixlelin.firebase;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ixlelin.MainActivity;
import com.ixlelin.ads.AdManager;
import com.ixlelin.ads.InterstitialAdManager;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.ttimg.CreateImageActivity;
import com.ixlelin.util.ShareUtils;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class NotificationActivity extends AppCompatActivity {

    /**
     * Filled only from intent extras; any extra that is absent stays null, and type stays 0.
     */
    private String msg, heading, detailMessage, detailHeading, link, buttonText, packageName;
    private int type;

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * The database is checked before MainActivity starts, and the new-task and clear-task flags
     * clear whatever task this screen was in, so back lands on a fresh main screen instead of
     * returning to an earlier screen or leaving the app.
     */
    @Override
    public void onBackPressed() {
        ShayariDatabase.getInstance(this).ensureDatabaseExists();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar arrow goes through onBackPressed, so it takes the same route to MainActivity
        // as the Back key.
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            heading = intent.getStringExtra("heading");
            msg = intent.getStringExtra("msg");
            detailHeading = intent.getStringExtra("dheading");
            detailMessage = intent.getStringExtra("dmsg");
            link = intent.getStringExtra("link");
            buttonText = intent.getStringExtra("btnmsg");
            packageName = intent.getStringExtra("packname");
        }

        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            NotificationFragment fragment = NotificationFragment
                    .newInstance(heading, msg, detailHeading, detailMessage, link, buttonText, packageName, type);
            transaction.add(R.id.framelayout, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notify, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The interstitial is requested during teardown, so it shows after this screen closes;
        // a screen only recreated (rotation) shows none.
        if (isFinishing()) {
            InterstitialAdManager.getInstance().showInterstitial(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.copy:
                // All three actions use msg; share sends the heading and msg joined by a newline.
                ShareUtils.copyToClipboard(this, msg);
                break;
            case R.id.share:
                ShareUtils.shareText(this, heading + "\n" + msg, getResources().getString(R.string.app_name));
                break;
            case R.id.txt_to_img:
                Intent intent = new Intent(this, CreateImageActivity.class);
                intent.putExtra("text", msg);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only type 1 shows the two banner slots and loads ads into them; every other type hides
        // both. This runs on each start, so visibility follows the type again after the screen
        // returns.
        if (type == 1) {
            findViewById(R.id.adView).setVisibility(View.VISIBLE);
            findViewById(R.id.topadView).setVisibility(View.VISIBLE);
            AdManager.getInstance().loadTopBannerAd(this, (ViewGroup) findViewById(R.id.topadView));
            AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
            findViewById(R.id.topadView).setVisibility(View.GONE);
        }
    }
}
