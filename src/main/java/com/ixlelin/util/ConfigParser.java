/*
 * Copies server config JSON into the SharedPreferences held by PrefsManager. parseUrls reads a
 * flat object of endpoint urls and stores only the non-empty ones, so a missing key keeps the url
 * saved earlier. parseVersions reads integers under "apis" and writes every one of them. Both
 * commit synchronously. Any exception is caught and its stack trace printed, and when it is thrown
 * before commit nothing is written.
 */
package com.ixlelin.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

public class ConfigParser {
    public static void parseUrls(PrefsManager pm, String url_list_json) {
        try {
            JSONObject json = new JSONObject(url_list_json);

            // optString gives "" for a missing key, and the isEmpty checks below treat that as a
            // sign to leave the stored url alone.
            String live_all_url = json.optString("all");
            String live_shayari_url = json.optString("shayari");
            String live_status_url = json.optString("status");
            String live_jokes_url = json.optString("jokes");
            String live_photo_url = json.optString("photos");
            String kahani_url = json.optString("kahani");
            String rashifal_url = json.optString("rashifal");
            String video_url = json.optString("videos");
            String categories_shayari_url = json.optString("cat_shayari");
            String categories_jokes_url = json.optString("cat_jokes");
            String photo_cat_list_url = json.optString("photo_cat_list");
            String photo_cat_json_url = json.optString("photo_cat_json");

            // Several pref keys differ from their JSON keys: "all" is saved as "liveall_url" and
            // "photo_cat_list" as "photo_cat_url". Code that reads these values must use the pref
            // names.
            SharedPreferences.Editor edit = pm.getPrefs().edit();

            if (!TextUtils.isEmpty(live_all_url))
                edit.putString("liveall_url", live_all_url);
            if (!TextUtils.isEmpty(live_shayari_url))
                edit.putString("liveshayari_url", live_shayari_url);
            if (!TextUtils.isEmpty(live_status_url))
                edit.putString("livestatus_url", live_status_url);
            if (!TextUtils.isEmpty(live_jokes_url))
                edit.putString("livejokes_url", live_jokes_url);
            if (!TextUtils.isEmpty(live_photo_url))
                edit.putString("livephoto_url", live_photo_url);
            if (!TextUtils.isEmpty(kahani_url))
                edit.putString("kahani_url", kahani_url);
            if (!TextUtils.isEmpty(rashifal_url))
                edit.putString("rashifal_url", rashifal_url);
            if (!TextUtils.isEmpty(video_url))
                edit.putString("video_url", video_url);
            if (!TextUtils.isEmpty(categories_shayari_url))
                edit.putString("cat_shayari_url", categories_shayari_url);
            if (!TextUtils.isEmpty(categories_jokes_url))
                edit.putString("cat_jokes_url", categories_jokes_url);
            if (!TextUtils.isEmpty(photo_cat_list_url))
                edit.putString("photo_cat_url", photo_cat_list_url);
            if (!TextUtils.isEmpty(photo_cat_json_url))
                edit.putString("photo_cat_json_url", photo_cat_json_url);

            // commit writes synchronously, so the urls are in place by the time the method
            // returns.
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseVersions(PrefsManager pm, String version_list_json) {
        try {
            JSONObject root = new JSONObject(version_list_json);
            // getJSONObject throws when "apis" is missing or is not an object, and in that case no
            // version is written at all.
            JSONObject json = root.getJSONObject("apis");

            // optInt gives 0 for an absent or unconvertible value, and every version is written
            // anyway. A reply without "jokes", for example, sets jokes_version to 0.
            int all_ver = json.optInt("all");
            int shayaris_ver = json.optInt("shayari");
            int statuses_ver = json.optInt("status");
            int jokes_ver = json.optInt("jokes");
            int photos_ver = json.optInt("photos");
            int kahanis_ver = json.optInt("kahani");
            int shayaricats_ver = json.optInt("cat_shayari");
            int jokescats_ver = json.optInt("cat_jokes");
            int photocats_ver = json.optInt("photos_cat");

            SharedPreferences.Editor edit = pm.getPrefs().edit();
            edit.putInt("all_version", all_ver);
            edit.putInt("shayari_version", shayaris_ver);
            edit.putInt("status_version", statuses_ver);
            edit.putInt("jokes_version", jokes_ver);
            edit.putInt("photos_version", photos_ver);
            // The JSON key "kahani" is stored under "kahani_list_version", unlike the plain
            // "_version" suffix the other keys get.
            edit.putInt("kahani_list_version", kahanis_ver);
            edit.putInt("cat_shayari_version", shayaricats_ver);
            edit.putInt("cat_jokes_version", jokescats_ver);
            edit.putInt("photos_cat_version", photocats_ver);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
