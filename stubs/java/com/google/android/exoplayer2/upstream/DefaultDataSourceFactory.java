/* Stand-in for ExoPlayer 2's DefaultDataSourceFactory (the 2.10 API is not served by any registry): a plain DataSource.Factory, as the stand-in player reads each address itself. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Makes the default data sources, which read local files and network addresses. */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Both arguments are ignored.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
