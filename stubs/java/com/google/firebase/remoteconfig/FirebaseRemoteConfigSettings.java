/* Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (firebase-config is not served by any registry): the default settings. */
package com.google.firebase.remoteconfig;

/** Settings of FirebaseRemoteConfig, made by its Builder. */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    /** Builds FirebaseRemoteConfigSettings. */
    public static class Builder {

        /**
         * Unlike Firebase's, this Builder has no setters.
         */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
