/*
 * Lets the user page through the shayari of one category, one ShayariDetailFragment per id, with
 * arrow, edit, copy and share buttons in a bottom bar. onCreate takes the category id and name
 * from the intent and loads the ordered id list from ShayariDatabase. An inner
 * FragmentStatePagerAdapter reads that same list for its count and its pages. A page-change
 * listener shows ads according to the page number and recolours the arrows, and it is called once
 * by hand so the first page gets the same treatment. The bottom buttons act on the fragment of the
 * current page, which is looked up through the adapter.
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
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.model.TextFlag;
import com.ixlelin.ttimg.CreateImageActivity;
import com.ixlelin.ui.ShayariDetailFragment;
import com.ixlelin.util.ShareUtils;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.Vector;

public class ShowShayariActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ShayariPagerAdapter pagerAdapter;
    /**
     * Ids in page order. The adapter's count and page contents both come from this list, so it
     * must be filled before the adapter is attached.
     */
    private Vector<Integer> shayariIds;
    /**
     * 0 when the intent has no "CID" extra.
     */
    private int categoryId;
    private String categoryName;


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

        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getIntExtra("CID", 0);
            categoryName = intent.getStringExtra("CNAME");
        }

        // A missing or empty "CNAME" falls back to the app name as the title.
        if (categoryName != null && !categoryName.equals("")) {
            getSupportActionBar().setTitle(categoryName);
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loaded before the adapter exists, because getCount reads this list as soon as the pager
        // asks for it.
        shayariIds = ShayariDatabase.getInstance(this).getSmsIdsByCategory(categoryId);
        pagerAdapter = new ShayariPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        pagerAdapter.notifyDataSetChanged();

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are counted from 1 here. Index 4 gives realPos 5, which shows an
                // interstitial. Index 3 gives 4, which requests both banners. Index 19 gives 20,
                // which does both.
                int realPos = position + 1;

                if (realPos % 5 == 0) {
                    InterstitialAdManager.getInstance().showInterstitial(ShowShayariActivity.this);
                }
                if (realPos % 4 == 0) {
                    AdManager.getInstance().loadTopBannerAd(ShowShayariActivity.this,
                            (ViewGroup) findViewById(R.id.topadView));
                    AdManager.getInstance().loadBannerAd(ShowShayariActivity.this,
                            (ViewGroup) findViewById(R.id.adView));
                }
                updateNavArrows();
            }
        };


        viewPager.addOnPageChangeListener(pageChangeListener);
        // ViewPager does not report the initial page to a listener. This call sets the arrows for
        // index 0 and applies the ad rule to it; realPos 1 triggers neither ad.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        // An interstitial is requested on every close of this screen, not on the
        // every-fourth-close count used by the other screens; a screen only recreated (rotation)
        // shows none.
        if (isFinishing()) {
            InterstitialAdManager.getInstance().showInterstitial(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // No banner is requested when the category has no shayari.
        if (shayariIds != null && shayariIds.size() > 0) {
            AdManager.getInstance().loadTopBannerAd(this, (ViewGroup) findViewById(R.id.topadView));
            AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
        }
    }

    /**
     * Returns the shayari shown on the current page. instantiateItem hands back the fragment
     * already held for that position when there is one, so the text comes from the page on screen.
     * An exception, an out-of-range index or a fragment of another type gives null, and every
     * caller then does nothing.
     */
    private TextFlag getCurrentShayariItem() {
        try {
            if (pagerAdapter != null && viewPager.getCurrentItem() >= 0 &&
                    viewPager.getCurrentItem() < pagerAdapter.getCount()) {
                Object item = pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                if (item instanceof ShayariDetailFragment) {
                    return ((ShayariDetailFragment) item).getShayari();
                }
            }
        } catch (Exception e) {
            // ignore exception
        }
        return null;
    }

    /**
     * With exactly one item, index 0 is also the last, so both arrows are hidden. Otherwise the
     * arrow that cannot move further is greyed: the left one at index 0 and the right one at the
     * last index; between them both are white. Each branch sets both sides, because the views keep
     * the colours from the previous page.
     */
    private void updateNavArrows() {
        int position = viewPager.getCurrentItem();
        if (position == 0 && position == shayariIds.size() - 1) {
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
            } else if (position == shayariIds.size() - 1) {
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
     * Left and right move the pager by one. ViewPager clamps a target outside 0 to count−1, so
     * pressing left on the first page stays there.
     */
    public void bottomClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.right_layout:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            // Edit, copy and share all use the current page's text and are skipped when no shayari
            // is found.
            case R.id.edit_layout: {
                TextFlag shayari = getCurrentShayariItem();
                if (shayari != null) {
                    // The text reaches CreateImageActivity under the "text" extra.
                    Intent intent = new Intent(this, CreateImageActivity.class);
                    intent.putExtra("text", shayari.text);
                    startActivity(intent);
                }
                break;
            }
            case R.id.copy_layout: {
                TextFlag shayari = getCurrentShayariItem();
                if (shayari != null) {
                    ShareUtils.copyText(this, shayari.text);
                }
                break;
            }
            case R.id.share_layout: {
                TextFlag shayari = getCurrentShayariItem();
                if (shayari != null) {
                    ShareUtils.shareText(this, shayari.text,
                            getResources().getString(R.string.app_name));
                }
                break;
            }
        }
    }


    /**
     * A non-static inner class, so it reads the activity's shayariIds directly.
     */
    private class ShayariPagerAdapter extends FragmentStatePagerAdapter {


        ShayariPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return shayariIds.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its id, its 1-based number and the total. For example, index 0 of 12
            // becomes (id, 1, 12).
            return ShayariDetailFragment.newInstance(shayariIds.get(position), position + 1, getCount());
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so its
            // fragments are recreated rather than kept.
            return POSITION_NONE;
        }
    }
}
