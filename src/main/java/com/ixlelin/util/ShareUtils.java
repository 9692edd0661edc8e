package com.ixlelin.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Shares and copies text, and opens the app's store page.
 */
public class ShareUtils {

    /**
     * Offers the text to other apps through a chooser headed by title.
     */
    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lists every app that takes plain text, even when the user has set a default
        // for ACTION_SEND. The title heads that list.
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Does exactly what copyToClipboard does.
     */
    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    /**
     * Puts the text on the clipboard and confirms it with a toast.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name is only the clip's label; only the text is pasted elsewhere.
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
        Toast.makeText(context, R.string.screen_text_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens this app's page in the store app, or on the store's web site when no store app is
     * installed.
     */
    public static void openAppUpdate(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
