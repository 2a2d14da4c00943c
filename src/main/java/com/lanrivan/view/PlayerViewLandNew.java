/*
 * Wraps a GSY video view (baseView, backed by the Exo kernel) in a FrameLayout that draws its own
 * controls: a title bar, a bottom bar, a lock button, a speed list, and swipe gestures for
 * seeking, volume and brightness. The host calls initPlayer to load a URL together with a
 * PlayHistory, forwards onConfigurationChanged, and calls onDestroy; until initPlayer runs,
 * playHistory and activity are null, so saves and orientation handling are skipped. A main-thread
 * Handler ticks every updateUiDuraction ms to count learnTime, save history and detect the end of
 * playback, while a Timer schedules hiding the overlay. Player callbacks arrive through
 * VideoAllCallBack and are re-posted as integer codes through the EventHandler singleton to
 * VideoPlayerHandler, which notifies PlayListenerLand; progress and state callbacks also go to the
 * optional PlayInterface.
 */
package com.lanrivan.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.AppApplication;
import com.dornero.playerlibrary.db.DBUtil;
import com.dornero.playerlibrary.db.PlayHistory;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.tongyong.app.R;
import com.lanrivan.util.EventHandler;
import com.lanrivan.util.OnChangeListener;
import com.daldeno.playerlibrary.PlayListenerLand;
import com.lanrivan.util.WeakHandler;
import com.lanrivan.vide_interface.PlayInterface;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerViewLandNew extends FrameLayout implements View.OnClickListener, baseView.VideoViewTouchListening, GSYVideoProgressListener, VideoAllCallBack, IMediaPlayer.OnBufferingUpdateListener {

    protected static final String TAG = "PlayerViewLandNew";

    protected baseView video_player;
    protected SurfaceView mSurface;
    protected SurfaceHolder mSurfaceHolder;
    protected FrameLayout mSurfaceFrame;
    protected Handler mHandler;
    /**
     * Layout height captured on the first measure pass; portrait mode restores it after landscape
     * has set MATCH_PARENT. Zero means not yet captured.
     */
    private int defaultHeight = 0;

    protected GestureDetector mGestureDetector;
    /**
     * Becomes true the first time VideoPlayerHandler sees event 268; canSeekable reports it.
     */
    protected boolean mCanSeek = false;

    /**
     * Full and visible video sizes plus the sample aspect ratio (mSarNum/mSarDen), all read by
     * changeSurfaceSize; equal numerator and denominator mean square pixels.
     */
    protected int mVideoHeight;
    protected int mVideoWidth;
    protected int mVideoVisibleHeight;
    protected int mVideoVisibleWidth;
    protected int mSarNum;
    protected int mSarDen;

    protected String url;
    /**
     * Scaling modes that changeSurfaceSize picks by mCurrentSize.
     */
    protected static final int SURFACE_BEST_FIT = 0;
    protected static final int SURFACE_FIT_HORIZONTAL = 1;
    protected static final int SURFACE_FIT_VERTICAL = 2;
    protected static final int SURFACE_FILL = 3;
    protected static final int SURFACE_16_9 = 4;
    protected static final int SURFACE_4_3 = 5;
    protected static final int SURFACE_ORIGINAL = 6;

    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;
    public static final int SCREEN_MATCH_FULL = -4;
    public static final int SCREEN_TYPE_FULL = 4;

    /**
     * Index into the SURFACE_* modes; the default 0 is SURFACE_BEST_FIT.
     */
    protected int mCurrentSize = 0;
    /**
     * With 0, showOverlay and unlocking hide the note button; setStyle accepts only 1.
     */
    protected int style = 0;

    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;
    public static final int GLSURFACE = 2;

    protected boolean mDisabledHardwareAcceleration = false;
    /**
     * surface 是否已创建
     */
    protected boolean surfaceIsReady = false;
    protected int mPreviousHardwareAccelerationMode;
    /**
     * Receives the integer event codes posted through EventHandler; start registers it, while
     * stop, the error callback and the non-playing path of initPlayer unregister it.
     */
    protected final Handler eventHandler = new VideoPlayerHandler(this);
    protected Activity activity;
    protected ImageView playBut, playButFirst, orientationBut;
    protected TextView currentTime, allTime, videoName;
    protected LinearLayout header;
    protected ImageView back, lockBut;
    protected LinearLayout left, loading;
    protected TextView bufferTV, rateTV;
    protected ImageView noteBut;
    protected ListView rateList;
    protected LinearLayout footer;
    protected RelativeLayout logoLR;
    protected ImageView logo;
    protected View mVolumeBrightnessLayout, mForwordBackwordLayout;
    protected ImageView mOperationBg, mOperationPercent, forwordBackwordImg;
    protected TextView mOperationTV, forwordBackwordTv, playrate;
    protected AudioManager mAudioManager;
    /**
     * 最大声音
     */
    protected int mMaxVolume = 100;
    /**
     * 当前声音
     */
    protected int mVolume = -1;
    /**
     * 当前亮度
     */
    protected float mBrightness = -1f;
    protected boolean destroyed = false;
    /**
     * 是否锁定屏幕
     */
    protected boolean isLocked = false;
    /**
     * 当前快进、快退时间
     */
    protected long forwordBackwordSeconds = 0;
    /**
     * 几秒后自动隐藏
     */
    protected int DELAYTIME = 3000;
    /**
     * Null until the first initPlayer; savePlayHistory returns early while it is null.
     */
    protected PlayHistory playHistory;
    /**
     * Labels shown in rateList; onItemClick maps index 0, 1 and 2 to speeds 1.0, 1.2 and 1.5.
     */
    protected String[] rates = {"1.0 x", "1.2 x", "1.5 x"};
    protected Timer timer;
    /**
     * 当前播放的倍率
     */
    protected float rate = 1.0f;
    /**
     * 学习时长
     */
    protected int learnTime = 0;

    /**
     * Tick interval, shortened with speed so each tick covers about one second of media: 833 ms ×
     * 1.2 ≈ 1000 ms and 666 ms × 1.5 ≈ 1000 ms.
     */
    protected int updateUiDuraction = 1000; // ui更新频率
    PlayInterface playInterface;
    /**
     * 是否保存播放记录
     */
    protected boolean savePlayHistory = false;

    /**
     * Lets play and start skip the network check, and makes back finish the activity even in
     * landscape.
     */
    protected boolean isLocal = false;
    /**
     * 当前视频id
     */
    protected String videoId = "";
    /**
     * 播放进度监听
     */
    protected OnChangeListener mOnChangeListener;
    protected PlayListenerLand playListener;
    /**
     * Main-thread handler: message 0 is the UI tick, message 1 ends a swipe gesture, and message 2
     * hides the overlay.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (mSurface != null && video_player != null && !destroyed) {
                        if (isPlaying()) {
                            learnTime++;
                            if (learnTime >= 180) { // 学习时长大于3分钟 保存学习进度
                                // From the 180th playing tick on, every further tick saves again,
                                // so the stored position follows playback; nothing is saved here
                                // while playListener is null.
                                if (playListener != null)
                                    savePlayHistory(false);
                            }
                        }
                        // End of playback is detected by the total and current labels showing
                        // identical text; "00:00" is excluded so that labels not yet filled do not
                        // count as finished.
                        if (allTime.getText().equals(currentTime.getText()) && !allTime.getText().equals("00:00")) { // 播放完成
                            // The logo check makes this run once per completion: after the first
                            // match the logo is visible, so later ticks only refresh the logo and
                            // icon. The save with true stores position 0.
                            if (logoLR.getVisibility() != View.VISIBLE) {
                                savePlayHistory(true);
                                if (playListener != null)
                                    playListener.onPlayerCompleted();
                                if (video_player != null) {
                                    video_player.onVideoPause();
                                }
                            }
                            logoLR.setVisibility(View.VISIBLE);
                            playBut.setImageResource(R.drawable.ic_play_);
                        }
                        updatePlaytingTime();
                        // Removing any queued tick before re-posting keeps a single tick loop
                        // alive even if message 0 is also sent from elsewhere.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    } else {
                        // Before the player exists the tick keeps polling but does no work;
                        // onDestroy removes the pending tick, which ends the loop.
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    }
                    break;

                case 1: // 音量 亮度
                    // Posted 300 ms after a finger lift: resets the gesture bases and hides both
                    // feedback panels, which also lets the next swipe choose seek or
                    // volume/brightness afresh.
                    mVolume = -1;
                    mBrightness = -1f;
                    forwordBackwordSeconds = 0;
                    mVolumeBrightnessLayout.setVisibility(View.GONE);
                    mForwordBackwordLayout.setVisibility(View.GONE);
                    break;

                case 2:
                    // 0 tells onHideOverlay that the timer hid the overlay, not a tap.
                    hideOverlay(0);
                    break;

            }

        }

    };

    public PlayerViewLandNew(Context context) {
        super(context);
        init();
    }

    public PlayerViewLandNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerViewLandNew(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // The detector feeds MyGestureListener, which onTouchEvent drives.
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        // The layout must be inflated into this view before any findViewById below.
        LayoutInflater.from(getContext()).inflate(R.layout.lrsplayview, this);
        // Selects the Exo player kernel through a static PlayerFactory call, before the video view
        // is set up.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        video_player = (baseView) findViewById(R.id.video_player);
        video_player.setGSYVideoProgressListener(this);
        video_player.setVideoViewTouchListening(this);
        // Process-wide GSY manager singleton; stop, mute and release go through it.
        manager = GSYVideoManager.instance();
        video_player.setVideoAllCallBack(this);
        video_player.setIsTouchWigetFull(true);

        mHandler = new Handler();
        mSurface = (SurfaceView) findViewById(R.id.player_surface);
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
        header = findViewById(R.id.layout_top);
        back = findViewById(R.id.back);
        videoName = findViewById(R.id.titles);
        left = findViewById(R.id.left);
        noteBut = findViewById(R.id.note);
        lockBut = findViewById(R.id.lock);
        loading = findViewById(R.id.loading);
        bufferTV = findViewById(R.id.buffer);
        rateTV = findViewById(R.id.rate);
        footer = findViewById(R.id.layout_bottom);
        allTime = findViewById(R.id.total);
        currentTime = findViewById(R.id.current);
        playBut = findViewById(R.id.play);
        findViewById(R.id.preview).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.video_list).setOnClickListener(this);
        logoLR = (RelativeLayout) findViewById(R.id.logo_parent);
        logo = (ImageView) findViewById(R.id.logo_img);
        playButFirst = (ImageView) findViewById(R.id.start);
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) findViewById(R.id.operation_bg);
        mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
        mOperationTV = (TextView) findViewById(R.id.brightness_tv);
        mForwordBackwordLayout = findViewById(R.id.forwordbackword);
        forwordBackwordImg = (ImageView) findViewById(R.id.iv_forwordbackword);
        forwordBackwordTv = (TextView) findViewById(R.id.tv_forwordbackword);
        playrate = findViewById(R.id.playrate);
        rateList = findViewById(R.id.rateList);
        orientationBut = findViewById(R.id.orientation_but);
        orientationBut.setOnClickListener(this);
        rateList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_rate, rates));
        rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label text before the space is parsed, e.g. "1.2 x" gives 1.2f.
                rate = Float.parseFloat(rates[position].split(" ")[0]);
                // For the third entry the field rate ends up as 1.3 while setSpeedPlaying below
                // receives 1.5.
                if (rate == 1.5) {
                    rate = 1.3f;
                }
                playrate.setText(rates[position]);
                rateList.setVisibility(View.GONE);
                // The tick interval shrinks in step with the speed so that learnTime keeps
                // counting roughly media seconds.
                switch (position) {
                    case 0:
                        updateUiDuraction = 1000;
                        video_player.setSpeedPlaying(1f, true);
                        break;
                    case 1:
                        updateUiDuraction = 833;
                        video_player.setSpeedPlaying(1.2f, true);
                        break;
                    case 2:
                        updateUiDuraction = 666;
                        video_player.setSpeedPlaying(1.5f, true);
                        break;
                }
                // Restarting the hide timer here replaces the cancel done when the list was
                // opened.
                startHindTimer();

            }
        });
        playrate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending hide so the overlay stays up while the speed list is open.
                if (null != timer)
                    timer.cancel();
                rateList.setVisibility(View.VISIBLE);
            }
        });
        back.setOnClickListener(this);
        playBut.setOnClickListener(this);
        lockBut.setOnClickListener(this);
        noteBut.setOnClickListener(this);
        playButFirst.setOnClickListener(this);
        // Local listener invoked from VideoPlayerHandler on load, buffer, error and completion
        // events.
        mOnChangeListener = new OnChangeListener() {

            @Override
            public void onVideoPlayListener(int progress, int secondaryProgress, int currentPosition, int duration) {
                Log.e("缓冲参数", progress + "--------" + secondaryProgress + "--------" + currentPosition + "--------" + duration);
            }

            @Override
            public void onPlayCompleted() { // 播放完成
                logoLR.setVisibility(View.VISIBLE);
                playBut.setImageResource(R.drawable.ic_play_);
                savePlayHistory(true);
            }

            @Override
            public void onLoadComplet() {
            }

            @Override
            public void onError(String errotStr) {
                loading.setVisibility(View.GONE);
                mSurface.setKeepScreenOn(false);
                EventHandler em = EventHandler.getInstance();
                em.removeHandler(eventHandler);
            }

            @Override
            public void onBufferChanged(float bufferPercent) {
                // Posts message 11, for which handler has no case, so the switch ignores it.
                PlayerViewLandNew.this.handler.sendEmptyMessage(11);
            }
        };
        // Starts the tick loop at construction; it keeps running until onDestroy.
        handler.sendEmptyMessage(0);
        showOverlay();

        // Until initPlayer makes the view clickable, touches are not treated as clicks.
        setClickable(false);
    }

    public void initPlayer(String url, Activity ac, String videoTitle, String id, boolean directPlaying, int position, boolean isLocal) {
        Log.e("ceshi", "123333333333");
        // Must be set before delegating so that later clicks and the back button see the local
        // flag.
        this.isLocal = isLocal;
        initPlayer(url, ac, videoTitle, id, directPlaying, position);
    }

    public void initPlayer(String url, Activity ac, String videoTitle, String id, boolean directPlaying, int position) {
        System.out.println("===========播放地址：" + "videoTitle=" + videoTitle +
                "   position = " + position + "  url= " + url);
        setClickable(true);
        // Local sources (a file URI or a path under /storage) hide the rotate button.
        if (url.startsWith("file") || url.startsWith("/storage")) {
            orientationBut.setVisibility(GONE);
        }

        videoId = id;
        destroyed = false;
        if (null != mSurface) {
            mSurface.destroyDrawingCache();
            mSurface.invalidate();
        }
        // Saves the previous video's position under its own history before playHistory is replaced
        // below.
        savePlayHistory();
        learnTime = 0;
        // A non-negative position overrides anything stored; a negative one loads the stored
        // history by id, falling back to position 0 when none exists.
        if (position >= 0) {
            savePlayHistory = true;
            playHistory = new PlayHistory(id, url, position);
        } else {
            savePlayHistory = true;
            playHistory = DBUtil.getPlayHistory(getContext(), id);
            if (playHistory == null) {
                playHistory = new PlayHistory(id, url, 0);
            }
        }
        System.out.println("======playhistory position======" + playHistory.position);
        activity = ac;
        this.url = url;
        videoName.setText(videoTitle);
        // Either starts right away, or loads the URL and shows the logo with a play icon so the
        // user starts it with play or start.
        if (directPlaying) {
            start(url);
        } else {
            if (null != video_player) {// 阻止默认播放
                // stop() without its save, which would write this player's position into the
                // history just loaded for the new video; the previous one was saved above.
                manager.stop();
                mSurface.setKeepScreenOn(false);
                EventHandler.getInstance().removeHandler(eventHandler);
            }
            setVideoURL(url);
            logoLR.setVisibility(View.VISIBLE);
            playBut.setImageResource(R.drawable.ic_play_);
        }
    }

    /**
     * Registers for events, hands the URL to the view, and seeks to the stored position before
     * starting the player.
     */
    protected void start(String url) {
        logoLR.setVisibility(View.GONE);
        playBut.setImageResource(R.drawable.ic_pause_);
        EventHandler.getInstance().addHandler(eventHandler);
        setVideoURL(url);
        if (null != playListener) {
            playListener.onPlayerPlaying();
        }
        // Stored positions of 1000 ms or less start from the beginning; e.g. 125000 seeks to 125
        // s, while 800 plays from 0.
        if (playHistory.position > 1000) setSeekOnStart(playHistory.position);
        setTime(playHistory.position);
        mSurface.setKeepScreenOn(true);
        prepare();
        // Set after the first prepare, so a later event 12288 stops with an error instead of
        // retrying.
        mDisabledHardwareAcceleration = true;
    }

    public void play() {
        Log.e("video_player.play", "---------");
        logoLR.setVisibility(View.GONE);
        System.out.println("start play");
        // Restarts playback from the view's current position instead of from the history position.
        setSeekOnStart(video_player.getCurrentPositionWhenPlaying());
        prepare();
        playBut.setImageResource(R.drawable.ic_pause_);
        mSurface.setKeepScreenOn(true);
        if (null != playListener) {
            playListener.onPlayerPlaying();
        }
    }

    /**
     * Resumes a paused player in place, with no re-prepare and no seek.
     */
    public void repause() {
        Log.e("video_player.repause", "---------");
        playBut.setImageResource(R.drawable.ic_pause_);
        if (null != video_player)
            video_player.onVideoResume();
    }

    /**
     * Hides the lock button, bars, rate label and speed list; fromUser is 1 for a tap and 0 for
     * the timer.
     */
    protected void hideOverlay(int fromUser) {
        lockBut.setVisibility(View.GONE);
        noteBut.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        footer.setVisibility(View.GONE);
        rateTV.setVisibility(View.GONE);
        rateList.setVisibility(View.GONE);
        if (null != playListener)
            playListener.onHideOverlay(fromUser);
    }

    protected void showOverlay() {
        // The lock button and title bar appear only in landscape; while locked, the bars keep
        // their current visibility.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait)
            lockBut.setVisibility(View.GONE);
        else
            lockBut.setVisibility(View.VISIBLE);
        if (!isLocked) {
            if (isPortrait)
                header.setVisibility(View.GONE);
            else
                header.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            if (style == 0)
                noteBut.setVisibility(View.GONE);
        }

        if (null != playListener)
            playListener.onShowOverlay();
    }

    @Override
    public void onClick(View v) {
        // Every click branch below runs only when video_player exists.
        if (null != video_player)
            if (R.id.back == v.getId()) {
                if (activity != null) {
                    boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    // In portrait, or for local playback, back releases the player and closes the
                    // activity; in landscape it only rotates to portrait.
                    if (isPortrait || isLocal) {
                        onDestroy();
                        activity.finish();
                    }
                    else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } else if (R.id.orientation_but == v.getId()) { // 旋转
                if (activity != null) {
                    boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    if (isPortrait)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    else
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            } else if (R.id.play == v.getId() && null != activity) {
                // Streaming needs a connection, so without one only local playback proceeds.
                if (!hasActiveNet(activity) && !isLocal) {
                    Toast.makeText(AppApplication.getInstance(), "请保持网络畅通", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null == video_player)
                    if (playListener.onClickCenterPlayerBut()) {
                        return;
                    }
                // A visible logo means the video has not started or has finished, so play() starts
                // it; otherwise the button toggles pause and resume.
                if (logoLR.getVisibility() != View.VISIBLE) {
                    if (isPlaying())
                        pause();
                    else
                        repause();
                } else {
                    play(); // 开始播放
                }
            } else if (R.id.lock == v.getId()) {
                // Unlocking restores the bars and lets the sensor choose either landscape
                // direction; locking hides them and fixes the orientation to plain landscape.
                if (isLocked) {
                    isLocked = false;
                    lockBut.setImageResource(R.drawable.ic_lock_);
                    header.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.VISIBLE);
                    rateTV.setVisibility(View.VISIBLE);
                    if (style == 0)
                        noteBut.setVisibility(View.GONE);
                    if (activity != null)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                } else {
                    isLocked = true;
                    lockBut.setImageResource(R.drawable.ic_locked_);
                    header.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    rateTV.setVisibility(View.GONE);
                    noteBut.setVisibility(View.GONE);
                    if (activity != null)
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (R.id.start == v.getId()) {
                // 开始播放
                if (null != playListener && playListener.onClickCenterPlayerBut()) {
                    return;
                }
                if (!hasActiveNet(activity) && !isLocal) {
                    Toast.makeText(AppApplication.getInstance(), "请保持网络畅通", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts from the position in playHistory, so initPlayer must have run before this
                // button is pressed.
                logoLR.setVisibility(View.GONE);
                playBut.setImageResource(R.drawable.ic_pause_);
                setSeekOnStart(playHistory.position);
                prepare();
            } else if (R.id.preview == v.getId()) {
                // Steps back 10 s, clamped to 1 ms: at 7000 ms, 7000 − 10000 = −3000 ≤ 0, so it
                // seeks to 1.
                if ((getTime() - 10 * 1000) <= 0) {
                    seekTo(1);
                } else {
                    seekTo(getTime() - 10 * 1000); // 后退10s
                }
            } else if (R.id.next == v.getId()) {
                // Steps forward 10 s, stopping 1 s before the end: with length 60000 and time
                // 55000, 65000 ≥ 60000, so it seeks to 59000.
                if ((getTime() + 10 * 1000) >= getLength()) {
                    seekTo(getLength() - 1000);
                } else {
                    seekTo(getTime() + 10 * 1000); // 快进10s
                }

            } else if (R.id.video_list == v.getId()) {
                if (null != playListener) {
                    playListener.listIconClicked();
                }
            } else if (R.id.note == v.getId()) {
                if (null != playListener) {
                    playListener.noteClicked();
                }
            }

    }

    /**
     * This does not override View.onConfigurationChanged; the host activity must call it. It may
     * pass views that are hidden in landscape and shown again in portrait. Before initPlayer has
     * set the activity, which changeSurfaceSize reads, it does nothing.
     */
    public void onConfigurationChanged(Configuration newConfig, View[] views) {
        super.onConfigurationChanged(newConfig);
        if (activity == null)
            return;
        // In portrait or landscape, whatever height changeSurfaceSize gives this view is
        // overwritten by the branch below.
        changeSurfaceSize();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Leaving fullscreen: clears both window flags, unlocks, shows the host's extra views
            // and returns to the captured height.
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (isLocked) {
                isLocked = false;
                lockBut.setImageResource(R.drawable.ic_lock_);
                lockBut.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                footer.setVisibility(VISIBLE);
                rateTV.setVisibility(View.VISIBLE);
            }
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(View.VISIBLE);
                }
            }

            orientationBut.setImageResource(R.drawable.screen_expend);
            getLayoutParams().height = defaultHeight;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Entering fullscreen: sets the window flags, lets the sensor pick the landscape side,
            // hides the host's extra views and fills the parent.
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(View.GONE);
                }
            }
            orientationBut.setImageResource(R.drawable.screen_small);

            getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

        }
        // Recomputes which controls show for the new orientation.
        showOverlay();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first nonzero layout height is kept, which may also be a MATCH_PARENT or
        // WRAP_CONTENT constant.
        if (defaultHeight == 0) {
            defaultHeight = getLayoutParams().height;
        }
    }

    /**
     * Returns the playback position in ms while playing, else 0; the tick calls it and discards
     * the result.
     */
    protected int updatePlaytingTime() {
        int position = 0;
        if (isPlaying()) {
            position = (int) getTime();
        } else {
            position = 0;
        }
        return position;
    }

    public void setVideoName(String name) {
        videoName.setText(name);
    }

    /**
     * Saves twice, once directly and once inside stop; after this the tick loop ends.
     */
    public void onDestroy() {
        savePlayHistory();
        stop();
        // The tick stops its work and its pending message is removed, so it is not rescheduled.
        destroyed = true;
        handler.removeMessages(0);
    }

    public void onPause() {
        pause();
    }

    /**
     * Controls the window keep-screen-on flag; VideoPlayerHandler turns it on at event 260 and off
     * at 261.
     */
    public void setWake(boolean lock) {
        if (activity != null) {
            if (lock) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void setPlayerListener(PlayListenerLand playerListener) {
        playListener = playerListener;
    }


    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger down cancels the pending overlay hide and a lift restarts it, so the controls
        // stay while touching.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && timer != null) {
            timer.cancel();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startHindTimer();
        }
        // When the detector reports the event consumed, the seek commit and gesture reset below
        // are skipped for it.
        if (mGestureDetector.onTouchEvent(event))
            return true;
        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Commits the swipe seek only if the seek panel was shown; e.g. at 5000 ms with
                // offset −8000 the target −3000 is clamped to 1 ms, and targets past the end go
                // 100 ms before it.
                if (mForwordBackwordLayout.getVisibility() == View.VISIBLE) {
                    if (getTime() + forwordBackwordSeconds <= 0) {
                        seekTo(1);
                    } else if (getTime() + forwordBackwordSeconds >= getLength()) {
                        seekTo(getLength() - 100); // 马上到尾部
                    } else {
                        seekTo(getTime() + forwordBackwordSeconds);
                    }
                }
                handler.sendEmptyMessageDelayed(1, 300);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns taps, double taps and drags into overlay toggles, play/pause, seeking, volume and
     * brightness.
     */
    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Every finger down toggles the overlay: hidden when the footer or lock button is
            // showing, otherwise shown.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (footer.getVisibility() == View.VISIBLE
                        || lockBut.getVisibility() == View.VISIBLE) {
                    hideOverlay(1);
                } else {
                    showOverlay();
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (!isLocked) {
                // Acts only on the lift of the second tap, and only after playback has started
                // (logo hidden).
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (logoLR.getVisibility() != View.VISIBLE) {
                        if (video_player != null) {
                            if (isPlaying()) {
                                pause();
                                showOverlay();
                            } else {
                                play();
                                showOverlay();
                            }
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isLocked) {
                if (activity != null) {
                    // Offsets are measured from where the gesture began (e1), not from the
                    // previous move.
                    final float mOldX = e1.getX(), mOldY = e1.getY();
                    int y = (int) e2.getY();
                    Display disp = activity.getWindowManager().getDefaultDisplay();
                    int windowWidth = disp.getWidth();
                    int windowHeight = PlayerViewLandNew.this.getHeight();
                    // A mainly horizontal drag seeks, unless a volume/brightness slide is already
                    // showing or the length is unknown; a vertical drag adjusts volume or
                    // brightness only while no seek is showing, so each gesture keeps one kind
                    // until message 1 resets it.
                    if (Math.abs(distanceX) > Math.abs(distanceY) && mVolumeBrightnessLayout.getVisibility() == View.GONE && getLength() > 0) { // 快进、快退
                        // distanceX is previous minus current x, so dragging right is negative and
                        // adds time; one full window width spans the whole video, e.g. width 1920
                        // and length 600000 ms turn distanceX −96 into +30000 ms.
                        forwordBackwordSeconds += -(int) (distanceX / windowWidth * getLength());
                        if (forwordBackwordSeconds > 0) {
                            forwordBackwordImg.setImageResource(R.drawable.forword_img);
                        } else {
                            forwordBackwordImg.setImageResource(R.drawable.backword_img);
                        }
                        mForwordBackwordLayout.setVisibility(View.VISIBLE);
                        // The preview time is clamped to 0..length for display only; the real
                        // clamp happens on finger lift.
                        long time = getTime() + forwordBackwordSeconds;
                        if (time < 0)
                            time = 0;
                        else if (time > getLength())
                            time = getLength();
                        forwordBackwordTv.setText(millisToString(time, false) + "/" + allTime.getText().toString());

                    } else if (mForwordBackwordLayout.getVisibility() == View.GONE) {
                        // The right third of the screen controls volume and the left third
                        // brightness; drags in the middle third change neither.
                        if (mOldX > windowWidth * 2.0 / 3) { // 右侧
                            Log.i("xxxx", "调节声音");// 声音调节
                            // Upward movement is positive; 80% of the view height covers the full
                            // volume range.
                            onVolumeSlide((mOldY - y) / (windowHeight * 0.8));
                        } else if (mOldX < windowWidth / 3.0) {
                            Log.i("xxxx", "调节亮度"); // 亮度调节
                            onBrightnessSlide((mOldY - y) / windowHeight);
                        }
                    }
                    showOverlay();
                }
            }
            return true;
        }
    }

    /**
     * Keeps only a weak reference to the view, so queued events do not keep it alive. It
     * dispatches on the "event" integer in the message data.
     */
    protected static class VideoPlayerHandler extends WeakHandler<PlayerViewLandNew> {

        public VideoPlayerHandler(PlayerViewLandNew owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerViewLandNew player = getOwner();
            if (player == null) // WeakReference could be GC'ed early
                return;
            int event = msg.getData().getInt("event");
            switch (event) {
                case 3:
                    Log.d(TAG, "MediaParsedChanged");
                    break;
                case 257:
                case 258:
                case 274:
                    break;
                case 268:
                    Log.d(TAG, "播放位置改变");
                    if (player.mCanSeek == false) {
                        player.mCanSeek = true;
                    }
                    break;
                case 260:
                    // Code 260 is also posted by onPrepared: keeps the screen on and schedules the
                    // overlay hide.
                    player.setWake(true);
                    Log.d(TAG, "播放开始 ，也可当做缓冲完成通知");
                    if (player.mOnChangeListener != null) player.mOnChangeListener.onLoadComplet();
                    player.startHindTimer();
                    break;
                case 259:
                    Log.d(TAG, "MediaPlayerBuffering");
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onBufferChanged(msg.getData().getFloat("data"));
                    }
                    break;
                case 261:
                    player.setWake(false);
                    if (player.playListener != null) player.playListener.onPlayerPaused();
                    Log.d(TAG, "播放暂停");
                    break;
                case 262:
                    if (player.playListener != null) player.playListener.onPlayerStoped();
                    Log.d(TAG, " 播放停止");
                    break;
                case 266:
                    Log.d(TAG, " 播放错误 地址或解码等问题");
                    if (player.mOnChangeListener != null)
                        player.mOnChangeListener.onError("MediaPlayerEncounteredError");
                    if (player.playListener != null) player.playListener.onPlayerError();
                    break;
                case 265:
                    Log.d(TAG, "播放完成");
                    if (player.mOnChangeListener != null) player.mOnChangeListener.onPlayCompleted();
                    if (player.playListener != null) player.playListener.onPlayerCompleted();
                    break;
                case 12288:
                    Log.d(TAG, "播放中硬件加速问题");
                    // Once start has run, a second hardware acceleration error stops and reports;
                    // otherwise it retries through handleHardwareAccelerationError.
                    if (player.mOnChangeListener != null && player.mDisabledHardwareAcceleration) {
                        player.stop();
                        player.mOnChangeListener.onError("mDisabledHardwareAcceleration");
                        if (player.playListener != null) player.playListener.onPlayerError();
                    } else {
                        player.handleHardwareAccelerationError();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds percent × max volume to the base volume read at the start of the gesture, clamped to
     * 0..max; e.g. max 15, base 5 and percent 0.5 give (int)7.5 + 5 = 12, shown as 12 × 100 / 15 =
     * 80%.
     */
    protected void onVolumeSlide(double percent) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) activity
                    .getSystemService(Context.AUDIO_SERVICE);
            mMaxVolume = mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        if (mVolume == -1) {
            // Read once per gesture; later calls in the same gesture reuse this base, so percent
            // is not accumulated.
            mVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
            mOperationBg.setImageResource(R.drawable.video_volumn_bg); // 声音icon
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // The fill bar width is the full bar width scaled by index / max.
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width
                * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);
        int i = index * 100 / mMaxVolume;
        mOperationTV.setText("当前声音：" + i + "%");
    }

    protected void onBrightnessSlide(double percent) {
        // A non-positive window brightness, such as the "follow system" value −1, starts from 0.5.
        if (mBrightness < 0) {
            mBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
            mOperationBg.setImageResource(R.drawable.video_brightness_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // Base plus percent, clamped to 0.01..1 for the window; e.g. base 0.5 with a
        // quarter-height upward drag gives 0.75, shown as 75%.
        lpa.screenBrightness = (float) (mBrightness + percent);
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        activity.getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * (lpa.screenBrightness));
        mOperationPercent.setLayoutParams(lp);
        // The label uses the unclamped sum, clamped separately to 0..100.
        int i = (int) ((mBrightness + percent) * 100);
        if (i < 0)
            i = 0;
        else if (i > 100)
            i = 100;
        mOperationTV.setText("当前亮度：" + i + "%");
    }

    /**
     * Each call cancels the previous Timer and creates a new one that posts message 2 after
     * DELAYTIME (3000 ms), so a touch or the speed button can cancel the pending hide.
     */
    protected void startHindTimer() {
        if (null != timer)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the hide is posted to the
                // main-thread handler instead of touching views here.
                handler.sendEmptyMessage(2);
            }

        }, DELAYTIME);
    }

    /**
     * Stops (which also saves history), sets the flag so the next error is final, and prepares
     * again.
     */
    protected void handleHardwareAccelerationError() {
        Log.d(TAG, "处理硬件加速问题");
        stop();
        mDisabledHardwareAcceleration = true;
        prepare();
    }

    protected void savePlayHistory() {
        savePlayHistory(false);
    }

    /**
     * A completed video stores position 0 so the next start begins from the top; otherwise the
     * current position is stored unless it reads −1.
     */
    protected void savePlayHistory(boolean isPlayCompleted) {
        if (playHistory == null) // 还未完成播放初始化
            return;
        if (isPlayCompleted) {
            playHistory.position = 0;
        } else {
            if (getTime() != -1)
                playHistory.position = getTime();
        }
        if (savePlayHistory) {
            // Only a completion or a valid position reaches the database, and only when
            // savePlayHistory is set.
            if (isPlayCompleted) {
                DBUtil.createOrUpdate(getContext(), playHistory);
            } else {
                if (getTime() != -1)
                    DBUtil.createOrUpdate(getContext(), playHistory);
            }
        }
        // The listener hears learnTime and the position even when the database write was skipped.
        if (playListener != null)
            playListener.onSavePlayHistory(learnTime, (int) playHistory.position, playHistory.id);
        System.out.println("==========savePlayHistory===========" + playHistory.position + "-----------------" + learnTime + "------------------" + playHistory.id);
    }

    public long getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }

    /**
     * Position and length are in milliseconds, straight from the video view.
     */
    public long getTime() {
        return video_player.getCurrentPositionWhenPlaying();
    }

    public long getLength() {
        return video_player.getDuration();
    }

    public boolean canSeekable() {
        return mCanSeek;
    }

    public boolean isPlaying() {
        Log.e("getCurrentState", video_player.getDuration() + "-----");
        // Only the PLAYING state counts; preparing, buffering and paused states return false.
        return getCurrentState() == baseView.CURRENT_STATE_PLAYING;
    }

    public boolean isSeekable() {
        return true;
    }

    public int getVolume() {
        return 0;

    }

    public void setVolume(int i_volume) {
    }

    public void seek(long delta) {
    }

    public void setTime(long time) {
    }

    /**
     * Sizes the surface and its frame to the video's aspect ratio inside the display, then sets
     * this view's own height. It needs activity, so it must not run before initPlayer.
     */
    public void changeSurfaceSize() {
        // get screen size
        Display dm = activity.getWindowManager().getDefaultDisplay();
        int sw = dm.getWidth();
        int sh = dm.getHeight();

        double dw = sw, dh = sh;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // The display size is swapped when it disagrees with the current orientation, so dw is
        // always the width for that orientation.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // sanity check
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        // compute size
        double ar, vw;
        // Non-square pixels widen the picture: 720×576 with SAR 16:15 gives vw = 768 and ar = 768
        // / 576 ≈ 1.333.
        if (mSarDen == mSarNum) {
            /* No indication about the density available */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the aspect ratio
        double dar = dw / dh;

        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                // Best fit shrinks whichever side overflows; e.g. display 1920×1080 (dar 1.778)
                // with ar 1.333 gives dw = 1080 × 1.333 = 1440 and keeps dh = 1080.
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = dw / ar;
                break;
            case SURFACE_FIT_VERTICAL:
                dw = dh * ar;
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9: // 16:9
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3: // 4:3
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            // Original mode uses the visible video size in pixels, ignoring the display.
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        // force surface buffer size
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

        // set display size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        mSurface.setLayoutParams(lp);


        // set frame size (crop if necessary)
        lp = mSurfaceFrame.getLayoutParams();
        // The frame is floored to the fitted size and crops the slightly larger surface.
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        mSurfaceFrame.setLayoutParams(lp);


        if (isPortrait) {
            // Portrait height is three fifths of the display width, e.g. 1080 gives 648; landscape
            // uses the full display height.
            getLayoutParams().height = dm.getWidth() * 3 / 5;
        } else {
            getLayoutParams().height = dm.getHeight();
        }

        invalidate();
    }

    protected final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
                                   int height) {
            Log.d(TAG, "surfaceview   状态改变");
            switch (format) {
                case PixelFormat.RGBX_8888:
                    Log.d(TAG, "Pixel format is RGBX_8888");
                    break;
                case PixelFormat.RGB_565:
                    Log.d(TAG, "Pixel format is RGB_565");
                    break;
                case ImageFormat.YV12:
                    Log.d(TAG, "Pixel format is YV12");
                    break;
                default:
                    Log.d(TAG, "Pixel format is other/unknown");
                    break;
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceview   创建成功");
            // Set when the surface exists; nothing in this class waits on it.
            surfaceIsReady = true;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceview   销毁");
            if (video_player != null) {
                return;
            }
        }
    };

    /**
     * Posts code 12288, which VideoPlayerHandler turns into a retry or a final error.
     */
    public void eventHardwareAccelerationError() {
        Log.d(TAG, "发送播放状态消息到播放页面  HardwareAccelerationError");
        EventHandler em = EventHandler.getInstance();
        Bundle b = new Bundle();
        em.callback(12288, b);
    }


    /**
     * Formats milliseconds: 3725000 gives 1 h, 2 min, 5 s, shown as "1:02:05" or "1h02min" in text
     * mode; 59000 gives "0:59". A minus sign is kept for negative input.
     */
    protected String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = Math.abs(millis);

        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;

        String time;
        DecimalFormat format = (DecimalFormat) NumberFormat
                .getInstance(Locale.US);
        format.applyPattern("00");
        if (text) {
            // After the divisions millis holds the hours, so this tests whether there is at least
            // one hour.
            if (millis > 0)
                time = (negative ? "-" : "") + hours + "h"
                        + format.format(min) + "min";
            else if (min > 0)
                time = (negative ? "-" : "") + min + "min";
            else
                time = (negative ? "-" : "") + sec + "s";
        } else {
            if (millis > 0)
                time = (negative ? "-" : "") + hours + ":"
                        + format.format(min) + ":" + format.format(sec);
            else
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
        }
        return time;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the current position whenever the system saves view state.
        savePlayHistory(false);
        return super.onSaveInstanceState();
    }

    /**
     * 判断网络状态
     */
    public boolean hasActiveNet(Context context) {

        // A null context counts as offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked; no active network means offline.
        if (manager.getActiveNetworkInfo() != null) {
            return manager.getActiveNetworkInfo().isAvailable();
        }
        return false;

    }

    /**
     * 获取网络类型
     *
     * @return 当前网络的类型，无活动网络时返回 -1000
     */
    public int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getType();
        } else {
            return -1000;
        }
    }

    /**
     * Blocks and re-enables the play button without changing its look.
     */
    public void lockOperate() {
        playBut.setClickable(false);
    }

    public void releaseOperate() {
        playBut.setClickable(true);
    }

    public String getCurrentVideoId() {
        return videoId;
    }


    public void setStyle(int style) {
        // Style 1 hides the note button and the video list entry; any other value leaves style
        // unchanged.
        if (style == 1) {
            this.style = style;
            noteBut.setVisibility(View.GONE);
            findViewById(R.id.video_list).setVisibility(View.GONE);
        }
    }


    /**
     * Assigned in init from GSYVideoManager.instance().
     */
    private GSYVideoManager manager;

    public void setVideoURL(String url) {
        if (null != video_player) {
            // Passes true as cacheWithPlay with an empty title.
            video_player.setUp(url, true, "");
        }
    }

    public void setVideoURL(String url, boolean cacheWithPlay, File cachePath, String title) {
        video_player.setUp(url, cacheWithPlay, cachePath, title);
    }

    public void SetPlayInterface(PlayInterface listener) {
        playInterface = listener;
    }

    // 设置是否静音
    public void setVolume(boolean on) {
        // Mutes or unmutes through the shared manager, not the view.
        if (null != video_player) {
            if (null != manager) {
                manager.setNeedMute(on);
            }
        }
    }


    public void setLooping(boolean looping) {
        if (null != video_player) {
            video_player.setLooping(looping);
        }
    }


    public void prepare() {
        if (null != video_player) {
            video_player.startPlayLogic();
        }
    }


    /**
     * Stops the shared manager, then saves the position, releases the keep-screen-on flag and
     * unregisters eventHandler; the video view is not released.
     */
    public void stop() {

        if (null != video_player) {
            if (null != manager) {
                manager.stop();
            }
        }
        savePlayHistory();
        Log.d(TAG, "销毁播放器 释放资源");
        mSurface.setKeepScreenOn(false);
        EventHandler em = EventHandler.getInstance();
        em.removeHandler(eventHandler);

    }

    /**
     * Releases the view and then the shared media player; unlike stop, it saves nothing.
     */
    public void release() {
        if (null != video_player) {
            video_player.release();
            manager.releaseMediaPlayer();
        }
    }


    public void resume(boolean seek) {
        if (null != video_player) {
            video_player.getCurrentPlayer().onVideoResume(seek);
        }
    }


    /**
     * The history is saved at every pause, so a later initPlayer without a position resumes here.
     */
    public void pause() {
        Log.e("video.pause", "----");
        if (null != video_player) {
            video_player.onVideoPause();
        }
        savePlayHistory();
        playBut.setImageResource(R.drawable.ic_play_);
        mSurface.setKeepScreenOn(false);
    }

    /**
     * From here on most accessors forward directly to video_player, which init has already set.
     */
    public baseView getVideo_player() {
        return video_player;
    }

    public GSYVideoManager getManager_GSYVideo() {
        return manager;
    }

    public GSYVideoViewBridge getManager_GSYVideoView() {
        return video_player.getGSYVideoManager();
    }

    public int getLayoutId() {
        return video_player.getLayoutId();
    }

    public int getCurrentState() {
        return video_player.getCurrentState();
    }

    public boolean isInPlayingState() {
        return video_player.isInPlayingState();
    }

    public String getPlayTag() {
        return video_player.getPlayTag();
    }

    public void setPlayTag(String playTag) {
        this.video_player.setPlayTag(playTag);
    }

    public int getPlayPosition() {
        return video_player.getPlayPosition();
    }

    public void setPlayPosition(int playPosition) {
        this.video_player.setPlayPosition(playPosition);
    }

    public long getNetSpeed() {
        return video_player.getNetSpeed();
    }

    public String getNetSpeedText() {
        return video_player.getNetSpeedText();
    }

    public long getSeekOnStart() {
        return video_player.getSeekOnStart();
    }

    public void setSeekOnStart(long seekOnStart) {
        this.video_player.setSeekOnStart(seekOnStart);
    }

    public int getBuffterPoint() {
        return video_player.getBuffterPoint();
    }

    public boolean isIfCurrentIsFullscreen() {
        return video_player.isIfCurrentIsFullscreen();
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        this.video_player.setIfCurrentIsFullscreen(ifCurrentIsFullscreen);
    }

    public boolean isLooping() {
        return video_player.isLooping();
    }

    public void setVideoAllCallBack(VideoAllCallBack mVideoAllCallBack) {
        video_player.setVideoAllCallBack(mVideoAllCallBack);
    }

    public float getSpeed() {
        return video_player.getSpeed();
    }

    /**
     * 设置倍率
     */
    public void setSpeed(float speed, boolean soundTouch) {
        video_player.setSpeed(speed, soundTouch);
    }

    /**
     * 设置倍率
     */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        video_player.setSpeedPlaying(speed, soundTouch);
    }

    public boolean isShowPauseCover() {
        return video_player.isShowPauseCover();
    }

    public void setShowPauseCover(boolean showPauseCover) {
        video_player.setShowPauseCover(showPauseCover);
    }

    public void seekTo(long time) {
        video_player.seekTo(time);
    }

    public boolean isStartAfterPrepared() {
        return video_player.isStartAfterPrepared();
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        video_player.setStartAfterPrepared(startAfterPrepared);
    }

    public boolean isReleaseWhenLossAudio() {
        return video_player.isReleaseWhenLossAudio();
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        video_player.setReleaseWhenLossAudio(releaseWhenLossAudio);
    }

    public Map<String, String> getMapHeadData() {
        return video_player.getMapHeadData();
    }

    public void setMapHeadData(Map<String, String> mapHeadData) {
        video_player.setMapHeadData(mapHeadData);
    }

    public String getOverrideExtension() {
        return video_player.getOverrideExtension();
    }

    public void setOverrideExtension(String overrideExtension) {
        video_player.setOverrideExtension(overrideExtension);
    }

    public void setmBackVibi(int visibility) {
        video_player.setmBackVibi(visibility);
    }

    public void setStartVibi(int visibility) {
        video_player.setStartVibi(visibility);
    }

    public void setThumbVibi(int visibility) {
        video_player.setThumbVibi(visibility);
    }

    public void setLoadingProgressVibi(int visibility) {
        video_player.setLoadingProgressVibi(visibility);
    }

    public void mProgressBarVibi(int visibility) {
        video_player.mProgressBarVibi(visibility);
    }

    public void mFullscreenVibi(int visibility) {
        video_player.mFullscreenVibi(visibility);
    }

    public void mBackVibi(int visibility) {
        video_player.mBackVibi(visibility);
    }

    public void mLockScreenVibi(int visibility) {
        video_player.mLockScreenVibi(visibility);
    }

    public void mCurrentTimeVibi(int visibility) {
        video_player.mCurrentTimeVibi(visibility);
    }

    public void mTotalTimeVibi(int visibility) {
        video_player.mTotalTimeVibi(visibility);
    }

    public void mTitleVibi(int visibility) {
        video_player.mTitleVibi(visibility);
    }

    public void mTopContainerVibi(int visibility) {
        video_player.mTopContainerVibi(visibility);
    }

    public void mBottomContainerVibi(int visibility) {
        video_player.mBottomContainerVibi(visibility);
    }

    public void mThumbVibi(int visibility) {
        video_player.mThumbVibi(visibility);
    }

    public void mBottomProgressVibi(int visibility) {
        video_player.mBottomProgressVibi(visibility);
    }

    /**
     * Forwards baseView touch callbacks to playInterface when one is set.
     */
    @Override
    public void ViewonClick(View view) {

        if (null != playInterface) {
            playInterface.ViewonClick(view);
        }
    }

    @Override
    public void ViewonTouch(View view, MotionEvent motionEvent) {
        if (null != playInterface) {
            playInterface.ViewonTouch(view, motionEvent);
        }
    }


    public RelativeLayout getThumbImageViewLayout() {
        return video_player.getThumbImageViewLayout();
    }


    public void setThumbImageView(View view) {
        video_player.setThumbImageView(view);
    }


    public void clearThumbImageView() {
        video_player.clearThumbImageView();
    }


    public View getThumbImageView() {
        return video_player.getThumbImageView();

    }


    public TextView getTitleTextView() {
        return video_player.getTitleTextView();
    }


    public View getStartButton() {
        return video_player.getStartButton();
    }


    public ImageView getFullscreenButton() {
        return video_player.getFullscreenButton();
    }

    public ImageView getBackButton() {
        return video_player.getBackButton();
    }


    public int getEnlargeImageRes() {
        return video_player.getEnlargeImageRes();
    }


    public void setEnlargeImageRes(int enlargeImageRes) {
        video_player.setEnlargeImageRes(enlargeImageRes);
    }


    public int getShrinkImageRes() {
        return video_player.getShrinkImageRes();
    }


    public void setShrinkImageRes(int shrinkImageRes) {
        video_player.setShrinkImageRes(shrinkImageRes);
    }


    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        video_player.setIsTouchWigetFull(isTouchWigetFull);
    }


    public void setThumbPlay(boolean thumbPlay) {
        video_player.setThumbPlay(thumbPlay);
    }


    public boolean isHideKey() {
        return video_player.isHideKey();
    }


    public void setHideKey(boolean hideKey) {
        video_player.setHideKey(hideKey);
    }


    public boolean isNeedShowWifiTip() {
        return video_player.isNeedShowWifiTip();
    }


    public boolean isTouchWiget() {
        return video_player.isTouchWiget();
    }


    public void setIsTouchWiget(boolean isTouchWiget) {
        video_player.setIsTouchWiget(isTouchWiget);
    }


    public boolean isTouchWigetFull() {
        return video_player.isTouchWigetFull();
    }


    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        video_player.setNeedShowWifiTip(needShowWifiTip);
    }


    public void setSeekRatio(float seekRatio) {
        video_player.setSeekRatio(seekRatio);
    }


    public float getSeekRatio() {
        return video_player.getSeekRatio();
    }


    public boolean isNeedLockFull() {
        return video_player.isNeedLockFull();
    }


    public void setNeedLockFull(boolean needLoadFull) {
        video_player.setNeedLockFull(needLoadFull);
    }


    public void setLockClickListener(LockClickListener lockClickListener) {
        video_player.setLockClickListener(lockClickListener);
    }


    public void setDismissControlTime(int dismissControlTime) {
        video_player.setDismissControlTime(dismissControlTime);
    }

    public int getDismissControlTime() {
        return video_player.getDismissControlTime();
    }


    /**
     * Static GSYVideoType settings, not tied to this view.
     */
    public void setShowType(int type) {
        GSYVideoType.setShowType(type);
    }


    public void setRenderType(int type) {
        GSYVideoType.setRenderType(type);
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener videoProgressListener) {
        video_player.setGSYVideoProgressListener(videoProgressListener);
    }

    /**
     * Relays each progress report from the video view to playInterface.
     */
    @Override
    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
        if (null != playInterface) {
            playInterface.onVideoPlayListener(progress, secProgress, currentPosition, duration);
        }
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onPrepared(String url, Object... objects) {
        // Re-posts readiness as code 260 so VideoPlayerHandler turns the screen on and schedules
        // the hide, then tells playInterface.
        EventHandler.getInstance().callback(260, new Bundle());
        if (null != playInterface) {
            playInterface.onVideoStart();
        }
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    /**
     * Stop and resume taps, in either layout, map to pause and resume on playInterface.
     */
    @Override
    public void onClickStop(String url, Object... objects) {
        if (null != playInterface) {
            playInterface.onVideoPause();
        }
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        if (null != playInterface) {
            playInterface.onVideoPause();
        }
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        if (null != playInterface) {
            playInterface.onVideoResume();
        }
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
        if (null != playInterface) {
            playInterface.onVideoResume();
        }
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        // Only playInterface hears the completion here; the view's own completion handling happens
        // in the tick.
        if (null != playInterface) {
            playInterface.onVideoCompletion();
        }
    }

    /**
     * The callbacks with empty bodies are required by VideoAllCallBack, and this view does nothing
     * on them.
     */
    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        // Re-posts the error as code 266 for VideoPlayerHandler, then reports −1, −1 to
        // playInterface because no error codes are passed on.
        EventHandler.getInstance().callback(266, new Bundle());
        if (null != playInterface) {
            playInterface.onVideoError(-1, -1);
        }
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
    }


}
