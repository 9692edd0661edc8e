/*
 * Checks the Hindi and English shayari screens: each type's categories, their icons taken from the
 * category feed and cached in PrefsManager with a version, and the ShowShayariActivity pages with
 * favourite, copy, share and edit. setUp resets the app, stores the remote config and makes sure
 * both databases exist before any screen opens. feedPixel reads the top-left pixel of a stub feed
 * image, and iconShows compares it with the first category's icon, so a test can tell which image
 * reached the row. openCategory opens the shayari screen for one category id directly.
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
 * Hindi and English shayari: the categories of each type with their feed icons, and the shayari
 * screen a category opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShayariTest {
    /**
     * Label of the first Hindi category; iconShows finds that category's row through it.
     */
    private static final String LOVE = "प्यार शायरी";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        TestSupport.storeRemoteConfig(context);
        ShayariDatabase.getInstance(context).ensureDatabaseExists();
        QuoteDatabase.getInstance(context).ensureDatabaseExists();
    }

    /**
     * Reads the stub image under stubs/feed at the same path the feed's image URLs use, and
     * returns its top-left pixel for iconShows to compare with.
     */
    private static int feedPixel(String image) throws Exception {
        return BitmapFactory.decodeStream(new FileInputStream("stubs/feed/apps/feed/images/" + image)).getPixel(0, 0);
    }

    /** Whether the first category's icon shows the given colour. */
    private static boolean iconShows(View screen, int pixel) {
        // The label's parent is the category row that holds the icon view.
        View row = (View) TestSupport.shown(screen, LOVE).getParent();
        Drawable icon = ((ImageView) row.findViewById(R.id.icon_iv)).getDrawable();
        // A missing drawable or one that is not a BitmapDrawable counts as not showing the colour,
        // so the check stays false until a bitmap is set.
        return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getPixel(0, 0) == pixel;
    }

    @Test
    public void hindiShayariFromCategoryToFavouriteCopyShareAndEdit() throws Exception {
        Activity main = TestSupport.openHomeTile(R.id.hindi_shayari_tv);
        View screen = main.getWindow().getDecorView();
        List<String> texts = TestSupport.visibleTexts(screen);
        // The English labels must be missing, which shows that the Hindi tab lists only Hindi
        // categories.
        assertTrue(texts.toString(), texts.containsAll(List.of(LOVE, "दर्द शायरी", "दोस्ती शायरी", "ज़िंदगी शायरी")));
        assertFalse(texts.contains("Love Shayari"));
        // the first category's icon is the red picture the category feed names for it
        int red = feedPixel("red.png");
        // The icon arrives asynchronously, so idleUntil retries the check until it holds or its
        // 10000 limit runs out.
        assertTrue(TestSupport.idleUntil(() -> iconShows(screen, red), 10000));
        // The version of the fetched category feed, 2, is saved as the local version next to the
        // cached JSON.
        assertEquals(2, PrefsManager.getInstance(context).getInt("cat_shayari_version_local", 0));

        TestSupport.shown(screen, LOVE).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowShayariActivity.class.getName(), started.getComponent().getClassName());
        Activity show = TestSupport.open(started);
        View page = show.getWindow().getDecorView();
        TextView left = show.findViewById(R.id.left_textview);
        TextView right = show.findViewById(R.id.right_textview);
        int grey = context.getColor(R.color.border_grey);
        int white = context.getColor(R.color.white);
        // The page opens on the first of three shayari, so the left arrow is grey because nothing
        // comes before it, and the right arrow is white.
        assertTrue(TestSupport.visibleTexts(page).containsAll(List.of(LOVE, "1 / 3", "तेरी मुस्कान ही मेरी सुबह है,\nतेरी याद ही मेरी शाम।")));
        assertEquals(grey, left.getCurrentTextColor());
        assertEquals(white, right.getCurrentTextColor());
        // Each right tap moves one page on; drawFrames lets the page change settle before the
        // counter and colours are read. On the middle page both arrows are white.
        show.findViewById(R.id.right_layout).performClick();
        TestSupport.drawFrames(show.getWindow().getDecorView(), 1000);
        assertTrue(TestSupport.visibleTexts(page).contains("2 / 3"));
        assertEquals(white, left.getCurrentTextColor());
        assertEquals(white, right.getCurrentTextColor());
        show.findViewById(R.id.right_layout).performClick();
        TestSupport.drawFrames(show.getWindow().getDecorView(), 1000);
        String third = "तुझसे मिलकर ये जाना मैंने,\nप्यार क्या होता है।";
        assertTrue(TestSupport.visibleTexts(page).containsAll(List.of("3 / 3", third)));
        assertEquals(white, left.getCurrentTextColor());
        // On 3 / 3 the right arrow turns grey because there is no page after it.
        assertEquals(grey, right.getCurrentTextColor());

        ((View) TestSupport.shown(page, "3 / 3").getParent()).findViewById(R.id.favourite_layout).performClick();
        // Favourites are stored by shayari id, and the third shayari of this category has id 3.
        assertEquals(List.of(3), ShayariDatabase.getInstance(context).getFavoriteSmsIds());

        show.findViewById(R.id.copy_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(third, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy puts the current page's text on the clipboard and shows the screen_text_copied
        // toast.
        assertEquals(context.getString(R.string.screen_text_copied), ShadowToast.getTextOfLatestToast());

        show.findViewById(R.id.share_layout).performClick();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share starts a chooser that wraps the send intent, so the text is read from the inner
        // intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(third, send.getStringExtra(Intent.EXTRA_TEXT));

        show.findViewById(R.id.edit_layout).performClick();
        Intent edit = shadowOf(show).getNextStartedActivity();
        assertEquals(CreateImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(third, edit.getStringExtra("text"));
        // The null check proves the edit tap started exactly one activity.
        assertNull(shadowOf(show).getNextStartedActivity());

        // the next tab holds the English ones
        ((View) TestSupport.shown(screen, "English Shayari").getParent()).performClick();
        TestSupport.drawFrames(main.getWindow().getDecorView(), 1000);
        texts = TestSupport.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("Love Shayari", "Sad Shayari", "Friendship Shayari", "Life Shayari")));
        assertFalse(texts.contains(LOVE));
    }

    @Test
    public void cachedIconsAreUsedWhileTheirVersionMatchesTheFeedsVersion() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(context);
        // The cached JSON points at blue.png while the live feed names red.png, so the icon's
        // colour shows whether the cache or the feed was used.
        String cached = "[{\"shayari_id\": 1, \"imgurl\": \"" + TestSupport.server().baseUrl() + "/apps/feed/images/blue.png\"}]";
        prefs.putString("cat_shayari_json", cached);
        // A local version of 2 matches the feed's version, so the cached list is used as it
        // stands.
        prefs.putInt("cat_shayari_version_local", 2);
        View screen = TestSupport.openHomeTile(R.id.hindi_shayari_tv).getWindow().getDecorView();
        int blue = feedPixel("blue.png");
        assertTrue(TestSupport.idleUntil(() -> iconShows(screen, blue), 10000));

        // the feed's version moves on: the feed is fetched again and cached under its version
        prefs.putInt("cat_shayari_version", 3);
        View again = TestSupport.openHomeTile(R.id.hindi_shayari_tv).getWindow().getDecorView();
        int red = feedPixel("red.png");
        assertTrue(TestSupport.idleUntil(() -> iconShows(again, red), 10000));
        // After the new fetch, the local version follows the feed's version 3 and the cache holds
        // the new JSON that names red.png.
        assertEquals(3, prefs.getInt("cat_shayari_version_local", 0));
        assertTrue(prefs.getString("cat_shayari_json", "").contains("red.png"));
    }

    @Test
    public void categoriesStayListedWhenTheFeedFailsAndNothingIsCached() throws Exception {
        TestSupport.server().failWith(500);
        View screen = TestSupport.openHomeTile(R.id.hindi_shayari_tv).getWindow().getDecorView();
        // The condition never holds, so this just runs queued work for the 2000 limit before the
        // checks.
        TestSupport.idleUntil(() -> false, 2000);
        assertTrue(TestSupport.visibleTexts(screen).containsAll(List.of(LOVE, "ज़िंदगी शायरी")));
        assertFalse(iconShows(screen, feedPixel("red.png")));
        // A failed fetch leaves the cache empty, and the categories are still listed without the
        // feed's icon.
        assertEquals("", PrefsManager.getInstance(context).getString("cat_shayari_json", ""));
    }

    private Activity openCategory(int id) throws Exception {
        // Builds the intent for the shayari screen with CID as the category id, without going
        // through the category list.
        return TestSupport.open(new Intent(context, ShowShayariActivity.class).putExtra("CID", id).putExtra("CNAME", "Test"));
    }

    @Test
    public void favouriteTogglesInTheDatabaseAndShowsItsStarWhenOpenedAgain() throws Exception {
        // Category 4 holds a single shayari with id 8, so one tap makes it the only favourite.
        Activity show = openCategory(4);
        show.findViewById(R.id.favourite_layout).performClick();
        assertEquals(List.of(8), ShayariDatabase.getInstance(context).getFavoriteSmsIds());
        show.finish();

        Activity again = openCategory(4);
        ImageView star = again.findViewById(R.id.favourite_imageview);
        // getCreatedFromResId gives the drawable resource the star was set from. Reopening must
        // read the saved favourite and show the selected star, and a second tap must clear it from
        // the database.
        assertEquals(R.drawable.star_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.favourite_layout).performClick();
        assertEquals(R.drawable.star_non_selected, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(ShayariDatabase.getInstance(context).getFavoriteSmsIds().isEmpty());
    }

    @Test
    public void pagingStopsAtTheEndsAndASingleShayariHidesBothArrows() throws Exception {
        // With one shayari there is nothing to page to, so both arrow layouts are INVISIBLE.
        Activity single = openCategory(4);
        assertEquals(View.INVISIBLE, single.findViewById(R.id.left_layout).getVisibility());
        assertEquals(View.INVISIBLE, single.findViewById(R.id.right_layout).getVisibility());

        Activity two = openCategory(2);
        View page = two.getWindow().getDecorView();
        // Category 2 has two shayari. Left on the first page stays at 1 / 2, and two right taps
        // stop at 2 / 2 instead of running past the end.
        two.findViewById(R.id.left_layout).performClick();
        TestSupport.drawFrames(two.getWindow().getDecorView(), 500);
        assertTrue(TestSupport.visibleTexts(page).contains("1 / 2"));
        two.findViewById(R.id.right_layout).performClick();
        two.findViewById(R.id.right_layout).performClick();
        TestSupport.drawFrames(two.getWindow().getDecorView(), 1000);
        assertTrue(TestSupport.visibleTexts(page).contains("2 / 2"));
    }
}
