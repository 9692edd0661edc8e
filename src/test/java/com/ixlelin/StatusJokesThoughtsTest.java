/*
 * These Robolectric tests walk from the home screen's status, jokes and thoughts tiles into
 * ThoughtActivity. They check the listed texts, paging, copy, share and edit, and how the joke
 * category icons are cached against the feed's version. Every test begins in setUp, which clears
 * the app's singletons, stores the remote config values and then makes sure both databases exist.
 * Screens are read through TestSupport helpers that collect only texts actually on screen, so
 * asserting a text also asserts that it is visible. Native graphics mode makes decoded icons real
 * bitmaps whose pixels can be compared.
 */
package com.ixlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelin.database.QuoteDatabase;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.ttimg.CreateImageActivity;
import com.ixlelin.util.PrefsManager;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.List;

/**
 * Statuses by language, jokes by category and the recent thoughts, each paged through in
 * ThoughtActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusJokesThoughtsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The singletons are cleared first, so the databases opened below are new instances made
        // for this test's application rather than ones left from an earlier test.
        TestSupport.startFresh(context);
        // Writes the versions and URLs that the splash screen would store, because these tests
        // open screens past it.
        TestSupport.storeRemoteConfig(context);
        ShayariDatabase.getInstance(context).ensureDatabaseExists();
        QuoteDatabase.getInstance(context).ensureDatabaseExists();
    }

    /** Taps the shown text and returns the activity the tap started, shown. */
    private static Activity tap(Activity from, String text) throws Exception {
        // shown only finds a text view that is on screen, so a missing text ends in a
        // NullPointerException here. The click's intent is recorded by the shadow and then built
        // into a running activity by open.
        TestSupport.shown(from.getWindow().getDecorView(), text).performClick();
        return TestSupport.open(shadowOf(from).getNextStartedActivity());
    }

    private static List<String> texts(Activity activity) {
        // The texts come in view-tree order, trimmed, with empty texts left out.
        return TestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void statusLanguageOpensItsCategoriesAndACategoryItsStatuses() throws Exception {
        Activity main = TestSupport.openHomeTile(R.id.status_tv);
        // The full text list is the failure message, so a failed check shows what the screen held.
        assertTrue(texts(main).toString(), texts(main).containsAll(List.of("हिंदी", "हिंदी स्टेटस", "English", "English Status")));

        Activity categories = tap(main, "English Status");
        assertTrue(categories instanceof QuotesCatListActivity);
        assertTrue(texts(categories).containsAll(List.of("Status", "Attitude Status", "Love Status", "Motivation Status")));
        // The English category list must not contain a category of the Devanagari list, so
        // categories follow the chosen language.
        assertFalse(texts(categories).contains("प्यार स्टेटस"));

        Activity statuses = tap(categories, "Attitude Status");
        assertTrue(statuses instanceof ThoughtActivity);
        assertTrue(texts(statuses).containsAll(List.of("Status", "1 / 2", "I am not perfect, but I am always myself.")));
        // right_layout moves to the next status. The frames drawn after it let the page change
        // finish before the texts are read.
        statuses.findViewById(R.id.right_layout).performClick();
        TestSupport.drawFrames(statuses.getWindow().getDecorView(), 1000);
        assertTrue(texts(statuses).containsAll(List.of("2 / 2", "Be a voice, not an echo.")));
    }

    private static Drawable icon(View screen, String category) {
        // This expects the category's text view and its icon_iv to share a direct parent row.
        return ((ImageView) ((View) TestSupport.shown(screen, category).getParent()).findViewById(R.id.icon_iv)).getDrawable();
    }

    private static boolean iconShows(View screen, String category, int pixel) {
        Drawable icon = icon(screen, category);
        // A placeholder that is not a BitmapDrawable gives false, so idleUntil keeps polling until
        // the feed image has been loaded. Only the top-left pixel is compared.
        return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getPixel(0, 0) == pixel;
    }

    private static int feedPixel(String image) throws Exception {
        // The expected colour is read from the same file the feed server sends, with a path
        // relative to the working directory, so no colour constant is needed.
        return BitmapFactory.decodeStream(new FileInputStream("stubs/feed/apps/feed/images/" + image)).getPixel(0, 0);
    }

    @Test
    public void jokeCategoriesShowTheirFeedIconsAndOpenTheirJokes() throws Exception {
        Activity main = TestSupport.openHomeTile(R.id.jokes_tv);
        View screen = main.getWindow().getDecorView();
        assertTrue(texts(main).toString(), texts(main).containsAll(List.of("पति पत्नी जोक्स", "टीचर स्टूडेंट जोक्स", "Funny Jokes")));
        int teal = feedPixel("teal.png");
        assertTrue(TestSupport.idleUntil(() -> iconShows(screen, "Funny Jokes", teal), 10000));
        // Once the category feed has loaded, its version (2) is recorded as the local version.
        assertEquals(2, PrefsManager.getInstance(context).getInt("cat_jokes_version_local", 0));

        Activity jokes = tap(main, "Funny Jokes");
        assertTrue(jokes instanceof ThoughtActivity);
        assertTrue(texts(jokes).containsAll(List.of("Jokes", "1 / 2",
                "Why did the scarecrow win an award?\nBecause he was outstanding in his field.")));
    }

    @Test
    public void thoughtsAreNumberedAndOneOpensAtItselfWithCopyShareAndEdit() throws Exception {
        Activity main = TestSupport.openHomeTile(R.id.thoughts_tv);
        String third = "The best time to start was yesterday; the next best is now.";
        List<String> list = texts(main);
        // The row texts alternate between a number and a thought. The eight items starting at "1"
        // therefore check four thoughts and their order. If "1" is missing, indexOf gives -1 and
        // subList throws.
        int first = list.indexOf("1");
        assertEquals(List.of("1", "Kindness costs nothing and means everything.", "2", "जो बीत गया उसे भूल जाओ, आने वाले कल को सँवारो।",
                "3", third, "4", "मेहनत का फल मीठा होता है।"), list.subList(first, first + 8));

        Activity thought = tap(main, third);
        assertTrue(thought instanceof ThoughtActivity);
        // Tapping the third row opens ThoughtActivity at that thought, so the counter reads "3 /
        // 4" and not "1 / 4".
        assertTrue(texts(thought).containsAll(List.of(context.getString(R.string.thought_of_day), "3 / 4", third)));

        thought.findViewById(R.id.copy_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(third, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        thought.findViewById(R.id.share_layout).performClick();
        Intent chooser = shadowOf(thought).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT carries the thought as EXTRA_TEXT.
        assertEquals(third, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        thought.findViewById(R.id.edit_layout).performClick();
        Intent edit = shadowOf(thought).getNextStartedActivity();
        assertEquals(CreateImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(third, edit.getStringExtra("text"));
    }

    @Test
    public void cachedJokeIconsAreUsedWhileTheirVersionMatchesTheFeedsVersion() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(context);
        // This seeds a cached category list whose one entry (id 3) points at blue.png on the feed
        // server. Local version 2 matches the stored feed version, so the cache is used.
        prefs.putString("cat_jokes_json", "[{\"shayari_id\": 3, \"imgurl\": \"" + TestSupport.server().baseUrl() + "/apps/feed/images/blue.png\"}]");
        prefs.putInt("cat_jokes_version_local", 2);
        View screen = TestSupport.openHomeTile(R.id.jokes_tv).getWindow().getDecorView();
        int blue = feedPixel("blue.png");
        // Blue rather than teal proves the icon came from the cached JSON and not from a new
        // fetch.
        assertTrue(TestSupport.idleUntil(() -> iconShows(screen, "Funny Jokes", blue), 10000));

        // Worked case: feed version 3 against local version 2 no longer match. The list is fetched
        // again, the teal icon shows, and the local version becomes 3.
        prefs.putInt("cat_jokes_version", 3);
        View again = TestSupport.openHomeTile(R.id.jokes_tv).getWindow().getDecorView();
        int teal = feedPixel("teal.png");
        assertTrue(TestSupport.idleUntil(() -> iconShows(again, "Funny Jokes", teal), 10000));
        assertEquals(3, prefs.getInt("cat_jokes_version_local", 0));
    }

    @Test
    public void jokeCategoriesStayListedWhenTheFeedFails() throws Exception {
        // server() resets the failure to 0 each time it is called, so this test calls it only this
        // once.
        TestSupport.server().failWith(404);
        Activity main = TestSupport.openHomeTile(R.id.jokes_tv);
        // The condition is never true, so this simply runs the looper for about 2 s while the
        // failed request completes; the result is ignored.
        TestSupport.idleUntil(() -> false, 2000);
        assertTrue(texts(main).containsAll(List.of("पति पत्नी जोक्स", "Funny Jokes")));
        // A failed fetch stores nothing, so the next opening asks the feed again.
        assertEquals("", PrefsManager.getInstance(context).getString("cat_jokes_json", ""));
    }

    @Test
    public void theLastThoughtGreysTheNextArrow() throws Exception {
        // pos is zero-based, so 3 opens the fourth and last of the four thoughts.
        Activity thought = TestSupport.open(new Intent(context, ThoughtActivity.class).putExtra("pos", 3));
        assertTrue(texts(thought).contains("4 / 4"));
        // On the last item the next arrow turns grey, while the previous arrow stays white.
        assertEquals(context.getColor(R.color.border_grey), ((TextView) thought.findViewById(R.id.right_textview)).getCurrentTextColor());
        assertEquals(context.getColor(R.color.white), ((TextView) thought.findViewById(R.id.left_textview)).getCurrentTextColor());
    }

    @Test
    public void anEmptyStatusListHasNothingToCopyShareOrEdit() throws Exception {
        // Category 99 has no rows in english_status, so the screen holds no text to act on.
        Activity empty = TestSupport.open(new Intent(context, ThoughtActivity.class).putExtra("type", 2)
                .putExtra("tablename", "english_status").putExtra("cid", 99));
        empty.findViewById(R.id.copy_layout).performClick();
        empty.findViewById(R.id.share_layout).performClick();
        empty.findViewById(R.id.edit_layout).performClick();
        // None of the three buttons may start an activity or show a toast when the list is empty.
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
