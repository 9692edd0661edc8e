/*
 * Serializable Gson model for a detail entry holding a title, subtitle, description, type and
 * image url, plus tag and sortOrder fields that carry no JSON key annotation.
 */
package com.ixlelin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetailItem implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public int type;
    @SerializedName("desc")
    public String desc;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("imgurl")
    public String imgUrl;

    public String tag;
    public int sortOrder;
}
