package com.ixlelin;

/**
 * Receives a range chosen by the user as a minimum and maximum value.
 */
public interface RangeListener {
    void onRangeChanged(int min, int max);
}
