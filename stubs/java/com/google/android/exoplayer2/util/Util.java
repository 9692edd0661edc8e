/* Stand-in for ExoPlayer 2's Util (the 2.10 API is not served by any registry): the SDK level, the content type of an address and the cleartext check. */
package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

/** Helpers for players. */
public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private static final int TYPE_DASH = 0;
    private static final int TYPE_SS = 1;
    private static final int TYPE_HLS = 2;
    private static final int TYPE_OTHER = 3;

    /**
     * The type of the media at an address, from the given extension, else from its path: 0 DASH
     * (.mpd), 1 SmoothStreaming (.ism), 2 HLS (.m3u8), 3 other.
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String name = overrideExtension != null && !overrideExtension.isEmpty()
                ? "." + overrideExtension : String.valueOf(uri.getPath());
        name = name.toLowerCase();
        if (name.endsWith(".mpd")) {
            return TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return TYPE_HLS;
        } else if (name.matches(".*\\.isml?(/manifest)?")) {
            return TYPE_SS;
        }
        return TYPE_OTHER;
    }

    /** Whether each http address may be read in cleartext, as the app's network security policy says. */
    public static boolean checkCleartextTrafficPermitted(Uri... uris) {
        if (SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        for (Uri uri : uris) {
            if ("http".equals(uri.getScheme())
                    && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(uri.getHost())) {
                return false;
            }
        }
        return true;
    }
}
