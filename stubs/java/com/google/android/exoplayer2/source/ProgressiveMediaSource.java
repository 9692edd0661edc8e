/* Stand-in for ExoPlayer 2's ProgressiveMediaSource (the 2.10 API is not served by any registry): a media file at an address. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** A single media file, such as an mp4, read from its address. */
public final class ProgressiveMediaSource implements MediaSource {

    private final Uri uri;

    private ProgressiveMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /** Makes ProgressiveMediaSources; the stand-in player reads each address itself. */
    public static final class Factory {

        /**
         * The factory is ignored, though ExoPlayer reads media through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri);
        }
    }
}
