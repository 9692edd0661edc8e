/*
 * Gson model for a category reference, read from the JSON keys catId, name and imgurl.
 */
package com.ixlelin.model;

import com.google.gson.annotations.SerializedName;

public class CategoryRef {
    @SerializedName("catId")
    public int catId;
    @SerializedName("name")
    public String name;
    @SerializedName("imgurl")
    public String imgUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || (CategoryRef.class != o.getClass())) return false;
        CategoryRef that = (CategoryRef) o;
        if (catId != that.catId) return false;
        return true;
    }
}
