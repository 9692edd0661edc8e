package com.ixlelin;

/**
 * Receives the id and name of the category that the user picked.
 */
public interface ResultListener {
    void onResultReceived(int catId, String name);
}
