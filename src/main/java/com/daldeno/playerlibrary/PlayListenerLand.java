package com.daldeno.playerlibrary;

/**
 * Landscape variant: adds next, previous, note and list-icon actions; onHideOverlay carries a
 * visibility value.
 */
public interface PlayListenerLand {
    void onPlayerStoped();

    void onPlayerPlaying();

    void onPlayerPaused();

    void onPlayerError();

    void onPlayerCompleted();

    void onSavePlayHistory(int curPosition, int totalTime, String curMediaId);

    void onHideOverlay(int visibility);

    void onShowOverlay();

    boolean onClickCenterPlayerBut();

    void next();

    void preview();

    void noteClicked();

    void listIconClicked();
}
