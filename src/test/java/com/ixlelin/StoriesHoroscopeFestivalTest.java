/*
 * These Robolectric tests go from MainActivity into the Kahani story lists and a story, the
 * horoscope signs and their periods, and the festival list. They cover cache rules by version and
 * age, error views with Retry, and views or activities that are made again. The h2000dp qualifier
 * gives a very tall screen, so long lists lay out enough rows for the looked-for texts to be on
 * screen. The local tap taps through TestSupport and then draws frames so a pager turn can settle.
 * open checks that the recorded next intent names the expected class before building that
 * activity. setUp resets the singletons and stores remote config before any activity is built.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixlelin.horoscope.RashifalActivity;
import com.ixlelin.horoscope.detail.RashifalDetailActivity;
import com.ixlelin.model.LinkItem;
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

import java.util.Arrays;
import java.util.List;

/**
 * Kahani (the story lists and a story), the horoscope and the festival list, from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StoriesHoroscopeFestivalTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        TestSupport.storeRemoteConfig(context);
    }

    /** Taps text on the activity's screen and lets the page or activity it leads to show. */
    private static void tap(Activity activity, String text) {
        // TestSupport.tap also finds text that is off screen, scrolls it into view and clicks the
        // nearest clickable ancestor.
        TestSupport.tap(activity.getWindow().getDecorView(), text);
        // 1200 ms of drawn frames lets an animated page change reach its end.
        TestSupport.drawFrames(activity.getWindow().getDecorView(), 1200);
    }

    private static Activity open(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity takes the next recorded intent off the queue, so each call reads
        // a different start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names first gives a clear failure when a different screen was started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity openMain() {
        // setup runs create, start, resume and makes the window visible, so views are laid out and
        // can be tapped.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void kahaniListOpensStoriesAndStory() throws Exception {
        Activity main = openMain();
        tap(main, "Kahani");
        assertTrue(shows(main, "Short moral stories"));
        ViewPager pager = main.findViewById(R.id.viewpager);
        // instantiateItem returns the fragment the adapter already holds for page 9, the Kahani
        // page shown above.
        Fragment list = (Fragment) pager.getAdapter().instantiateItem(pager, 9);
        // Destroying and remaking the fragment's view must leave the same number of rows, with
        // none added twice and none lost.
        assertEquals(TestSupport.rows(list), TestSupport.rowsWithViewMadeAgain(list));
        tap(main, "पंचतंत्र की कहानियाँ");
        Activity stories = open(main, KahaniActivity.class);
        assertTrue(shows(stories, "शेर और चूहा"));
        Fragment storyList = ((FragmentActivity) stories).getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertEquals(TestSupport.rows(storyList), TestSupport.rowsWithViewMadeAgain(storyList));
        tap(stories, "प्यासा कौआ");
        Activity story = open(stories, KahaniStoryActivity.class);
        List<String> texts = visibleTexts(story.getWindow().getDecorView());
        assertTrue(texts.contains("प्यासा कौआ"));
        // The story shows its body and lesson as one text joined by a newline.
        assertTrue(texts.contains("एक कौए को बहुत प्यास लगी। उसे एक घड़ा मिला जिसमें थोड़ा सा पानी था। उसने कंकड़ डाल-डाल कर पानी ऊपर किया और अपनी प्यास बुझाई।\nसीख: सूझ-बूझ से हर मुश्किल हल होती है।"));
    }

    /**
     * The story list is fetched again when its version changed; a list's stories are kept for ten
     * days.
     */
    @Test
    public void kahaniCachesKeptByVersionAndAge() throws Exception {
        PrefsManager prefs = PrefsManager.getInstance(context);
        // The cached list is marked as fetched just now but has local version 1. Because "Old
        // list" must not show, a version that differs forces a new fetch even when the cache is
        // recent.
        prefs.putString("kahani_list_json", "[{\"id\":\"1\",\"title\":\"Old list\"}]");
        prefs.putInt("kahani_list_version_local", 1);
        prefs.putLong("kahani_list_fetch_time", System.currentTimeMillis());
        prefs.putString("kahani_list_1", "[{\"title\":\"Kept story\",\"desc\":\"Kept\"}]");
        // The stories cached for list id 1 are 9 days old (9 × 86400000 ms). That is still under
        // the ten-day limit, so "Kept story" shows instead of the server's stories.
        prefs.putLong("kahani_list_fetch_time_1", System.currentTimeMillis() - 9 * 86400000L);
        Activity main = openMain();
        tap(main, "Kahani");
        assertTrue(shows(main, "पंचतंत्र की कहानियाँ"));
        assertFalse(visibleTexts(main.getWindow().getDecorView()).contains("Old list"));
        tap(main, "पंचतंत्र की कहानियाँ");
        Activity stories = open(main, KahaniActivity.class);
        assertTrue(shows(stories, "Kept story"));
        assertFalse(visibleTexts(stories.getWindow().getDecorView()).contains("प्यासा कौआ"));
    }

    @Test
    public void failedKahaniListShowsErrorViewAndRetryLoads() throws Exception {
        TestSupport.server().failWith(500);
        Activity main = openMain();
        tap(main, "Kahani");
        assertTrue(shows(main, "Retry"));
        // The first failure also shows the sorry_error_found toast besides the error view.
        assertEquals(context.getString(R.string.sorry_error_found), ShadowToast.getTextOfLatestToast());
        // Setting the code back to 0 lets the server answer normally, so Retry now loads the list.
        TestSupport.server().failWith(0);
        tap(main, "Retry");
        assertTrue(shows(main, "Short moral stories"));
        assertFalse(visibleTexts(main.getWindow().getDecorView()).contains("Retry"));
    }

    /** Stories that do not fit are not kept, so a retry asks the server again. */
    @Test
    public void storiesNotFittingAreNotKept() throws Exception {
        LinkItem info = new LinkItem();
        info.id = "9";
        info.title = "Bad";
        // The URL answers with a list that does not parse into stories, so the error view is
        // shown.
        info.url = TestSupport.server().baseUrl() + "/apps/feed/unfitting/list.json";
        Activity stories = Robolectric.buildActivity(KahaniActivity.class,
                new Intent(context, KahaniActivity.class).putExtra("info", info)).setup().get();
        assertTrue(shows(stories, "Retry"));
        tap(stories, "Retry");
        // shows waits up to 10 s. Retry appears again because the second request meets the same
        // unfitting answer.
        assertTrue(shows(stories, "Retry"));
    }

    @Test
    public void horoscopeShowsEachPeriodOfTheChosenSign() throws Exception {
        Activity main = openMain();
        tap(main, "Rashifal");
        Activity signs = open(main, RashifalActivity.class);
        // All twelve sign names must be visible at once, which the tall screen allows.
        assertTrue(visibleTexts(signs.getWindow().getDecorView()).containsAll(Arrays.asList(
                "मेष", "वृष", "मिथुन", "कर्क", "सिंह", "कन्या", "तुला", "वृश्चिक", "धनु", "मकर", "कुंभ", "मीन")));
        tap(signs, "मेष");
        Activity detail = open(signs, RashifalDetailActivity.class);
        // The header joins the sign, two spaces, a name in brackets and, on a new line, the date
        // of the period.
        assertTrue(shows(detail, "मेष  (aries)\n( 13-12-2024 )"));
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("आज का दिन शुभ रहेगा। रुके हुए काम पूरे होंगे।"));
        // Tapping Week and then Month changes both the header's date range and the forecast text
        // in the same detail activity.
        tap(detail, "Week");
        assertTrue(shows(detail, "मेष  (aries)\n( 09-12-2024 से 15-12-2024 )"));
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("इस सप्ताह नई ज़िम्मेदारी मिल सकती है।"));
        tap(detail, "Month");
        assertTrue(shows(detail, "मेष  (aries)\n( दिसंबर 2024 )"));
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("रिश्तों में मिठास बढ़ेगी।"));
    }

    @Test
    public void festivalsListedUnderSectionHeaders() throws Exception {
        Activity main = openMain();
        tap(main, "Festivals");
        Activity festivals = open(main, FestivalActivity.class);
        // Ugadi is the last row, so waiting for it waits for the whole loaded list.
        assertTrue(shows(festivals, "Ugadi"));
        List<String> texts = visibleTexts(festivals.getWindow().getDecorView());
        assertEquals(Arrays.asList("जनवरी 2025", "मकर संक्रांति", "14 जनवरी", "गणतंत्र दिवस", "26 जनवरी",
                "मार्च 2025", "होली", "14 मार्च", "Ugadi", "30 March"), texts.subList(texts.indexOf("जनवरी 2025"), texts.indexOf("30 March") + 1));
        // A header is a direct child of the RecyclerView, while a festival name sits inside its
        // row layout.
        assertTrue(isRow(festivals, "मार्च 2025"));
        assertFalse(isRow(festivals, "होली"));
    }

    /** Whether the text is a row of the list on its own, as a section header is. */
    private static boolean isRow(Activity activity, String text) {
        // shown gives null when the text is not on screen, which ends in a NullPointerException.
        return TestSupport.shown(activity.getWindow().getDecorView(), text).getParent() instanceof RecyclerView;
    }

    @Test
    public void failedFestivalListShowsErrorViewAndRetryLoads() throws Exception {
        TestSupport.server().failWith(500);
        // The activity is built directly, so the error view comes from the first load failing with
        // 500.
        Activity festivals = Robolectric.buildActivity(FestivalActivity.class).setup().get();
        assertTrue(shows(festivals, "Retry"));
        TestSupport.server().failWith(0);
        tap(festivals, "Retry");
        assertTrue(shows(festivals, "Ugadi"));
        assertFalse(visibleTexts(festivals.getWindow().getDecorView()).contains("Retry"));
    }

    @Test
    public void horoscopeSignsShownOnceAfterRecreation() throws Exception {
        org.robolectric.android.controller.ActivityController<RashifalActivity> signs = Robolectric.buildActivity(RashifalActivity.class).setup();
        // recreate destroys the activity and makes it again, as a configuration change does.
        signs.recreate();
        TestSupport.drawFrames(signs.get().getWindow().getDecorView(), 100);
        // Exactly one first sign on screen means recreating the activity did not add the signs a
        // second time.
        assertEquals(1, java.util.Collections.frequency(visibleTexts(signs.get().getWindow().getDecorView()), "मेष"));
    }

    /** A forecast row without a title, rebound to a row with one, shows that title. */
    @Test
    public void horoscopeRowsShowTitleAfterARowWithoutOne() throws Exception {
        // A plain Activity hosts DetailAdapter on its own, so only the adapter's binding is
        // tested.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        com.ixlelin.horoscope.detail.DetailAdapter adapter = new com.ixlelin.horoscope.detail.DetailAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        for (String json : new String[]{"[{\"title\":\"\",\"desc\":\"शुभ दिन\"},{\"title\":\"धन\",\"desc\":\"लाभ होगा\"}]",
                "[{\"title\":\"प्रेम\",\"desc\":\"मधुर रहेगा\"},{\"title\":\"धन\",\"desc\":\"लाभ होगा\"}]"}) {
            // The first list has an empty title in its first row, and the second list has one.
            // Each list is bound and drawn in turn, so the same row holder is bound again.
            adapter.setItems(new java.util.ArrayList<>(Arrays.asList(new com.google.gson.Gson().fromJson(json, com.ixlelin.horoscope.detail.DetailItem[].class))));
            TestSupport.drawFrames(activity.getWindow().getDecorView(), 100);
        }
        // visibleTexts skips empty texts, so an exact four-item list also proves no other text
        // stays shown.
        assertEquals(Arrays.asList("प्रेम", "मधुर रहेगा", "धन", "लाभ होगा"), visibleTexts(list));
    }
}
