/*
 * Tests the first page of the main activity, the live feed, against the feed server from
 * TestSupport, with remote config stored before each test. Tests switch tabs by tapping their
 * labels and drawing frames. They then poll the visible texts of the whole window. They cover
 * loading and ad slots per tab, reuse of cached feeds by version and age, rebuilding of the page,
 * answers that do not fit, and server failures with retry.
 */
package com.ixlelin;

import static com.ixlelin.TestSupport.idleUntil;
import static com.ixlelin.TestSupport.tap;
import static com.ixlelin.TestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ixlelin.model.DetailItem;
import com.ixlelin.util.PrefsManager;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The live feed page of the main screen: its four tabs, their caches, ad slots and error view.
 * A tall screen shows a whole feed at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LiveFeedTest {

    /**
     * One hour in milliseconds, used to place cache fetch times relative to now.
     */
    private static final long HOUR = 3600000L;
    private Context context;
    /**
     * Decor view of the activity opened by openLive; show and shows read and tap inside it, so
     * openLive must run first.
     */
    private View screen;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        TestSupport.storeRemoteConfig(context);
    }

    private Activity openLive() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        show("Live");
        return activity;
    }

    private void show(String tab) {
        tap(screen, tab);
        // Frames are drawn after the tap so the switched page is laid out before its texts are
        // read.
        TestSupport.drawFrames(screen, 1200);
    }

    private boolean shows(String text) throws InterruptedException {
        // Polls for up to 10 seconds rather than checking once, because feed texts appear only
        // after their load completes; false means the text never showed.
        return idleUntil(() -> visibleTexts(screen).contains(text), 10000);
    }

    @Test
    public void tabsLoadTheirFeedsShowAdsAndOpenCards() throws Exception {
        Activity activity = openLive();
        assertTrue(shows("आज की शायरी"));
        assertTrue(shows("Blue morning"));
        assertTrue(visibleTexts(screen).contains("Ad test-listing"));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Page 0 of the main pager is the live fragment, which holds its own pager of tabs;
        // instantiateItem hands back the fragment already made for that position.
        ViewPager tabs = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.viewpager);
        Fragment all = (Fragment) tabs.getAdapter().instantiateItem(tabs, 0);
        // The rows built after the fragment's view is made again must equal the first ones, so
        // remaking the view neither duplicates nor drops cards or ad slots.
        assertEquals(TestSupport.rows(all), TestSupport.rowsWithViewMadeAgain(all));
        show("SHAYARI");
        assertTrue(shows("मोहब्बत"));
        show("STATUS");
        assertTrue(shows("मेहनत"));
        show("JOKES");
        assertTrue(shows("पप्पू और गणित"));
        // Unlike ALL, the JOKES tab shows no ad slot.
        assertFalse(visibleTexts(screen).contains("Ad test-listing"));

        tap(screen, "पप्पू और गणित");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveFeedShayariActivity.class.getName(), text.getComponent().getClassName());
        // The card travels as a serializable DetailItem under the key shayari, and its trimmed
        // desc must appear on the card screen.
        DetailItem joke = (DetailItem) text.getSerializableExtra("shayari");
        Activity card = Robolectric.buildActivity(LiveFeedShayariActivity.class, text).setup().get();
        assertTrue(idleUntil(() -> visibleTexts(card.getWindow().getDecorView()).contains(joke.desc.trim()), 5000));

        show("ALL");
        tap(screen, "गुलाबी शाम");
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), photo.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, photo).setup().get();
        List<String> texts = visibleTexts(gallery.getWindow().getDecorView());
        assertTrue(texts.contains("गुलाबी शाम"));
        assertTrue(texts.contains("शाम ढली तो तेरी बातें याद आईं।"));
    }

    /**
     * A cached feed is shown while its version is the current one and it is younger than 4 hours
     * (all) or 12 hours (the other tabs); else the feed is fetched again. A tab first shown after
     * it loaded gets its ad slot then.
     */
    @Test
    public void cacheIsKeptByVersionAndAge() throws Exception {
        long now = System.currentTimeMillis();
        // Four hours and one minute old, just past the 4-hour limit for all, so this cache is
        // dropped and the server feed is shown.
        cache("liveall", "all", "Old all", 2, now - 4 * HOUR - 60000);
        // Version 2 and 11 hours old, under the 12-hour limit, so SHAYARI shows these cached
        // items.
        cache("liveshayari", "shayari", "Kept shayari", 2, now - 11 * HOUR);
        // Fresh, but version 1 is not the current version, so STATUS fetches again.
        cache("livestatus", "status", "Old status", 1, now);
        openLive();
        assertTrue(shows("आज की शायरी"));
        assertFalse(visibleTexts(screen).contains("Old all 1"));
        show("SHAYARI");
        assertTrue(shows("Kept shayari 5"));
        assertTrue(visibleTexts(screen).contains("Ad test-listing"));
        show("STATUS");
        assertTrue(shows("मेहनत"));
        assertFalse(visibleTexts(screen).contains("Old status 1"));
    }

    /**
     * Stores five items titled title 1 to title 5 under the keys the feed reads, for example
     * liveshayari_json, shayari_version_local and shayari_fetch_time.
     */
    private void cache(String feed, String type, String title, int version, long fetchTime) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            items.put(new JSONObject().put("type", 1).put("title", title + " " + i).put("desc", "Cached " + i));
        }
        PrefsManager prefs = PrefsManager.getInstance(context);
        prefs.putString(feed + "_json", items.toString());
        prefs.putInt(type + "_version_local", version);
        prefs.putLong(type + "_fetch_time", fetchTime);
    }

    /** The live page, made again from its saved state after a far page, tells its tab it is shown. */
    @Test
    public void livePageShownAgainGetsItsAds() throws Exception {
        openLive();
        assertTrue(shows("Ad test-listing"));
        // Kahani lies far enough from Live for the pager to drop the live fragment, so coming back
        // rebuilds it.
        show("Kahani");
        show("Live");
        assertTrue(shows("आज की शायरी"));
        assertTrue(shows("Ad test-listing"));
    }

    /** An answer that does not fit the feed is not kept, so a retry asks the server again. */
    @Test
    public void answerNotFittingTheFeedIsNotKept() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(context);
        // The real address is kept so it can be put back before Retry.
        String url = prefs.getString("liveall_url", null);
        // Points the ALL feed at an answer the feed rejects, so the first load ends in the error
        // view.
        prefs.putString("liveall_url", TestSupport.server().baseUrl() + "/apps/feed/unfitting/list.json");
        openLive();
        assertTrue(shows("Retry"));
        // Restored before the tap, so a success proves the retry asked the server again rather
        // than reusing the rejected answer.
        prefs.putString("liveall_url", url);
        tap(screen, "Retry");
        assertTrue(shows("आज की शायरी"));
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryLoads() throws Exception {
        // Requests fail with HTTP 500 until failWith(0) below lets them succeed again.
        TestSupport.server().failWith(500);
        openLive();
        assertTrue(shows("Retry"));
        assertTrue(visibleTexts(screen).contains("Nothing to show."));
        // Besides the error view, the failure is announced by the sorry_error_found toast.
        assertEquals(context.getString(R.string.sorry_error_found), ShadowToast.getTextOfLatestToast());
        TestSupport.server().failWith(0);
        tap(screen, "Retry");
        assertTrue(shows("आज की शायरी"));
        assertFalse(visibleTexts(screen).contains("Retry"));
    }
}
