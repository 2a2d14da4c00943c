// Stand-in for GSYVideoPlayer's GSYVideoViewBridge (not served): what a player view asks of the
// process-wide manager that holds the one android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.Map;

public interface GSYVideoViewBridge {
    /** Drops what was playing and prepares url for player, which then gets the media events. */
    void prepare(Context context, String url, Map<String, String> headers, boolean looping, StandardGSYVideoPlayer player);

    void setDisplay(Surface surface);

    void start();

    void pause();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    void setSpeed(float speed, boolean soundTouch);

    void setLooping(boolean looping);
}
