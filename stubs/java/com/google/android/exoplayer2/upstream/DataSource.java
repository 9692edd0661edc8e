/* Stand-in for ExoPlayer 2's DataSource (the 2.10 API is not served by any registry): only its Factory type, as the stand-in player reads each address itself. */
package com.google.android.exoplayer2.upstream;

/** A source of media data. */
public interface DataSource {

    /** Makes DataSources for media sources. */
    interface Factory {
    }
}
