/*
 * Stand-in for Firebase Messaging's FirebaseMessagingService: firebase-messaging is served, but its
 * service ignores the intent it is started with and takes messages only from Google's push
 * pipeline, so it cannot run here. This one takes each message from the intent that starts it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A started service: an intent with the action NEW_TOKEN and a "token" extra hands that token to
 * onNewToken; any other intent's string extras reach onMessageReceived as a RemoteMessage.
 */
public class FirebaseMessagingService extends Service {

    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String token = intent.getStringExtra("token");
            if (ACTION_NEW_TOKEN.equals(intent.getAction()) && token != null) {
                onNewToken(token);
            } else {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
