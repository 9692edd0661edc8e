/*
 * Robolectric test that follows the privacy link in the consent dialog shown by the splash screen
 * and then checks WebViewActivity: its toolbar title, its progress bar, how it loads links, a stop
 * and restart, and back navigation through the web view's history. Native graphics mode gives the
 * consent TextView a real text layout, so a touch can be aimed at the link's pixels. ShadowWebView
 * stands in for page loading, so history entries are pushed by hand before back is pressed.
 */
package com.ixlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

/** The web page screen, opened from the privacy link of the consent dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {
    /**
     * The URL the consent dialog's privacy link must open; TERMS is a second page used for
     * navigation inside the web view.
     */
    private static final String PRIVACY = "https://www.example.com/privacy-policy";
    private static final String TERMS = "https://www.example.com/terms";

    private static void pressBack(WebViewActivity activity) {
        // Sends a down and an up back key through dispatchKeyEvent, as a hardware key would, so
        // the activity's key handling runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void privacyLinkOpensThePageWithTitleProgressAndHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.startFresh(context);
        // Starts the splash from the launcher intent of the package, as the system does.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Waits up to 10 s for the consent dialog to appear.
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        // The consent message is the first child of the dialog's custom view container.
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        TextView consent = (TextView) custom.getChildAt(0);
        Spanned text = (Spanned) consent.getText();
        // Targets two characters into the first link, so the touch lands inside the link and not
        // on its edge.
        int offset = text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[0]) + 2;
        Layout layout = consent.getLayout();
        int line = layout.getLineForOffset(offset);
        // Turns that text offset into view coordinates: x is its horizontal position plus left
        // padding, and y is the middle of its line plus top padding.
        float x = layout.getPrimaryHorizontal(offset) + consent.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + consent.getTotalPaddingTop();
        consent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point make one tap on the link.
        consent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));

        Intent page = shadowOf(splash).getNextStartedActivity();
        // The link starts an activity with the privacy URL under the key "url".
        assertEquals(PRIVACY, page.getStringExtra("url"));
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        WebViewActivity activity = controller.get();
        assertEquals("Privacy Policy", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PRIVACY, shadow.getLastLoadedUrl());

        ProgressBar progress = activity.findViewById(R.id.progressBar);
        shadow.getWebChromeClient().onProgressChanged(webView, 5);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A reported progress of 5 shows as 15 on the bar, so the bar does not show the raw value;
        // at 100 the bar hides.
        assertEquals(15, progress.getProgress());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // History is pushed by hand so the web view has a page to go back to.
        shadow.pushEntryToHistory(PRIVACY);
        // The client handles the link itself by loading TERMS and returning true.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, TERMS));
        assertEquals(TERMS, shadow.getLastLoadedUrl());
        controller.pause().stop().start().resume();
        // Stopping and restarting the activity keeps the current page and does not reload the
        // start URL.
        assertEquals(TERMS, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(TERMS);
        pressBack(activity);
        // The first back goes back in the web view's history without finishing the activity.
        assertEquals(PRIVACY, webView.getUrl());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        // With no history left, back finishes the activity.
        assertTrue(activity.isFinishing());

        // a link through the request-based override is loaded by the client alone
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            // A minimal main-frame GET request for TERMS, made with a gesture and no headers.
            public Uri getUrl() { return Uri.parse(TERMS); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
        assertEquals(TERMS, shadow.getLastLoadedUrl());
    }
}
