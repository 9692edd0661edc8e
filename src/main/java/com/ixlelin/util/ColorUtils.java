package com.ixlelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Small static helpers: colours, sizes, the app's version code and the downloaded video files.
 */
public class ColorUtils {

    /**
     * Accepts "#RRGGBB" or "#AARRGGBB" and similar forms; anything unparseable throws
     * IllegalArgumentException.
     */
    public static int parseColor(String colorHex) {
        return Color.parseColor(colorHex);
    }

    public static float dpToPx(int dp, Context context) {
        // For example, 16 dp at density 2.0 gives 32.0 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns 0 when the app's own package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The file a video address is downloaded to: its last path segment in the app's movies dir.
     */
    public static String getDownloadFilePath(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // An address ending in /v/clip.mp4 maps to clip.mp4 in the movies dir, so two addresses
        // with the same last segment share one file.
        return new File(dir, Uri.parse(url).getLastPathSegment()).getAbsolutePath();
    }

    /**
     * The downloaded file of a video address, or "" when it has not been downloaded (a failed
     * download leaves an empty file).
     */
    public static String getDownloadedFilePath(Activity activity, String url) {
        String path = getDownloadFilePath(activity, url);
        // A missing file also has length 0, so it returns "" as well.
        return new File(path).length() > 0 ? path : "";
    }

    public static void shareVideo(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The authority must match the FileProvider declared for this package, and the file must
        // lie in a path that provider exposes.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        // The read grant lets the chosen app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
