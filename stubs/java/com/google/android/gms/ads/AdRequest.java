/* Stand-in for Google Mobile Ads' AdRequest (not served by any registry): a request carries nothing, as no ad service is asked. */
package com.google.android.gms.ads;

/** A request for one ad, made by its Builder. */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an AdRequest. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
