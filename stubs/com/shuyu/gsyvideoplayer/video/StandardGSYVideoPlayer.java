// Stand-in for GSYVideoPlayer's standard player view (not served). A FrameLayout that inflates
// getLayoutId() (the app's layout gsy_player unless a subclass names another) and then finds its
// parts by id, also among children a layout gives it; any part may be missing: surface_container
// (the picture), thumb, start, back, title, fullscreen, lock_screen, layout_top, layout_bottom,
// current and total (times as "mm:ss"), progress (a SeekBar, percent), bottom_progressbar, loading.
// Playback goes to the process-wide GSYVideoManager, i.e. android.media.MediaPlayer. This stand-in
// has no cache, ads, small window, full-window mode, touch gestures, audio focus, Wi-Fi prompt or
// auto-hiding controls: the settings for those are only kept.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.tongyong.app.R;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * The library also has a buffering state, 3, which this stub never enters: while the
     * MediaPlayer buffers, the view stays in PLAYING.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected ViewGroup mTextureViewContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mThumbImageView, mStartButton, mLockScreen, mLoadingProgressBar, mTopContainer, mBottomContainer;
    protected ImageView mBackButton, mFullscreenButton;
    protected TextView mTitleTextView, mCurrentTimeTextView, mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl, mTitle, mPlayTag = "", mOverrideExtension;
    protected Map<String, String> mMapHeadData;
    protected int mPlayPosition = -1, mBuffterPoint, mDismissControlTime = 3000;
    protected long mSeekOnStart, mPausedPosition;
    protected float mSpeed = 1f, mSeekRatio = 1f;
    protected boolean mSoundTouch, mLooping, mIfCurrentIsFullscreen, mStartAfterPrepared = true, mPauseBeforePrepared,
            mShowPauseCover, mReleaseWhenLossAudio, mThumbPlay, mHideKey, mNeedShowWifiTip, mIsTouchWiget,
            mIsTouchWigetFull, mNeedLockFull, mLockCurScreen, mTouchingProgressBar;
    protected int mEnlargeImageRes = R.drawable.screen_expend, mShrinkImageRes = R.drawable.screen_small;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected LockClickListener mLockClickListener;

    private View renderView;
    private Surface surface;
    private int videoWidth, videoHeight;
    private long lastRxBytes = -1, lastRxTime, netSpeed;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                postDelayed(this, 500);
            }
        }
    };

    private final Runnable fitTask = new Runnable() {
        @Override
        public void run() {
            fitRenderView();
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init();
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), getLayoutId(), this);
        findParts();
        if (mTextureViewContainer != null) {
            mTextureViewContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    post(fitTask);
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    public int getLayoutId() {
        return R.layout.gsy_player;
    }

    protected void findParts() {
        mTextureViewContainer = findViewById(R.id.surface_container);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mStartButton = findViewById(R.id.start);
        mBackButton = findViewById(R.id.back);
        mTitleTextView = findViewById(R.id.title);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mLockScreen = findViewById(R.id.lock_screen);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mProgressBar = findViewById(R.id.progress);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mLoadingProgressBar = findViewById(R.id.loading);
        for (View v : new View[]{mStartButton, mThumbImageViewLayout, mLockScreen}) {
            if (v != null) v.setOnClickListener(this);
        }
        if (mProgressBar != null) mProgressBar.setOnSeekBarChangeListener(this);
        showFullscreen();
        showState();
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (isInPlayingState()) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        mBuffterPoint = 0;
        setState(CURRENT_STATE_NORMAL);
        setProgressAndTime(0, 0, 0);
        return true;
    }

    /** The stand-in plays straight from the url; it keeps no cache. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        mPauseBeforePrepared = false;
        setState(CURRENT_STATE_PREPAREING);
        addRenderView();
        getGSYVideoManager().prepare(getContext(), mUrl, mMapHeadData, mLooping, this);
        if (surface != null) getGSYVideoManager().setDisplay(surface);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mStartAfterPrepared && !mPauseBeforePrepared) {
            startMedia();
        } else {
            setState(CURRENT_STATE_PAUSE);
            updateProgress();
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    private void startMedia() {
        getGSYVideoManager().start();
        getGSYVideoManager().setSpeed(mSpeed, mSoundTouch);
        setState(CURRENT_STATE_PLAYING);
        removeCallbacks(progressTask);
        post(progressTask);
    }

    /** At the end the position shows the full length, so current and total read the same. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(progressTask);
        setState(CURRENT_STATE_AUTO_COMPLETE);
        if (mProgressBar != null) mProgressBar.setProgress(100);
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(100);
        if (mCurrentTimeTextView != null && mTotalTimeTextView != null) {
            mCurrentTimeTextView.setText(mTotalTimeTextView.getText());
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        removeCallbacks(progressTask);
        setState(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBuffterPoint = percent;
        if (mProgressBar != null) mProgressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitRenderView();
    }

    /** The manager let go of this view (stopped, released, or another view took it over). */
    public void onReleased() {
        removeCallbacks(progressTask);
        setState(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPausedPosition = getGSYVideoManager().getCurrentPosition();
            getGSYVideoManager().pause();
            removeCallbacks(progressTask);
            setState(CURRENT_STATE_PAUSE);
            updateProgress();
        } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** seek: go back to where it was paused before playing on. */
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (seek && mPausedPosition > 0) getGSYVideoManager().seekTo(mPausedPosition);
            startMedia();
        }
    }

    public void seekTo(long position) {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().seekTo(position);
            mPausedPosition = position;
            updateProgress();
        }
    }

    /** The position in ms while playing or paused; 0 once played to the end; -1 with no media. */
    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            return getGSYVideoManager().getCurrentPosition();
        }
        return mCurrentState == CURRENT_STATE_AUTO_COMPLETE ? 0 : -1;
    }

    /** The length in ms once prepared, else 0. */
    public long getDuration() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            return getGSYVideoManager().getDuration();
        }
        return 0;
    }

    public void release() {
        if (isInPlayingState()) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStart();
        } else if (v == mThumbImageViewLayout) {
            if (mThumbPlay && mCurrentState == CURRENT_STATE_NORMAL) {
                if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartThumb(mUrl, mTitle, this);
                startPlayLogic();
            }
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            show(mTopContainer, !mLockCurScreen);
            show(mBottomContainer, !mLockCurScreen);
            show(mBottomProgressBar, mLockCurScreen);
            if (mLockScreen instanceof TextView) {
                ((TextView) mLockScreen).setText(mLockCurScreen ? R.string.gsy_unlock : R.string.gsy_lock);
            }
            if (mLockClickListener != null) mLockClickListener.onClick(v, mLockCurScreen);
        }
    }

    private void clickStart() {
        if (mUrl == null || mUrl.length() == 0) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack == null) return;
            if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
            else mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (mVideoAllCallBack == null) return;
            if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
            else mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            startPlayLogic();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
    }

    /** Seeks to the bar's percent of the length. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (mVideoAllCallBack != null) {
            if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickSeekbarFullscreen(mUrl, mTitle, this);
            else mVideoAllCallBack.onClickSeekbar(mUrl, mTitle, this);
        }
        long duration = getDuration();
        if (duration > 0) seekTo(seekBar.getProgress() * duration / 100);
    }

    protected void updateProgress() {
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE) return;
        long position = getGSYVideoManager().getCurrentPosition();
        long duration = getGSYVideoManager().getDuration();
        int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
        setProgressAndTime(progress, position, duration);
        if (mGSYVideoProgressListener != null) {
            mGSYVideoProgressListener.onProgress(progress, mBuffterPoint, (int) position, (int) duration);
        }
    }

    private void setProgressAndTime(int progress, long position, long duration) {
        if (mProgressBar != null && !mTouchingProgressBar) mProgressBar.setProgress(progress);
        if (mProgressBar != null) mProgressBar.setSecondaryProgress(mBuffterPoint);
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(progress);
        if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(stringForTime(position));
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(stringForTime(duration));
    }

    private static String stringForTime(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    protected void setState(int state) {
        mCurrentState = state;
        showState();
    }

    private void showState() {
        show(mLoadingProgressBar, mCurrentState == CURRENT_STATE_PREPAREING);
        show(mStartButton, mCurrentState != CURRENT_STATE_PREPAREING);
        show(mThumbImageViewLayout, mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_PREPAREING);
        if (mStartButton instanceof TextView) {
            ((TextView) mStartButton).setText(mCurrentState == CURRENT_STATE_PLAYING ? R.string.gsy_pause : R.string.gsy_play);
        }
    }

    private void showFullscreen() {
        if (mFullscreenButton != null) {
            mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes);
        }
        show(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull);
    }

    private static void show(View v, boolean visible) {
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The picture goes on a TextureView or SurfaceView (GSYVideoType render type), made once. */
    private void addRenderView() {
        if (mTextureViewContainer == null || renderView != null) return;
        if (GSYVideoType.getRenderType() == 0) {
            TextureView view = new TextureView(getContext());
            view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    setSurface(new Surface(texture));
                }

                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    setSurface(null);
                    return true;
                }

                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = view;
        } else {
            // Render type 2 also lands here as a plain SurfaceView, unlike the library, where 2
            // picks its OpenGL render view.
            SurfaceView view = new SurfaceView(getContext());
            view.getHolder().addCallback(new SurfaceHolder.Callback() {
                public void surfaceCreated(SurfaceHolder holder) {
                    setSurface(holder.getSurface());
                }

                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                public void surfaceDestroyed(SurfaceHolder holder) {
                    setSurface(null);
                }
            });
            renderView = view;
        }
        mTextureViewContainer.addView(renderView, 0, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void setSurface(Surface surface) {
        this.surface = surface;
        if (mCurrentState != CURRENT_STATE_NORMAL) getGSYVideoManager().setDisplay(surface);
    }

    /** Sizes the picture in its container by the GSYVideoType show type. */
    private void fitRenderView() {
        if (renderView == null || videoWidth == 0 || videoHeight == 0) return;
        int w = mTextureViewContainer.getWidth(), h = mTextureViewContainer.getHeight();
        if (w == 0 || h == 0) return;
        int type = GSYVideoType.getShowType();
        float ratio = type == 1 ? 16f / 9 : type == 2 ? 4f / 3 : (float) videoWidth / videoHeight;
        int width = w, height = h;
        if (type != -4) {
            // fit inside (0, 1, 2) or fill and crop (4)
            if ((w > h * ratio) == (type != 4)) width = Math.round(h * ratio);
            else height = Math.round(w / ratio);
        }
        ViewGroup.LayoutParams lp = renderView.getLayoutParams();
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            renderView.setLayoutParams(lp);
        }
    }

    /**
     * Always this view, unlike the library, which returns its full-window or small-window player
     * when one is showing.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE;
    }

    /** Bytes per second the app received since the last call. */
    public long getNetSpeed() {
        long rx = TrafficStats.getUidRxBytes(Process.myUid()), now = SystemClock.elapsedRealtime();
        if (lastRxBytes >= 0 && now > lastRxTime) netSpeed = (rx - lastRxBytes) * 1000 / (now - lastRxTime);
        lastRxBytes = rx;
        lastRxTime = now;
        return netSpeed;
    }

    public String getNetSpeedText() {
        return getNetSpeed() / 1024 + " KB/s";
    }

    public int getBuffterPoint() {
        return mBuffterPoint;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /** The speed for the next start; soundTouch keeps the pitch. */
    public void setSpeed(float speed, boolean soundTouch) {
        mSpeed = speed;
        mSoundTouch = soundTouch;
    }

    /** The speed, applied at once while playing. */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        setSpeed(speed, soundTouch);
        if (mCurrentState == CURRENT_STATE_PLAYING) getGSYVideoManager().setSpeed(speed, soundTouch);
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (isInPlayingState()) getGSYVideoManager().setLooping(looping);
    }

    public long getSeekOnStart() {
        return mSeekOnStart;
    }

    /** A position in ms to start from at the next prepare (used once). */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public boolean isStartAfterPrepared() {
        return mStartAfterPrepared;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public Map<String, String> getMapHeadData() {
        return mMapHeadData;
    }

    /** Request headers for the url. */
    public void setMapHeadData(Map<String, String> mapHeadData) {
        mMapHeadData = mapHeadData;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Shows the shrink or enlarge image on the fullscreen button, and the lock when asked for. */
    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
        showFullscreen();
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
        showFullscreen();
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
        showFullscreen();
    }

    public boolean isNeedLockFull() {
        return mNeedLockFull;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        showFullscreen();
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener videoProgressListener) {
        mGSYVideoProgressListener = videoProgressListener;
    }

    public RelativeLayout getThumbImageViewLayout() {
        return mThumbImageViewLayout;
    }

    /** A view shown in the thumb part before playing. */
    public void setThumbImageView(View view) {
        clearThumbImageView();
        mThumbImageView = view;
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.addView(view,
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void clearThumbImageView() {
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.removeAllViews();
        mThumbImageView = null;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    /** Whether a click on the thumb starts playing. */
    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    // Settings of features this stand-in does not have; they are only kept.

    public boolean isShowPauseCover() {
        return mShowPauseCover;
    }

    public void setShowPauseCover(boolean showPauseCover) {
        mShowPauseCover = showPauseCover;
    }

    public boolean isReleaseWhenLossAudio() {
        return mReleaseWhenLossAudio;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public String getOverrideExtension() {
        return mOverrideExtension;
    }

    public void setOverrideExtension(String overrideExtension) {
        mOverrideExtension = overrideExtension;
    }

    public boolean isHideKey() {
        return mHideKey;
    }

    public void setHideKey(boolean hideKey) {
        mHideKey = hideKey;
    }

    public boolean isNeedShowWifiTip() {
        return mNeedShowWifiTip;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public boolean isTouchWiget() {
        return mIsTouchWiget;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public boolean isTouchWigetFull() {
        return mIsTouchWigetFull;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public float getSeekRatio() {
        return mSeekRatio;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    public int getDismissControlTime() {
        return mDismissControlTime;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }
}
