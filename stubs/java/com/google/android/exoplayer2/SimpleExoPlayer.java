/* Stand-in for ExoPlayer 2's SimpleExoPlayer (the 2.10 API is not served by any registry): a player with no renderers, which checks its media source's address and plays for a few seconds of the main looper's clock. */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Prepared, the player buffers while a background thread opens its media source's address; when
 * that answers it is ready, else it fails with a source ExoPlaybackException. While ready and
 * playWhenReady it plays, and after DURATION_MS of the main looper's clock it ends. Listeners hear
 * each change on the main thread.
 */
public class SimpleExoPlayer implements Player {

    /** How long every media item plays, in milliseconds. */
    private static final long DURATION_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endPlayback = () -> setState(getPlayWhenReady(), STATE_ENDED);
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int windowIndex;
    // The position when playing last started (at playStartMs), or the position while not playing.
    private long positionMs;
    private long playStartMs;
    // Counts preparations and the release, so that the answer for an earlier one is dropped.
    private int preparation;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Adds a listener for analytics, which here hears the player's events. */
    public void addAnalyticsListener(EventListener listener) {
        // ExoPlayer takes an AnalyticsListener here; this stub takes an EventListener and adds it
        // to the same list as addListener.
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
            playStartMs = SystemClock.uptimeMillis();
        }
        int preparation = ++this.preparation;
        setState(playWhenReady, STATE_BUFFERING);
        Uri uri = mediaSource.getUri();
        // ExoPlayer loads the media through its renderers. This stub only checks, on its own
        // thread, that the address answers with a 2xx status.
        new Thread(() -> {
            IOException error = openAddress(uri);
            handler.post(() -> onSourceChecked(preparation, error));
        }).start();
    }

    /** Prepares the last media source again after a failure, at the same position. */
    public void retry() {
        if (mediaSource != null && playbackState == STATE_IDLE) {
            prepare(mediaSource, false, false);
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        setState(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Moves to the position; a seek before the end of an ended item makes it ready again. */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        // Every item lasts DURATION_MS here, so later positions are clamped to it.
        this.positionMs = Math.min(positionMs, DURATION_MS);
        playStartMs = SystemClock.uptimeMillis();
        setState(playWhenReady, playbackState == STATE_ENDED ? STATE_READY : playbackState);
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getContentPosition() {
        if (!isPlaying()) {
            return positionMs;
        }
        return Math.min(DURATION_MS, positionMs + SystemClock.uptimeMillis() - playStartMs);
    }

    @Override
    public void release() {
        preparation++;
        handler.removeCallbacks(endPlayback);
    }

    private boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /** Keeps the position, (re)schedules the end while playing, and tells listeners of a change. */
    private void setState(boolean playWhenReady, int playbackState) {
        positionMs = getContentPosition();
        handler.removeCallbacks(endPlayback);
        boolean changed = playWhenReady != this.playWhenReady || playbackState != this.playbackState;
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        if (isPlaying()) {
            playStartMs = SystemClock.uptimeMillis();
            handler.postDelayed(endPlayback, DURATION_MS - positionMs);
        }
        if (changed) {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    private void onSourceChecked(int preparation, IOException error) {
        if (preparation != this.preparation) {
            return;
        }
        if (error == null) {
            setState(playWhenReady, STATE_READY);
            return;
        }
        setState(playWhenReady, STATE_IDLE);
        ExoPlaybackException playbackException = ExoPlaybackException.createForSource(error);
        for (EventListener listener : listeners) {
            listener.onPlayerError(playbackException);
        }
    }

    /** Opens the address and returns null when it answers with a 2xx status, else the failure. */
    private static IOException openAddress(Uri uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            int responseCode = connection.getResponseCode();
            return responseCode / 100 == 2 ? null : new IOException("Response code " + responseCode + " for " + uri);
        } catch (IOException e) {
            return e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
