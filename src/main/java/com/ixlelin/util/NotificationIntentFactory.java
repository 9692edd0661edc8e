/*
 * Converts a push notification's payload into an Intent for the screen it should open, or into
 * null when nothing should open. createIntentFromBundle and createIntentFromMap read the same keys
 * from a Bundle or a String map, parse "notificationType" and dispatch on it. Type 1 checks a
 * pushed version code, 2 opens an image post or a plain notification, 3 opens a text notification
 * with dialog and button fields, and 4 opens RashifalActivity; any other value returns null. For
 * types 2 and 3 the message may first be stored in ShayariDatabase.
 */
package com.ixlelin.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlelin.PhotoGalleryActivity;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.firebase.NotificationActivity;
import com.ixlelin.firebase.UpdateActivity;
import com.ixlelin.horoscope.RashifalActivity;
import com.ixlelin.model.DetailItem;

import java.util.Map;

public class NotificationIntentFactory {
    /**
     * Copies every field into extras under fixed keys, with the type set by the caller; the
     * payload's "btnMsg" travels as "btnmsg". NEW_TASK lets the Intent start from a context that
     * is not an Activity, and CLEAR_TOP brings an existing instance forward by finishing the
     * activities above it.
     */
    private Intent buildTextIntent(Context context, String title, String msg, String dialogTitle, String dialogMsg, String btnName, String link, String packname, int notificationType) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("heading", title);
        intent.putExtra("msg", msg);
        intent.putExtra("btnmsg", btnName);
        intent.putExtra("link", link);
        intent.putExtra("type", notificationType);
        intent.putExtra("dheading", dialogTitle);
        intent.putExtra("dmsg", dialogMsg);
        intent.putExtra("packname", packname);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * A null or empty image URL falls back to NotificationActivity with only heading, message and
     * type; otherwise the three strings go into a DetailItem and PhotoGalleryActivity opens with
     * fromNotification set.
     */
    private Intent buildPhotoIntent(Context context, String title, String desc, int type, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            Intent intent = new Intent(context, NotificationActivity.class);
            intent.putExtra("heading", title);
            intent.putExtra("msg", desc);
            intent.putExtra("type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        } else {
            DetailItem detailItem = new DetailItem();
            detailItem.title = title;
            detailItem.desc = desc;
            detailItem.imgUrl = imgUrl;

            Intent intent = new Intent(context, PhotoGalleryActivity.class);
            intent.putExtra("info", detailItem);
            intent.putExtra("fromNotification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }
    }

    private Intent buildRashifalIntent(Context context) {
        Intent intent = new Intent(context, RashifalActivity.class);
        intent.putExtra("fromNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Opens UpdateActivity only when the pushed code is greater than the installed one from
     * ColorUtils.getVersionCode: pushed 42 against installed 41 gives an Intent, and 42 against 42
     * gives null, so an outdated or repeated push shows nothing.
     */
    private Intent buildUpdateIntent(Context context, int newVersionCode) {
        if (newVersionCode > ColorUtils.getVersionCode(context)) {
            Intent intent = new Intent(context, UpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }

        return null;
    }

    public Intent createIntentFromBundle(Context context, Bundle bundle) {
        int notificationType = 0;
        try {
            // A missing key, a non-numeric value or a null bundle throws here; the catch keeps
            // type 0, which reaches the default branch and returns null.
            notificationType = Integer.valueOf(bundle.getString("notificationType"));
        } catch (Exception ignored) { }

        switch (notificationType) {
            case 1:
                String version = bundle.getString("desc");
                String verCode = bundle.getString("ver");
                // A missing or non-numeric "ver" opens nothing, like an unknown type.
                try {
                    return buildUpdateIntent(context, Integer.valueOf(verCode));
                } catch (NumberFormatException ignored) {
                    return null;
                }
            case 2:
                String imgTitle = bundle.getString("heading");
                String imgDesc = bundle.getString("msg");
                String imgUrl = bundle.getString("image");

                // Stores the message only when "addInDB" parses to exactly 1; a missing or
                // malformed flag, or a failed insert, is swallowed so the notification still
                // opens.
                try {
                    if (Integer.valueOf(bundle.getString("addInDB")) == 1) {
                        ShayariDatabase.getInstance(context).insertThought(imgDesc);
                    }
                } catch (Exception ignored) { }

                return buildPhotoIntent(context, imgTitle, imgDesc, 1, imgUrl);
            case 3:
                String heading = bundle.getString("heading");
                String msg = bundle.getString("msg");
                String dialog_heading = bundle.getString("dheading");
                String dialog_msg = bundle.getString("dmsg");
                // This payload key is camel-cased, unlike the other keys read here.
                String button_msg = bundle.getString("btnMsg");
                String link = bundle.getString("link");
                String packName = bundle.getString("packname");

                try {
                    if (Integer.valueOf(bundle.getString("addInDB")) == 1) {
                        ShayariDatabase.getInstance(context).insertThought(msg);
                    }
                } catch (Exception ignored) { }

                return buildTextIntent(context, heading, msg, dialog_heading, dialog_msg, button_msg, link, packName, 2);
            case 4:
                return buildRashifalIntent(context);
            default:
                return null;
        }
    }

    /**
     * Mirrors createIntentFromBundle key for key, for payloads that arrive as a map; a change to
     * the keys or the cases must be made in both methods to keep them in step.
     */
    public Intent createIntentFromMap(Context context, Map<String, String> data) {
        int notificationType = 0;
        try {
            notificationType = Integer.valueOf(data.get("notificationType"));
        } catch (Exception ignored) { }

        switch (notificationType) {
            case 1:
                String version = data.get("desc");
                String verCode = data.get("ver");
                try {
                    return buildUpdateIntent(context, Integer.valueOf(verCode));
                } catch (NumberFormatException ignored) {
                    return null;
                }
            case 2:
                String imgTitle = data.get("heading");
                String imgDesc = data.get("msg");
                String imgUrl = data.get("image");

                try {
                    if (Integer.valueOf(data.get("addInDB")) == 1) {
                        ShayariDatabase.getInstance(context).insertThought(imgDesc);
                    }
                } catch (Exception ignored) { }

                return buildPhotoIntent(context, imgTitle, imgDesc, 1, imgUrl);
            case 3:
                String heading = data.get("heading");
                String msg = data.get("msg");
                String dialog_heading = data.get("dheading");
                String dialog_msg = data.get("dmsg");
                String button_msg = data.get("btnMsg");
                String link = data.get("link");
                String packName = data.get("packname");

                try {
                    if (Integer.valueOf(data.get("addInDB")) == 1) {
                        ShayariDatabase.getInstance(context).insertThought(msg);
                    }
                } catch (Exception ignored) { }

                return buildTextIntent(context, heading, msg, dialog_heading, dialog_msg, button_msg, link, packName, 2);
            case 4:
                return buildRashifalIntent(context);
            default:
                return null;
        }
    }
}
