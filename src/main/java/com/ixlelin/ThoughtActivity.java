/*
 * Pages through text messages chosen by the "type" extra. Type 1 loads jokes of a category, 2
 * loads statuses from the named table and category, and any other value loads recent thoughts,
 * each branch with its own title. The texts sit in the static thoughts field, which the static
 * ThoughtPagerAdapter reads for its count and pages, so the field must be filled before the
 * adapter is attached. The screen opens at the "pos" index; a page-change listener then applies
 * the ad rules and arrow colours, and the bottom buttons edit, copy or share the current
 * MessageFragment's text. Closing advances AppConstants.closeCount, shared with other screens, to
 * space out interstitials.
 */
package com.ixlelin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlelin.ads.AdManager;
import com.ixlelin.ads.InterstitialAdManager;
import com.ixlelin.database.QuoteDatabase;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.ttimg.CreateImageActivity;
import com.ixlelin.ui.MessageFragment;
import com.ixlelin.util.AppConstants;
import com.ixlelin.util.ShareUtils;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.Vector;

public class ThoughtActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ThoughtPagerAdapter pagerAdapter;
    /**
     * Static so the static adapter can reach it. Each onCreate replaces it, so every adapter of
     * this class reads the list of the most recently created instance.
     */
    private static Vector<String> thoughts;
    /**
     * 0 without a "type" extra, which selects the recent-thoughts branch.
     */
    private int thoughtType;
    /**
     * Read only when the type is 2.
     */
    private String tableName;
    private int categoryId;

    /**
     * Asks the adapter for the fragment held at the current index and returns its message. An
     * exception, an out-of-range index or a fragment that is not a MessageFragment yields null.
     */
    private String getCurrentThought() {
        try {
            if (pagerAdapter != null && viewPager.getCurrentItem() >= 0 &&
                    viewPager.getCurrentItem() < pagerAdapter.getCount()) {
                Object item = pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                if (item instanceof MessageFragment) {
                    return ((MessageFragment) item).getMessage();
                }
            }
        } catch (Exception e) {
            // ignore exception
        }
        return null;
    }

    /**
     * For a list of 10: index 0 greys the left arrow, index 9 greys the right one, and indexes 1
     * to 8 leave both white. A single-item list hides both, because index 0 is also the last. Both
     * sides are set each time, because the views keep their previous colours.
     */
    private void updateNavArrows() {
        int position = viewPager.getCurrentItem();
        if (position == 0 && position == thoughts.size() - 1) {
            findViewById(R.id.left_layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.right_layout).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.left_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.right_layout).setVisibility(View.VISIBLE);

            if (position == 0) {
                ((ImageView) findViewById(R.id.left_imageview)).setColorFilter(ContextCompat.getColor(this, R.color.border_grey));
                ((TextView) findViewById(R.id.left_textview)).setTextColor(ContextCompat.getColor(this, R.color.border_grey));
                ((ImageView) findViewById(R.id.right_imageview)).setColorFilter(ContextCompat.getColor(this, R.color.white));
                ((TextView) findViewById(R.id.right_textview)).setTextColor(ContextCompat.getColor(this, R.color.white));
            } else if (position == thoughts.size() - 1) {
                ((ImageView) findViewById(R.id.right_imageview)).setColorFilter(ContextCompat.getColor(this, R.color.border_grey));
                ((TextView) findViewById(R.id.right_textview)).setTextColor(ContextCompat.getColor(this, R.color.border_grey));
                ((ImageView) findViewById(R.id.left_imageview)).setColorFilter(ContextCompat.getColor(this, R.color.white));
                ((TextView) findViewById(R.id.left_textview)).setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                ((ImageView) findViewById(R.id.left_imageview)).setColorFilter(ContextCompat.getColor(this, R.color.white));
                ((TextView) findViewById(R.id.left_textview)).setTextColor(ContextCompat.getColor(this, R.color.white));
                ((ImageView) findViewById(R.id.right_imageview)).setColorFilter(ContextCompat.getColor(this, R.color.white));
                ((TextView) findViewById(R.id.right_textview)).setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        }
    }

    /**
     * Left and right step the pager by one, and ViewPager clamps indexes out of range. The other
     * three buttons use getCurrentThought's text and do nothing when it is null.
     */
    public void bottomClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.right_layout:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.edit_layout: {
                String message = getCurrentThought();
                if (message != null) {
                    // The message reaches CreateImageActivity under the "text" extra.
                    Intent intent = new Intent(this, CreateImageActivity.class);
                    intent.putExtra("text", message);
                    startActivity(intent);
                }
                break;
            }
            case R.id.copy_layout: {
                String message = getCurrentThought();
                if (message != null) {
                    ShareUtils.copyText(this, message);
                }
                break;
            }
            case R.id.share_layout: {
                String message = getCurrentThought();
                if (message != null) {
                    ShareUtils.shareText(this, message,
                            getResources().getString(R.string.app_name));
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_shayari);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        int position = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // Starting page index; 0 when absent.
            position = intent.getIntExtra("pos", 0);
            thoughtType = intent.getIntExtra("type", 0);
            categoryId = intent.getIntExtra("cid", 0);
            intent.getStringExtra("name");
            tableName = intent.getStringExtra("tablename");
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (thoughtType == 1) {
            getSupportActionBar().setTitle(getResources().getString(R.string.jokes));
            thoughts = ShayariDatabase.getInstance(this).getJokesByCategory(categoryId);
        } else if (thoughtType == 2) {
            getSupportActionBar().setTitle(getResources().getString(R.string.status));
            thoughts = QuoteDatabase.getInstance(this).getStatusesByCategory(tableName, categoryId);
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.thought_of_day));
            thoughts = ShayariDatabase.getInstance(this).getRecentThoughts();
        }

        pagerAdapter = new ThoughtPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Set before the listener is added, so this jump is not reported to it; the manual call
        // below covers the starting page instead.
        viewPager.setCurrentItem(position);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Opening at pos 4 gives realPos 5, so the manual call below shows an interstitial
                // at once.
                int realPos = position + 1;

                if (realPos % 5 == 0) {
                    InterstitialAdManager.getInstance().showInterstitial(ThoughtActivity.this);
                }
                if (realPos % 4 == 0) {
                    AdManager.getInstance().loadTopBannerAd(ThoughtActivity.this,
                            (ViewGroup) findViewById(R.id.topadView));
                    AdManager.getInstance().loadBannerAd(ThoughtActivity.this,
                            (ViewGroup) findViewById(R.id.adView));
                }

                updateNavArrows();
            }
        };

        viewPager.addOnPageChangeListener(pageChangeListener);
        // Runs the listener for the starting page, setting the arrows and applying the ad rule to
        // it.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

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

    @Override
    protected void onStart() {
        super.onStart();
        // No banner is requested when the list is empty or was never loaded.
        if (thoughts != null && thoughts.size() > 0) {
            AdManager.getInstance().loadTopBannerAd(this, (ViewGroup) findViewById(R.id.topadView));
            AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
        }
    }

    /**
     * A static class, so it reads the static thoughts list rather than a field of one activity.
     */
    static class ThoughtPagerAdapter extends FragmentStatePagerAdapter {


        ThoughtPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return thoughts.size();
        }

        @Override
        public Fragment getItem(int position) {
            // For example, index 2 of a 7-item list becomes its text with number 3 and total 7.
            return MessageFragment.newInstance(thoughts.get(position), position + 1, getCount());
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page instead of keeping its
            // fragment.
            return POSITION_NONE;
        }
    }
}
