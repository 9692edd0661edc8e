/* Stand-in for ExoPlayer 2's DefaultRenderersFactory (the 2.10 API is not served by any registry): a plain RenderersFactory, as the stand-in player renders nothing. */
package com.google.android.exoplayer2;

import android.content.Context;

/** The default renderers of a player. */
public class DefaultRenderersFactory implements RenderersFactory {

    /**
     * The context is ignored in this stub, unlike ExoPlayer, which keeps it to build the
     * renderers.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
