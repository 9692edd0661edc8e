/* Stand-in for ExoPlayer 2's EventLogger (the 2.10 API is not served by any registry): logs the player's state changes and errors. */
package com.google.android.exoplayer2.util;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/** Logs a player's events under the tag "EventLogger". */
public class EventLogger implements Player.EventListener {

    private static final String TAG = "EventLogger";

    /**
     * The selector is ignored, and only state changes and errors are logged.
     */
    public EventLogger(MappingTrackSelector trackSelector) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "playerFailed", error);
    }
}
