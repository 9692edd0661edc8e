/*
 * Gson target for one forecast entry, mapping the JSON keys title and desc.
 */
package com.ixlelin.horoscope.detail;

public class DetailItem {
    @com.google.gson.annotations.SerializedName("title")
    public String title;

    @com.google.gson.annotations.SerializedName("desc")
    public String description;
}
