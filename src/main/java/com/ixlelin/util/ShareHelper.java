package com.ixlelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a view as a PNG picture of how it looks now.
 */
public class ShareHelper {

    public static void shareView(Context context, LinearLayout view, String fileName) {
        shareAsImage(context, view, fileName);
    }

    public static void shareViewAsImage(Activity activity, TextView view, String fileName) {
        shareAsImage(activity, view, fileName);
    }

    /**
     * Draws the view into a bitmap, writes it to fileName in the cache dir and shares that file
     * through the app's FileProvider.
     * A failed write is only logged and nothing is shared.
     */
    private static void shareAsImage(Context context, View view, String fileName) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The same fileName overwrites the file from an earlier share.
        File file = new File(context.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The authority must match the FileProvider declared for this package, and the cache dir
        // must be among its exposed paths.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        // The read grant lets the chosen app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
