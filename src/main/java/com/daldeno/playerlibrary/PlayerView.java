/*
 * Portrait player that reuses PlayerViewLand entirely and only adds a setPlayerListener overload
 * for the older PlayListener. That overload wraps the listener in a PlayListenerLand adapter and
 * installs it. Each landscape callback then either reaches the portrait listener in its older form
 * or is dropped.
 */
package com.daldeno.playerlibrary;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 竖屏页面用的播放器：与 PlayerViewLand 相同，只是使用较早的 PlayListener
 */
public class PlayerView extends PlayerViewLand {

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 播放器监听事件，交给横屏的监听；横屏才有的事件（上一个、下一个、笔记、目录）这里不用
     */
    public void setPlayerListener(final PlayListener listener) {
        // The given listener is captured and called on every event, so it must not be null.
        setPlayerListener(new PlayListenerLand() {
            @Override
            public void onPlayerStoped() {
                listener.onPlayerStoped();
            }

            @Override
            public void onPlayerPlaying() {
                listener.onPlayerPlaying();
            }

            @Override
            public void onPlayerPaused() {
                listener.onPlayerPaused();
            }

            @Override
            public void onPlayerError() {
                listener.onPlayerError();
            }

            @Override
            public void onPlayerCompleted() {
                listener.onPlayerCompleted();
            }

            @Override
            public void onSavePlayHistory(int learnTime, int position, String curMediaId) {
                // All three values pass through exactly as the player reports them.
                listener.onSavePlayHistory(learnTime, position, curMediaId);
            }

            @Override
            public void onHideOverlay(int fromUser) {
                // The fromUser argument is discarded, so the portrait listener cannot tell how the
                // overlay was hidden.
                listener.onHideOverlay();
            }

            @Override
            public void onShowOverlay() {
                listener.onShowOverlay();
            }

            @Override
            public boolean onClickCenterPlayerBut() {
                // The portrait listener's return value is passed back unchanged, so that listener
                // alone decides the result of a centre-button press.
                return listener.onClickCenterPlayerBut();
            }

            @Override
            public void next() {
            }

            @Override
            public void preview() {
            }

            @Override
            public void noteClicked() {
            }

            @Override
            public void listIconClicked() {
            }
        });
    }
}
