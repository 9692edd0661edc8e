/*
 * Tests the love calculator screen, reached by tapping its tile on a real main screen, and calls
 * the NameScore helpers directly. setUp prepares both databases before building the main activity,
 * then opens the calculator from the intent the tile queued. calculate fills both fields, presses
 * calculate and runs the main looper, so the result or the refusal is on screen before any check.
 */
package com.ixlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import com.ixlelin.database.QuoteDatabase;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.util.NameScore;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The love calculator: its refusals, the score of two names with its tip, and the shared result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoveCalculatorTest {
    private Context context;
    private Activity calculator;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        ShayariDatabase.getInstance(context).ensureDatabaseExists();
        QuoteDatabase.getInstance(context).ensureDatabaseExists();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.love_calculator_ll).performClick();
        calculator = TestSupport.open(shadowOf(main).getNextStartedActivity());
    }

    private void calculate(String yourName, String loverName) {
        ((EditText) calculator.findViewById(R.id.yourNameET)).setText(yourName);
        ((EditText) calculator.findViewById(R.id.yourLoverNameET)).setText(loverName);
        calculator.findViewById(R.id.calculateBtn).performClick();
        // Runs posted work so the result views and any toast exist before the test reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private List<String> texts() {
        return TestSupport.visibleTexts(calculator.getWindow().getDecorView());
    }

    @Test
    public void twoNamesGiveTheirScoreAndTipAndShareSendsTheResultAsAPicture() throws Exception {
        calculate("Rahul", "Priya");
        // RAHULPRIYA: U, L and Y give 8 points a scan, 16 in all, so 70 - 10 / 2 = 65; its letter
        // codes add up to 769, and the larger of 65 and 69 is the score
        assertTrue(texts().toString(), texts().containsAll(List.of("Rahul", "Priya", "69%", context.getString(R.string.tips50_70))));

        shadowOf(calculator).clickMenuItem(R.id.action_share);
        // The share action starts a chooser, and the intent actually sent is nested in its
        // EXTRA_INTENT.
        Intent send = shadowOf(calculator).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared PNG is read back through the content URI carried in EXTRA_STREAM.
        Bitmap shared = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        View result = calculator.findViewById(R.id.love_calc_layout);
        // The picture has exactly the size of the result layout, so it is a drawing of that view.
        assertEquals(List.of(result.getWidth(), result.getHeight()), List.of(shared.getWidth(), shared.getHeight()));
    }

    @Test
    public void tooShortOrEqualNamesAreRefusedAndBothFieldsCleared() {
        // Each pair is refused: a one-letter name on either side, or two equal names.
        for (String[] names : new String[][]{{"R", "Priya"}, {"Rahul", "P"}, {"Priya", "Priya"}}) {
            calculate(names[0], names[1]);
            // After a refusal no score button is in the layout, so findViewById returns null.
            assertNull(calculator.findViewById(R.id.score_button));
            assertEquals("Please enter your name & your lover name.", ShadowToast.getTextOfLatestToast());
            assertEquals("", ((EditText) calculator.findViewById(R.id.yourNameET)).getText().toString());
            assertEquals("", ((EditText) calculator.findViewById(R.id.yourLoverNameET)).getText().toString());
        }
        // Two different two-letter names are the shortest pair accepted.
        calculate("Ra", "Pr");
        assertTrue(calculator.findViewById(R.id.score_button).isShown());
    }

    @Test
    public void nameScoreCountsLoveLettersTwiceLessHalfTheLengthWithinZeroTo99() {
        // L, V and E give 2 points a scan and O, Y and U 3; two scans of LOVE make 18: 80 - 4 / 2
        assertEquals(78, NameScore.computeScore("lo", "ve"));
        // Neither name has a letter of LOVE or YOU, so no points are scored and the score stays at
        // 0.
        assertEquals(0, NameScore.computeScore("BBBB", "CCCC"));
        // long names go below nothing, many points past 99
        assertEquals(0, NameScore.computeScore("LOVE", "B".repeat(200)));
        assertEquals(99, NameScore.computeScore("YYYY", "YYYY"));
        // charSum adds the codes of the upper-cased letters: 65 + 66 + 67 = 198.
        assertEquals('A' + 'B' + 'C', NameScore.charSum("ab", "c"));
    }
}
