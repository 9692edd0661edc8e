/*
 * Drives the photo editor end to end with native graphics, so views really paint into bitmaps that
 * can be compared pixel by pixel. The test opens the editor from the main screen and adds words
 * through the text tool's dialog. It then taps each tool through use, which clicks the tool
 * label's parent, idles the main looper and snapshots the picture. Each snapshot is compared with
 * the one before it to prove the tool changed something. Brush and eraser are judged through drag,
 * which strokes across the picture before the snapshot, and the filter tool by the visibility of
 * the picture's GL surface child.
 */
package com.ixlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The photo editor: each tool of its row changes the picture through the PhotoEditor library. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size, so the view must already
     * be laid out; a zero width or height makes createBitmap throw.
     */
    private static Bitmap snapshot(View picture) {
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps the tool and returns the picture as it looks then. */
    private static Bitmap use(Activity editor, String tool, View picture) {
        ((View) TestSupport.shown(editor.getWindow().getDecorView(), tool).getParent()).performClick();
        // Runs the work the click posted, so the snapshot shows the tool's effect and not the
        // state before it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return snapshot(picture);
    }

    /** Drags a finger across the picture, corner to corner. */
    private static Bitmap drag(View picture) {
        long time = SystemClock.uptimeMillis();
        float width = picture.getWidth();
        float height = picture.getHeight();
        // The stroke starts at a quarter of each side, and each of the ten moves adds a twentieth,
        // so the last move ends at three quarters; on a 400 wide picture x goes 120, 140 … 300,
        // the same point as the UP event.
        picture.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width / 4, height / 4, 0));
        for (int i = 1; i <= 10; i++) {
            // Event times advance 10 ms per move and the UP comes at 120 ms, so the events arrive
            // in order.
            picture.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    width / 4 + i * width / 20, height / 4 + i * height / 20, 0));
        }
        picture.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, width * 3 / 4, height * 3 / 4, 0));
        return snapshot(picture);
    }

    @Test
    public void eachToolChangesThePicture() throws Exception {
        TestSupport.startFresh(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only records the started intent in Robolectric's shadow; the editor activity
        // is built from that intent on the next line.
        main.findViewById(R.id.photo_editor_ll).performClick();
        Activity editor = TestSupport.open(shadowOf(main).getNextStartedActivity());
        ViewGroup picture = editor.findViewById(R.id.photoEditorView);
        ((View) TestSupport.shown(editor.getWindow().getDecorView(), "Text").getParent()).performClick();
        // The text tool's dialog keeps its input field as the first child of the custom frame, and
        // the positive button puts the typed words on the picture.
        AlertDialog words = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) words.findViewById(R.id.custom)).getChildAt(0)).setText("Tum ho to");
        words.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(TestSupport.visibleTexts(picture).contains("Tum ho to"));
        Bitmap shown = snapshot(picture);
        // shown moves forward after every tool, so each tool must change the picture compared with
        // the tool before it, not only compared with the start.
        for (String tool : new String[]{"Emoji", "Sticker"}) {
            Bitmap now = use(editor, tool, picture);
            assertFalse(tool, now.sameAs(shown));
            shown = now;
        }
        // The snapshot taken after choosing the brush is discarded; only the drag that follows is
        // judged.
        use(editor, "Brush", picture);
        Bitmap drawn = drag(picture);
        assertFalse("Brush", drawn.sameAs(shown));
        use(editor, "Eraser", picture);
        // the brush drew over this point of the picture and the eraser takes it off again
        int x = picture.getWidth() * 35 / 100;
        // 35% of each side lies on the diagonal between the stroke's 25% and 75% ends; on a 400 by
        // 400 picture that point is (140, 140).
        int y = picture.getHeight() * 35 / 100;
        assertNotEquals(shown.getPixel(x, y), drawn.getPixel(x, y));
        // The eraser's drag is compared with shown, the picture from before the brush, so the
        // pixel must come back exactly and not just change again.
        assertEquals(shown.getPixel(x, y), drag(picture).getPixel(x, y));

        // The filter preview is the picture's GLSurfaceView child; it must stay hidden until the
        // filter tool is tapped.
        View filter = null;
        for (int i = 0; i < picture.getChildCount(); i++) {
            if (picture.getChildAt(i) instanceof GLSurfaceView) {
                filter = picture.getChildAt(i);
            }
        }
        assertEquals(View.GONE, filter.getVisibility());
        use(editor, "Filter", picture);
        assertEquals(View.VISIBLE, filter.getVisibility());
    }
}
