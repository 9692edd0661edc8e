/*
 * Turns incoming push messages that carry a data payload into system notifications.
 * onMessageReceived reads the title, the notification type and, for some types, a message and an
 * image URL from the payload, asks NotificationIntentFactory for the intent to open, and posts a
 * plain notification at once. When an image URL is present, ImageLoader hands the bitmap to a
 * callback, and buildImageNotification posts a big-picture notification under the same id, which
 * replaces the plain one. Messages without data, or for which the factory returns no intent, show
 * nothing.
 */
package com.ixlelin.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixlelin.util.ImageLoader;
import com.ixlelin.util.NotificationIntentFactory;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The notification id is carried through the image load so the picture notification lands on
     * the same id as the plain one already shown.
     */
    private void loadImageAndNotify(final int notificationId, final String imageUrl, final String heading, final String message, final Map<String, String> data) {
        ImageLoader.loadBitmap(MyFirebaseMessagingService.this, imageUrl, bitmap -> {
            buildImageNotification(data, notificationId, heading, message, bitmap);
        });
    }

    private void showNotification(final int notificationId, String title, String text, PendingIntent contentIntent) {

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The channel id is the app-name string, and on Android O and later the channel is created
        // with high importance before posting; creating a channel whose id already exists adds no
        // second one, so this runs for every message.
        final String channelId = getResources().getString(R.string.app_name);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setWhen(when);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Errors while posting are swallowed, so a failed notify leaves no notification and no log
        // entry.
        try {
            notificationManager.notify(notificationId, mBuilder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Builds the same notification as showNotification, plus the bitmap as the large icon and as
     * the expanded big picture.
     */
    private void showImageNotification(final int notificationId, String title, String text, Bitmap bitmap, PendingIntent contentIntent) {

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        final String channelId = getResources().getString(R.string.app_name);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setWhen(when);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setAutoCancel(true);
        mBuilder.setLargeIcon(bitmap);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(bitmap);
        // A null big large icon hides the large icon while the notification is expanded, so the
        // picture is not shown twice.
        style.bigLargeIcon(null);
        mBuilder.setStyle(style);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        try {
            notificationManager.notify(notificationId, mBuilder.build());
        } catch (Exception e) {
        }
    }

    private void buildImageNotification(final Map<String, String> data, final int notificationId, final String heading, final String message, final Bitmap bitmap) {
        // When the image failed to load (null bitmap) nothing more happens and the plain
        // notification already posted stays; otherwise a fresh intent is built from the same data
        // for the replacement.
        if (bitmap != null) {
            NotificationIntentFactory factory = new NotificationIntentFactory();
            Intent intent = factory.createIntentFromMap(MyFirebaseMessagingService.this, data);
            if (intent != null) {
                showImageNotification(notificationId, heading, message, bitmap, PendingIntent
                        .getActivity(MyFirebaseMessagingService.this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT));
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage.getData().size() <= 0) {
                return;
            }

            Map<String, String> data = remoteMessage.getData();
            String heading = data.get("notificationTitle");
            String message = null;
            String imageUrl = null;
            int type = 0;
            // A missing or non-numeric notificationType leaves type at 0, which the switch below
            // handles as the default case.
            try {
                type = Integer.valueOf(data.get("notificationType"));
            } catch (Exception e) {

            }
            // Type 1 takes its text from "desc" and never loads an image; types 2 to 4 take "msg"
            // and "image"; any other type gets an empty message and no image, so type 7, for
            // example, posts a notification with only the title.
            switch (type) {
                case 1:
                    message = data.get("desc");
                    imageUrl = "";
                    break;
                case 2:
                case 3:
                case 4:
                    message = data.get("msg");
                    imageUrl = data.get("image");
                    break;

                default:
                    message = "";
                    imageUrl = "";
                    break;
            }
            System.out.println("NOTIFICATION : title: " + heading + ", image: " + imageUrl);

            NotificationIntentFactory factory = new NotificationIntentFactory();
            Intent intent = factory.createIntentFromMap(MyFirebaseMessagingService.this, data);
            if (intent != null) {
                // The id is the current time cut down to an int, so each message gets its own
                // notification and its own PendingIntent request code, which keeps one message's
                // intent extras from being reused for another.
                final int notificationId = (int) System.currentTimeMillis();

                showNotification(notificationId, heading, message, PendingIntent
                        .getActivity(MyFirebaseMessagingService.this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT));
                // TextUtils.isEmpty treats both null and "" as no image, so a type-2 message
                // without an "image" entry stays a plain notification.
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadImageAndNotify(notificationId, imageUrl, heading, message, data);
                }
            }

        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "Push message not shown", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
