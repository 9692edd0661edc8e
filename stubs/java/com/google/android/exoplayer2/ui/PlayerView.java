/* Stand-in for ExoPlayer 2's PlayerView (the 2.10 API is not served by any registry): a plain view with no video surface, holding the player's controls and its error message. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

/**
 * Shows a player: its controls (a PlayerControlView) and, when it fails, the message that the
 * ErrorMessageProvider gives for the error, until it leaves the idle state.
 */
public class PlayerView extends FrameLayout {

    private final PlayerControlView controller;
    private final TextView errorMessageView;
    private final Player.EventListener componentListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState != Player.STATE_IDLE) {
                errorMessageView.setVisibility(GONE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (errorMessageProvider != null) {
                errorMessageView.setText(errorMessageProvider.getErrorMessage(error).second);
                errorMessageView.setVisibility(VISIBLE);
            }
        }
    };
    private Player player;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;

    /**
     * The PlayerView attributes in attrs are ignored, though ExoPlayer reads them.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorMessageView = new TextView(context);
        errorMessageView.setGravity(Gravity.CENTER);
        errorMessageView.setVisibility(GONE);
        addView(errorMessageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new PlayerControlView(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        // A null player throws here, unlike ExoPlayer, which accepts null.
        player.addListener(componentListener);
        controller.setPlayer(player);
    }

    /** Shows the controls, or hides them for good. */
    public void setUseController(boolean useController) {
        if (useController) {
            controller.show();
        } else {
            controller.hide();
        }
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setErrorMessageProvider(ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider) {
        this.errorMessageProvider = errorMessageProvider;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        controller.setPlaybackPreparer(playbackPreparer);
    }

    /** Called when the activity resumes; with no video surface there is nothing to resume. */
    public void onResume() {
    }

    /** Called when the activity pauses; with no video surface there is nothing to pause. */
    public void onPause() {
    }
}
