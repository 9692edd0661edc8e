/* Stand-in for ExoPlayer 2's RenderersFactory (the 2.10 API is not served by any registry): the stand-in player renders nothing, so it asks nothing of it. */
package com.google.android.exoplayer2;

/** Makes the renderers of a player. */
public interface RenderersFactory {
}
