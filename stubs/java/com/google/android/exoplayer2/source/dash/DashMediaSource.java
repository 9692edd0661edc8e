/* Stand-in for ExoPlayer 2's DashMediaSource (the 2.10 API is not served by any registry): a DASH stream at the address of its manifest. */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** A DASH stream, read from the address of its manifest. */
public final class DashMediaSource implements MediaSource {

    private final Uri uri;

    private DashMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /** Makes DashMediaSources; the stand-in player reads each address itself. */
    public static final class Factory {

        /**
         * The factory is ignored, though ExoPlayer loads the stream through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri);
        }
    }
}
