/*
 * Keeps at most one loaded AdMob interstitial and requests the next one as soon as the current one
 * is dismissed or fails to show. Loading goes through loadInterstitial, whose success path stores
 * the ad and attaches the full-screen callback through setAdCallback. The interstitialAd field and
 * the canRetry flag are the state these callbacks share. showInterstitial displays only an ad that
 * is already stored; otherwise it starts a load and shows nothing on that call. Both public
 * methods swallow exceptions.
 */
package com.ixlelin.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class InterstitialAdManager {
    public static InterstitialAdManager instance;

    private InterstitialAdManager() {

    }

    /**
     * Null while no ad is ready, including during a pending load and right after an ad has been
     * dismissed or failed to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Limits failure retries to one. The first failure, with the flag true, triggers one more load
     * and clears the flag; a second failure stops there. A successful load sets the flag back to
     * true.
     */
    private boolean canRetry = true;


    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private void loadInterstitial(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad;
                        canRetry = true;
                        // Must come after the assignment above, because setAdCallback dereferences
                        // the field.
                        setAdCallback(context);

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        if (canRetry) {
                            loadInterstitial(context);
                            canRetry = false;
                        }
                    }
                });
    }

    private void setAdCallback(Context context) {
        // Both the dismissed path and the show-failed path drop the used ad, so it cannot be shown
        // twice, and request a replacement with the same context.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {                // Called when fullscreen content is dismissed.
                interstitialAd = null;
                loadInterstitial(context);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                interstitialAd = null;
                loadInterstitial(context);

            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }
        });
    }

    /**
     * The field stays null during a pending load, so calling this again before the first load
     * finishes starts another request.
     */
    public void preloadAd(Context context) {
        try {
            if (interstitialAd == null) {
                loadInterstitial(context.getApplicationContext());
            }
        } catch (Exception e) {

        }
    }

    public void showInterstitial(Activity activity) {
        try {
            if (interstitialAd == null) {
                // Nothing appears on this call; the ad loaded here is shown by a later call.
                loadInterstitial(activity.getApplicationContext());
            } else {
                interstitialAd.show(activity);
            }
        } catch (Exception e) {
        }
    }
}
