/* Stand-in for ExoPlayer 2's PlaybackPreparer (the 2.10 API is not served by any registry). */
package com.google.android.exoplayer2;

/** Prepares playback again when the player's controls ask to play a player that is idle. */
public interface PlaybackPreparer {

    void preparePlayback();
}
