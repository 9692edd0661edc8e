/* Stand-in for ExoPlayer 2's PlayerControlView (the 2.10 API is not served by any registry): the app's controller layout, whose play and pause buttons drive the player. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * The controls of a player, from the layout exo_playback_control_view: play shows while the player
 * is not playing and pause while it is. Play prepares an idle player again through the
 * PlaybackPreparer and starts an ended one from its beginning.
 */
public class PlayerControlView extends FrameLayout {

    /** Told when the controls are shown or hidden. */
    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }

    private final View playButton;
    private final View pauseButton;
    private final Player.EventListener componentListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButton();
        }
    };
    private Player player;
    private PlaybackPreparer playbackPreparer;
    private VisibilityListener visibilityListener;

    public PlayerControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        playButton.setOnClickListener(v -> play());
        pauseButton.setOnClickListener(v -> player.setPlayWhenReady(false));
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        // A null player throws here, unlike ExoPlayer, which accepts null.
        player.addListener(componentListener);
        updatePlayPauseButton();
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * The controls stay shown; ExoPlayer's view hides them again after its show timeout.
     */
    public void show() {
        setControllerVisibility(VISIBLE);
    }

    public void hide() {
        setControllerVisibility(GONE);
    }

    private void setControllerVisibility(int visibility) {
        if (getVisibility() != visibility) {
            setVisibility(visibility);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(visibility);
            }
        }
    }

    private void play() {
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            if (playbackPreparer != null) {
                playbackPreparer.preparePlayback();
            }
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(player.getCurrentWindowIndex(), 0);
        }
        player.setPlayWhenReady(true);
    }

    private void updatePlayPauseButton() {
        int state = player.getPlaybackState();
        boolean playing = player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
        playButton.setVisibility(playing ? GONE : VISIBLE);
        pauseButton.setVisibility(playing ? VISIBLE : GONE);
    }
}
