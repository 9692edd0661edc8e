/* Stand-in for Google Mobile Ads' AdListener (not served by any registry): the banner callbacks, empty unless overridden. */
package com.google.android.gms.ads;

/** Receives the events of an AdView. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
