/* Stand-in for ExoPlayer 2's ExoPlaybackException (the 2.10 API is not served by any registry): a playback failure of a type, with its cause. */
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure: type 0 is a failure of the media source, type 1 of a renderer. */
public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    /** The cause of a source failure. */
    public IOException getSourceException() {
        // The type is not checked in this stub, unlike ExoPlayer, which fails when the type is not
        // TYPE_SOURCE.
        return (IOException) getCause();
    }

    /** The cause of a renderer failure. */
    public Exception getRendererException() {
        return (Exception) getCause();
    }
}
