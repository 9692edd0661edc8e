/*
 * Holds one sign's display name, symbol and drawable, and is serializable so it can travel in
 * extras and arguments.
 */
package com.ixlelin.horoscope;

import java.io.Serializable;

public class RashifalInfo implements Serializable {
    public String symbol;
    public int imageRes;
    public String name;

    public RashifalInfo(int id, String name, String symbol, int imageRes) {
        this.name = name;
        this.symbol = symbol;
        this.imageRes = imageRes;
    }
}
