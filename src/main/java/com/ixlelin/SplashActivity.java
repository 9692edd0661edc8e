/*
 * Shows the splash while it starts ads and Firebase Remote Config, makes sure both bundled
 * databases exist, then moves on to the main screen or to an intent built from the launch extras.
 * While either "db_created" preference flag is false, an InitTask creates the databases off the
 * main thread and stores both results before the two-second timer starts; otherwise the timer
 * starts at once. When the timer fires, a stored ads consent leads straight on; without it, a
 * non-cancellable dialog must be accepted first. The isFinishing flag, set in onDestroy, stops a
 * late timer or task from going on after the splash is gone.
 */
package com.ixlelin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelin.ads.InterstitialAdManager;
import com.ixlelin.database.QuoteDatabase;
import com.ixlelin.database.ShayariDatabase;
import com.ixlelin.util.ColorUtils;
import com.ixlelin.util.ConfigParser;
import com.ixlelin.util.HtmlHelper;
import com.ixlelin.util.NotificationIntentFactory;
import com.ixlelin.util.PrefsManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import com.google.android.gms.tasks.Task;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    private  PrefsManager prefs;
    private  InitTask initTask;
    /**
     * InitTask uses it as the database Context; it is set in onCreate.
     */
    private Activity activityInstance;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Written on the main thread in onDestroy and read on the Timer thread, hence volatile. It is
     * a field of its own, separate from Activity.isFinishing().
     */
    private volatile boolean isFinishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override public void onInitializationComplete(final InitializationStatus initializationStatus) { }
        });
        // Starts loading an interstitial early; onDestroy asks the same manager to show one.
        InterstitialAdManager.getInstance().preloadAd(this);

        activityInstance = this;
        prefs = PrefsManager.getInstance(this);

        initRemoteConfig();

        // Both flags must be true to skip database setup. A stored false from a failed creation
        // sends the next launch through InitTask again.
        if (prefs.getBoolean("db_created_1", false) && prefs.getBoolean("db_created_2_1", false)) {
            scheduleNextScreen();
        } else {
            // Initialize background tasks
            initTask = new InitTask();
            initTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (initTask != null) {
                // A cancelled AsyncTask does not go on to schedule the next screen, because
                // onPostExecute checks isCancelled().
                initTask.cancel(true);
            }
        } catch (Exception e) {
            // ignored
        }
        isFinishing = true;
        // A splash only recreated (rotation) shows no interstitial.
        if (isFinishing()) {
            InterstitialAdManager.getInstance().showInterstitial(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because it runs in onStart, a fetch is requested each time the splash becomes visible.
        // fetch(0) allows no cached age.
        fetchRemoteConfig();
    }

    /*Firebase config for remote settings*/
    private void initRemoteConfig(){
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        } catch (Exception e) {
            // Exception for firebase config
        }
    }

    private void fetchRemoteConfig(){
        if(remoteConfig != null) {
            // The listener is tied to this activity, so it is removed if the activity stops before
            // the fetch completes.
            remoteConfig.fetch(0).addOnCompleteListener(this, task -> applyRemoteConfig(task));
        }
    }

    /**
     * Fetched values are activated only on success, but "version" and "urls" are read either way.
     * A failed fetch therefore still parses the currently active values or the bundled defaults,
     * and empty strings are skipped.
     */
    private void applyRemoteConfig(Task task) {
        if (task.isSuccessful()) {
            remoteConfig.activate();
        }
        String version = remoteConfig.getString("version");
        if (!TextUtils.isEmpty(version)) {
            ConfigParser.parseVersions(prefs, version);
        }
        String urls = remoteConfig.getString("urls");
        if (!TextUtils.isEmpty(urls)) {
            ConfigParser.parseUrls(prefs, urls);
        }
    }



    /**
     * Launch extras are offered to NotificationIntentFactory. If there are no extras or the
     * factory returns null, MainActivity opens with CLEAR_TOP. finish() removes the splash from
     * the back stack in both cases.
     */
    private void openMainScreen() {
        Intent forwardIntent = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                NotificationIntentFactory factory = new NotificationIntentFactory();
                forwardIntent = factory.createIntentFromBundle(this, bundle);
            }
        }

        if (forwardIntent == null) {
            forwardIntent = new Intent(SplashActivity.this, MainActivity.class);
            forwardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(forwardIntent);
        finish();
    }

    private void scheduleNextScreen() {
        // Display splash screen for certain time
        Timer timer = new Timer();
        // The task runs on the Timer's own thread after 2000 ms, so the dialog is posted to the UI
        // thread. The flag is checked again there, because the splash may close between the two
        // steps.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Neither the next screen nor the dialog once the splash was closed.
                if (isFinishing) {
                    return;
                }
                if (prefs.getBoolean("ads_consent",false)) {
                    openMainScreen();
                } else {
                    runOnUiThread(new Runnable () {
                        @Override
                        public void run() {
                            if(!isFinishing) {
                                showConsentDialog();
                            }
                        }
                    });
                }
            }
        }, 2000);
    }

    /**
     * The message is HTML with clickable links. The dialog cannot be dismissed with back or an
     * outside touch, and its only button stores consent, so later launches skip the dialog.
     */
    private void showConsentDialog(){

        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        TextView tvMessage = new TextView(this);
        tvMessage.setPadding((int) ColorUtils.dpToPx(8, SplashActivity.this), (int) ColorUtils.dpToPx(16, SplashActivity.this), 0, 0);
        tvMessage.setMovementMethod(HtmlHelper.getInstance().createLinkMovementMethod(this));
        tvMessage.setText(HtmlHelper.getInstance().fromHtml(getResources().getString(R.string.privacy_policy_and_term_condition)));

        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getResources().getString(R.string.privacy_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.putBoolean("ads_consent", true);
                dialog.dismiss();
                openMainScreen();
            }
        });
        alertDialog.setView(tvMessage);
        if(!isFinishing) {
            // show it
            alertDialog.create().show();
        }
    }


    /**
     * An inner class, so it reads activityInstance and prefs from the enclosing activity.
     */
    class InitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... unused) {
            // Both databases are checked even if the first one fails. Each result goes under its
            // own flag, which decides whether the next launch runs this task again.
            boolean shayariDbCreated = ShayariDatabase.getInstance(activityInstance).ensureDatabaseExists();
            boolean quoteDbCreated = QuoteDatabase.getInstance(activityInstance).ensureDatabaseExists();

            prefs.putBoolean("db_created_1", shayariDbCreated);
            prefs.putBoolean("db_created_2_1", quoteDbCreated);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            if (!isCancelled()) {
                scheduleNextScreen();
            }
        }
    }
}
