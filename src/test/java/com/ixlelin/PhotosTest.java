/*
 * Exercises the photos page of the main screen, the photo category screen and a category's feed
 * against the server that TestSupport runs. setUp starts every test from a fresh app with stored
 * remote config. openPhotos switches the main screen to the Photos tab and draws frames so the
 * feed binds, and open asserts which activity a tap started before building it from the recorded
 * intent. The tests cover the feed and its gallery, the category grid and a category's feed, the
 * four-hour cache limit kept in PrefsManager, and the error view with its Retry button.
 */
package com.ixlelin;

import static com.ixlelin.TestSupport.shows;
import static com.ixlelin.TestSupport.tap;
import static com.ixlelin.TestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixlelin.model.DetailItem;
import com.ixlelin.util.PrefsManager;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The photos page of the main screen, its categories screen and a category's feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhotosTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        TestSupport.storeRemoteConfig(context);
    }

    private Activity openPhotos() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.getWindow().getDecorView(), "Photos");
        // Frames are drawn after the tab tap so the pager settles and the feed rows are bound
        // before any test reads their texts.
        TestSupport.drawFrames(main.getWindow().getDecorView(), 1200);
        return main;
    }

    /**
     * Consumes the next started intent, so two calls in a row check two separate starts; the
     * class-name assert fails at once when the tap opened some other screen.
     */
    private static Activity open(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void photoFeedOpensGalleryAndCategoriesShowTheirFeeds() throws Exception {
        Activity main = openPhotos();
        assertTrue(shows(main, "Night sky"));
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("Ad test-listing"));
        ViewPager pager = main.findViewById(R.id.viewpager);
        Fragment photos = (Fragment) pager.getAdapter().instantiateItem(pager, 4);
        // Compares the rows before and after the fragment's view is made again, so rebuilding the
        // view must neither lose nor duplicate a row.
        assertEquals(TestSupport.rows(photos), TestSupport.rowsWithViewMadeAgain(photos));
        tap(main.getWindow().getDecorView(), "Sunset");
        Activity gallery = open(main, PhotoGalleryActivity.class);
        assertTrue(visibleTexts(gallery.getWindow().getDecorView()).contains("Every sunset promises a sunrise."));

        // Robolectric keeps the main activity's window usable after the gallery started, so the
        // next tap still goes to the main screen.
        tap(main.getWindow().getDecorView(), "Photo Categories");
        Activity categories = open(main, PhotoCategoryActivity.class);
        assertTrue(shows(categories, "दोस्ती"));
        assertTrue(visibleTexts(categories.getWindow().getDecorView()).contains("प्यार"));
        tap(categories.getWindow().getDecorView(), "Motivation");
        assertTrue(shows(categories, "Keep going"));
        // Tapping a category puts its feed fragment in the framelayout in place of the grid, which
        // is why a grid label disappears and the feed's own entry shows.
        Fragment feed = ((FragmentActivity) categories).getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertEquals(TestSupport.rows(feed), TestSupport.rowsWithViewMadeAgain(feed));
        assertTrue(visibleTexts(categories.getWindow().getDecorView()).contains("हिम्मत"));
        assertFalse(visibleTexts(categories.getWindow().getDecorView()).contains("दोस्ती"));
        tap(categories.getWindow().getDecorView(), "हिम्मत");
        // A feed entry opens LiveFeedShayariActivity with the tapped item passed as a serializable
        // extra under "shayari".
        Intent text = shadowOf(categories).getNextStartedActivity();
        assertEquals(LiveFeedShayariActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("हिम्मत", ((DetailItem) text.getSerializableExtra("shayari")).title);
    }

    /**
     * The photo feed is kept while younger than 4 hours; the category grid, older than that, is
     * fetched again.
     */
    @Test
    public void cachesKeptForFourHours() throws Exception {
        long now = System.currentTimeMillis();
        PrefsManager prefs = PrefsManager.getInstance(context);
        prefs.putString("livephoto_json", "[{\"type\":2,\"title\":\"Cached photo\"}]");
        prefs.putInt("photos_version_local", 2);
        // 4 * 3600000 ms is four hours; adding one minute makes the photo feed 3 h 59 min old, so
        // it is kept, while the category list below, one minute past the limit, is fetched again.
        prefs.putLong("photos_fetch_time", now - 4 * 3600000L + 60000);
        prefs.putString("photo_cat_json", "[{\"catId\":9,\"name\":\"Cached category\"}]");
        prefs.putInt("photos_cat_version_local", 2);
        // Both local versions are 2, so the two caches differ only in age.
        prefs.putLong("photos_cat_fetch_time", now - 4 * 3600000L - 60000);
        Activity main = openPhotos();
        assertTrue(shows(main, "Cached photo"));
        assertFalse(visibleTexts(main.getWindow().getDecorView()).contains("Night sky"));
        tap(main.getWindow().getDecorView(), "Photo Categories");
        Activity categories = open(main, PhotoCategoryActivity.class);
        assertTrue(shows(categories, "Motivation"));
        assertFalse(visibleTexts(categories.getWindow().getDecorView()).contains("Cached category"));
    }

    @Test
    public void failedCategoryFeedShowsErrorViewAndRetryLoads() throws Exception {
        // The first load fails and shows Retry. failWith(0) lets requests succeed again, as the
        // successful loads that follow show.
        TestSupport.server().failWith(500);
        Activity categories = Robolectric.buildActivity(PhotoCategoryActivity.class).setup().get();
        assertTrue(shows(categories, "Retry"));
        TestSupport.server().failWith(0);
        tap(categories.getWindow().getDecorView(), "Retry");
        assertTrue(shows(categories, "Motivation"));
        // A failure while opening a category's feed brings Retry back and also shows the
        // sorry_error_found toast.
        TestSupport.server().failWith(500);
        tap(categories.getWindow().getDecorView(), "Motivation");
        assertTrue(shows(categories, "Retry"));
        assertEquals(context.getString(R.string.sorry_error_found), ShadowToast.getTextOfLatestToast());
        TestSupport.server().failWith(0);
        tap(categories.getWindow().getDecorView(), "Retry");
        // Retry after that failure loads the tapped category's feed and removes the error view.
        assertTrue(shows(categories, "Keep going"));
        assertFalse(visibleTexts(categories.getWindow().getDecorView()).contains("Retry"));
    }
}
