/*
 * Holds one video entry that Gson fills from the feed keys vid_id, title, thumb_url and vid_url;
 * it is Serializable so it can travel as an Intent extra, and clone makes a shallow field copy.
 */
package com.ixlelin.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable, Cloneable {

    @SerializedName("vid_id")
    public String videoId;

    @SerializedName("title")
    public String title;

    @SerializedName("thumb_url")
    public String thumbnailUrl;

    @SerializedName("vid_url")
    public String videoUrl;
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
