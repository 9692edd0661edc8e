/* Stand-in for Google Mobile Ads' InitializationStatus (not served by any registry): the status handed to the initialization listener. */
package com.google.android.gms.ads.initialization;

/** The state of the ad SDK once it has started. */
public interface InitializationStatus {
}
