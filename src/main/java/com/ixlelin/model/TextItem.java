/*
 * Serializable Gson model that holds a title and a description text.
 */
package com.ixlelin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TextItem implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
}
