/*
 * Shows a web page in an in-app WebView, taking the URL and toolbar title from the launching
 * intent's "url" and "title" extras. onCreate only sets up the toolbar and progress bar; the
 * WebView is configured and loaded in setupWebView from onStart. onStop saves the current page
 * into url and blanks the view, so each return to the screen reloads the last page.
 * UrlOverrideClient decides which links stay inside the WebView and which go to other apps, and
 * ProgressChromeClient drives the progress bar through updateProgress. Back steps through the page
 * history before leaving, and a finishing screen requests an interstitial ad.
 */
package com.ixlelin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.ixlelin.ads.InterstitialAdManager;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import java.lang.reflect.InvocationTargetException;

public class WebViewActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * url starts as the intent extra and is then overwritten by onStop with the page last shown,
     * so it holds the address onStart reloads; both fields stay null if the intent had no extras.
     */
    private String title, url;
    private WebView webView;
    private ProgressBar progressBar;

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can inflate vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_activirty);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        // Both extras are read only when the intent carries a bundle; otherwise url and title stay
        // null and the toolbar shows no title.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                url = intent.getStringExtra("url");
                title = intent.getStringExtra("title");
            }
        }

        getSupportActionBar().setTitle(title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setPadding(0, 0, 0, 0); // in Pixels
        // A maximum of 100 matches the percentage the WebView reports, so ProgressChromeClient can
        // pass it straight to setProgress.
        progressBar.setMax(100);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        // The interstitial is requested while the activity is being torn down, so it appears after
        // this screen closes; a screen only recreated (rotation) shows none.
        if (isFinishing()) {
            InterstitialAdManager.getInstance().showInterstitial(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key first walks back through the WebView's own history; only when there is no
        // earlier page does it fall through to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The WebView is configured and loaded here rather than in onCreate, so every return after
        // onStop reloads the page that onStop saved in url.
        setupWebView();
    }

    @Override
    protected void onStop() {
        // Loading an empty URL blanks the page so no content keeps running while the activity is
        // not visible; the page shown is kept in url, which onStart loads again.
        if (webView != null) {
            if (webView.getUrl() != null) url = webView.getUrl();
            webView.loadUrl("");
        }

        // Pauses the WebView through reflection
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause", new Class[0]).invoke(this.webView, new Object[0]);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }
        super.onStop();
    }

    /**
     * Looks up the WebView, sets the progress client, enables JavaScript, DOM storage and
     * script-opened windows, loads url and then sets the link client; cookies are accepted, and
     * third-party cookies too on Lollipop and later, where that per-WebView setting exists.
     */
    public void setupWebView() {
        CookieManager.getInstance().setAcceptCookie(true);
        webView = findViewById(R.id.webview);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new UrlOverrideClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Hides the bar once loading reaches 100; the next progress callback makes it visible again,
     * because it sets VISIBLE before calling here.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Both overloads apply the same rules: the two hosts listed return false so the WebView loads
     * them itself, links with the three URL schemes listed are handed to another app through
     * ACTION_VIEW and consumed, and every other URL is loaded into this WebView. A failure to
     * start the other app is ignored, and any exception in the checks falls through to loading the
     * URL here.
     */
    class UrlOverrideClient extends WebViewClient {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl().toString();
            try {
                String host = webResourceRequest.getUrl().getHost();
                if (!TextUtils.isEmpty(host)) {
                    if (host.equals("m.facebook.com")) {
                        return false;
                    } else if (host.equals("www.facebook.com")) {
                        return false;
                    }
                }
                if (url != null && (url.startsWith("whatsapp://") || url.startsWith("mailto:") || url.startsWith("tel:"))) {
                    try {
                        webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                }
            } catch (Exception e) {
            }
            // Calls loadUrl itself and returns true, so the WebView does not start the same
            // navigation again.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {
                String host = Uri.parse(url).getHost();
                if (!TextUtils.isEmpty(host)) {
                    if (host.equals("m.facebook.com")) {
                        return false;
                    } else if (host.equals("www.facebook.com")) {
                        return false;
                    }
                }
                if (url != null && (url.startsWith("whatsapp://") || url.startsWith("mailto:") || url.startsWith("tel:"))) {
                    try {
                        webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                }
            } catch (Exception e) {
            }
            // This older overload returns true after loadUrl, so the URL is loaded once, as in
            // the request-based overload above.
            webView.loadUrl(url);
            return true;
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        private ProgressChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView webView, int percentage) {
            progressBar.setVisibility(View.VISIBLE);
            // Progress below 15 is raised to 15 so the bar shows a visible part from the start;
            // for example 5 is drawn as 15 while 60 stays 60, and 100 reaches updateProgress,
            // which hides the bar.
            if (percentage < 15) {
                WebViewActivity.this.updateProgress(15);
            } else {
                WebViewActivity.this.updateProgress(percentage);
            }
            super.onProgressChanged(webView, percentage);
        }
    }
}
