/*
 * Implementers receive progress as four ints per update and buffering as a single float; none of
 * the callbacks returns anything.
 */
package com.lanrivan.util;

/**
 * 播放器状态回调：进度、播放完成、加载完成、出错、缓冲
 */
public interface OnChangeListener {

    void onVideoPlayListener(int progress, int secondaryProgress, int currentPosition, int duration);

    void onPlayCompleted();

    void onLoadComplet();

    void onError(String errotStr);

    void onBufferChanged(float bufferPercent);
}
