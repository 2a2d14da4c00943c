/*
 * Four callbacks that return nothing; buffering arrives as a float percent and a failure as a
 * message string.
 */
package com.daldeno.playerlibrary;

/**
 * Player state the view itself reacts to: buffering progress, load complete, error and completion.
 */
public interface OnChangeListener {
    void onBufferChanged(float percent);

    void onLoadComplet();

    void onError(String msg);

    void onPlayCompleted();
}
