/* Stand-in for ExoPlayer 2's AdaptiveTrackSelection (the 2.10 API is not served by any registry): only its Factory, as the stand-in player selects no tracks. */
package com.google.android.exoplayer2.trackselection;

/** A track selection that adapts to the available bandwidth. */
public class AdaptiveTrackSelection {

    /** Makes AdaptiveTrackSelections for a DefaultTrackSelector. */
    public static final class Factory {
    }
}
