/* Stand-in for Google Mobile Ads' LoadAdError (not served by any registry): the type of a load failure; the stand-in's loads do not fail. */
package com.google.android.gms.ads;

/** Why an ad could not be loaded. */
public class LoadAdError extends AdError {
}
