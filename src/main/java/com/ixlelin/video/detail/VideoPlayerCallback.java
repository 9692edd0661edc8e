/*
 * Host callbacks, implemented by VideoPlayerActivity, to play the first listed video and flip
 * orientation.
 */
package com.ixlelin.video.detail;

public interface VideoPlayerCallback {


    void playFirstVideo();

    void toggleOrientation();

}
