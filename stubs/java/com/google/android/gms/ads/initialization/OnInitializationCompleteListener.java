/* Stand-in for Google Mobile Ads' OnInitializationCompleteListener (not served by any registry). */
package com.google.android.gms.ads.initialization;

/** Told when MobileAds.initialize has finished. */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
