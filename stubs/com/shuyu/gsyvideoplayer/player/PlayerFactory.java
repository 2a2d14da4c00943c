// Stand-in for GSYVideoPlayer's PlayerFactory (not served). It keeps the chosen backend for the
// process; in this stand-in every backend plays on android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        // Only stored and never read, so playback stays on MediaPlayer; the library builds its
        // player from this class.
        playManager = manager;
    }
}
