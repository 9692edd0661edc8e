package com.ixlelin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.ixlelin.WebViewActivity;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Opens a url in a Custom Tab, or in WebViewActivity when no browser package is found.
 */
public class CustomTabHelper {
    interface FallbackOpener {
        void openFallback(Context context, String url);
    }

    static class ActivityFallback implements FallbackOpener {
        @Override
        public void openFallback(Context context, String url) {
            Intent intent = new Intent(context, WebViewActivity.class);
            // WebViewActivity reads the url from the "url" extra.
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * The tab toolbar takes colorPrimary.
     */
    public static void openInCustomTab(Context context, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setShowTitle(false);
        builder.enableUrlBarHiding();
        CustomTabsIntent customTabsIntent = builder.build();

        launchCustomTab(context, customTabsIntent, url, new ActivityFallback());
    }

    /**
     * The package is set on the intent before launching, so the tab opens in the browser that was
     * found.
     */
    private static void launchCustomTab(Context context, CustomTabsIntent customTabsIntent, String url, FallbackOpener fallback) {
        String packageName = CustomTabsPackages.Finder.findPackageName(context);
        // Without a package that can show the tab, the url is opened in-app instead
        if (packageName == null) {
            fallback.openFallback(context, url);
        } else {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(context, Uri.parse(url));
        }
    }
}
