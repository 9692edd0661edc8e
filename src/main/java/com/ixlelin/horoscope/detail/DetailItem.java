package com.ixlelin.horoscope.detail;

public class DetailItem {
    /**
     * The JSON keys "title" and "desc" map onto these fields when the feed is parsed.
     */
    @e.b.c.x.c_2("title")
    public String title;

    @e.b.c.x.c_2("desc")
    public String description;
}
