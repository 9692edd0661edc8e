/*
 * Tests the main activity, built once per test after a fresh start, with remote config and both
 * databases ready. While it starts, setUp swaps System.out for a buffer so the screen-view line it
 * prints can be checked. A finally block then restores the real stream. Tests cover the ten-tab
 * pager and which tile opens which screen. They also cover the exit dialog and how the game tile
 * chooses between a Custom Tab and the in-app web view, depending on the browser that
 * installBrowser registers.
 */
package com.ixlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixlelin.database.QuoteDatabase;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.horoscope.RashifalActivity;
import com.ixlelin.photoedit.EditImageActivity;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The main screen: its pages and tabs, the home tiles, the game tile and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The game address expected both as the Custom Tab's data and as the web view's url extra.
     */
    private static final String GAME = "https://games.gamezop.com/?id=YOUR_GAMEZOP_ID";
    private Context context;
    private MainActivity activity;
    /**
     * Collects only what is printed while setUp builds the activity.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        TestSupport.storeRemoteConfig(context);
        ShayariDatabase.getInstance(context).ensureDatabaseExists();
        QuoteDatabase.getInstance(context).ensureDatabaseExists();
        PrintStream out = System.out;
        // Autoflush is on, so each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored even when building the activity throws, so later output still reaches the
            // console.
            System.setOut(out);
        }
    }

    /** Installs a browser for http links, serving Custom Tabs when customTabs holds. */
    private void installBrowser(boolean customTabs) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        // Registering the activity alone does not make it a browser; the VIEW filter for http
        // below is what lets http intents resolve to it.
        pm.addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, view);
        if (customTabs) {
            ComponentName service = new ComponentName("com.example.browser", "com.example.browser.Tabs");
            pm.addServiceIfNotPresent(service);
            // A service answering the Custom Tabs connection action makes the browser count as
            // serving Custom Tabs.
            pm.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        }
    }

    @Test
    public void pagesTabsAndHomeTiles() throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(10, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        // Home is at position 1, with the live page at 0, so the pager does not start on its first
        // page.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(printed.toString().contains("FIREBASE : SCR : Home"));

        Object[][] tools = {{R.id.photo_editor_ll, EditImageActivity.class}, {R.id.horoscope_ll, RashifalActivity.class},
                {R.id.love_calculator_ll, LoveCalculatorActivity.class}, {R.id.festival_ll, FestivalActivity.class}};
        for (Object[] tool : tools) {
            // getNextStartedActivity also removes the intent, so each pass sees only the screen
            // its own tile started.
            activity.findViewById((Integer) tool[0]).performClick();
            assertEquals(((Class<?>) tool[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // The Hindi Shayari text moves the pager to page 2 rather than starting an activity.
        activity.findViewById(R.id.hindi_shayari_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Hindi Shayari", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        Object[][] liveTiles = {{R.id.live_shayari_tv, "SHAYARI", "मोहब्बत"}, {R.id.live_jokes_tv, "JOKES", "पप्पू और गणित"}};
        for (Object[] tile : liveTiles) {
            // Each pass returns to Home first, because the tiles live there and the previous pass
            // left the pager on the live page.
            pager.setCurrentItem(1);
            activity.findViewById((Integer) tile[0]).performClick();
            // Frames are drawn so the live page is built and its tab selected before they are
            // read.
            TestSupport.drawFrames(activity.getWindow().getDecorView(), 1000);
            assertEquals(0, pager.getCurrentItem());
            TabLayout liveTabs = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.tablayout);
            // The label is trimmed before comparing, so spacing around the tab name does not
            // matter.
            assertEquals(tile[1], liveTabs.getTabAt(liveTabs.getSelectedTabPosition()).getText().toString().trim());
            assertTrue(TestSupport.shows(activity, (String) tile[2]));
        }
    }

    @Test
    public void backAsksBeforeExitingEachTime() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains("Do you want to exit?"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing No closes only the dialog and keeps the activity running.
        assertFalse(activity.isFinishing());

        // A second back shows the dialog again, so an earlier No is not remembered.
        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameTileOpensACustomTabWhereABrowserServesThem() {
        installBrowser(true);
        activity.findViewById(R.id.game_ll).performClick();

        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The intent targets the browser package that serves Custom Tabs, and the session extra
        // marks it as a Custom Tabs launch.
        assertEquals("com.example.browser", tab.getPackage());
        assertEquals(GAME, tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void gameTileOpensTheWebPageWithoutCustomTabs() {
        installBrowser(false);
        activity.findViewById(R.id.game_ll).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        // Without a Custom Tabs service, the game opens in the app's own web view activity, with
        // the address as its url extra.
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(GAME, page.getStringExtra("url"));
    }
}
