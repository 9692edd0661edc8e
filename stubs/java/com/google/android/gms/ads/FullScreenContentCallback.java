/* Stand-in for Google Mobile Ads' FullScreenContentCallback (not served by any registry): the full-screen ad callbacks, empty unless overridden. */
package com.google.android.gms.ads;

/** Receives the events of a shown full-screen ad. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
