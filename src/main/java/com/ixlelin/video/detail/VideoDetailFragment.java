/*
 * Plays one video, taken from the VideoItem passed as the "info" argument, in an ExoPlayer shown
 * by playerView, and manages the overlays drawn over it. The player is created in onStart or
 * onResume and released in onStop or onPause, depending on the SDK level. On release, its
 * position, play state and track parameters are saved in fields, and the next initializePlayer
 * restores them. PlayerEventListener reacts to state changes: it toggles the buffering spinner and
 * keep-screen-on, logs Play, End and Error analytics, and at the end shows either a next-video
 * layout with a five-second countdown or a replay layout. onClick routes the overlay buttons to
 * replay, retry or playNext, and playNext hands control to the host through VideoPlayerCallback.
 */
package com.ixlelin.video.detail;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixlelin.InitApplication;
import com.ixlelin.util.AnalyticsTracker;
import com.ixlelin.video.VideoItem;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;

/**
 * Plays three listener roles: controller visibility (ignored), playback preparer for the player
 * view, and click handler for the buttons registered in onViewCreated and the fullscreen control.
 */
public class VideoDetailFragment extends Fragment implements com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener, PlaybackPreparer , View.OnClickListener{

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    /**
     * Built once in onCreate from the application and shared by every media source that
     * buildMediaSource creates.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Outlives releasePlayer, so a recreated track selector gets the same parameters; onCreateView
     * sets defaults.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Last track groups seen by onTracksChanged, compared by reference; set to null for each new
     * player so its first tracks are checked again.
     */
    private TrackGroupArray lastTrackGroups;
    /**
     * Host callback, set in onAttach only when the context implements VideoPlayerCallback; it may
     * stay null, so each use checks it.
     */
    private VideoPlayerCallback listener;
    private CountDownTimer countdownTimer;
    private ProgressBar progressBar;
    private DefaultTrackSelector trackSelector;
    private VideoItem videoInfo;
    private ProgressBar circularProgressBar;
    /**
     * Picks the overlay shown when playback ends: true shows the next-video layout and countdown,
     * false the replay layout.
     */
    private boolean showNextLayoutOnEnd = true;
    /**
     * playWhenReady, currentWindowIndex and resumePosition carry playback state from releasePlayer
     * to the next initializePlayer; resetPlayerState restores their start values.
     */
    private boolean playWhenReady = true;
    private int currentWindowIndex;
    private long resumePosition;
    private View replayLayout;
    private View nextPlayLayout;
    private View errorLayout;
    private ImageView playIconView;
    private boolean showPlayIcon = true;
    /**
     * Limits the "Play" analytics event to one per playback; it is set when READY is first reached
     * and cleared after IDLE or ENDED.
     */
    private boolean playEventReported;

    @Override
    public void onVisibilityChange(int visibility) {
        // Controller visibility changes are not handled.
    }

    /**
     * When getActivity() returns null, the window flag is left as it is.
     */
    private void setKeepScreenOn(boolean keepScreenOn){
        Activity act = getActivity();
        if (act != null){
            if (keepScreenOn){
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public static VideoDetailFragment newInstance(){
        return new VideoDetailFragment();
    }

    /**
     * Hides both end-of-video overlays, then asks the host to play its first video; with no host
     * callback only the overlays are hidden.
     */
    private void playNext(){
        nextPlayLayout.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
        if (listener != null){
            listener.playFirstVideo();
        }
    }
    // ExoPlayer implementation

    private class PlayerEventListener implements Player.EventListener {

        /**
         * The parameter playWhenReady hides the field of the same name, so the field is neither
         * read nor changed here. IDLE and ENDED break out of the switch and reach the reset of
         * playEventReported, while BUFFERING, READY and other states return early, so the flag
         * clears only once playback stops or finishes.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if(playWhenReady) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        setKeepScreenOn(false);
                        progressBar.setVisibility(View.GONE);
                        break;
                    case Player.STATE_BUFFERING:
                        setKeepScreenOn(true);
                        progressBar.setVisibility(View.VISIBLE);
                        return;
                    case Player.STATE_READY:
                        setKeepScreenOn(true);
                        playerView.setUseController(true);
                        progressBar.setVisibility(View.GONE);
                        if (!playEventReported){
                            try {
                                // Exceptions from building the label or logging are swallowed, so
                                // a null videoInfo cannot stop state handling; the flag is set
                                // even when logging failed.
                                sendAnalyticsEvent((byte) 1, videoInfo.videoId + "_" + videoInfo.title);
                            } catch (Exception ignored){}
                            playEventReported = true;
                        }
                        return;
                    case Player.STATE_ENDED:
                        // Turns off keep-screen-on and shows an end overlay before the End event
                        // is logged.
                        updateOverlay();
                        try {
                            sendAnalyticsEvent((byte) 2, videoInfo.videoId + "_" + videoInfo.title);
                        } catch (Exception ignored){}
                        break;
                    default:
                        return;
                }

                playEventReported = false;
            }
            else {
                // When not playing, only the spinner is hidden; the keep-screen-on flag keeps
                // whatever value it had.
                progressBar.setVisibility(View.GONE);
            }
        }
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // Do nothing.
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Reference comparison, so the toasts appear once per new TrackGroupArray and not on
            // repeat calls with the same array.
            if (trackGroups != lastTrackGroups) {
                com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // Track type 2 is paired with the unsupported-video message and type 1 with
                    // the unsupported-audio message; both toasts can appear for the same tracks.
                    if (mappedTrackInfo.getTypeSupport(2) == 1) {
                        showToastResource(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(1) == 1) {
                        showToastResource(R.string.error_unsupported_audio);
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            // Do nothing.
        }

        @Override
        public void onRepeatModeChanged(int mode) {
            // Do nothing.
        }

        @Override
        public void onSeekProcessed() {
            // Do nothing.
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // resetPlayerState sets currentWindowIndex to -1, and since the player still exists,
            // initializePlayer skips building and re-prepares the kept mediaSource from the
            // default start position.
            if (isSourceError(error)) {
                resetPlayerState();
                initializePlayer();
            }
            try {
                // Logged for every error, including the ones recovered above; a null message
                // becomes the text "null" in the concatenation.
                sendAnalyticsEvent((byte) 3, videoInfo.videoId + "_ErrorMsg:" + error.getMessage());
            } catch (Exception ignored){}
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Do nothing.
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {
            // Do nothing.
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }
    }

    private static boolean isSourceError(ExoPlaybackException error) {
        // A match needs error.type == 0 and a BehindLiveWindowException somewhere in the cause chain, not only at
        // the top. The walk stops when getCause() returns null.
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            Throwable cause = error.getSourceException();
            while (cause != null) {
                if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                    return true;
                }
                cause = cause.getCause();
            }
        }
        return false;
    }

    private class PlaybackErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException error) {
            String errorString = getString(R.string.error_generic);
            // Only errors with error.type == 1 get a decoder-specific message; every other error
            // shows the generic string. The first element of the returned pair is always 0.
            if (error.type == 1) {
                Exception cause = error.getRendererException();
                if (cause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                    com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) cause;
                    // Messages are chosen in this order: a DecoderQueryException cause, then a
                    // required secure decoder, otherwise a missing decoder; the last two put the
                    // mimeType into the string.
                    if (decoderInitializationException.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                getString(R.string.error_no_secure_decoder,
                                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                        decoderInitializationException.mimeType);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each id registered here is routed to onClick; if the layout lacks one of these views,
        // findViewById returns null and this call throws.
        view.findViewById(R.id.replay).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);
        view.findViewById(R.id.iv_video_replay).setOnClickListener(this);
        view.findViewById(R.id.iv_auto_next_play_view).setOnClickListener(this);
        view.findViewById(R.id.cancel_button_next_auto_play).setOnClickListener(this);
        view.findViewById(R.id.iv_play_icon_upon_thumb).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_button_next_auto_play:
                // Cancelling stops the timer before onFinish can call playNext; the replay layout
                // then takes the place of the countdown layout.
                cancelCountdown();
                nextPlayLayout.setVisibility(View.GONE);
                replayLayout.setVisibility(View.VISIBLE);
                break;
            // This id is the button inside playerView, and its listener is attached in onCreateView.
            case R.id.full_screen:
                if (listener != null){
                    listener.toggleOrientation();
                }
                break;
            case R.id.iv_auto_next_play_view:
                cancelCountdown();
                // fall through
            case R.id.next:
                // Both next paths end in playNext; only the auto-next view also stops a running
                // countdown first.
                playNext();
                break;
            // Retry prepares the failed video again; the play icon over the thumbnail hides and
            // plays the video from the start, as replay does.
            case R.id.btn_retry:
                errorLayout.setVisibility(View.GONE);
                preparePlayback();
                break;
            case R.id.iv_play_icon_upon_thumb:
                v.setVisibility(View.GONE);
                // fall through
            case R.id.iv_video_replay:
                cancelCountdown();
                // fall through
            case R.id.replay:
                replay();
                break;
            default:
                break;
        }
    }

    /**
     * With no player, resetPlayerState alone takes effect, so the next initializePlayer prepares
     * from the start. With a player, it seeks to window 0 at position 0 and plays; the controller
     * disabled by updateOverlay comes back when READY is reached.
     */
    private void replay(){
        hideOverlays();
        resetPlayerState();
        if (player != null) {
            player.seekTo(0, 0);
            player.setPlayWhenReady(true);
        }
    }

    private void hideOverlays(){
        replayLayout.setVisibility(View.GONE);
        nextPlayLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Codes 1, 2 and 3 log Play, End and Error under the "Video" category; any other code logs
     * nothing. Every caller wraps the call in try/catch.
     */
    private void sendAnalyticsEvent(byte type, String value){
        switch (type){
            case 1:
                AnalyticsTracker.getInstance(getContext()).logEvent("Video", "Play", value);
                break;
            case 2:
                AnalyticsTracker.getInstance(getContext()).logEvent("Video", "End", value);
                break;
            case 3:
                AnalyticsTracker.getInstance(getContext()).logEvent("Video", "Error", value);
                break;
        }
    }

    /**
     * getString throws IllegalStateException when the fragment is not attached to a context.
     */
    private void showToastResource(int resourceId) {
        showToast(getString(resourceId));
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void startCountdown(){
        // Five-second timer ticking every 250 ms. Progress is the elapsed share in percent: with
        // 3750 ms left, (5000 − 3750) / 5000 × 100 = 25. A tick may not land exactly on the end,
        // so onFinish sets 100 before moving to the next video.
        countdownTimer = new CountDownTimer(5000, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
                circularProgressBar.setProgress((int) (((5000-millisUntilFinished)/5000f)*100));
            }

            @Override
            public void onFinish() {
                circularProgressBar.setProgress(100);
                playNext();
            }
        };
        countdownTimer.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the context does not implement VideoPlayerCallback, the ClassCastException is
            // swallowed and listener keeps its previous value, which is null on first attach.
            listener = (VideoPlayerCallback) context;
        } catch (ClassCastException e){

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the hosting activity's application to be an InitApplication; onCreate runs after
        // onAttach, so getActivity() is set here.
        dataSourceFactory = createDataSourceFactory();
        Bundle bundle = getArguments();
        if (bundle != null){
            // Without an "info" argument, videoInfo stays null and initializePlayer never creates
            // a player.
            videoInfo = (VideoItem) bundle.getSerializable("info");
        }
        playEventReported = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detail_view, container, false);
        ImageView imageCoverThumbnail = view.findViewById(R.id.iv_cover_thumbnail);
        ImageView thumbnailPlayIcon = view.findViewById(R.id.iv_play_icon_upon_thumb);
        progressBar = view.findViewById(R.id.progressBar);
        circularProgressBar = view.findViewById(R.id.circularProgressbar);
        replayLayout = view.findViewById(R.id.replay_layout);
        nextPlayLayout = view.findViewById(R.id.next_play_control_layout);
        errorLayout = view.findViewById(R.id.error_layout);

        playerView = view.findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
        playerView.requestFocus();
        // The fullscreen button is part of the player view's controller layout, so it is found
        // through playerView; its clicks reach onClick like the overlay buttons.
        ImageView fullscreenButton = playerView.findViewById(R.id.full_screen);
        fullscreenButton.setImageResource(R.drawable.dbv_ic_fullscreen);
        playerView.findViewById(R.id.full_screen).setOnClickListener(this);
        // The resetPlayerState call makes each newly created view start from the beginning with
        // default track parameters, whatever was saved before.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        resetPlayerState();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending countdown from calling playNext after onDestroy.
        cancelCountdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop use the same Util.SDK_INT threshold of 23 in opposite directions, so for a given value
        // exactly one of them releases the player. onResume and onStart pair the same way for creating it.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            if (playerView != null) playerView.onPause();
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Apart from the threshold, onResume also creates the player whenever none exists.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initializePlayer();
            if (playerView != null) playerView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer();
            if (playerView != null) playerView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            if (playerView != null) playerView.onPause();
            releasePlayer();
        }
    }

    @Override
    public void preparePlayback() {
        if (player != null) {
            player.retry();
        }
    }

    /**
     * Runs on STATE_ENDED. The controller stays disabled until the READY state turns it back on.
     */
    private void updateOverlay(){
        setKeepScreenOn(false);
        playerView.setUseController(false);
        progressBar.setVisibility(View.GONE);
        if (showNextLayoutOnEnd){
            nextPlayLayout.setVisibility(View.VISIBLE);
            startCountdown();
        } else {
            replayLayout.setVisibility(View.VISIBLE);
            if (showPlayIcon) {
                playIconView.setVisibility(View.VISIBLE);
            }
            else {
                playIconView.setVisibility(View.GONE);
            }
        }
    }

    private DataSource.Factory createDataSourceFactory() {
        return ((InitApplication) getActivity().getApplication()).buildDataSourceFactory();
    }

    private void initializePlayer() {
        if (player == null) {
            if (videoInfo != null) {
                // Only one source is ever built; the arrays and the loop below hold exactly one
                // element. "mp4" is passed as the extension override to Util.inferContentType.
                String[] urls = {videoInfo.videoUrl};
                Uri[] uris = {Uri.parse(urls[0])};
                String[] extensions = {"mp4"};
                // If the URI uses cleartext traffic the platform does not permit, a toast is shown
                // and player stays null, so the next onResume or onStart tries again.
                if (!Util.checkCleartextTrafficPermitted(uris)) {
                    showToastResource(R.string.error_cleartext_not_permitted);
                    return;
                }

                com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
                // The renderers factory comes from the application, with false passed to
                // buildRenderersFactory.
                RenderersFactory renderersFactory = ((InitApplication) getActivity().getApplication()).buildRenderersFactory(false);
                trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                // Restores the parameters saved by releasePlayer, or the defaults from
                // onCreateView.
                trackSelector.setParameters(trackSelectorParameters);
                lastTrackGroups = null;
                player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(getContext(), renderersFactory, trackSelector);
                player.addListener(new PlayerEventListener());
                // Uses the saved playWhenReady, so a player that was paused before release comes
                // back paused.
                player.setPlayWhenReady(playWhenReady);
                player.addAnalyticsListener(new EventLogger(trackSelector));
                playerView.setPlayer(player);
                // Makes preparePlayback the handler that the player view calls to prepare again.
                playerView.setPlaybackPreparer(this);

                MediaSource[] mediaSources = new MediaSource[1];
                for (int i = 0; i < 1; i++) {
                    mediaSources[i] =
                            buildMediaSource(uris[i], extensions[i]);
                }
                mediaSource = mediaSources[0];
            }
        }
        // Whether to resume depends only on the window index; resetPlayerState's -1 means "start
        // fresh", and the resumePosition sentinel is never checked. If the player is still null
        // here, for example when videoInfo was never set, there is nothing to prepare.
        if (player == null) return;
        // Example: after a release that saved window 0 at 12000 ms, this seeks to (0, 12000) and
        // prepares without resetting the position; after resetPlayerState the index is -1, so it
        // prepares from the default start.
        boolean haveResumePosition = currentWindowIndex != -1;
        if (haveResumePosition) {
            player.seekTo(currentWindowIndex, resumePosition);
        }
        player.prepare(mediaSource, !haveResumePosition, false);
    }

    private void releasePlayer() {
        if (player != null) {
            // The player's parameters and position are read before release and the fields are
            // cleared afterwards, so the next initializePlayer builds a new player that resumes
            // from them.
            saveTrackSelectorParameters();
            savePlayerState();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    private void resetPlayerState(){
        playWhenReady = true;
        currentWindowIndex = -1;
        resumePosition = -9223372036854775807L;
    }

    private void cancelCountdown(){
        // With no running timer it does nothing, so it can be called on any path.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
    private void savePlayerState() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            currentWindowIndex = player.getCurrentWindowIndex();
            // Negative content positions are clamped to 0, so the stored resume point is never
            // before the start.
            resumePosition = Math.max(0,player.getContentPosition());
        }
    }

    private void saveTrackSelectorParameters() {
        if(trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }


    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // With the "mp4" override that initializePlayer passes, the extension decides the type
        // rather than the URI path. Type 0 builds a DASH source and type 3 a progressive one, both
        // using the shared dataSourceFactory; any other type throws IllegalStateException out of
        // initializePlayer.
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case 0:
                return new DashMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
            case 3:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }
}
