package com.ixlelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelin.util.ConfigParser;
import com.ixlelin.util.PrefsManager;

import feedserver.FeedServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start: the stand-in feed server, the app's settings pointed at it,
 * the app's singletons cleared between tests, and the main looper driven until something holds.
 */
public final class TestSupport {
    private static FeedServer server;

    private TestSupport() {
    }

    /** The feed server, started once on the port of -Dfeed.port (a free one when unset). */
    public static synchronized FeedServer server() throws Exception {
        // Made once per JVM and shared by all tests.
        if (server == null) {
            server = FeedServer.start(Integer.getInteger("feed.port", 0));
        }
        // Every call clears a failure set by failWith, so failWith must come after any call to
        // server(), including the calls inside startFresh and storeRemoteConfig.
        server.failWith(0);
        return server;
    }

    /**
     * Starts the app afresh against the feed server: the singletons that outlive a test are
     * cleared, remote config is fetched from the server and festival_url (which nothing else sets)
     * points at it.
     */
    public static void startFresh(Context context) throws Exception {
        for (String name : new String[]{"util.PrefsManager", "util.VolleySingleton", "util.AnalyticsTracker",
                "util.HtmlHelper", "database.ShayariDatabase", "database.QuoteDatabase", "ads.AdManager",
                "ads.InterstitialAdManager"}) {
            // Each class named must have a static field called instance; without it this throws
            // NoSuchFieldException. Nulling it makes the next getInstance build a new one with the
            // new test's context.
            java.lang.reflect.Field field = Class.forName("com.ixlelin." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        // FirebaseAnalytics keeps its instance too, which a fresh app makes from its first call's context
        for (java.lang.reflect.Field field : com.google.firebase.analytics.FirebaseAnalytics.class.getDeclaredFields()) {
            if (field.getType() == com.google.firebase.analytics.FirebaseAnalytics.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // Glide and FileProvider keep the folders of the first test's app, which the next test's app has not
        com.bumptech.glide.Glide.tearDown();
        // FileProvider caches the paths it resolved per authority. Clearing the cache makes it
        // resolve them again for this test's app folders.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // This server() call also clears any failure set earlier.
        String base = server().baseUrl();
        System.setProperty("firebase.remote_config_url", base + "/remote_config.json");
        PrefsManager.getInstance(context).putString("festival_url", base + "/apps/feed/festival/list.json");
    }

    /** What the splash screen stores from remote config, for tests that open a screen directly. */
    public static void storeRemoteConfig(Context context) throws Exception {
        // Fetches the same remote_config.json the app would, and stores its version and urls
        // fields as the splash screen does.
        try (InputStream in = new URL(server().baseUrl() + "/remote_config.json").openStream()) {
            JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            ConfigParser.parseVersions(PrefsManager.getInstance(context), config.getString("version"));
            ConfigParser.parseUrls(PrefsManager.getInstance(context), config.getString("urls"));
        }
    }

    /** Runs the main looper, letting real threads (network, timers) work, until done holds. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs what is posted to the main looper, then checks, then the deadline. done is
            // always checked at least once.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Real time passes so that network threads can finish and post to the looper.
            Thread.sleep(20);
        }
    }

    /** Starts the activity that intent names, as the system does, and returns it shown. */
    public static Activity open(Intent intent) throws Exception {
        // Throws if the intent has no component or names a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows of the fragment's list (R.id.recyclerview), once it has some. */
    public static int rows(androidx.fragment.app.Fragment fragment) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = fragment.getView().findViewById(
                com.shayari.romantic.sad.love.bewafa.propose.hindi.R.id.recyclerview);
        // Waits up to 10 s for rows. The wait's result is ignored, so the count returned can still
        // be 0.
        idleUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        return list.getAdapter().getItemCount();
    }

    /**
     * Destroys and makes again the fragment's view, the fragment kept, as a return from the back
     * stack does; then the rows of its list.
     */
    public static int rowsWithViewMadeAgain(androidx.fragment.app.Fragment fragment) throws InterruptedException {
        // commitNow runs each step at once: detach destroys the view, then attach makes it again
        // while keeping the same fragment.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        return rows(fragment);
    }

    /** Starts MainActivity, taps the home page's tile tileId and lets the pager turn to its page. */
    public static Activity openHomeTile(int tileId) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tileId).performClick();
        drawFrames(main.getWindow().getDecorView(), 1000);
        return main;
    }

    /**
     * Like idleUntil, but the main looper's clock moves on with the real time, so that delayed work
     * (timers, countdowns, the player's play) runs as on a device.
     */
    public static boolean playUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + timeoutMs;
        while (true) {
            long now = System.currentTimeMillis();
            // The looper's clock moves on by the real time since the last turn, so posted delays
            // come due at their real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets ms pass on the main looper while drawing the screen each frame, as the display does, so
     * that animated scrolls (a ViewPager turning to another page) run to their end.
     */
    public static void drawFrames(View screen, long ms) {
        // The screen must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // 16 ms steps draw about 60 frames a second. 1000 ms gives 63 frames and 1008 ms of looper
        // time.
        for (long time = 0; time < ms; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(new Canvas(bitmap));
        }
    }

    /**
     * Taps what shows text under root as a user does: scrolled onto the screen if need be, the
     * nearest clickable view from it up.
     */
    public static void tap(View root, String text) {
        View view = shown(root, text);
        // Falls back to a view that is shown but off screen, such as a row scrolled out of sight.
        if (view == null) {
            view = find(root, text, false);
        }
        if (view == null) {
            throw new AssertionError("Not on screen: " + text + " in " + visibleTexts(root));
        }
        // immediate true scrolls without animation, so the view is on screen before the click.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Climbs from the text view to the nearest clickable ancestor, such as a list row holding
        // it.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The text view that shows text on screen under root, or null. */
    public static View shown(View root, String text) {
        return find(root, text, true);
    }

    private static View find(View view, String text, boolean onScreen) {
        // A hidden view, or an off-screen one when onScreen is set, prunes its whole subtree.
        if (!view.isShown() || (onScreen && !view.getGlobalVisibleRect(new Rect()))) {
            return null;
        }
        // Compares the trimmed text exactly. The first match found depth first wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether text comes to show on the activity's screen within 10 s. */
    public static boolean shows(Activity activity, String text) throws InterruptedException {
        return idleUntil(() -> visibleTexts(activity.getWindow().getDecorView()).contains(text), 10000);
    }

    /** The texts of the text views that are shown on screen under root. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Unlike find, this always requires the view to be on screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // The check is on the untrimmed text, so a text of only spaces is added as "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
