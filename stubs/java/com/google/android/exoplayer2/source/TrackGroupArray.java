/* Stand-in for ExoPlayer 2's TrackGroupArray (the 2.10 API is not served by any registry): only the type of a listener's parameter. */
package com.google.android.exoplayer2.source;

/** The track groups of a media source; the stand-in player reports none. */
public final class TrackGroupArray {
}
