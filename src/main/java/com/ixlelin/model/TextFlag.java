/*
 * Serializable pair of a text and a boolean flag, both given at construction.
 */
package com.ixlelin.model;

import java.io.Serializable;

public class TextFlag implements Serializable {
    public TextFlag(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public String text;
    public boolean flag;
}
