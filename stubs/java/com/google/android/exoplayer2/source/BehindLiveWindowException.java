/* Stand-in for ExoPlayer 2's BehindLiveWindowException (the 2.10 API is not served by any registry). */
package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Thrown when playback has fallen behind the window of a live stream. */
public final class BehindLiveWindowException extends IOException {
}
