/*
 * Walks the app from its launcher intent until nothing new appears, then saves the last screen as
 * a picture. Each pass waits for a newly started activity or a showing dialog. A started activity
 * is opened and printed through open. An alert dialog not yet answered is printed and its positive
 * button pressed. Anything else ends the loop, and the decor view of the current activity is drawn
 * into an ARGB bitmap and compressed to PNG.
 */
package com.ixlelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start (README): the app as a user starts it, from the manifest's launcher activity, against
 * the stand-in feed server. It lets the splash delay pass, agrees to the consent dialog on a first
 * run, prints each screen it reaches and writes the last one to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        System.out.println("Feed server: " + TestSupport.server().baseUrl());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = open(intent);
        // Holds the dialog already answered, so a dialog that is still showing after its button
        // was pressed ends the walk instead of being pressed again.
        Dialog seen = null;
        while (true) {
            // A separate final copy is needed because activity is reassigned in the loop and the
            // lambda may only capture effectively final locals.
            final Activity current = activity;
            TestSupport.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null
                    || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()), 10000);
            // getNextStartedActivity removes the intent that peekNextStartedActivity only looked
            // at, so each started screen is opened once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null) {
                activity = open(next);
            } else if (dialog instanceof AlertDialog && dialog != seen && dialog.isShowing()) {
                seen = dialog;
                System.out.println("Dialog: " + TestSupport.visibleTexts(dialog.getWindow().getDecorView()));
                Button agree = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                System.out.println("Pressing: " + agree.getText());
                agree.performClick();
            } else {
                break;
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view has been laid out by open, so the bitmap takes the screen's size; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the test run's working directory, and the target
        // folder must already exist for the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Last screen written to target/start.png");
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = TestSupport.open(intent);
        // The condition never holds, so this lets queued work run for the full 3000 ms before the
        // screen's texts are read.
        TestSupport.idleUntil(() -> false, 3000);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + TestSupport.visibleTexts(activity.getWindow().getDecorView()));
        return activity;
    }
}
