/* Stand-in for ExoPlayer 2's PlaybackParameters (the 2.10 API is not served by any registry): only the type of a listener's parameter. */
package com.google.android.exoplayer2;

/** The speed and pitch of playback; the stand-in player reports no change of them. */
public final class PlaybackParameters {
}
