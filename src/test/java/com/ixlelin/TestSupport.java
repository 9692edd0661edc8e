package com.ixlelin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelin.util.ConfigParser;
import com.ixlelin.util.PrefsManager;

import feedserver.FeedServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        if (server == null) {
            server = FeedServer.start(Integer.getInteger("feed.port", 0));
        }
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
            java.lang.reflect.Field field = Class.forName("com.ixlelin." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field config = com.google.firebase.remoteconfig.FirebaseRemoteConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        String base = server().baseUrl();
        System.setProperty("firebase.remote_config_url", base + "/remote_config.json");
        PrefsManager.getInstance(context).putString2("festival_url", base + "/apps/feed/festival/list.json");
    }

    /** What the splash screen stores from remote config, for tests that open a screen directly. */
    public static void storeRemoteConfig(Context context) throws Exception {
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
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the text views that are shown on screen under root. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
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
