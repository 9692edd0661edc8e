/*
 * Downloads one URL per incoming intent to a local file path chosen by ColorUtils, and reports
 * progress in a status-bar notification. onHandleIntent runs on the IntentService worker thread
 * and calls createNotification first, because that call sets the shared manager, builder and id
 * fields that every later update uses. It then streams the file, and updateProgress rewrites the
 * notification text for each chunk of up to 4 KB. At the end it shows a result message and a
 * toast, and only a successful download sends the local "download" broadcast. onDestroy turns the
 * ongoing notification into a dismissible one.
 */
package com.ixlelin.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ixlelin.util.ColorUtils;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadService extends IntentService {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Taken from the creation timestamp, so each download gets its own notification id.
     */
    private int notificationId;
    private String sizeText;
    /**
     * True when the server reported a content length; it picks percentage text over a running byte
     * count.
     */
    private boolean determinate;

    public DownloadService() {
        super("DownloadService");
    }

    private synchronized void showResultMessage(final String message) {
        // Copied, because the next download replaces these fields within the half second.
        final NotificationCompat.Builder builder = notificationBuilder;
        final int id = notificationId;
        // Posted to the main looper: this worker thread's looper stops as soon as the download ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                builder.setContentText(message);
                notificationManager.notify(id, builder.build());
            }
        }, 500);

        // builder above is the same object as notificationBuilder, so this auto-cancel flag also
        // applies to the delayed rebuild that swaps in the result message.
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Returns "COMPLETED" on success, the HTTP response message for any non-200 status, or the
     * exception's text on failure; onHandleIntent tells these apart only by comparing against
     * "COMPLETED".
     */
    private String downloadFile(String URLstring) {
        String RESULT = "";
        String path = ColorUtils.getDownloadFilePath(getApplicationContext(), URLstring);
        File file = new File(path);
        // Any earlier copy is removed and the parent folders are created, so the stream below
        // writes a fresh file at the same path.
        if (file.exists()) {
            file.delete();
        }

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            file.createNewFile();
        } catch (Exception ex) {
        }

        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            connection = (HttpURLConnection) new URL(URLstring).openConnection();
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return connection.getResponseMessage();
            } else if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return connection.getResponseMessage();
            }
            long total = 0;
            int count;
            // getContentLength returns -1 when the server sends no length, which sends the loop
            // into the byte-count branch.
            long fileSize = connection.getContentLength();
            sizeText = formatSize(fileSize);
            is = connection.getInputStream();
            os = new FileOutputStream(file);
            byte data[] = new byte[4096];
            while ((count = is.read(data)) != -1) {
                total += count;
                if (fileSize > 0) {
                    determinate = true;
                    // Multiplying in long avoids int overflow: at total = 30,000,000 bytes, total
                    // * 100 is 3,000,000,000, past the int limit; with fileSize 60,000,000 the
                    // result is 50.
                    updateProgress((int) (total * 100 / fileSize));
                } else {
                    updateProgress((int) total);
                    determinate = false;
                }
                os.write(data, 0, count);
            }
            RESULT = "COMPLETED";
            updateNotificationText("Completed!");
            return RESULT;
        } catch (Exception ex) {
            RESULT = ex.toString();
            ex.toString();
        } finally {
            try {
                if (os != null) os.close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            if (connection != null) connection.disconnect();
        }
        return RESULT;
    }

    private synchronized void createNotification(String title, String message) {
        long when = System.currentTimeMillis();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The app name serves as both the channel id and the channel's display name.
        String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.app_name);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setWhen(when);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        this.notificationBuilder = notificationBuilder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             CharSequence name = getResources().getString(R.string.app_name);
             int importance = NotificationManager.IMPORTANCE_HIGH;
             NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
             notificationManager.createNotificationChannel(mChannel);
        }

        // Casting the millisecond timestamp to int keeps its low 32 bits, which can be negative;
        // any int is accepted as a notification id.
        notificationId = (int) when;

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private synchronized void updateProgress(int progress) {
        // Determinate text looks like "25%, 2.00 Mb"; otherwise the byte count received so far is
        // formatted, so 2048 bytes shows "2.00 Kb".
        String text = (determinate) ? (progress + "%, " + sizeText) : formatSize(progress);
        updateNotificationText(text);
    }

    private synchronized void updateNotificationText(String text) {
        notificationBuilder.setContentText(text);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Divides by powers of 1024 and keeps two decimals: 1536 becomes "1.50 Kb" and 5,242,880
     * becomes "5.00 Mb"; sizes of 1024 Gb and above return an empty string.
     */
    public String formatSize(long sizeAsLong) {
        DecimalFormat df = new DecimalFormat("0.00");
        String sizeAsString;
        if (sizeAsLong < 1024f * 1024) {
            sizeAsString = df.format(sizeAsLong / 1024f) + " Kb";
        } else if (sizeAsLong < 1024f * 1024 * 1024) {
            sizeAsString = df.format(sizeAsLong / (1024f * 1024)) + " Mb";
        } else if (sizeAsLong < 1024f * 1024 * 1024 * 1024) {
            sizeAsString = df.format(sizeAsLong / (1024f * 1024 * 1024)) + " Gb";
        } else {
            sizeAsString = "";
        }
        return sizeAsString;
    }

    @Override
    public void onDestroy() {
        // Clearing ongoing lets the user swipe away the final notification once the service stops.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);
        notificationManager.notify(notificationId, notificationBuilder.build());
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String URLstring = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("title");

        createNotification(fileName, "Video downloading start...");

        String result = downloadFile(URLstring);
        System.out.println("DOWNLOAD : " + result);

        // Only success sends the "download" broadcast to local receivers.
        if (result.equals("COMPLETED")) {
            showResultMessage("File Downloaded!");
            Toast.makeText(getApplicationContext(), "Download Completed!", Toast.LENGTH_SHORT).show();
            LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(new Intent("download"));
        } else {
            showResultMessage("Download Failed!");
            Toast.makeText(getApplicationContext(), "Download Failed!", Toast.LENGTH_SHORT).show();
        }
    }
}
