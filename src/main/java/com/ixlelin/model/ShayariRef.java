/*
 * Serializable Gson reference to a shayari by its id, along with its image url.
 */
package com.ixlelin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShayariRef implements Serializable {
    @SerializedName("shayari_id")
    public int shayariId;
    @SerializedName("imgurl")
    public String imgUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || (ShayariRef.class != o.getClass())) return false;
        ShayariRef shayariRef = (ShayariRef) o;
        if (shayariId != shayariRef.shayariId) return false;
        return true;
    }
}
