/*
 * Drives SplashActivity from its launch intent and checks what it leaves behind in PrefsManager,
 * on disk and among the started activities, and also tests ConfigParser on its own. A first start
 * must store the fetched URLs and versions, copy the shayariV3 and quotesV4 assets to database
 * files, and hold MainActivity back until the consent dialog is accepted. A later start with the
 * consent and copy flags already set must open MainActivity with no dialog and no copy. Other
 * tests cover closing the splash early, a failed config fetch, and how parseUrls and parseVersions
 * treat missing or bad input.
 */
package com.ixlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.ixlelin.util.ConfigParser;
import com.ixlelin.util.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/** The splash screen: remote config, the database copy, the consent dialog, and ConfigParser's rules. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Context context;
    private PrefsManager prefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        prefs = PrefsManager.getInstance(context);
    }

    private SplashActivity launch() {
        // Uses the package's launch intent so the splash starts the way it would from the
        // launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartStoresConfigCopiesDatabasesAndOpensMainAfterConsent() throws Exception {
        SplashActivity splash = launch();
        // The dialog and the stored all_version come from separate work, so the wait lasts until
        // both are in place.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && prefs.getInt("all_version", 0) != 0, 10000));

        String base = TestSupport.server().baseUrl();
        assertEquals(base + "/apps/feed/shayari/homefeed/PG.json", prefs.getString("liveall_url", null));
        assertEquals(base + "/apps/feed/shayari/imgfeed/catlist.json", prefs.getString("photo_cat_url", null));
        assertEquals(2, prefs.getInt("photos_cat_version", 0));
        // Each copied database file must have the same byte length as its asset.
        for (String name : new String[]{"shayariV3", "quotesV4"}) {
            try (InputStream asset = context.getAssets().open(name)) {
                assertEquals(asset.readAllBytes().length, context.getDatabasePath(name).length());
            }
        }
        assertTrue(prefs.getBoolean("db_created_1", false) && prefs.getBoolean("db_created_2_1", false));

        // Nothing may start before consent is given.
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first visible text of the dialog is its message, which must mention the Privacy
        // Policy.
        assertTrue(TestSupport.visibleTexts(consent.getWindow().getDecorView()).get(0).contains("Privacy Policy"));
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("ads_consent", false));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartSkipsConsentAndCopy() throws Exception {
        prefs.putBoolean("ads_consent", true);
        prefs.putBoolean("db_created_1", true);
        prefs.putBoolean("db_created_2_1", true);
        SplashActivity splash = launch();
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // below.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        // With the flags set, no database file is created, so the flags alone decide whether the
        // copy runs.
        assertFalse(context.getDatabasePath("shayariV3").exists());
        assertFalse(context.getDatabasePath("quotesV4").exists());
    }

    @Test
    public void splashClosedBeforeTheDelayOpensNothing() throws Exception {
        prefs.putBoolean("ads_consent", true);
        prefs.putBoolean("db_created_1", true);
        prefs.putBoolean("db_created_2_1", true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // The splash is backed out and destroyed before its delay ends; idling 3000 afterwards
        // gives any pending start the chance to run, and none must.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        TestSupport.idleUntil(() -> false, 3000);

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void failedFetchKeepsStoredUrlsAndFallsBackToDefaultVersions() throws Exception {
        TestSupport.storeRemoteConfig(context);
        // storeRemoteConfig saves a URL first. When the server then fails, that URL must stay and
        // shayari_version must fall back to 1.
        String stored = prefs.getString("liveshayari_url", null);
        TestSupport.server().failWith(500);
        launch();
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));

        assertEquals(1, prefs.getInt("shayari_version", 0));
        assertEquals(stored, prefs.getString("liveshayari_url", null));
    }

    @Test
    public void urlsMissingFromTheConfigKeepTheirStoredValue() {
        ConfigParser.parseUrls(prefs, "{\"all\": \"http://a/all\", \"photo_cat_list\": \"http://a/cats\"}");
        // The calls run in order: a blank "all" and text that is not JSON must not overwrite the
        // earlier URL, and keys a config leaves out keep their stored value.
        ConfigParser.parseUrls(prefs, "{\"all\": \"\", \"jokes\": \"http://a/jokes\"}");
        ConfigParser.parseUrls(prefs, "not json");

        assertEquals("http://a/all", prefs.getString("liveall_url", null));
        assertEquals("http://a/cats", prefs.getString("photo_cat_url", null));
        assertEquals("http://a/jokes", prefs.getString("livejokes_url", null));
    }

    @Test
    public void versionsMissingFromTheConfigAreZeroAndNeedApis() {
        // Versions are read only under "apis". Each parse that has it writes every version, with 0
        // where one is missing, so the second call resets all and photos_cat to 0 and sets kahani
        // to 5; the third call has no "apis" and changes nothing.
        ConfigParser.parseVersions(prefs, "{\"apis\": {\"all\": 3, \"photos_cat\": 4}}");
        ConfigParser.parseVersions(prefs, "{\"apis\": {\"kahani\": 5}}");
        ConfigParser.parseVersions(prefs, "{\"all\": 7}");

        assertEquals(0, prefs.getInt("all_version", -1));
        assertEquals(0, prefs.getInt("photos_cat_version", -1));
        assertEquals(5, prefs.getInt("kahani_list_version", -1));
    }
}
