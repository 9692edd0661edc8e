/*
 * Category record whose id and name come from the constructor, with imgUrl assigned afterwards.
 */
package com.ixlelin.model;

public class Category {
    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int id;
    public String name;
    public String imgUrl;
}
