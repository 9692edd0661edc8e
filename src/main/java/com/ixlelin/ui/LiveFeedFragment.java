package com.ixlelin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlelin.util.ActionListener;
import com.ixlelin.util.AnalyticsTracker;
import com.google.android.material.tabs.TabLayout;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Hosts a tab per feed type; each page is told through ActionListener when it becomes visible
 * (onPageShown) or is left (onPageHidden).
 */
public class LiveFeedFragment extends Fragment implements ActionListener {

    private ViewPager viewPager;
    private static final String[] tabTitles = {" ALL "," SHAYARI "," STATUS "," JOKES "};
    private int feedType;
    private int currentPage;

    // notifies the previous page that it was left and the new page that it was shown
    private void onPageChanged(int pos) {
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                // The page being left may not be an ActionListener or may no longer exist, so
                // failures here are ignored.
                try {
                    ((ActionListener) adapter.instantiateItem(viewPager, currentPage)).onPageHidden();
                } catch (Exception e) {
                }
                try {
                    ((ActionListener) adapter.instantiateItem(viewPager, pos)).onPageShown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Recorded after notifying so the next change knows which page to tell it was left.
        currentPage = pos;
    }

    public static LiveFeedFragment newInstance(int type){
        LiveFeedFragment fragment=new LiveFeedFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            feedType=bundle.getInt("type",0);
            // Any value other than 1, 2 or 3 is treated as 0, the "ALL" feed.
            if(feedType!=1 && feedType!=2 && feedType!=3)
                feedType=0;
        }
        // The pager opens on the feed type's tab, so that is the page shown first.
        currentPage=feedType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.fragment_live_feed,container,false);
        TabPagerAdapter adapter=new TabPagerAdapter(getChildFragmentManager());
        viewPager=(ViewPager)view.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(feedType);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        };
        // Registers the listener; the selection callback onPageSelected drives onPageChanged.
        viewPager.addOnPageChangeListener(pageChangeListener);
        TabLayout tabLayout=(TabLayout)view.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The pager does not report its first page as selected, so the page it shows is announced
        // by hand to mark it visible, once the pager has made its pages.
        viewPager.post(() -> pageChangeListener.onPageSelected(viewPager.getCurrentItem()));
        return view;
    }

    @Override
    public void onPageHidden() {}

    @Override
    public void onPageShown() {
        // Logged when this fragment itself is shown as a page of its host.
        AnalyticsTracker.getInstance(getContext()).logScreen("Live");
    }

    static class TabPagerAdapter extends FragmentStatePagerAdapter{

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Tab positions 0 to 3 are passed straight to FeedListFragment as its feed type, so
            // the title order must match the type numbers.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return FeedListFragment.newInstance(position);
        }
    }
}
