/*
 * Builds the tabbed main screen: a ViewPager of section fragments, labelled from the
 * main_tab_titles array, that opens on the home page at position 1. Every page change goes through
 * onPageChanged, which tells the page left that it is hidden and the new page that it is shown.
 * currentPage is the shared record of which page is current. onRangeChanged lets a page jump the
 * pager to another page and inner tab, and back opens an exit dialog holding the AdManager's ad
 * view.
 */
package com.ixlelin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixlelin.ads.AdManager;
import com.ixlelin.ui.CatJokesFragment;
import com.ixlelin.ui.HomeFragment;
import com.ixlelin.ui.KahaniListFragment;
import com.ixlelin.ui.LanguageFragment;
import com.ixlelin.ui.LiveFeedFragment;
import com.ixlelin.ui.PhotoFeedFragment;
import com.ixlelin.ui.ShayariListFragment;
import com.ixlelin.ui.ThoughtsFragment;
import com.ixlelin.util.ActionListener;
import com.ixlelin.video.VideoListFragment;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Main screen: the app's sections as tabbed pages, opened on the home page, which switches pages
 * through RangeListener. Back asks in a dialog with the exit ad whether to leave.
 */
public class MainActivity extends AppCompatActivity implements RangeListener {

    private ViewPager viewPager;
    /**
     * Index of the page last reported as shown; it starts at 0, so the first onPageChanged also
     * tells page 0 it is hidden.
     */
    private int currentPage;

    // notifies the previous page that it was left and the new page that it was shown
    private void onPageChanged(int pos) {
        PagerAdapter adapter = viewPager.getAdapter();
        // instantiateItem returns the fragment already held for a position or creates one, so this
        // reaches the live page. A page that is not an ActionListener throws ClassCastException,
        // which is ignored silently here and only printed for the shown page.
        try {
            ((ActionListener) adapter.instantiateItem(viewPager, currentPage)).onPageHidden();
        } catch (Exception e) {
        }
        try {
            ((ActionListener) adapter.instantiateItem(viewPager, pos)).onPageShown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Updated last, so the next change hides this page; for example, swiping from page 3 to 4
        // hides 3, shows 4 and leaves currentPage at 4.
        currentPage = pos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdManager.getInstance().loadExitPopupAd(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager()));
        // The home page is opened first, and told it is shown once the pager has attached it.
        viewPager.setCurrentItem(1);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageChanged(1);
            }
        });
        // The listener is added after setCurrentItem(1), so that first selection never reaches
        // onPageSelected; the posted call above reports it instead.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // setupWithViewPager takes tab labels from getPageTitle, so the order of the titles array
        // must match the positions in getItem.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().loadBannerAd(this, (ViewGroup) findViewById(R.id.adView));
    }

    /**
     * Shows the page numbered pageIndex; tabIndex, unless -1, is the tab that the live feed on that page shows.
     */
    @Override
    public void onRangeChanged(int pageIndex, int tabIndex) {
        // When pageIndex differs from the current page, the change listener fires and runs
        // onPageChanged for it.
        viewPager.setCurrentItem(pageIndex);
        if (tabIndex != -1) {
            // Needs the page at pageIndex to have its view created, with an inner ViewPager under
            // R.id.viewpager; tabIndex then selects that inner pager's page.
            View page = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, pageIndex)).getView();
            ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(tabIndex);
        }
    }

    @Override
    public void onBackPressed() {
        View adView = AdManager.getInstance().getAdView();
        // The ad view is reused by every dialog, so it is taken out of the last one first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Super is not called, so back alone never closes the screen: only the yes button calls
        // finish, and no just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.main_exit_message)
                .setView(adView)
                .setPositiveButton(R.string.main_exit_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.main_exit_no, null)
                .show();
    }

    /**
     * One page per section, in the order of the numbers HomeFragment passes to onRangeChanged.
     */
    private class SectionPagerAdapter extends FragmentStatePagerAdapter {

        SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the length of the titles array, so adding a title adds a page.
            return getResources().getStringArray(R.array.main_tab_titles).length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.main_tab_titles)[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 8 each map to one section; any higher position, such as 9 when the
            // array has ten titles, gets the kahani list.
            switch (position) {
                case 0:
                    return LiveFeedFragment.newInstance(0);
                case 1:
                    return HomeFragment.newInstance();
                case 2:
                    // The same list fragment serves two pages, told apart by the number passed in.
                    return ShayariListFragment.newInstance(1);
                case 3:
                    return ShayariListFragment.newInstance(2);
                case 4:
                    return PhotoFeedFragment.newInstance();
                case 5:
                    return VideoListFragment.newInstance();
                case 6:
                    return LanguageFragment.newInstance();
                case 7:
                    return CatJokesFragment.newInstance();
                case 8:
                    return ThoughtsFragment.newInstance();
                default:
                    return KahaniListFragment.newInstance();
            }
        }
    }
}
