package com.daldeno.playerlibrary;

/**
 * Landscape variant: adds next, previous, note and list-icon actions; onHideOverlay says whether
 * a tap (1) or the auto-hide timer (0) hid the overlay.
 */
public interface PlayListenerLand {
    void onPlayerStoped();

    void onPlayerPlaying();

    void onPlayerPaused();

    void onPlayerError();

    void onPlayerCompleted();

    void onSavePlayHistory(int learnTime, int position, String curMediaId);

    void onHideOverlay(int fromUser);

    void onShowOverlay();

    boolean onClickCenterPlayerBut();

    void next();

    void preview();

    void noteClicked();

    void listIconClicked();
}
