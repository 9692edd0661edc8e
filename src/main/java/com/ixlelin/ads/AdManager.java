/*
 * Creates AdMob banner views for several screens, through a single lazily created instance
 * returned by getInstance. The exit popup ad is built into the adView field and read back later
 * through getAdView, so loadExitPopupAd has to run first. The four banner loaders share loadAdInto
 * instead. It builds a new view on each call and places it in the caller's container only once an
 * ad has arrived, leaving the container untouched on failure.
 */
package com.ixlelin.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class AdManager {
    public static AdManager instance;

    private AdManager() {

    }

    /**
     * Holds only the exit popup ad. It is null until loadExitPopupAd runs, and each call replaces
     * the previous view.
     */
    private AdView adView;


    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    /**
     * May return null, or a view whose ad request is still in flight, since loading continues
     * after loadExitPopupAd returns.
     */
    public AdView getAdView() {
        return adView;
    }

    public void loadExitPopupAd(Context context) {
        adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(context.getResources().getString(R.string.exit_popup_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The local adView shadows the field, so these banners never change what getAdView returns.
     * With a null container the request still runs but the loaded ad is never shown.
     */
    private void loadAdInto(Context context, AdSize adSize, String adUnitId, ViewGroup container) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clearing first leaves the newly loaded banner as the container's only child,
                // replacing any earlier banner or placeholder.
                if (container != null) {
                    container.removeAllViews();
                    container.addView(adView);
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void loadBannerAd(Context context, ViewGroup container) {
        // The four public loaders differ only in ad size and ad unit string resource. Only the
        // story loader uses the 300x250 medium rectangle.
        loadAdInto(context, AdSize.BANNER, context.getResources().getString(R.string.banner_ad_unit_id), container);
    }

    public void loadTopBannerAd(Context context, ViewGroup container) {
        loadAdInto(context, AdSize.BANNER, context.getResources().getString(R.string.top_banner_ad_unit_id), container);
    }

    public void loadVideoBannerAd(Context context, ViewGroup container) {
        loadAdInto(context, AdSize.BANNER, context.getResources().getString(R.string.video_banner_ad_unit_id), container);
    }

    public void loadStoryBannerAd(Context context, ViewGroup container) {
        loadAdInto(context, AdSize.MEDIUM_RECTANGLE, context.getResources().getString(R.string.story_banner_ad_unit_id), container);
    }
}
