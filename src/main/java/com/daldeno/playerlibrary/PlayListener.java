/*
 * Callbacks for playback state, overlay show and hide, play-history saves and center-button taps,
 * registered on a PlayerView through setPlayerListener.
 */
package com.daldeno.playerlibrary;

public interface PlayListener {
    void onPlayerStoped();

    void onPlayerPlaying();

    void onPlayerPaused();

    void onPlayerError();

    void onPlayerCompleted();

    void onSavePlayHistory(int learnTime, int position, String curMediaId);

    void onHideOverlay();

    void onShowOverlay();

    boolean onClickCenterPlayerBut();
}
