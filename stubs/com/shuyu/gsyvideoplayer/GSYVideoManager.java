// Stand-in for GSYVideoPlayer's GSYVideoManager (not served): one per process. It holds the one
// android.media.MediaPlayer and the player view it plays for; a player that prepares takes it over
// and the view that had it goes back to its normal state.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.Map;

public class GSYVideoManager implements GSYVideoViewBridge {

    private static GSYVideoManager instance;

    private MediaPlayer mediaPlayer;
    private StandardGSYVideoPlayer player;
    private boolean needMute;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** Stops and frees whatever plays; the player view that had it goes back to normal. */
    public static void releaseAllVideos() {
        instance().releaseMediaPlayer();
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(needMute ? 0f : 1f, needMute ? 0f : 1f);
        }
    }

    /** Stops playback (the MediaPlayer is freed, whatever state it is in); play needs a new prepare. */
    public void stop() {
        releaseMediaPlayer();
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        letGo();
    }

    private void letGo() {
        StandardGSYVideoPlayer last = player;
        player = null;
        if (last != null) {
            last.onReleased();
        }
    }

    @Override
    public void prepare(Context context, String url, Map<String, String> headers, boolean looping, StandardGSYVideoPlayer player) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (this.player != player) {
            letGo();
        }
        this.player = player;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player);
        mediaPlayer.setOnCompletionListener(player);
        mediaPlayer.setOnErrorListener(player);
        mediaPlayer.setOnBufferingUpdateListener(player);
        mediaPlayer.setOnVideoSizeChangedListener(player);
        try {
            if (headers == null || headers.isEmpty()) {
                mediaPlayer.setDataSource(url);
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            }
            mediaPlayer.setLooping(looping);
            setNeedMute(needMute);
            mediaPlayer.prepareAsync();
        } catch (Exception e) { // IOException, or a url MediaPlayer refuses
            player.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * With no MediaPlayer (before the first prepare, or after stop or a release), start, pause,
     * seekTo, getCurrentPosition, getDuration and setSpeed throw NullPointerException in this
     * stub, unlike the library's manager, which skips these calls when it holds no player.
     */
    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(long position) {
        mediaPlayer.seekTo((int) position);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    /** Applied at once; a speed may start a paused MediaPlayer, so the player calls it while playing. */
    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(soundTouch ? 1f : speed));
    }

    @Override
    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }
}
