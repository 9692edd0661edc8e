package com.ixlelin.video.detail;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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

import e.b.a.b.f1.e0;
import e.b.a.b.f1.u;
import e.b.a.b.f1.x;
import e.b.a.b.h1.d_2;
import e.b.a.b.h1.k;
import e.b.a.b.i1.m;
import e.b.a.b.j1.l;
import e.b.a.b.j1.m0;
import e.b.a.b.j1.n;
import e.b.a.b.k0;
import e.b.a.b.l0;
import e.b.a.b.n0;
import e.b.a.b.t0;
import e.b.a.b.v0;
import e.b.a.b.w;
import e.b.a.b.w0;

public class VideoDetailFragment extends Fragment implements com.google.android.exoplayer2.ui.e_2.d_2, l0 , View.OnClickListener{

    private PlayerView playerView;
    private v0 player;
    private u mediaSource;
    private m.a dataSourceFactory;
    private d_2.c_2 trackSelectorParameters;
    private e0 lastTrackGroups;
    private VideoPlayerCallback listener;
    private CountDownTimer countdownTimer;
    private ProgressBar progressBar;
    private d_2 trackSelector;
    private VideoItem videoInfo;
    private ProgressBar circularProgressBar;
    private boolean showNextLayoutOnEnd = true;
    private boolean playWhenReady = true;
    private int currentWindowIndex;
    private long resumePosition;
    private View replayLayout;
    private View nextPlayLayout;
    private View errorLayout;
    private ImageView playIconView;
    private boolean showPlayIcon = true;
    private boolean playEventReported;

    @Override
    public void o(int visibility) {
        // Controller visibility changes are not handled.
    }

    /**
     * When x() returns null, the window flag is left as it is.
     */
    private void setKeepScreenOn(boolean keepScreenOn){
        Activity act = x();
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

    private void playNext(){
        nextPlayLayout.setVisibility(View.GONE);
        replayLayout.setVisibility(View.GONE);
        if (listener != null){
            listener.playFirstVideo();
        }
    }
    // ExoPlayer implementation

    private class PlayerEventListener implements n0.a {

        @Override
        public void x(boolean playWhenReady, int playbackState) {
            // When playWhenReady is false, only the progress bar is hidden. The screen-on flag and
            // analytics are left unchanged.
            if(playWhenReady) {
                switch (playbackState) {
                    case 1:
                        setKeepScreenOn(false);
                        progressBar.setVisibility(View.GONE);
                        break;
                    case 2:
                        setKeepScreenOn(true);
                        progressBar.setVisibility(View.VISIBLE);
                        return;
                    case 3:
                        setKeepScreenOn(true);
                        playerView.setUseController(true);
                        progressBar.setVisibility(View.GONE);
                        // The "Play" event is sent at most once until the flag is cleared below.
                        if (!playEventReported){
                            try {
                                // The try covers a null videoInfo as well as failures in
                                // analytics, so reporting can never break state handling.
                                sendAnalyticsEvent((byte) 1, videoInfo.id + "_" + videoInfo.title);
                            } catch (Exception ignored){}
                            playEventReported = true;
                        }
                        return;
                    case 4:
                        updateOverlay();
                        try {
                            sendAnalyticsEvent((byte) 2, videoInfo.id + "_" + videoInfo.title);
                        } catch (Exception ignored){}
                        break;
                    default:
                        return;
                }

                // Only states that break out of the switch (1 and 4) reach this reset; states 2
                // and 3 return early. After playback ends, the next time state 3 is reached logs
                // "Play" again, so a replay counts as a new play.
                playEventReported = false;
            }
            else {
                progressBar.setVisibility(View.GONE);
            }
        }
        @Override
        public void A(w0 timeline, Object manifest, int reason) {
            // Do nothing.
        }

        @Override
        public void J(e0 trackGroups, k trackSelections) {
            // Tracks are compared by reference, so each distinct track group object triggers the
            // unsupported-media toasts at most once. initializePlayer clears lastTrackGroups so
            // that a newly built player reports again.
            if (trackGroups != lastTrackGroups) {
                e.b.a.b.h1.f_2.a mappedTrackInfo = trackSelector.g();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.h(2) == 1) {
                        showToastResource(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.h(1) == 1) {
                        showToastResource(R.string.error_unsupported_audio);
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }

        @Override
        public void c(k0 playbackParameters) {
            // Do nothing.
        }

        @Override
        public void H(int mode) {
            // Do nothing.
        }

        @Override
        public void k() {
            // Do nothing.
        }

        @Override
        public void i(w error) {
            // State is reset before re-initializing so that the existing player is prepared again
            // without a saved resume position. player is not null here, so initializePlayer skips
            // building and only re-prepares mediaSource.
            if (isSourceError(error)) {
                resetPlayerState();
                initializePlayer();
            }
            try {
                sendAnalyticsEvent((byte) 3, videoInfo.id + "_ErrorMsg:" + error.getMessage());
            } catch (Exception ignored){}
        }

        @Override
        public void e(int reason) {
            // Do nothing.
        }

        @Override
        public void s(boolean enabled) {
            // Do nothing.
        }

        @Override
        public void d(boolean isLoading) {
            // Do nothing.
        }
    }

    private static boolean isSourceError(w error) {
        // A match needs error.n == 0 and an e.b.a.b.f1.m somewhere in the cause chain, not only at
        // the top. The walk stops when getCause() returns null.
        if (error.n == 0) {
            Throwable cause = error.f();
            while (cause != null) {
                if (cause instanceof e.b.a.b.f1.m) {
                    return true;
                }
                cause = cause.getCause();
            }
        }
        return false;
    }

    private class PlaybackErrorMessageProvider implements l<w> {

        @Override
        public Pair<Integer, String> a(w error) {
            String errorString = g0(R.string.error_generic);
            // Only errors with error.n == 1 get a decoder-specific message; every other error
            // shows the generic string. The first element of the returned pair is always 0.
            if (error.n == 1) {
                Exception cause = error.e();
                if (cause instanceof e.b.a.b.d1.b.a) {
                    e.b.a.b.d1.b.a decoderInitializationException =
                            (e.b.a.b.d1.b.a) cause;
                    if (decoderInitializationException.getCause() instanceof e.b.a.b.d1.d_2.c_2) {
                        errorString = g0(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.o) {
                        errorString =
                                h0(R.string.error_no_secure_decoder,
                                                decoderInitializationException.n);
                    } else {
                        errorString = h0(R.string.error_no_decoder,
                                        decoderInitializationException.n);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }


    @Override
    public void e1(View view, Bundle savedInstanceState) {
        super.e1(view, savedInstanceState);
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
                cancelCountdown();
                nextPlayLayout.setVisibility(View.GONE);
                replayLayout.setVisibility(View.VISIBLE);
                break;
            // This id is the button inside playerView, and its listener is attached in J0.
            case R.id.full_screen:
                if (listener != null){
                    listener.toggleOrientation();
                }
                break;
            // The icon variants cancel the countdown first and then fall through to the same
            // action as the plain buttons.
            case R.id.iv_auto_next_play_view:
                cancelCountdown();
                // fall through
            case R.id.next:
                playNext();
                break;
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

    private void replay(){
        hideOverlays();
        // Resetting means that if player is null, the next initializePlayer starts from the
        // beginning instead of a saved position.
        resetPlayerState();
        if (player != null) {
            player.g(0, 0);
            player.v(true);
        }
    }

    private void hideOverlays(){
        replayLayout.setVisibility(View.GONE);
        nextPlayLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void sendAnalyticsEvent(byte type, String value){
        // Types 1, 2 and 3 map to Play, End and Error; any other type logs nothing.
        switch (type){
            case 1:
                AnalyticsTracker.getInstance(E()).logEvent("Video", "Play", value);
                break;
            case 2:
                AnalyticsTracker.getInstance(E()).logEvent("Video", "End", value);
                break;
            case 3:
                AnalyticsTracker.getInstance(E()).logEvent("Video", "Error", value);
                break;
        }
    }

    private void showToastResource(int resourceId) {
        showToast(g0(resourceId));
    }

    private void showToast(String message) {
        Toast.makeText(E(), message, Toast.LENGTH_LONG).show();
    }

    private void startCountdown(){
        // The countdown runs 5000 ms and ticks every 250 ms. For example, with 3750 ms left the
        // progress is (1250 / 5000) * 100 = 25. onFinish sets the progress to 100 itself because
        // the last tick need not land at 0.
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
    public void C0(Context context) {
        super.C0(context);

        // If the host context does not implement VideoPlayerCallback, listener stays null.
        // playNext and the full-screen click check for that.
        try {
            listener = (VideoPlayerCallback) context;
        } catch (ClassCastException e){

        }
    }


    @Override
    public void F0(Bundle savedInstanceState) {
        super.F0(savedInstanceState);
        dataSourceFactory = createDataSourceFactory();
        Bundle bundle = C();
        if (bundle != null){
            videoInfo = (VideoItem) bundle.getSerializable("info");
        }
        playEventReported = false;
    }

    @Override
    public View J0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        ImageView fullscreenButton = playerView.findViewById(R.id.full_screen);
        fullscreenButton.setImageResource(R.drawable.dbv_ic_fullscreen);
        playerView.findViewById(R.id.full_screen).setOnClickListener(this);
        // These are the defaults for the first player. saveTrackSelectorParameters overwrites them
        // on release, and initializePlayer applies them again, so selections carry over when the
        // player is recreated.
        trackSelectorParameters = new d_2.d_3().a();
        // A new view starts with no resume position and playWhenReady set to true.
        resetPlayerState();
        return view;
    }

    @Override
    public void K0() {
        super.K0();
        // Cancelling here keeps a pending countdown from calling playNext after K0.
        cancelCountdown();
    }

    @Override
    public void V0() {
        super.V0();
        // V0 and d1 use the same m0.a threshold of 23 in opposite directions, so for a given value
        // exactly one of them releases the player. a1 and c1 pair the same way for creating it.
        if (m0.a <= 23) {
            if (playerView != null) playerView.z();
            releasePlayer();
        }
    }

    @Override
    public void a1() {
        super.a1();
        // Apart from the threshold, a1 also creates the player whenever none exists.
        if (m0.a <= 23 || player == null) {
            initializePlayer();
            if (playerView != null) playerView.A();
        }
    }

    @Override
    public void c1() {
        super.c1();
        if (m0.a > 23) {
            initializePlayer();
            if (playerView != null) playerView.A();
        }
    }

    @Override
    public void d1() {
        super.d1();
        if (m0.a > 23) {
            if (playerView != null) playerView.z();
            releasePlayer();
        }
    }

    @Override
    public void e() {
        if (player != null) {
            player.w0();
        }
    }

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

    private m.a createDataSourceFactory() {
        // The application object must be an InitApplication, or this cast throws.
        return ((InitApplication) x().getApplication()).buildDataSourceFactory();
    }

    private void initializePlayer() {
        if (player == null) {
            if (videoInfo != null) {
                // Only one source is ever built; the arrays and the loop below hold exactly one
                // element. "mp4" is passed as the extension override to m0.T.
                String[] urls = {videoInfo.url};
                Uri[] uris = {Uri.parse(urls[0])};
                String[] extensions = {"mp4"};
                // If this check fails, the method returns before a player is created, and player
                // stays null.
                if (!m0.i(uris)) {
                    showToastResource(R.string.error_cleartext_not_permitted);
                    return;
                }

                e.b.a.b.h1.b.d_2 trackSelectionFactory = new e.b.a.b.h1.b.d_2();
                t0 renderersFactory = ((InitApplication) x().getApplication()).buildRenderersFactory(false);
                trackSelector = new d_2(trackSelectionFactory);
                trackSelector.K(trackSelectorParameters);
                lastTrackGroups = null;
                player = e.b.a.b.x.b(E(), renderersFactory, trackSelector);
                player.o(new PlayerEventListener());
                player.v(playWhenReady);
                player.p0(new n(trackSelector));
                playerView.setPlayer(player);
                playerView.setPlaybackPreparer(this);

                u[] mediaSources = new u[1];
                for (int i = 0; i < 1; i++) {
                    mediaSources[i] =
                            buildMediaSource(uris[i], extensions[i]);
                }
                mediaSource = mediaSources[0];
            }
        }
        // Whether to resume depends only on the window index; resetPlayerState's -1 means "start
        // fresh", and the resumePosition sentinel is never checked. If the player is still null
        // here, for example when videoInfo was never set, the calls below have no player to act
        // on.
        boolean haveResumePosition = currentWindowIndex != -1;
        if (haveResumePosition) {
            player.g(currentWindowIndex, resumePosition);
        }
        player.t0(mediaSource, !haveResumePosition, false);
    }

    private void releasePlayer() {
        if (player != null) {
            // The track selector parameters and playback state must be saved before the player is
            // released, or the next initializePlayer would start from defaults. The fields are
            // nulled so that initializePlayer builds a fresh player.
            saveTrackSelectorParameters();
            savePlayerState();
            player.u0();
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
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
    private void savePlayerState() {
        if (player != null) {
            playWhenReady = player.h();
            currentWindowIndex = player.t();
            // A negative position is stored as 0, so a saved resume position is never below zero.
            resumePosition = Math.max(0,player.x());
        }
    }

    private void saveTrackSelectorParameters() {
        if(trackSelector != null) {
            trackSelectorParameters = trackSelector.w();
        }
    }


    private u buildMediaSource(Uri uri, String overrideExtension) {
        int type = m0.T(uri, overrideExtension);
        // Only types 0 and 3 produce a source. Any other type throws, which leaves the player
        // created but without a mediaSource.
        switch (type) {
            case 0:
                return new DashMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
            case 3:
                return new x.a(dataSourceFactory).a(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }
}
