/* Stand-in for ExoPlayer 2's MediaSource (the 2.10 API is not served by any registry): the media at an address. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Media that a player plays. */
public interface MediaSource {

    /** The address that the stand-in player opens (a member of the stand-in only). */
    Uri getUri();
}
