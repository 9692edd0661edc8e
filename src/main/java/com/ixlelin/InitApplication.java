package com.ixlelin;

import android.app.Application;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * The application; builds the video player's data source and renderers factories.
 */
public class InitApplication extends Application {

    /**
     * The app name is passed as the user agent of every data source this factory makes.
     */
    public DataSource.Factory buildDataSourceFactory() {
        return new DefaultDataSourceFactory(this, getString(R.string.app_name));
    }

    /**
     * The app bundles no extension renderers, so preferring them changes nothing.
     */
    public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
        // The flag is not passed on, so every caller gets the same renderers.
        return new DefaultRenderersFactory(this);
    }
}
