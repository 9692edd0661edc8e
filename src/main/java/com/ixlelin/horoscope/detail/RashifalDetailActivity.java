/*
 * Shows one sign's forecast in tabs, with a DetailFragment for each period label. onCreate reads
 * the sign from the extra "info" and falls back to Aries if it is missing. It then sets the
 * toolbar title and attaches a FragmentStatePagerAdapter whose page count and titles come from
 * periodLabels. TabLayout mirrors the pager. A banner loads on every start, and an interstitial is
 * requested only on a fresh create.
 */
package com.ixlelin.horoscope.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlelin.ads.AdManager;
import com.ixlelin.ads.InterstitialAdManager;
import com.ixlelin.horoscope.RashifalInfo;
import com.google.android.material.tabs.TabLayout;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class RashifalDetailActivity extends AppCompatActivity {

    /**
     * The order matters: the index passed to DetailFragment.newInstance picks the feed, so Today
     * is daily, Week is weekly and Month is monthly. Reordering the labels would change which feed
     * each tab fetches.
     */
    public static String[] periodLabels = {"Today", "Week", "Month"};
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private RashifalInfo sign;

    private void setupToolbar() {
        Toolbar tl = (Toolbar) findViewById(R.id.toolbar);
        tl.setTitle(sign.name);
        setSupportActionBar(tl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tl.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow simply closes this screen and goes back to the sign grid.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rashifal_detail);
        Intent intent = getIntent();
        if (intent != null) {
            sign = (RashifalInfo) intent.getSerializableExtra("info");
        }
        if (sign == null)
            sign = new RashifalInfo(1, "मेष", "aries", R.drawable.mesh_v2);
        setupToolbar();
        viewPager = (ViewPager) findViewById(R.id.viewPagerBigDetail);
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setVisibility(View.VISIBLE);
        // The tab titles come from getPageTitle, so they match periodLabels.
        tabLayout.setupWithViewPager(viewPager);

        // Normal and selected tabs use the same text color, so only the indicator shows which tab
        // is selected.
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        // An interstitial is requested every time this screen is opened, not when it is recreated.
        if (savedInstanceState == null) {
            InterstitialAdManager.getInstance().showInterstitial(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing. Back and home go to the default handling and
        // are then reported as handled. Any other key returns false.
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {
            // capture the MENU button press
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // capture the BACK button press
            super.onKeyDown(keyCode, event);
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_HOME)) {
            // capture the HOME button press
            super.onKeyDown(keyCode, event);
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViewGroup adView = (ViewGroup) findViewById(R.id.adView);
        AdManager.getInstance().loadBannerAd(this, adView);
    }

    private class DetailPagerAdapter extends FragmentStatePagerAdapter {

        DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return periodLabels.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return periodLabels[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh fragment built from the sign field as it is when the page is
            // created.
            return DetailFragment.newInstance(position, sign);
        }
    }
}
