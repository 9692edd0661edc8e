package com.ixlelin;

/**
 * Receives a result tagged with the code of the request it answers.
 */
public interface ResultListener {
    void onResultReceived(int requestCode, String action);
}
