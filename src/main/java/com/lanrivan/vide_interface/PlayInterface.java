/*
 * Callback contract: the first two methods match baseView.VideoViewTouchListening, and the rest
 * report progress as four ints, the steps of playback, and errors as the codes what and extra.
 */
package com.lanrivan.vide_interface;

import android.view.MotionEvent;
import android.view.View;

/**
 * PlayerViewLandNew 转交出去的播放器事件：点击、触摸、进度和播放状态
 */
public interface PlayInterface {

    void ViewonClick(View view);

    void ViewonTouch(View view, MotionEvent motionEvent);

    void onVideoPlayListener(int progress, int secProgress, int currentPosition, int duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompletion();

    void onVideoError(int what, int extra);
}
