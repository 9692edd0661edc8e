package com.ixlelin;

/**
 * Receives the page to show, and the live feed tab on it (-1 for none), that a home tile asks for.
 */
public interface RangeListener {
    void onRangeChanged(int pageIndex, int tabIndex);
}
