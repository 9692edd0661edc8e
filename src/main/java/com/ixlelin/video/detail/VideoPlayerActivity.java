/*
 * Plays one video in a player fragment above a list of related videos, and swaps in a fresh
 * VideoDetailFragment each time a video is picked. onCreate reads the starting VideoItem from the
 * intent's "info" extra, creates both fragments and lays out the screen for the current
 * orientation. As the list's click listener, onItemClick passes the new and previous selections to
 * the list before rebuilding the player. As VideoPlayerCallback, it plays the first listed video
 * or flips orientation on request. While the activity is resumed, an orientation listener follows
 * the device's rotation if auto-rotate is on, unless a manual choice in mManual holds it.
 */
package com.ixlelin.video.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixlelin.ads.AdManager;
import com.ixlelin.video.OnVideoItemClickListener;
import com.ixlelin.video.VideoItem;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class VideoPlayerActivity extends AppCompatActivity implements OnVideoItemClickListener, VideoPlayerCallback {

    /**
     * Shared by all instances and installed as the process-wide default cookie handler in
     * onCreate; it accepts cookies only from the server that set them.
     */
    private static final CookieManager cookieManager;
    private VideoDetailFragment videoFragment;
    private VideoListFragment listFragment;
    private VideoItem currentVideo;
    private RelativeLayout bottomLayout;

    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private OrientationEventListener mOrientationListener;

    // Orientation picked through toggleOrientation or back in landscape; sensor changes towards the other one are ignored until reset
    private int mManual = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * updateSelection runs before the commit, so the list starts loading page 1 with this activity
     * as its context. A commit failure is ignored and leaves no list shown.
     */
    private void setupListFragment() {
        listFragment = VideoListFragment.newInstance();
        listFragment.updateSelection(this, currentVideo, null);
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.listContainer, listFragment);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Each call builds a new player fragment carrying currentVideo under "info" and loads a banner
     * ad into ad_layout.
     */
    private void setupVideoFragment() {
        AdManager.getInstance().loadVideoBannerAd(this, findViewById(R.id.ad_layout));
        videoFragment = VideoDetailFragment.newInstance();
        Bundle args = new Bundle();
        args.putSerializable("info", currentVideo);
        videoFragment.setArguments(args);
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.videoContainer, videoFragment);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Only portrait and landscape are handled; any other value leaves the layout unchanged.
     */
    private void updateLayoutForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                enterPortraitMode();
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                enterLandscapeMode();
                break;
        }
    }

    /**
     * Landscape goes fullscreen and immersive and hides bottom_layout.
     */
    private void enterLandscapeMode() {
        hideSystemUi();
        bottomLayout.setVisibility(View.GONE);
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void enterPortraitMode() {
        showSystemUi();
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(VideoItem item, int position) {
        if (item != null) {
            VideoItem previous = null;
            try {
                previous = (VideoItem) currentVideo.clone();
            } catch (CloneNotSupportedException ignored) {
            }
            currentVideo = item;
            listFragment.updateSelection(this, currentVideo, previous);

            setupVideoFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Back in landscape rotates to portrait instead of leaving, so a second back press is
        // needed to finish; like a manual switch, portrait holds until the device is held upright.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mManual = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs the shared handler only if another is in place, so reopening the activity does
        // not replace it again.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        setContentView(R.layout.activity_video_player);
        Intent intent = getIntent();
        if (intent != null) {
            currentVideo = (VideoItem) intent.getSerializableExtra("info");
        }
        setupVideoFragment();
        setupListFragment();
        // bottomLayout must be looked up before updateLayoutForOrientation, which changes its
        // visibility.
        bottomLayout = findViewById(R.id.bottom_layout);
        updateLayoutForOrientation();

        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Monitors orientation values to determine the target rotation value
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    // Readings within about 5 degrees of 90 or 270 count as landscape; 351 to 360
                    // and 171 to 189 count as portrait. For example, 92 requests landscape, while
                    // 45 hits the final return and leaves mManual unchanged.
                    if ((orientation > 85 && orientation < 95) || (orientation > 265 && orientation < 275)) {
                        // A manual portrait choice keeps a sideways device from rotating the
                        // screen to landscape.
                        if (mManual == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            return;

                        if (getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                    } else if ((orientation > 350 && orientation <= 360) || (orientation > 170 && orientation < 190)) {
                        if (mManual == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                            return;

                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                    } else {
                        return;
                    }
                    // Reached only when the device matches the manual choice or none is set, so
                    // holding the device in the chosen orientation clears the hold and sensor
                    // rotation resumes.
                    mManual = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
            }
        };
    }



    @Override
    protected void onPause() {
        super.onPause();
        // The sensor listener runs only while the activity is resumed.
        if (mOrientationListener != null)
            mOrientationListener.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOrientationListener != null)
            mOrientationListener.enable();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void playFirstVideo() {
        if (listFragment != null) {
            VideoItem item = listFragment.getFirstVideo();
            if (item != null)
                onItemClick(item, 1);
        }
    }

    @Override
    public void toggleOrientation() {
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mManual = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mManual = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }
}
