// Stand-in for the old LibVLC API (not served): one shared player that plays an entry of its media
// list with android.media.MediaPlayer and reports its state to EventHandler's handlers.
package org.videolan.libvlc;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    public static final int HW_ACCELERATION_DISABLED = 0;

    // Player states, numbered as libvlc numbers them.
    private static final int STATE_NOTHING = 0;
    private static final int STATE_OPENING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_ENDED = 6;
    private static final int STATE_ERROR = 7;

    private static LibVLC sInstance;

    private final MediaList mMediaList = new MediaList();
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mPlayWhenReady;
    private long mPendingTime = -1;
    private float mRate = 1.0f;
    private int mVolume = 100;
    private int mHardwareAcceleration = -1;// automatic
    private int mState = STATE_NOTHING;
    private Surface mSurface;
    private IVideoPlayer mVideoPlayer;

    public static synchronized LibVLC getExistingInstance() {
        return sInstance;
    }

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (sInstance == null)
            sInstance = new LibVLC();
        return sInstance;
    }

    /** MediaPlayer needs no library set-up; a missing context is the one failure. */
    public void init(Context context) throws LibVlcException {
        // Only the context is checked here, whereas LibVLC's init loads and starts the native
        // library and throws LibVlcException when that fails.
        if (context == null)
            throw new LibVlcException("no context");
    }

    public MediaList getMediaList() {
        return mMediaList;
    }

    /** Opens the entry and plays it once prepared; a time set meanwhile is applied then. */
    public void playIndex(int position) {
        releasePlayer();
        mPendingTime = -1;
        mPlayWhenReady = true;
        mState = STATE_OPENING;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mPlayer) return;
                mPrepared = true;
                applyVolume();
                if (mPendingTime >= 0)
                    mp.seekTo((int) mPendingTime);
                mPendingTime = -1;
                if (mp.getDuration() > 0)
                    event(EventHandler.MediaPlayerSeekableChanged);
                buffering(100f);
                if (mPlayWhenReady) {
                    startPlayer();
                } else {
                    mState = STATE_PAUSED;
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mPlayer) return;
                mState = STATE_ENDED;
                event(EventHandler.MediaPlayerEndReached);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != mPlayer) return true;
                mState = STATE_ERROR;
                event(EventHandler.MediaPlayerEncounteredError);
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    buffering(0f);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    buffering(100f);
                return false;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mVideoPlayer != null)
                    mVideoPlayer.setSurfaceSize(width, height, width, height, 1, 1);
            }
        });
        try {
            player.setDataSource(mMediaList.get(position));
            if (mSurface != null)
                player.setSurface(mSurface);
            buffering(0f);
            player.prepareAsync();
        } catch (Exception e) {
            mState = STATE_ERROR;
            event(EventHandler.MediaPlayerEncounteredError);
        }
    }

    public void play() {
        mPlayWhenReady = true;
        if (mPrepared && !mPlayer.isPlaying())
            startPlayer();
    }

    public void pause() {
        mPlayWhenReady = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mState = STATE_PAUSED;
            event(EventHandler.MediaPlayerPaused);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            releasePlayer();
            mState = STATE_STOPPED;
            event(EventHandler.MediaPlayerStopped);
        }
    }

    public void destroy() {
        releasePlayer();
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public boolean isSeekable() {
        return mPrepared && mPlayer.getDuration() > 0;
    }

    /** Position in ms, -1 while no media is prepared. */
    public long getTime() {
        return mPrepared ? mPlayer.getCurrentPosition() : -1;
    }

    public void setTime(long time) {
        if (mPrepared)
            mPlayer.seekTo((int) time);
        else
            mPendingTime = time;
    }

    /** Length in ms, -1 while no media is prepared. */
    public long getLength() {
        return mPrepared ? mPlayer.getDuration() : -1;
    }

    public void setRate(float rate) {
        mRate = rate;
        // A new speed starts a paused MediaPlayer, so it is handed over only while playing.
        if (isPlaying())
            applyRate();
    }

    public int getPlayerState() {
        return mState;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
        applyVolume();
    }

    /** MediaPlayer sizes its own network buffer. */
    public void setNetworkCaching(int networkCaching) {
    }

    /** MediaPlayer picks its decoder itself; the mode is only kept for the caller. */
    public int getHardwareAcceleration() {
        return mHardwareAcceleration;
    }

    public void setHardwareAcceleration(int mode) {
        mHardwareAcceleration = mode;
    }

    /** MediaPlayer needs no notice of the screen. */
    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
        mSurface = surface;
        mVideoPlayer = player;
        if (mPlayer != null)
            mPlayer.setSurface(surface);
    }

    public void detachSurface() {
        mSurface = null;
        if (mPlayer != null)
            mPlayer.setSurface(null);
    }

    /** A local path becomes a file URI; anything that already has a scheme stays as it is. */
    public static String PathToURI(String path) {
        if (path == null || path.contains("://"))
            return path;
        return Uri.fromFile(new File(path)).toString();
    }

    private void startPlayer() {
        mPlayer.start();
        if (mRate != 1.0f)
            applyRate();
        mState = STATE_PLAYING;
        event(EventHandler.MediaPlayerPlaying);
    }

    private void applyRate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mRate));
    }

    private void applyVolume() {
        if (mPlayer != null) {
            float v = Math.min(mVolume, 100) / 100f;
            mPlayer.setVolume(v, v);
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    private void buffering(float percent) {
        Bundle b = new Bundle();
        b.putFloat("data", percent);
        EventHandler.getInstance().callback(EventHandler.MediaPlayerBuffering, b);
    }

    private void event(int event) {
        EventHandler.getInstance().callback(event, new Bundle());
    }

    /** The entries the player can open, by index. */
    public static class MediaList {
        private final List<String> mMrls = new ArrayList<String>();

        public void clear() {
            mMrls.clear();
        }

        public void add(String mrl) {
            mMrls.add(mrl);
        }

        String get(int position) {
            return mMrls.get(position);
        }
    }
}
