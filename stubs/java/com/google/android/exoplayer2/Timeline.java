/* Stand-in for ExoPlayer 2's Timeline (the 2.10 API is not served by any registry): only the type of a listener's parameter. */
package com.google.android.exoplayer2;

/** The structure of the media a player plays; the stand-in player reports none. */
public abstract class Timeline {
}
