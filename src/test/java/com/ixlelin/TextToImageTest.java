/*
 * These Robolectric tests drive CreateImageActivity, reached either from a thought's edit button
 * or opened directly with a "text" extra. panel taps a toolbar button and finds the
 * TextStyleDialog now showing through the fragment manager. pick taps one item in that panel's
 * list. The tests check the background, text colour, emoji framing, gradients, text size, font
 * style and random background. They also check that share sends a PNG whose size equals the text
 * view's. Native graphics mode makes the drawing and the decoding of the shared picture real.
 */
package com.ixlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelin.database.QuoteDatabase;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.ttimg.CreateImageActivity;
import com.ixlelin.ttimg.TextStyleDialog;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Text to image: the text on a background that the style panels change, shared as a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToImageTest {
    /**
     * ThoughtActivity opens with this thought when no "pos" extra is given, so it is also the text
     * that edit passes on.
     */
    private static final String THOUGHT = "Kindness costs nothing and means everything.";
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        ShayariDatabase.getInstance(context).ensureDatabaseExists();
        // Both databases are opened after startFresh, so they belong to this test's application.
        QuoteDatabase.getInstance(context).ensureDatabaseExists();
    }

    /** The thought of the day opened in text to image from its edit button. */
    private Activity openFromThought() throws Exception {
        // No extras are given, so ThoughtActivity starts at its first thought.
        Activity thought = TestSupport.open(new Intent(context, ThoughtActivity.class));
        thought.findViewById(R.id.edit_layout).performClick();
        return TestSupport.open(shadowOf(thought).getNextStartedActivity());
    }

    /** Taps the button and returns the style panel it opened, or null when none is open. */
    private static View panel(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Idling runs the dialog's fragment transaction, so the panel is added before the search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shownPanel(activity);
    }

    private static View shownPanel(Activity activity) {
        for (Object fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // A TextStyleDialog that is still listed but not showing is skipped, so a closed panel
            // counts as none open.
            if (fragment instanceof TextStyleDialog && ((TextStyleDialog) fragment).getDialog().isShowing()) {
                return ((TextStyleDialog) fragment).getView();
            }
        }
        return null;
    }

    /** Taps the item at position of the list that the panel shows. */
    private static void pick(View panel, int list, int position, int target) {
        RecyclerView recycler = panel.findViewById(list);
        // A panel has more than one list, and only the visible one belongs to the button tapped.
        assertEquals(View.VISIBLE, recycler.getVisibility());
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen. target is the clickable view inside the row.
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(target).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPanelChangesTheTextsLookAndShareSendsItAsAPicture() throws Exception {
        Activity create = openFromThought();
        TextView text = create.findViewById(R.id.txt_detail);
        assertEquals(THOUGHT, text.getText().toString());

        pick(panel(create, R.id.txt_background), R.id.grid_recycler_view, 2, R.id.imageView_background_item);
        // Background position 2 gives red. Picking a background also closes the panel.
        assertEquals(context.getColor(R.color.red), ((ColorDrawable) text.getBackground()).getColor());
        assertNull(shownPanel(create));

        pick(panel(create, R.id.txt_textcolor), R.id.grid_recycler_view, 5, R.id.imageView_background_item);
        assertEquals(context.getColor(R.color.blue), text.getCurrentTextColor());

        View emojis = panel(create, R.id.txt_emoji);
        // The first emoji's label is read before picking. Picking it puts that emoji on its own
        // line above and below the text.
        String emoji = ((TextView) ((RecyclerView) emojis.findViewById(R.id.recycler_view)).getChildAt(0)).getText().toString();
        pick(emojis, R.id.recycler_view, 0, R.id.txt_emoji_item);
        assertEquals(emoji + "\n" + THOUGHT + "\n" + emoji, text.getText().toString());

        View gradients = panel(create, R.id.img_expand);
        // The gradient drawable of row 1 is captured, and assertSame proves the text view takes
        // that very instance.
        Drawable gradient = ((RecyclerView) gradients.findViewById(R.id.recycler_view)).getChildAt(1).getBackground();
        pick(gradients, R.id.recycler_view, 1, R.id.txt_expand_item);
        assertSame(gradient, text.getBackground());

        View size = panel(create, R.id.txt_textsize);
        assertEquals(View.VISIBLE, size.findViewById(R.id.seekbar_textsize).getVisibility());
        ((SeekBar) size.findViewById(R.id.seekbar_textsize)).setProgress(40);
        // Progress 40 means 40 sp, converted to pixels with the display metrics, with a 0.01
        // tolerance.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, context.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01);
        // The size panel stays open after a change, so iv_close and an idle are needed before the
        // next panel opens.
        size.findViewById(R.id.iv_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View style = panel(create, R.id.txt_font);
        assertEquals(View.VISIBLE, style.findViewById(R.id.font_style_layout).getVisibility());
        style.findViewById(R.id.txt_bold_italic).performClick();
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
        // A font style choice leaves its panel open, unlike a background choice.
        assertSame(style, shownPanel(create));
        style.findViewById(R.id.iv_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Drawable before = text.getBackground();
        create.findViewById(R.id.img_reload).performClick();
        assertTrue(text.getBackground() instanceof GradientDrawable);
        // Reload sets a new GradientDrawable, a different instance from the previous background.
        assertNotSame(before, text.getBackground());

        create.findViewById(R.id.txt_share).performClick();
        Intent chooser = shadowOf(create).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared picture is read back through the content resolver from the URI in
        // EXTRA_STREAM.
        Bitmap shared = BitmapFactory.decodeStream(create.getContentResolver().openInputStream(picture));
        // Width and height equal to the text view's show that the picture is the text view drawn.
        assertEquals(List.of(text.getWidth(), text.getHeight()), List.of(shared.getWidth(), shared.getHeight()));
    }

    private Activity open() throws Exception {
        // Opening directly with the "text" extra skips ThoughtActivity.
        return TestSupport.open(new Intent(context, CreateImageActivity.class).putExtra("text", THOUGHT));
    }

    @Test
    public void emojiLinesReplaceTheLastOnesAndWithoutEmojiTakesThemOff() throws Exception {
        Activity create = open();
        TextView text = create.findViewById(R.id.txt_detail);
        pick(panel(create, R.id.txt_emoji), R.id.recycler_view, 0, R.id.txt_emoji_item);
        View emojis = panel(create, R.id.txt_emoji);
        String second = ((TextView) ((RecyclerView) emojis.findViewById(R.id.recycler_view)).getChildAt(1)).getText().toString();
        pick(emojis, R.id.recycler_view, 1, R.id.txt_emoji_item);
        // A second emoji replaces the first pair of emoji lines instead of adding a second pair.
        assertEquals(second + "\n" + THOUGHT + "\n" + second, text.getText().toString());

        RecyclerView list = panel(create, R.id.txt_emoji).findViewById(R.id.recycler_view);
        int last = list.getAdapter().getItemCount() - 1;
        // Scrolling to the last position makes its holder exist, since pick needs the row laid
        // out.
        list.scrollToPosition(last);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Without Emoji", ((TextView) list.findViewHolderForAdapterPosition(last).itemView).getText().toString());
        // The list's parent is passed as the panel so that pick can find the same recycler_view in
        // it.
        pick((View) list.getParent(), R.id.recycler_view, last, R.id.txt_emoji_item);
        // Without Emoji takes the emoji lines off and leaves only the thought.
        assertEquals(THOUGHT, text.getText().toString());
    }

    @Test
    public void theSizePanelStartsFromTheSizeLastChosen() throws Exception {
        Activity create = open();
        SeekBar first = panel(create, R.id.txt_textsize).findViewById(R.id.seekbar_textsize);
        // The size panel starts at 0 the first time it is opened.
        assertEquals(0, first.getProgress());
        first.setProgress(35);
        ((View) first.getParent()).findViewById(R.id.iv_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SeekBar again = panel(create, R.id.txt_textsize).findViewById(R.id.seekbar_textsize);
        // Reopening the size panel shows the last size chosen, 35, and not 0.
        assertEquals(35, again.getProgress());
    }
}
