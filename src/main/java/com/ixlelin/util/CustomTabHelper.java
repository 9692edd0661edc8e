package com.ixlelin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.e_2;
import androidx.core.content.ContextCompat;

import com.ixlelin.GameActivity;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

/**
 * Opens a url in a Custom Tab, or in GameActivity when no browser package is found.
 */
public class CustomTabHelper {
    interface FallbackOpener {
        void openFallback(Context context, String url);
    }

    static class ActivityFallback implements FallbackOpener {
        @Override
        public void openFallback(Context context, String url) {
            Intent i = new Intent(context, GameActivity.class);
            // GameActivity reads the url from the "key_url" extra.
            i.putExtra("key_url", url);
            context.startActivity(i);
        }
    }

    /**
     * The tab toolbar takes colorPrimary.
     */
    public static void openInCustomTab(Context context, String url) {
        e_2.a builder = new e_2.a();
        builder.f(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.e(false);
        builder.b();
        e_2 customTabsIntent = builder.a();

        launchCustomTab(context, customTabsIntent, url, new ActivityFallback());
    }

    /**
     * The package is set on the intent before launching, so the tab opens in the browser that was
     * found.
     */
    private static void launchCustomTab(Context context, e_2 i, String url, FallbackOpener fallback) {
        String packageName = CustomTabsPackages.Finder.findPackageName(context);
        // Without a package that can show the tab, the url is opened in-app instead
        if (packageName == null) {
            fallback.openFallback(context, url);
        } else {
            i.a_4.setPackage(packageName);
            i.a(context, Uri.parse(url));
        }
    }
}
