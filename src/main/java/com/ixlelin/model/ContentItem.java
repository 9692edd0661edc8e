/*
 * Serializable Gson model for a content entry with a heading, an optional date and an optional
 * image.
 */
package com.ixlelin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentItem implements Serializable {
    @SerializedName("type")
    public int type = 2;

    @SerializedName("head")
    public String head;
    @SerializedName("date")
    public String date = null;
    @SerializedName("img")
    public String img = null;
}
