/* Stand-in for ExoPlayer 2's ExoPlayerFactory (the 2.10 API is not served by any registry): makes the stand-in SimpleExoPlayer. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/** Makes players. The stand-in player has no renderers and selects no tracks. */
public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
            MappingTrackSelector trackSelector) {
        // Every argument is ignored in this stub, unlike ExoPlayer, whose player uses the given
        // renderers and track selector.
        return new SimpleExoPlayer();
    }
}
