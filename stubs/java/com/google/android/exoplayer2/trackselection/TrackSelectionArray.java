/* Stand-in for ExoPlayer 2's TrackSelectionArray (the 2.10 API is not served by any registry): only the type of a listener's parameter. */
package com.google.android.exoplayer2.trackselection;

/** The selected tracks of each renderer; the stand-in player reports none. */
public final class TrackSelectionArray {
}
