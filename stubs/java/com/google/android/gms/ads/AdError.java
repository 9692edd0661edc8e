/* Stand-in for Google Mobile Ads' AdError (not served by any registry): the type of an ad failure; the stand-in's ads do not fail. */
package com.google.android.gms.ads;

/** Why an ad could not be shown. */
public class AdError {
}
