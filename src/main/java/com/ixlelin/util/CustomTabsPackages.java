package com.ixlelin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsService;

/**
 * Looks up an installed browser that can show Custom Tabs.
 */
public class CustomTabsPackages {

    public static class Finder {
        /**
         * Returns the first browser that opens http links and serves Custom Tabs, or null when
         * there is none.
         */
        public static String findPackageName(Context context) {
            PackageManager pm = context.getPackageManager();
            // Any http address works; it serves only to list the apps that open web links.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
            // Order follows the package manager's result, so the first match need not be the
            // default browser.
            for (ResolveInfo info : pm.queryIntentActivities(viewIntent, 0)) {
                Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
                serviceIntent.setPackage(info.activityInfo.packageName);
                // A non-null result means the package has a service for the Custom Tabs connection
                // action.
                if (pm.resolveService(serviceIntent, 0) != null) {
                    return info.activityInfo.packageName;
                }
            }
            return null;
        }
    }
}
