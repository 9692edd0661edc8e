/*
 * Serializable Gson model for a link with a string id, a title, a target url and an image url read
 * from "img_url".
 */
package com.ixlelin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkItem implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
    @SerializedName("img_url")
    public String imgUrl;
}
