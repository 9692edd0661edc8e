package com.ixlelin.video;

import e.b.c.x.c_2;

import java.io.Serializable;

/**
 * Clone is a shallow copy; all fields are Strings.
 */
public class VideoItem implements Serializable, Cloneable {

    /**
     * The annotations give the JSON keys the items are parsed from.
     */
    @c_2("vid_id")
    public String videoId;

    @c_2("title")
    public String title;

    @c_2("thumb_url")
    public String thumbUrl;

    @c_2("vid_url")
    public String videoUrl;
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
