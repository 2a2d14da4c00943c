// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (not served).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /** progress and secProgress in percent (played, buffered); positions in ms. */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
