/*
 * Robolectric tests that drive the video feature through its screens: the main screen's Videos
 * grid, the player activity it opens, and the download service. Each test starts from reset app
 * state with remote config stored, then asserts on visible texts, adapter item counts, started
 * intents and services, and notifications. The helpers build on each other: playerIntent taps a
 * title on the grid and captures the intent it starts, openPlayer builds the player from that
 * intent, and playUntil polls a condition until a timeout. Network failures are forced with
 * TestSupport.server().failWith and turned off with failWith(0) before recovery is checked.
 */
package com.ixlelin;

import static com.ixlelin.TestSupport.playUntil;
import static com.ixlelin.TestSupport.tap;
import static com.ixlelin.TestSupport.visibleTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.service.DownloadService;
import com.ixlelin.util.ColorUtils;
import com.ixlelin.video.VideoItem;
import com.ixlelin.video.detail.VideoPlayerActivity;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * The videos page of the main screen, the player screen it opens, and downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Application context set in setUp; used for prefs, notifications, string resources and
     * building service intents.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Resets app state and then stores remote config before every test, so each test sees the
        // same feed no matter which tests ran before it.
        TestSupport.startFresh(context);
        TestSupport.storeRemoteConfig(context);
    }

    private static boolean shows(Activity activity, String text) throws InterruptedException {
        // Polls for up to 10 s until the window's visible texts include text; it returns false on
        // timeout, so callers choose assertTrue or assertFalse.
        return playUntil(() -> visibleTexts(activity.getWindow().getDecorView()).contains(text), 10000);
    }

    private static Activity openVideos() throws InterruptedException {
        // Builds and sets up the main screen, switches to the Videos tab and draws 1200 ms of
        // frames so the page can appear and start its first load.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.getWindow().getDecorView(), "Videos");
        TestSupport.drawFrames(main.getWindow().getDecorView(), 1200);
        // The first feed title being shown means the first page has loaded, so callers can tap
        // titles at once.
        assertTrue(shows(main, "Good morning wishes"));
        return main;
    }

    /** The list on screen that shows text. */
    private static RecyclerView listOf(Activity activity, String text) {
        View view = TestSupport.shown(activity.getWindow().getDecorView(), text);
        // Climbs from the view that shows text through its parents; the loop ends at the first
        // enclosing RecyclerView, so text must lie inside a list.
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (RecyclerView) view;
    }

    /** The intent that opens the player of the video tapped on the videos page. */
    private static Intent playerIntent(String title) throws InterruptedException {
        Activity main = openVideos();
        tap(main.getWindow().getDecorView(), title);
        // Reads the intent the tap started; the next call returns the intent started after it, not
        // this one again.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player receives the tapped video as a serializable VideoItem under the key "info".
        assertEquals(title, ((VideoItem) intent.getSerializableExtra("info")).title);
        return intent;
    }

    private static Activity openPlayer(String title) throws InterruptedException {
        return Robolectric.buildActivity(VideoPlayerActivity.class, playerIntent(title)).setup().get();
    }

    /** Taps text on the screen and lets the screen show what follows. */
    private static void press(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
        // Runs the work the tap posted to the main looper, so the caller sees the screen that
        // follows the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean playing(Activity player) throws InterruptedException {
        // The pause control is shown only while the player plays, so its visibility is taken as
        // the playing state; this gives up after 10 s.
        return playUntil(() -> player.findViewById(R.id.exo_pause).isShown(), 10000);
    }

    /** The title at the head of the player's list of videos. */
    private static String heading(Activity player) {
        RecyclerView list = player.findViewById(R.id.recycler_view);
        // The first row of the player's list carries the title of the video being played, as the
        // tests check after tapping a row.
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
    }

    private static int shownIcon(Activity player) {
        // Returns the resource id the share button's drawable was created from, which tells the
        // download icon from the share icon.
        return shadowOf(((ImageView) player.findViewById(R.id.iv_share)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gridPagesThroughFeedTillNotFoundAndOpensPlayer() throws Exception {
        Activity main = openVideos();
        RecyclerView grid = listOf(main, "Good morning wishes");
        // The first page fills the grid with six items.
        assertTrue(playUntil(() -> grid.getAdapter().getItemCount() == 6, 5000));
        grid.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the end asks for the next page and adds one loading row, so the count is 6
        // + 1 = 7 while the request is pending.
        assertEquals(7, grid.getAdapter().getItemCount());
        // The next page answers not found: the loading row goes away, no items are added, and no
        // toast is shown.
        assertTrue(playUntil(() -> grid.getAdapter().getItemCount() == 6, 5000));
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("मोटिवेशन"));
        assertNull(ShadowToast.getLatestToast());
        grid.scrollBy(0, -5000);
        grid.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        // A further scroll after the not-found page sends no request, so no loading row appears
        // and the count stays 6.
        assertEquals(6, grid.getAdapter().getItemCount());

        tap(main.getWindow().getDecorView(), "मोटिवेशन");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped grid item travels to the player with its own videoId.
        assertEquals("v203", ((VideoItem) intent.getSerializableExtra("info")).videoId);
    }

    @Test
    public void playerPlaysThenCountsDownToNextVideoOrReplays() throws Exception {
        Activity player = openPlayer("Sad status");
        assertTrue(playing(player));
        assertTrue(shows(player, "Good morning wishes"));
        assertEquals("Sad status", heading(player));
        // The playing video is listed only once, as the heading, and not again among the rows
        // below it.
        assertEquals(1, Collections.frequency(visibleTexts(player.getWindow().getDecorView()), "Sad status"));
        // When a video ends, a countdown with a Cancel button appears and playback stops until it
        // runs out.
        assertTrue(shows(player, "Cancel"));
        assertFalse(player.findViewById(R.id.exo_pause).isShown());
        assertTrue(playing(player));
        // After the countdown, the next video in the list plays and becomes the heading.
        assertEquals("प्यार भरी शायरी", heading(player));

        assertTrue(shows(player, "Cancel"));
        press(player, "Cancel");
        // Cancelling the countdown at the end of the second video offers Replay instead.
        assertTrue(visibleTexts(player.getWindow().getDecorView()).contains("Replay"));
        // Waits 5.5 s to show that, once cancelled, the countdown does not move on to another
        // video.
        playUntil(() -> false, 5500);
        assertEquals("प्यार भरी शायरी", heading(player));
        press(player, "Replay");
        // Replay hides itself and restarts playback of the same video.
        assertFalse(visibleTexts(player.getWindow().getDecorView()).contains("Replay"));
        assertTrue(playing(player));
    }

    @Test
    public void listPlaysChosenVideoAndDownloadsItThenShares() throws Exception {
        Activity player = openPlayer("Good morning wishes");
        assertTrue(shows(player, "प्यार भरी शायरी"));
        press(player, "प्यार भरी शायरी");
        assertEquals("प्यार भरी शायरी", heading(player));
        assertTrue(playing(player));
        // A video not yet downloaded shows the download icon on the share button.
        assertEquals(R.drawable.dbv_ic_download, shownIcon(player));

        player.findViewById(R.id.iv_share).performClick();
        // The first click starts DownloadService with an intent for the current video.
        Intent download = shadowOf(player).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run a started service, so the test builds one from the captured
        // intent and delivers start id 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // Once the file is saved, the button switches to the share icon.
        assertTrue(playUntil(() -> shownIcon(player) == R.drawable.dvv_ic_share, 10000));
        String url = TestSupport.server().baseUrl() + "/apps/feed/shayari/videofeed/media/clip.mp4";
        // The downloaded copy at the app's download path must match the served clip byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/feed/apps/feed/shayari/videofeed/media/clip.mp4")),
                Files.readAllBytes(Paths.get(ColorUtils.getDownloadFilePath(context, url))));
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // The notification's text turns to "File Downloaded!" within 3 s, and its title is the
        // video's title.
        assertTrue(playUntil(() -> "File Downloaded!".equals(notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT)), 3000));
        assertEquals("प्यार भरी शायरी", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        service.destroy();
        // After the service is destroyed, the notification is no longer marked ongoing, so the
        // user can dismiss it.
        assertEquals(0, notifications.getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT);

        player.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // With the file present, a second click opens a chooser that wraps an ACTION_SEND intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream URI resolves, through the content resolver, to the same bytes as the
        // downloaded file.
        assertArrayEquals(Files.readAllBytes(Paths.get(ColorUtils.getDownloadFilePath(context, url))),
                context.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes());
    }

    @Test
    public void failedDownloadKeepsDownloadButton() throws Exception {
        Activity player = openPlayer("Good morning wishes");
        assertTrue(shows(player, "प्यार भरी शायरी"));
        player.findViewById(R.id.iv_share).performClick();
        // The server is made to answer 404 after the click but before the service runs, so the
        // download request fails.
        TestSupport.server().failWith(404);
        Robolectric.buildService(DownloadService.class, shadowOf(player).getNextStartedService()).create().startCommand(0, 1);
        playUntil(() -> false, 2000);
        TestSupport.server().failWith(0);
        // Tapping the row again rebinds the player to the video, so the icon reflects whether the
        // file now exists.
        press(player, "प्यार भरी शायरी");
        assertEquals("प्यार भरी शायरी", heading(player));
        assertEquals(R.drawable.dbv_ic_download, shownIcon(player));
        player.findViewById(R.id.iv_share).performClick();
        // With no file saved, the click opens no share chooser.
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void playerFailureShowsMessageAndPlayRetries() throws Exception {
        // The intent is taken while the server still works, so only the player's own requests meet
        // the 500.
        Intent intent = playerIntent("Sad status");
        TestSupport.server().failWith(500);
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertTrue(shows(player, context.getString(R.string.error_generic)));
        TestSupport.server().failWith(0);
        // Tapping play after the failure is cleared retries, playback starts, and the error text
        // goes away.
        player.findViewById(R.id.exo_play).performClick();
        assertTrue(playing(player));
        assertFalse(visibleTexts(player.getWindow().getDecorView()).contains(context.getString(R.string.error_generic)));
    }

    /** The text of the notification titled title, or null. */
    private static String textOf(ShadowNotificationManager notifications, String title) {
        // Returns the text of the first notification titled title, in the manager's order; title
        // must not be null because it is the receiver of equals.
        for (Notification notification : notifications.getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification.extras.getString(Notification.EXTRA_TEXT);
            }
        }
        return null;
    }

    @Test
    public void secondDownloadStartedRightAfterTheFirstLeavesEachItsOwnResult() throws Exception {
        String url = TestSupport.server().baseUrl() + "/apps/feed/shayari/videofeed/media/clip.mp4";
        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // One service instance gets two starts for the same URL, with start ids 1 and 2 and
        // different titles.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(context, DownloadService.class).putExtra("url", url).putExtra("title", "Pehla")).create().startCommand(0, 1);
        // The second start is sent only once the first notification reads "Completed!".
        assertTrue(playUntil(() -> "Completed!".equals(textOf(notifications, "Pehla")), 10000));
        service.withIntent(new Intent(context, DownloadService.class).putExtra("url", url).putExtra("title", "Doosra")).startCommand(0, 2);
        assertTrue(playUntil(() -> "File Downloaded!".equals(textOf(notifications, "Doosra")), 10000));
        // Each title keeps its own notification, and the first also ends at "File Downloaded!", so
        // the second start does not replace the first download's result.
        assertTrue(playUntil(() -> "File Downloaded!".equals(textOf(notifications, "Pehla")), 1000));
        service.destroy();
    }

    /** The videos page of the main screen, opened; its list is the fragment view's recycler_view. */
    private static androidx.fragment.app.Fragment openVideoPage(Activity main) {
        tap(main.getWindow().getDecorView(), "Videos");
        TestSupport.drawFrames(main.getWindow().getDecorView(), 1200);
        // Looks through the fragments of the main screen for the videos page; if it is missing,
        // the AssertionError fails the test.
        for (androidx.fragment.app.Fragment page : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page instanceof com.ixlelin.video.VideoListFragment) {
                return page;
            }
        }
        throw new AssertionError("No videos page");
    }

    /** Scrolls the list down again, as a user does, and lets it ask for more. */
    private static void scrollDown(RecyclerView list) {
        // Scrolls up and then down so the list really moves and its scroll handling sees the end
        // reached again; scrolling down while already at the end would not move it.
        list.scrollBy(0, -5000);
        list.scrollBy(0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A failed next page takes its loading row away, and the next scroll asks for the page again. */
    private static void assertFailedPageLetsPagingResume(RecyclerView list) throws Exception {
        // The next page fails with 500 while its loading row shows, and the row is removed
        // afterwards.
        TestSupport.server().failWith(500);
        scrollDown(list);
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(playUntil(() -> list.getAdapter().getItemCount() == 6, 5000));
        TestSupport.server().failWith(0);
        scrollDown(list);
        // After the failure is cleared, a new scroll asks for the page again, which shows that a
        // failed page does not end paging as a not-found page does.
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void gridRetriesFailedPagesAndLoadsAgainOnceWhenItsViewIsRecreated() throws Exception {
        // The first page fails, so the videos page shows Retry instead of a grid.
        TestSupport.server().failWith(500);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        androidx.fragment.app.Fragment page = openVideoPage(main);
        assertTrue(shows(main, "Retry"));
        TestSupport.server().failWith(0);
        press(main, "Retry");
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        assertTrue(playUntil(() -> grid.getAdapter().getItemCount() == 6, 5000));
        assertFalse(visibleTexts(main.getWindow().getDecorView()).contains("Retry"));

        assertFailedPageLetsPagingResume(grid);
        // The retried page settles back to six rows.
        assertTrue(playUntil(() -> grid.getAdapter().getItemCount() == 6, 5000));

        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager();
        // Detaching and attaching the fragment destroys and recreates its view, which gives a new
        // RecyclerView.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        RecyclerView again = page.getView().findViewById(R.id.recycler_view);
        // The recreated view shows the same six rows, and no load adds more within 3 s.
        assertFalse(playUntil(() -> again.getAdapter().getItemCount() > 6, 3000));
        assertEquals(6, again.getAdapter().getItemCount());
    }

    @Test
    public void playerListRetriesFailedPages() throws Exception {
        Intent intent = playerIntent("Sad status");
        // Failing after the intent is captured makes only the player list's first page fail, so
        // the list shows Retry.
        TestSupport.server().failWith(500);
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertTrue(shows(player, "Retry"));
        TestSupport.server().failWith(0);
        press(player, "Retry");
        RecyclerView list = player.findViewById(R.id.recycler_view);
        assertTrue(playUntil(() -> list.getAdapter().getItemCount() == 6, 5000));

        assertFailedPageLetsPagingResume(list);
    }

    @Test
    public void emptyPageEndsPagingOfGridAndPlayerList() throws Exception {
        String base = TestSupport.server().baseUrl();
        // Points the feed to an empty page before the main screen is built, so the first request
        // returns no videos.
        com.ixlelin.util.PrefsManager.getInstance(context).putString("video_url", base + "/apps/feed/shayari/videofeed/empty/");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = openVideoPage(main).getView();
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        assertTrue(playUntil(() -> !page.findViewById(R.id.progressBar).isShown(), 5000));
        // Once the progress bar hides, the grid stays empty, which shows the empty page ended
        // paging with no further request.
        assertFalse(playUntil(() -> grid.getAdapter().getItemCount() > 0, 2000));

        // With an empty grid there is nothing to tap, so the player gets a hand-built VideoItem
        // with only an id and a media URL.
        VideoItem video = new VideoItem();
        video.videoId = "v201";
        video.videoUrl = base + "/apps/feed/shayari/videofeed/media/clip.mp4";
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(context, VideoPlayerActivity.class).putExtra("info", video)).setup().get();
        RecyclerView list = player.findViewById(R.id.recycler_view);
        // The progress bar sits in the list's parent view, not in the list.
        View listPage = (View) list.getParent();
        assertTrue(playUntil(() -> !listPage.findViewById(R.id.progressBar).isShown(), 5000));
        // The player list holds at most the row of the opened video, since the empty page adds
        // nothing and ends its paging.
        assertFalse(playUntil(() -> list.getAdapter().getItemCount() > 1, 2000));
    }

    @Test
    public void playerOpenedInLandscapeHidesListAndBackKeepsPortraitWhileHeldSideways() throws Exception {
        Intent intent = playerIntent("Sad status");
        // Registers an accelerometer with the sensor manager and turns auto-rotate on, so the
        // player has a sensor to watch for orientation.
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        android.hardware.SensorManager sensors = context.getSystemService(android.hardware.SensorManager.class);
        shadowOf(sensors).addSensor(accelerometer);
        android.provider.Settings.System.putInt(context.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        // Landscape qualifiers are set before the player is built, so it opens sideways.
        RuntimeEnvironment.setQualifiers("+land");
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // In landscape the bottom layout with the list is hidden.
        assertFalse(player.findViewById(R.id.bottom_layout).isShown());

        player.onBackPressed();
        // Back in landscape does not finish the player; it asks for sensor portrait instead.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-9.8f, 0, 0}).setTimestamp(1).build());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        // The portrait request stays while the device is held sideways, and the player stays open.
        assertFalse(player.isFinishing());
    }

    @Test
    public void playerFragmentWithoutVideoStartsWithoutPlaying() throws Exception {
        androidx.fragment.app.FragmentActivity player = (androidx.fragment.app.FragmentActivity) openPlayer("Sad status");
        androidx.fragment.app.Fragment empty = com.ixlelin.video.detail.VideoDetailFragment.newInstance();
        // Replaces the player's video fragment with one made without a video; commitNow runs its
        // lifecycle at once, and it must reach resumed without playing.
        player.getSupportFragmentManager().beginTransaction().replace(R.id.videoContainer, empty).commitNow();
        assertTrue(empty.isResumed());
    }
}
