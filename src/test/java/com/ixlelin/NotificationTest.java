/*
 * Tests how notification data turns into screens through three routes: the splash screen on
 * launch, NotificationIntentFactory called directly, and the messaging service that posts
 * notifications. Data is string pairs in a Bundle, and notificationType picks the target. Type 1
 * is an update, 2 is a photo or text message, 3 is an app message with a download section and 4 is
 * the horoscope. Other tests cover the buttons and menu of the notification screen and the update
 * screen's store page. They also cover its web fallback when no store app is installed, and an
 * interstitial ad that is replaced only when the notification screen is really closed.
 */
package com.ixlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixlelin.ads.InterstitialAdManager;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.firebase.MyFirebaseMessagingService;
import com.ixlelin.firebase.NotificationActivity;
import com.ixlelin.firebase.UpdateActivity;
import com.ixlelin.horoscope.RashifalActivity;
import com.ixlelin.model.DetailItem;
import com.ixlelin.ttimg.CreateImageActivity;
import com.ixlelin.util.NotificationIntentFactory;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Starts from a notification, push messages, and the notification and update screens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Context context;
    /**
     * Turns a bundle into the intent of its target screen, or null for a type it does not know.
     */
    private final NotificationIntentFactory factory = new NotificationIntentFactory();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
    }

    /**
     * Takes alternating keys and values; an odd count would throw at pairs[i + 1].
     */
    private static Bundle extras(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    /**
     * A type 3 message filling every field of the download section, with addInDB 1 so its msg is
     * also stored as a thought.
     */
    private static Bundle download() {
        return extras("notificationType", "3", "heading", "New app", "msg", "Try our jokes app",
                "dheading", "Jokes", "dmsg", "Thousands of jokes", "btnMsg", "Get it",
                "link", "https://example.com/jokes", "packname", "com.example.jokes", "addInDB", "1");
    }

    /** Starts the splash screen with the extras, agreeing to consent, and returns what it opens. */
    private Intent startSplash(Bundle bundle) throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The extras ride on the launch intent, as when the app is opened from a notification.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch.putExtras(bundle)).setup().get();
        // Waits up to 10 seconds for the consent dialog, because the splash screen starts its next
        // activity only after agreeing.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void push(Bundle data) {
        Intent intent = new Intent(context, MyFirebaseMessagingService.class).putExtras(data);
        // startCommand hands the extras to the service as an arriving message, and create must run
        // first.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void startFromNotificationOpensItsScreenAndAddsTheThought() throws Exception {
        Intent next = startSplash(download());

        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("New app", next.getStringExtra("heading"));
        assertEquals("https://example.com/jokes", next.getStringExtra("link"));
        // An app message reaches the notification screen as type 2, while a plain text message
        // below gets 1.
        assertEquals(2, next.getIntExtra("type", 0));
        // Because of addInDB 1, the message is now the newest recent thought.
        assertEquals("Try our jokes app", ShayariDatabase.getInstance(context).getRecentThoughts().get(0));
    }

    @Test
    public void updateOpensOnlyForANewerVersionElseMain() throws Exception {
        // Version 2 counts as newer than the app and version 1 does not, so only the first opens
        // the update screen and the second falls back to the main screen.
        Intent update = factory.createIntentFromBundle(context, extras("notificationType", "1", "ver", "2"));
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());

        Intent next = startSplash(extras("notificationType", "1", "ver", "1"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void photoMessageOpensTheGalleryOrWithoutImageTheTextScreen() throws Exception {
        ShayariDatabase.getInstance(context).ensureDatabaseExists();
        // With an image URL, the message opens the gallery and carries a DetailItem whose imgUrl
        // is that URL.
        Intent gallery = factory.createIntentFromBundle(context, extras("notificationType", "2",
                "heading", "Photo", "msg", "Look", "image", "http://feed/red.png", "addInDB", "0"));
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("http://feed/red.png", ((DetailItem) gallery.getSerializableExtra("info")).imgUrl);

        // Without an image or addInDB, the same type opens the text screen and stores no thought.
        Intent text = factory.createIntentFromBundle(context, extras("notificationType", "2", "heading", "Photo", "msg", "Look"));
        assertEquals(NotificationActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("Look", text.getStringExtra("msg"));
        assertEquals(1, text.getIntExtra("type", 0));
        assertFalse(ShayariDatabase.getInstance(context).getRecentThoughts().contains("Look"));
    }

    @Test
    public void horoscopeOpensForType4AndNothingForAnUnknownType() {
        Intent horoscope = factory.createIntentFromBundle(context, extras("notificationType", "4"));
        assertEquals(RashifalActivity.class.getName(), horoscope.getComponent().getClassName());
        assertTrue(horoscope.getBooleanExtra("fromNotification", false));
        // x is not a known type, so the factory gives no intent at all.
        assertNull(factory.createIntentFromBundle(context, extras("notificationType", "x")));
    }

    @Test
    public void pushPostsNotificationThenItsPictureVersion() throws Exception {
        // An image the feed server can serve, so the picture version of the notification can load.
        String image = TestSupport.server().baseUrl() + "/apps/feed/images/red.png";
        push(extras("notificationType", "2", "notificationTitle", "Aaj ki shayari", "heading", "Shayari",
                "msg", "Dil se", "image", image));

        ShadowNotificationManager manager = notifications();
        // The plain notification is already posted while the image is still loading.
        assertEquals(1, manager.size());
        Notification plain = manager.getAllNotifications().get(0);
        assertEquals("Aaj ki shayari", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dil se", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));
        // The intent saved behind the tap opens the gallery with the heading and message.
        Intent tap = shadowOf(plain.contentIntent).getSavedIntent();
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, tap).setup().get();
        assertTrue(TestSupport.visibleTexts(gallery.getWindow().getDecorView()).containsAll(List.of("Shayari", "Dil se")));

        // Once the image loads, the same notification gains a picture, and a size of 1 shows it
        // was replaced rather than added.
        assertTrue(TestSupport.idleUntil(() -> manager.getAllNotifications().get(0).extras.get(Notification.EXTRA_PICTURE) != null, 10000));
        assertEquals(1, manager.size());
    }

    @Test
    public void pushWithoutScreenPostsNothingAndFailedImageKeepsPlainNotification() throws Exception {
        // Version 1 is not newer, so the update message has no screen to open and nothing is
        // posted.
        push(extras("notificationType", "1", "notificationTitle", "Update", "desc", "1.0", "ver", "1"));
        assertEquals(0, notifications().size());

        push(extras("notificationType", "4", "notificationTitle", "Rashifal", "msg", "Today",
                "image", TestSupport.server().baseUrl() + "/apps/feed/images/missing.png"));
        // Gives the failing image download time to finish, after which the plain notification must
        // still have no picture.
        TestSupport.idleUntil(() -> false, 2000);
        assertEquals(1, notifications().size());
        assertNull(notifications().getAllNotifications().get(0).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void notificationScreenShowsMessageDownloadAndMenu() {
        Intent intent = factory.createIntentFromBundle(context, download());
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        List<String> texts = TestSupport.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("New app", "Try our jokes app", "Jokes", "Thousands of jokes", "Get it")));

        // The download button opens the message's link as a view intent.
        activity.findViewById(R.id.button).performClick();
        assertEquals("https://example.com/jokes", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Try our jokes app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShadowToast.getLatestToast());
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the heading and the message joined by a newline.
        assertEquals("New app\nTry our jokes app", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.txt_to_img);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("Try our jokes app", image.getStringExtra("text"));

        // Back starts the main screen and finishes, so leaving a notification lands in the app.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadSectionHiddenForAnInstalledAppOrWithoutLink() {
        Bundle installed = download();
        // Using this app's own package as packname makes the advertised app count as installed.
        installed.putString("packname", context.getPackageName());
        Bundle noLink = download();
        noLink.remove("link");
        for (Bundle bundle : new Bundle[]{installed, noLink}) {
            Intent intent = factory.createIntentFromBundle(context, bundle);
            NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
            assertEquals(View.GONE, activity.findViewById(R.id.download_layout).getVisibility());
        }
    }

    @Test
    public void updateScreenOpensTheStorePageAndCloses() {
        Intent intent = factory.createIntentFromBundle(context, extras("notificationType", "1", "ver", "5"));
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();

        // The update screen opens the store app's page for this package and finishes at once.
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateScreenOpensTheStoreWebPageWithoutAStoreApp() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // checkActivities makes startActivity throw ActivityNotFoundException for intents nothing
        // resolves, so the market link fails and the https page, resolved by the browser filter,
        // is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();

        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The interstitial shows when the notification screen is closed, not when it is recreated. */
    @Test
    public void notificationScreenShowsInterstitialOnCloseNotOnRecreation() throws Exception {
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        ads.preloadAd(context);
        shadowOf(Looper.getMainLooper()).idle();
        // Reflection reads the manager's private interstitialAd field to see which ad object is
        // loaded.
        Field loaded = InterstitialAdManager.class.getDeclaredField("interstitialAd");
        loaded.setAccessible(true);
        Object ad = loaded.get(ads);
        assertNotNull(ad);

        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class,
                factory.createIntentFromBundle(context, download())).setup();
        // Recreating the screen must not use up the loaded ad, so the same object stays in the
        // field.
        screen.recreate();
        assertSame(ad, loaded.get(ads));

        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // After back and destroy, the field no longer holds the first ad, which shows it was used
        // when the screen closed.
        assertNotSame(ad, loaded.get(ads));
    }
}
