/* Stand-in for Firebase Messaging's RemoteMessage (firebase-messaging's service cannot be run here, see FirebaseMessagingService): a push message made from the string extras of an intent. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** One push message; its data are the string values of the bundle it was made from. */
public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        // Every string extra becomes data; Firebase leaves out its reserved keys.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
