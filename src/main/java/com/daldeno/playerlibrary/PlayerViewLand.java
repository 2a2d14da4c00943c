/*
 * Wraps the LibVLC engine in a landscape-capable player view: it inflates its own controls, feeds
 * one URL to the shared engine, and turns taps, drags and engine events into playback, seeking,
 * volume, brightness and orientation changes. The host calls initPlayer to load a URL and history
 * position, then playback begins either at once or on a tap, through start(). Engine events arrive
 * through VideoPlayerHandler and are passed on to the internal mOnChangeListener and the host's
 * PlayListenerLand. A message loop on handler refreshes the seek bar and counts learnTime on each
 * tick. The host must call onDestroy to save progress, release the engine and end that loop.
 */
package com.daldeno.playerlibrary;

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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dornero.playerlibrary.db.DBUtil;
import com.dornero.playerlibrary.db.PlayHistory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.vlc.util.WeakHandler;

/**
 * VLC播放器控件，通过 PlayListenerLand 与调用这个控件的地方交互
 */
public class PlayerViewLand extends FrameLayout implements IVideoPlayer, View.OnClickListener {
    protected static final String TAG = "PlayerView";
    /**
     * 外部活动
     */
    protected Activity activity;
    /**
     * 手势
     */
    protected GestureDetector mGestureDetector;
    /**
     * 播放控件
     */
    protected LibVLC mLibVLC;
    /**
     * Handler
     */
    protected Handler mHandler;

    /**
     * 下面是布局控件
     */
    protected SurfaceView mSurface;
    /**
     * 播放的外部布局
     */
    protected FrameLayout mSurfaceFrame;
    /**
     * 按钮也就是头部布局
     */
    protected LinearLayout header;
    protected RelativeLayout logoLR;
    protected ImageView logo;
    protected LinearLayout loading;//加载中布局
    /**
     * 返回按钮
     */
    protected ImageView back;
    protected TextView videoName;//视频名称
    protected LinearLayout left;
    protected ImageView noteBut;
    protected ImageView lockBut;//锁屏
    protected TextView bufferTV;
    protected TextView rateTV;
    /**
     * 底部布局
     */
    protected LinearLayout footer;//底部按钮总布局
    protected SeekBar playerSeekBar;//下面的进度条
    protected TextView allTime;//最右边的总时长
    protected TextView currentTime;//最左侧的时长
    /**
     * 播放按钮
     */
    protected ImageView playBut;

    protected ImageView playButFirst;
    protected SurfaceHolder mSurfaceHolder;

    protected OnChangeListener mOnChangeListener;
    /**
     * Layout height captured on the first measure and restored when returning to portrait; 0 means
     * it has not been captured yet.
     */
    private int defaultHeight = 0;//默认的高
    /**
     * Picks one of the SURFACE_* modes in changeSurfaceSize; at 0 the video is scaled to best fit.
     */
    protected int mCurrentSize = 0;

    /**
     * When true, stop() and the internal onError put back mPreviousHardwareAccelerationMode, and
     * the 12288 event case gives up instead of retrying.
     */
    protected boolean mDisabledHardwareAcceleration = false;

    /**
     * Starts false and becomes true only on the seekable-changed engine event; seek, setTime and
     * seek-bar drags do nothing until then. Nothing here sets it back to false.
     */
    protected boolean mCanSeek = false;
    protected boolean surfaceIsReady = false;

    /**
     * Registered with the engine's EventHandler in start() and removed in stop() and onError, so
     * engine events reach this view only between those calls.
     */
    protected final Handler eventHandler = new VideoPlayerHandler(this);

    /**
     * Display modes read by changeSurfaceSize; each names how the video rectangle is fitted into
     * the screen.
     */
    protected static final int SURFACE_BEST_FIT = 0;
    protected static final int SURFACE_FIT_HORIZONTAL = 1;
    protected static final int SURFACE_FIT_VERTICAL = 2;
    protected static final int SURFACE_FILL = 3;
    protected static final int SURFACE_16_9 = 4;
    protected static final int SURFACE_4_3 = 5;
    protected static final int SURFACE_ORIGINAL = 6;
    protected View mVolumeBrightnessLayout;//亮度音量控制布局
    protected PlayListenerLand playListener;//传播事件
    /**
     * 亮度布局空间
     */
    protected ImageView mOperationBg;
    protected ImageView mOperationPercent;
    /**
     * 亮度文本
     */
    protected TextView mOperationTV;
    protected AudioManager mAudioManager;
    /**
     * 最大音量
     */
    protected int mMaxVolume = 100;
    /**
     * 当前音量
     */
    protected int mVolume = -1;
    /**
     * 当前亮度
     */
    protected float mBrightness = -1f;
    /**
     * SurfaceView转换尺寸
     */
    protected int mVideoHeight;//资源宽、高
    protected int mVideoWidth;
    protected int mVideoVisibleHeight;//可视宽、高
    protected int mVideoVisibleWidth;
    /**
     * Sample aspect ratio from setSurfaceSize; when the two differ, changeSurfaceSize stretches
     * the visible width by mSarNum / mSarDen.
     */
    protected int mSarNum;
    protected int mSarDen;
    protected boolean destroyed = false;//是否已经销毁

    protected boolean isLocked = false;//是否锁屏

    /**
     * Engine hardware-acceleration mode saved before it is switched off, so it can be restored
     * later.
     */
    protected int mPreviousHardwareAccelerationMode;


    protected View mForwordBackwordLayout;
    protected TextView forwordBackwordTv;
    protected ImageView forwordBackwordImg;
    /**
     * Offset in milliseconds built up during a horizontal drag; it is added to the current time by
     * seek on release and reset to 0 by message 1.
     */
    protected long forwordBackwordSeconds = 0;
    /**
     * Auto-hide timer for the overlay; startHindTimer cancels any previous one before scheduling a
     * new one, so at most one hide is pending.
     */
    protected Timer timer;
    /**
     * Milliseconds the overlay stays visible after the last interaction before message 2 hides it.
     */
    protected int DELAYTIME = 3000;
    /**
     * Labels for the rate list; the text before the space is parsed as the playback rate when an
     * item is picked.
     */
    protected String[] rates = new String[]{"1.0 x", "1.2 x", "1.5 x"};
    protected ListView rateList;
    protected TextView playrate;
    protected float rate = 1.0f;

    /**
     * Incremented once per refresh tick while playing, so it counts seconds only as long as
     * updateUiDuraction stays at 1000.
     */
    protected int learnTime = 0;//单位秒 学习时长
    /**
     * Delay in milliseconds between refresh ticks of message 0.
     */
    protected int updateUiDuraction = 1000;//更新画面间隔
    /**
     * 播放路径
     */
    protected String url;
    /**
     * 播放历史记录
     */
    protected PlayHistory playHistory;
    /**
     * 是否保存播放记录
     */
    protected boolean savePlayHistory = false;
    /**
     * When true, play taps skip the network check and the back button closes the screen even in
     * landscape.
     */
    protected boolean isLocal = false;//是否播放的是本地媒体，主要区分wifi状态的限制
    protected String videoId = "";
    /**
     * 风格 默认0，1是无课 
     */
    protected int style = 0;

    /**
     * All three constructors run the same init, so the view is wired identically whether built in
     * code or from XML.
     */
    public PlayerViewLand(Context context) {
        super(context);
        init();
    }

    public PlayerViewLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerViewLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    protected void init() {
        try {
            // Gestures go to MyGestureListener via onTouchEvent, which feeds every touch event to
            // this detector.
            mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
            // An engine instance that already exists is reused; a new one is created only when
            // none exists.
            mLibVLC = LibVLC.getExistingInstance();
            if (mLibVLC == null) {
                mLibVLC = LibVLC.getInstance();
            }
        } catch (LibVlcException e) {
            // Engine failure is turned into an unchecked exception, so constructing the view fails
            // outright.
            throw new RuntimeException("PlayerView Init Failed");
        }
        // Inflate surface.
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_land, this);
        mHandler = new Handler();
        mSurface = (SurfaceView) findViewById(R.id.player_surface);
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        // The surface is set to a 32-bit format and push buffers before any callback fires, and
        // surfaceChanged logs which format it actually got.
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
        header = (LinearLayout) findViewById(R.id.header);
        back = (ImageView) findViewById(R.id.back);
        videoName = (TextView) findViewById(R.id.video_name);
        left = (LinearLayout) findViewById(R.id.left);
        noteBut = (ImageView) findViewById(R.id.note);
        lockBut = (ImageView) findViewById(R.id.lock);
        loading = (LinearLayout) findViewById(R.id.loading);
        bufferTV = (TextView) findViewById(R.id.buffer);
        rateTV = (TextView) findViewById(R.id.rate);
        footer = (LinearLayout) findViewById(R.id.bottom);
        playerSeekBar = (SeekBar) findViewById(R.id.seekbar);
        allTime = (TextView) findViewById(R.id.all_time);
        currentTime = (TextView) findViewById(R.id.current_time);
        playBut = (ImageView) findViewById(R.id.play);
        findViewById(R.id.preview).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.video_list).setOnClickListener(this);
        findViewById(R.id.orientation_but).setOnClickListener(this);
        logoLR = (RelativeLayout) findViewById(R.id.logo_parent);
        logo = (ImageView) findViewById(R.id.logo_img);
        playButFirst = (ImageView) findViewById(R.id.play_first);
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) findViewById(R.id.operation_bg);
        mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
        mOperationTV = (TextView) findViewById(R.id.brightness_tv);
        mForwordBackwordLayout = findViewById(R.id.forwordbackword);
        forwordBackwordImg = (ImageView) findViewById(R.id.iv_forwordbackword);
        forwordBackwordTv = (TextView) findViewById(R.id.tv_forwordbackword);
        playrate = (TextView) findViewById(R.id.playrate);
        rateList = (ListView) findViewById(R.id.rateList);
        // Each rate label becomes one row laid out by item_rate.
        rateList.setAdapter(new ArrayAdapter(getContext(), R.layout.item_rate, rates));
        rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String s = rates[i];
                // For "1.5 x", split gives "1.5", which parses to 1.5 and is then replaced by 1.3f
                // before reaching the engine, while the label still shows "1.5 x"; "1.0 x" and
                // "1.2 x" are sent as parsed.
                rate = Float.parseFloat(s.split(" ")[0]);
                if (rate == 1.5) {
                    rate = 1.3f;
                }
                mLibVLC.setRate(rate);
                playrate.setText(rates[i]);

                rateList.setVisibility(GONE);
                // Only the first item touches the refresh interval, setting it back to 1000 ms.
                if (i == 0) {
                    updateUiDuraction = 1000;
                }
                // Picking a rate hides the list and restarts the hide countdown from the full
                // DELAYTIME.
                startHindTimer();
            }
        });
        playrate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hide timer is cancelled so the rate list is not hidden by the overlay timer
                // while the user is choosing.
                if (timer != null)
                    timer.cancel();
                rateList.setVisibility(VISIBLE);
            }
        });
        back.setOnClickListener(this);
        playBut.setOnClickListener(this);
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for user drags, so progress set by the refresh loop does not seek
                // again; labels are refreshed at once instead of waiting for the next tick.
                if (b && canSeekable()) {
                    setTime(i);
                    updatePlaytingTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging cancels the auto-hide so the bar stays up, and releasing restarts the
                // countdown.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startHindTimer();
            }
        });

        lockBut.setOnClickListener(this);
        noteBut.setOnClickListener(this);
        playButFirst.setOnClickListener(this);

        // Internal listener driven by VideoPlayerHandler; it handles the view's own reaction to
        // buffering, errors and completion, separately from the host's playListener.
        mOnChangeListener = new OnChangeListener() {
            @Override
            public void onBufferChanged(float percent) {
                // The loading panel stays up below 100 percent; the label truncates the value, so
                // 42.7 shows as 42%.
                if (percent >= 100) {
                    loading.setVisibility(GONE);
                } else {
                    loading.setVisibility(VISIBLE);
                }
                bufferTV.setText("正在缓冲中..." + (int) percent + "%");
            }

            @Override
            public void onLoadComplet() {

            }

            @Override
            public void onError(String msg) {
                // Tears the engine down like stop(), but without a stop call, since playback has
                // already failed.
                loading.setVisibility(GONE);
                mSurface.setKeepScreenOn(false);
                EventHandler em = EventHandler.getInstance();
                em.removeHandler(eventHandler);
                mLibVLC.eventVideoPlayerActivityCreated(false);
                if (mDisabledHardwareAcceleration) {
                    mLibVLC.setHardwareAcceleration(mPreviousHardwareAccelerationMode);
                }
                mLibVLC.destroy();
            }

            @Override
            public void onPlayCompleted() {
                // Showing the logo makes the next play tap go through start(), and saving with
                // completion set stores position 0, so the replay begins at the start.
                logoLR.setVisibility(VISIBLE);
                playBut.setImageResource(R.drawable.ic_play_);
                currentTime.setText("00:00");
                savePlayHistory(true);
            }
        };

        // Starts the periodic UI refresh loop, which keeps running until onDestroy.
        handler.sendEmptyMessage(0);//启动更新页面ui

        // The overlay is shown at once, but the view stays non-clickable until initPlayer makes it
        // clickable.
        showOverlay();
        this.setClickable(false);
    }

    /**
     * Message codes: 0 is the refresh tick, 1 hides the volume, brightness and seek indicators
     * after a gesture, 2 hides the overlay when the timer fires.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The loop keeps rescheduling while the player is unavailable; onDestroy removes
                    // the pending tick, which ends the loop.
                    if (mSurface == null || mLibVLC == null || destroyed) {
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                        return;
                    }
                    // learnTime advances only on ticks during which the engine reports playing, so
                    // paused time is not counted.
                    if (isPlaying()) {
                        learnTime++;
                    }
                    updatePlaytingTime();
                    // Clearing pending ticks before re-posting keeps a single tick in the queue
                    // even if message 0 was sent again from elsewhere.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    break;
                case 1:
                    // Resetting the sentinels makes the next gesture re-read the system volume and
                    // brightness as its new base.
                    mVolume = -1;
                    mBrightness = -1f;
                    forwordBackwordSeconds = 0;
                    mVolumeBrightnessLayout.setVisibility(View.GONE);
                    mForwordBackwordLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // 0 tells the host the overlay was hidden by the timer; onDown passes 1 for a
                    // hide by tap.
                    hideOverlay(0);
                    break;
            }
        }
    };

    /**
     * Sets isLocal before delegating, so the network checks in onClick see the right value for
     * this video.
     */
    public void initPlayer(String url, Activity activity, String videoTitle, String videoId, boolean isDirectPlay, int currentPosition, boolean isLocal) {
        this.isLocal = isLocal;
        initPlayer(url, activity, videoTitle, videoId, isDirectPlay, currentPosition);
    }

    /**
     * 设置播放地址
     *
     * @param url
     * @param videoTitle 视频名称
     * @param currentPosition 当前播放进度 设置小于0 则让播放器去读
     * @param videoId    当前播放视频的Id 播放历史记录使用
     */
    public void initPlayer(String url, Activity activity, String videoTitle, String videoId, boolean isDirectPlay, int currentPosition) {
        System.out.println("===========播放地址：videoTitle=" + videoTitle + "   position = " + currentPosition + "  url= " + url);
        this.setClickable(true);
        this.videoId = videoId;
        destroyed = false;
        if (mSurface != null) {
            mSurface.destroyDrawingCache();
            mSurface.invalidate();
        }
        // Saves the progress of the video being replaced before playHistory is swapped out; on the
        // first call playHistory is null and this returns at once.
        savePlayHistory();
        learnTime = 0;
        // A position of 0 or more is used as given; a negative one loads the saved record for
        // videoId, and with no record, e.g. -1 for a new video, playback starts from 0.
        if (currentPosition >= 0) {
            savePlayHistory = true;
            playHistory = new PlayHistory(videoId, url, currentPosition);
        } else {
            savePlayHistory = true;
            playHistory = DBUtil.getPlayHistory(getContext(), videoId);
            if (playHistory == null) {
                playHistory = new PlayHistory(videoId, url, 0);
            }
        }
        System.out.println("======playhistory position======" + playHistory.position);
        try {
            this.activity = activity;
            mLibVLC.init(getContext().getApplicationContext());
            // The media list is emptied before adding, so index 0 is always this URL, which is
            // what start() plays.
            mLibVLC.getMediaList().clear();
            mLibVLC.getMediaList().add(url);
            playrate.setText(rates[0]);
            this.url = url;
            videoName.setText(videoTitle);
            // Without direct play, any current playback is stopped and the logo and play icon wait
            // for a tap, which then calls start().
            if (isDirectPlay) {
                start();
            } else {
                if (mLibVLC.isPlaying()) {
                    mLibVLC.stop();
                }
                logoLR.setVisibility(VISIBLE);
                playBut.setImageResource(R.drawable.ic_play_);
            }
        } catch (LibVlcException e) {
            throw new RuntimeException("播放器初始化失败");
        }
    }

    protected void start() {
        // Hiding the logo marks the media as started, so later play taps in onClick toggle pause
        // instead of calling start() again.
        logoLR.setVisibility(GONE);
        playBut.setImageResource(R.drawable.ic_pause_);
        //为播放器引擎设置当前上下文活动和必要的挂钩或视图
        mLibVLC.eventVideoPlayerActivityCreated(true);
        //注册vlc事件
        EventHandler.getInstance().addHandler(eventHandler);
        mLibVLC.playIndex(0);
        if (playListener != null) {
            playListener.onPlayerPlaying();
        }
        // Only positions past one second are restored; a saved 800 ms starts from the beginning,
        // while 90000 jumps to 1:30.
        if (playHistory.position > 1000) {
            mLibVLC.setTime(playHistory.position);
        }
        mSurface.setKeepScreenOn(true);
        // Disable hardware acceleration for certain popular services
        if (LibVlcUtil.isKitKatOrLater()) {
            // On KitKat or later, URLs ending in a transport-stream extension turn hardware
            // decoding off.
            String locationLC = url.toLowerCase(Locale.ENGLISH);
            if (locationLC.endsWith(".ts") || locationLC.endsWith(".tts")
                    || locationLC.endsWith(".m2t") || locationLC.endsWith(".mts")
                    || locationLC.endsWith(".m2ts")) {
                mDisabledHardwareAcceleration = true;
                if (mLibVLC.getHardwareAcceleration() != LibVLC.HW_ACCELERATION_DISABLED)
                    mPreviousHardwareAccelerationMode = mLibVLC.getHardwareAcceleration();
                mLibVLC.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);
            }
        }
        //以下全部
        mDisabledHardwareAcceleration = true;
        // The mode is kept only while it is not already disabled, so stop() restores the one from
        // before the first start.
        if (mLibVLC.getHardwareAcceleration() != LibVLC.HW_ACCELERATION_DISABLED)
            mPreviousHardwareAccelerationMode = mLibVLC.getHardwareAcceleration();
        mLibVLC.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);
    }

    /**
     * Resumes the loaded media without reloading or seeking, so it is only meaningful after
     * start() has run.
     */
    public void play() {
        System.out.println("start play");
        mLibVLC.play();
        playBut.setImageResource(R.drawable.ic_pause_);
        mSurface.setKeepScreenOn(true);
        if (playListener != null) {
            playListener.onPlayerPlaying();
        }
    }

    public void pause() {
        // Progress is saved before pausing, so the stored position matches where playback stops.
        savePlayHistory();
        playBut.setImageResource(R.drawable.ic_play_);
        if (mLibVLC.isPlaying())
            mLibVLC.pause();
        mSurface.setKeepScreenOn(false);
    }

    public void stop() {
        Log.d(TAG, "销毁播放器 释放资源");
        // The handler is removed before destroy, so no further engine events reach this view once
        // the engine is released; initPlayer re-initialises it before the next use.
        mLibVLC.stop();
        mSurface.setKeepScreenOn(false);
        EventHandler em = EventHandler.getInstance();
        em.removeHandler(eventHandler);
        mLibVLC.eventVideoPlayerActivityCreated(false);
        if (mDisabledHardwareAcceleration) {
            mLibVLC.setHardwareAcceleration(mPreviousHardwareAccelerationMode);
        }
        mLibVLC.destroy();
    }


    //----------------------------------------UI事件-----------------------------------------------

    /**
     * 隐藏 按钮 操作界面
     */
    protected void hideOverlay(int from) {
        // Hides every control including the lock button and rate list, then tells the host why
        // through from.
        lockBut.setVisibility(GONE);
        noteBut.setVisibility(GONE);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        rateTV.setVisibility(GONE);
        rateList.setVisibility(GONE);
        if (playListener != null) {
            playListener.onHideOverlay(from);
        }
    }

    /**
     * 展示按钮 操作界面
     */
    protected void showOverlay() {
        // The lock button and header show only in landscape; while locked, header and footer are
        // left as they are, so only the lock button can appear and the user can unlock.
        boolean isPor = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if (isPor) {
            lockBut.setVisibility(GONE);
        } else {
            lockBut.setVisibility(VISIBLE);
        }
        if (!isLocked) {
            if (isPor) {
                header.setVisibility(GONE);
            } else {
                header.setVisibility(VISIBLE);
            }
            footer.setVisibility(VISIBLE);
        }
        if (playListener != null) {
            playListener.onShowOverlay();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button is ignored while the engine reference is null.
        final int id = v.getId();
        if (mLibVLC != null) {
            if (R.id.back == id) {//返回点击
                if (activity != null) {
                    boolean isPor = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
                    // In portrait, or for local media, back ends playback and closes the activity;
                    // in landscape it first turns the screen back to portrait.
                    if (isPor||isLocal) {
                        onDestroy();
                        activity.finish();
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            } else if (R.id.orientation_but == id) {//屏幕模式点击
                if (activity != null) {
                    boolean isPor = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    if (isPor) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖直
                    }
                }
            } else if (R.id.play == id) {//播放或者暂停点击
                //播放按钮
                if (activity != null) {
                    if (hasActiveNet(activity) ||isLocal) {
                        // Returning true from onClickCenterPlayerBut cancels the click while not
                        // playing.
                        if (!mLibVLC.isPlaying()&&playListener != null&&playListener.onClickCenterPlayerBut()) {
                            return;
                        }
                        // A visible logo means the media has not been started since initPlayer or
                        // has just completed, so start() loads it; otherwise the tap toggles
                        // between pause and play.
                        if (logoLR.getVisibility() != VISIBLE) {
                            if (isPlaying()) {
                                pause();
                            } else {
                                play();
                            }
                        } else {
                            start();
                        }
                    } else {
                        Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (R.id.lock == id) {//锁屏
                // Unlocking restores header and footer and lets the user rotate within landscape;
                // locking hides the controls and pins plain landscape.
                if (isLocked) {
                    isLocked = false;
                    lockBut.setImageResource(R.drawable.ic_lock_);
                    header.setVisibility(VISIBLE);//横屏时候应该显示的
                    footer.setVisibility(VISIBLE);
                    if (activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);//横屏幕
                    }
                } else {
                    isLocked = true;
                    lockBut.setImageResource(R.drawable.ic_locked_);
                    header.setVisibility(GONE);
                    footer.setVisibility(GONE);
                    rateTV.setVisibility(View.GONE);
                    noteBut.setVisibility(GONE);
                    if (activity != null) {
                        // 设置横屏
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            } else if (R.id.play_first == id) {
                // Unlike the main play button, this asks the listener first, before the network
                // check.
                if (playListener != null && playListener.onClickCenterPlayerBut()) {
                    return;
                }
                if (hasActiveNet(activity) ||isLocal) {
                    start();
                } else {
                    Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                }
            } else if (R.id.preview == id) {
                // Jumps 10 seconds back or forward; seek ignores this until the media is seekable
                // and has a known length.
                seek(-10 * 1000);
            } else if (R.id.next == id) {
                seek(10 * 1000);
            } else if (R.id.video_list == id) {
                if (playListener != null) {
                    playListener.listIconClicked();
                }
            } else if (R.id.note == id) {
                if (playListener != null) {
                    playListener.noteClicked();
                }
            }
        }
    }


    /**
     * 方向改变接收
     */
    public void onConfigurationChanged(Configuration newConfig, View[] views) {
        // Takes an extra views argument, so the framework's own configuration call does not reach
        // it; the host calls it with the views to hide in landscape and show in portrait.
        super.onConfigurationChanged(newConfig);
        if (activity == null) {
            return;
        }
        // Resizing runs first, so the height assignments below replace the height that
        // changeSurfaceSize sets.
        changeSurfaceSize();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            // Portrait clears fullscreen and the no-limits flag so the system bars return.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //竖屏清空锁屏
            if (isLocked) {
                isLocked = false;
                lockBut.setImageResource(R.drawable.ic_lock_);
                lockBut.setVisibility(GONE);
                header.setVisibility(VISIBLE);//横屏时候应该显示的
                footer.setVisibility(VISIBLE);
            }
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(VISIBLE);
                }
            }
            // Restores the height captured in onMeasure, so the player shrinks back to its place
            // in the portrait layout.
            getLayoutParams().height = defaultHeight;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)//横屏模式
        {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attr);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(GONE);
                }
            }
            // In landscape the player takes its parent's full height while the host's other views
            // are gone.
            getLayoutParams().height = LayoutParams.MATCH_PARENT;
        }
        showOverlay();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure with a non-zero height is kept; a layout height of 0 leaves the
        // field unset so a later measure tries again.
        if (defaultHeight == 0)
            defaultHeight = getLayoutParams().height;
    }

    /**
     * 更新播放中的事件
     */
    protected int updatePlaytingTime() {
        // Updates only while playing, so a paused view keeps its last labels; the seek bar max is
        // reset to the length each tick, so progress and max are both milliseconds.
        if (isPlaying()) {
            int time = (int) getTime();
            int duration = (int) getLength();
            playerSeekBar.setMax(duration);
            playerSeekBar.setProgress(time);
            // Negative time or length leaves the matching label unchanged.
            if (time >= 0) currentTime.setText(millisToString(time, false));
            if (duration >= 0) allTime.setText(millisToString(duration, false));
            return time;
        }
        return 0;
    }


    /**
     * 设置视频播放标题名称
     *
     * @param title
     */
    public void setVideoName(String title) {
        videoName.setText(title);
    }

    /**
     * 界面关闭的时候回收资源 防止占用声音资源
     */
    public void onDestroy() {
        // History is saved before stop() because it reads the time from the live player. Removing
        // the pending tick ends the refresh loop.
        savePlayHistory();
        stop();
        destroyed = true;
        handler.removeMessages(0);
    }

    public void onPause() {
        // Pausing also saves progress through pause().
        pause();
        System.out.println("=======onPause==========");
    }

    /**
     * 设置屏幕常量
     *
     * @param enable
     */
    public void setWake(boolean enable) {
        // Controls the window-wide keep-screen-on flag; the engine's Playing and Paused events
        // switch it.
        if (activity != null) {
            if (enable) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }


    /**
     * 播放器监听事件 设置监听 回调出来
     */
    public void setPlayerListener(PlayListenerLand playListener) {
        this.playListener = playListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching cancels the auto-hide countdown and lifting the finger restarts it, before the
        // gesture detector sees the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (timer != null)
                timer.cancel();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startHindTimer();
        }
        // The finishing steps below run only when the detector does not report the event as
        // handled.
        if (mGestureDetector.onTouchEvent(event))
            return true;
        // 处理手势结束
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // A visible seek indicator means a horizontal drag just ended, so the accumulated
                // offset is applied once on release.
                if (mForwordBackwordLayout.getVisibility() == VISIBLE) {//前进后退
                    seek(forwordBackwordSeconds);
                }
                // Indicators are hidden and the gesture sentinels reset 300 ms after release.
                handler.sendEmptyMessageDelayed(1, 300);//300毫秒隐藏
                break;
        }

        return super.onTouchEvent(event);
    }


    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    protected void onVolumeSlide(double percent) {
        // AudioManager and the stream maximum are fetched lazily on the first slide and kept for
        // later ones.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // 最大音量
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
            // 显示
            mOperationBg.setImageResource(R.drawable.video_volumn_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }

        // percent is measured from the gesture start, so it scales against the base volume: max
        // 15, base 6, percent 0.4 gives 6 + 6 = 12, clamped to 0..15.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        // 变更声音 这样设置是有很大的点跳跃感
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // Bar width is the full bar's width scaled by volume: with a 200-pixel bar and 12 of 15 it
        // is 160, and the label reads 80%.
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);
        int i = index * 100 / mMaxVolume;
        mOperationTV.setText("当前声音：" + i + "%");
    }

    /**
     * 滑动改变亮度大小
     *
     * @param percent
     */
    protected void onBrightnessSlide(double percent) {
        // A negative window brightness, meaning the system value, is replaced by 0.5 as the base;
        // the base is kept at least 0.01.
        if (mBrightness < 0) {
            mBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
            // 显示
            mOperationBg.setImageResource(R.drawable.video_brightness_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // Example: base 0.5 and percent 0.3 set 0.8; results are kept within 0.01..1.0 before
        // applying to the window.
        lpa.screenBrightness = (float) (mBrightness + percent);
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        activity.getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
        mOperationPercent.setLayoutParams(lp);

        // The label is computed from the unclamped sum and then limited to 0..100, while the bar
        // uses the clamped window value.
        int per = (int) ((mBrightness + percent) * 100);
        if (per < 0) {
            per = 0;
        } else if (per > 100) {
            per = 100;
        }
        mOperationTV.setText("当前亮度：" + per + "%");
    }

    /**
     * 延时隐藏操作界面
     */
    protected void startHindTimer() {
        // The timer fires on its own thread, so it only posts message 2 and the overlay is hidden
        // on the handler's thread.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, DELAYTIME);
    }

    /**
     * 处理硬件加速问题
     */
    protected void handleHardwareAccelerationError() {
        // Saves the current mode, turns hardware decoding off and restarts the media through
        // start(), which seeks back to the history position.
        Log.d(TAG, "处理硬件加速问题");
        mLibVLC.stop();
        mDisabledHardwareAcceleration = true;
        mPreviousHardwareAccelerationMode = mLibVLC.getHardwareAcceleration();
        mLibVLC.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);
        start();
    }

    /**
     * SurfaceCallBack 界面变化  布局改变 回调
     */
    protected final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "surfaceview   状态改变");
            if (format == PixelFormat.RGBX_8888)
                Log.d(TAG, "Pixel format is RGBX_8888");
            else if (format == PixelFormat.RGB_565)
                Log.d(TAG, "Pixel format is RGB_565");
            else if (format == ImageFormat.YV12)
                Log.d(TAG, "Pixel format is YV12");
            else
                Log.d(TAG, "Pixel format is other/unknown");
            // Each surface change hands the engine the new surface together with this view as its
            // IVideoPlayer.
            mLibVLC.attachSurface(holder.getSurface(), PlayerViewLand.this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceview   创建成功");
            surfaceIsReady = true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceview   销毁");
            // The engine is detached when the surface goes, so it stops drawing into a destroyed
            // surface.
            if (mLibVLC != null)
                mLibVLC.detachSurface();
        }
    };

    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // A double tap toggles playback only when unlocked, on the finishing up event, and
            // after the media has been started.
            if (!isLocked && e.getAction() == MotionEvent.ACTION_UP && logoLR.getVisibility() != VISIBLE) {
                if (mLibVLC != null) {
                    if (isPlaying()) {
                        pause();
                        showOverlay();
                    } else {
                        play();
                        showOverlay();
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (isLocked || activity == null)
                return true;
            // e1 is the gesture's start, so vertical slides use the total movement since
            // touch-down, matching the base values stored at the first scroll.
            float mOldX = e1.getX(), mOldY = e1.getY();
            int y = (int) (e2.getY());
            Display disp = activity.getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = getHeight();

            // Horizontal drags seek only when the volume or brightness panel is not showing and
            // the length is known.
            if (Math.abs(distanceX) > Math.abs(distanceY)
                    && mVolumeBrightnessLayout.getVisibility() == GONE
                    && getLength() > 0) {// 前进后退
                // distanceX is the change since the last scroll event, so each step adds its share
                // of the length: on a 1000-pixel screen with a 600000 ms video, moving right 50
                // pixels adds 30000 ms.
                forwordBackwordSeconds += -(int) ((distanceX / windowWidth) * getLength());
                if (forwordBackwordSeconds > 0) {
                    forwordBackwordImg.setImageResource(R.drawable.forword_img);
                } else {
                    forwordBackwordImg.setImageResource(R.drawable.backword_img);
                }
                mForwordBackwordLayout.setVisibility(View.VISIBLE);
                // The preview time is clamped to 0..length, but the stored offset is not, and seek
                // clamps again on release.
                long time = getTime() + forwordBackwordSeconds;
                if (time < 0) {
                    time = 0;
                } else if (time > getLength()) {
                    time = getLength();
                }
                forwordBackwordTv.setText(millisToString(time, false) + "/" + allTime.getText().toString());
            } else if (mForwordBackwordLayout.getVisibility() == GONE) {// 滑动声音、亮度
                // Moving up makes mOldY - y positive; volume divides by 80 percent of the height,
                // so a shorter swipe covers the full range.
                if (mOldX > windowWidth * 2.0 / 3)// 右边滑动
                    onVolumeSlide(((mOldY - y) / (windowHeight * 0.8)));
                else if (mOldX < windowWidth / 3.0)// 左边滑动
                    onBrightnessSlide((mOldY - y) / windowHeight);
            }
            showOverlay();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A tap shows the overlay only when both the footer and the lock button are hidden;
            // otherwise it hides everything and tells the host with code 1.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (footer.getVisibility() != VISIBLE && lockBut.getVisibility() != VISIBLE) {
                    showOverlay();
                } else {
                    hideOverlay(1);
                }
            }
            return true;
        }
    }

    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        // Sizes with a zero dimension are ignored, which also keeps the later divisions by video
        // size away from zero.
        if (width * height == 0) {
            return;
        }

        // store video size
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        // The resize is posted to mHandler, so it runs on the thread that built the view.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                changeSurfaceSize();
            }
        });
    }


    //======================================useful getter and setter method ====================================


    /**
     * 保存播放进度
     */
    protected void savePlayHistory() {
        savePlayHistory(false);
    }

    /**
     * 保存播放记录
     *
     * @param isPlayCompleted
     */
    protected void savePlayHistory(boolean isPlayCompleted) {
        // Nothing happens before the first initPlayer.
        if (playHistory == null) return;
        // On completion the position resets to 0; otherwise it takes the current time unless the
        // engine reports -1.
        if (isPlayCompleted) {
            playHistory.position = 0;
        } else if (getTime() != -1) {
            playHistory.position = getTime();
        }
        // With time -1 and no completion, nothing is written to the database, but the listener
        // below still receives the previous position.
        if (savePlayHistory) {
            if (isPlayCompleted) {
                DBUtil.createOrUpdate(getContext(), playHistory);
            } else if (getTime() != -1) {
                DBUtil.createOrUpdate(getContext(), playHistory);
            }
        }
        if (playListener != null) {
            // The host always gets the learned time, the position and the record id.
            playListener.onSavePlayHistory(learnTime, (int) playHistory.position, playHistory.id);
        }
        System.out.println("==========savePlayHistory===========" + playHistory.position);
    }

    /**
     * 返回学习时长 单位是秒
     */
    public long getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int time) {
        this.learnTime = time;
    }

    /**
     * 当前播放时间
     *
     * @return
     */
    public long getTime() {
        return mLibVLC.getTime();
    }

    public long getLength() {
        return mLibVLC.getLength();
    }

    /**
     * 设置网络缓冲区的时间
     */
    public void setNetWorkCache(int time) {
        mLibVLC.setNetworkCaching(time);
    }

    public String pathToUrl(String url) {
        return LibVLC.PathToURI(url);
    }

    public static String localPathToUrl(String url) {
        return LibVLC.PathToURI(url);
    }

    /**
     * 是否可滑动
     *
     * @return
     */
    public boolean canSeekable() {
        return mCanSeek;
    }

    /**
     * 是否播放中
     *
     * @return
     */
    public boolean isPlaying() {
        return mLibVLC.isPlaying();
    }

    public boolean isSeekable() {
        return mLibVLC.isSeekable();
    }

    public int getPlayerState() {
        return mLibVLC.getPlayerState();
    }

    public int getVolume() {
        return mLibVLC.getVolume();
    }


    public void setVolume(int volume) {
        mLibVLC.setVolume(volume);
    }

    public void seek(long seekTime) {
        // Example: at 5000 ms, seeking -10000 gives -5000, clamped to 0; at 55000 of 60000, +10000
        // clamps to 60000.
        if (mLibVLC.getLength() > 0 && mCanSeek) {// 串流不能Seek
            long time = mLibVLC.getTime() + seekTime;
            if (time < 0) {
                time = 0;
            }
            if (time > getLength()) {
                time = getLength();
            }
            mLibVLC.setTime(time);
        }
    }

    public void setTime(long seekTime) {
        // Takes an absolute time in milliseconds, as the seek bar passes its progress here.
        if (canSeekable())
            mLibVLC.setTime(seekTime);
    }

    @SuppressWarnings("deprecation")
    public void changeSurfaceSize() {
        // get screen size
        Display display = activity.getWindowManager().getDefaultDisplay();
        int sw = display.getWidth();
        int sh = display.getHeight();
        double dw = sw, dh = sh;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Width and height are swapped when the display's reported shape does not match the
        // current orientation.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // sanity check
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        double ar, vw;
        // Equal SAR terms mean square pixels; otherwise the width is stretched, so 720x576 visible
        // at 16:15 gives a width of 768 and a ratio of about 1.333.
        if (mSarDen == mSarNum) {
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the aspect ratio
        double dar = dw / dh;

        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                // Best fit on a 1920x1080 screen (ratio 1.778) with a 1.333 video keeps the height
                // and sets the width to 1080 x 1.333 = 1440.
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
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        // set display size
        SurfaceView surface = mSurface;
        SurfaceHolder surfaceHolder = mSurfaceHolder;
        FrameLayout surfaceFrame = mSurfaceFrame;

        // The buffer keeps the full decoded size, and the surface is scaled so its visible part
        // fills dw by dh.
        surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        // Example: a 1920x1088 buffer with 1080 visible rows and dh 1080 gets a surface 1088 high
        // inside a 1080-high frame, which crops the extra 8 rows.
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        surface.setLayoutParams(lp);

        // set frame size (crop if necessary)
        lp = surfaceFrame.getLayoutParams();
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        surfaceFrame.setLayoutParams(lp);

        // Portrait height is 3/5 of the display width, e.g. 648 for 1080.
        if (isPortrait)
            getLayoutParams().height = display.getWidth() * 3 / 5;
        else
            getLayoutParams().height = display.getHeight();//这样的话 手机屏幕不需要计算导航了
        // 重绘
        invalidate();

    }

    public void eventHardwareAccelerationError() {
        Log.d(TAG, "发送播放状态消息到播放页面  HardwareAccelerationError");
        // Raises code 12288 with an empty bundle through the engine's EventHandler, the same code
        // VideoPlayerHandler handles in its 12288 case.
        EventHandler em = EventHandler.getInstance();
        Bundle bundle = new Bundle();
        em.callback(12288, bundle);
    }

    /**
     * 处理 EventHandler 发出的播放器事件
     */
    protected static class VideoPlayerHandler extends WeakHandler<PlayerViewLand> {
        public VideoPlayerHandler(PlayerViewLand owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view is reached only through getOwner, and the event is dropped when that
            // returns null.
            PlayerViewLand player = getOwner();
            // SamplePlayer events
            if (player == null) return;
            // The engine puts its event code under the "event" key, and buffering also carries a
            // float under "data".
            int eventType = msg.getData().getInt("event");
            switch (eventType) {
                case 3:
                    Log.d(TAG, "MediaParsedChanged");
                    break;
                case EventHandler.MediaPlayerPlaying:
                    player.setWake(true);
                    Log.d(TAG, "播放开始 ，也可当做缓冲完成通知");
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onLoadComplet();
                    }
                    // Playing restarts the hide countdown, so the overlay fades DELAYTIME after
                    // playback begins.
                    player.startHindTimer();//继续延迟
                    break;
                case EventHandler.MediaPlayerPaused:
                    player.setWake(false);
                    if (player.playListener != null) {
                        player.playListener.onPlayerPaused();
                    }
                    Log.d(TAG, "播放暂停");
                    break;
                case EventHandler.MediaPlayerStopped:
                    if (player.playListener != null) {
                        player.playListener.onPlayerStoped();
                    }
                    Log.d(TAG, " 播放停止");
                    break;
                case EventHandler.MediaPlayerEndReached:
                    Log.d(TAG, "播放完成");
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onPlayCompleted();
                    }
                    if (player.playListener != null) {
                        player.playListener.onPlayerCompleted();
                    }
                    break;
                case EventHandler.MediaPlayerEncounteredError:
                    Log.d(TAG, " 播放错误 地址或解码等问题");
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onError("MediaPlayerEncounteredError");
                    }
                    if (player.playListener != null) {
                        player.playListener.onPlayerError();
                    }
                    break;
                case 12288:
                    Log.d(TAG, "播放中硬件加速问题");
                    // With the flag already set, the player is stopped and the error reported;
                    // otherwise it retries once through handleHardwareAccelerationError. Since
                    // start() always sets the flag, a started player takes the first branch, as
                    // mOnChangeListener is always set by init.
                    if (player.mOnChangeListener != null && player.mDisabledHardwareAcceleration) {
                        player.stop();
                        player.mOnChangeListener.onError("mDisabledHardwareAcceleration");
                        if (player.playListener != null) {
                            player.playListener.onPlayerError();
                        }
                    } else {
                        player.handleHardwareAccelerationError();
                    }
                    break;
                // These codes are ignored on purpose, so they are not logged by the default
                // branch.
                case 257:
                case 258:
                case 267:
                case 274:
                    break;
                case EventHandler.MediaPlayerSeekableChanged:
                    // Seekability is latched on the first such event and kept for this view's
                    // lifetime.
                    if (!player.mCanSeek) {
                        player.mCanSeek = true;
                    }
                    break;
                case EventHandler.MediaPlayerBuffering:
                    if (player.mOnChangeListener != null) {
                        player.mOnChangeListener.onBufferChanged(msg.getData().getFloat("data"));
                    }
                    break;
                default:
                    Log.d(TAG, String.format("Event not handled (0x%x)", msg.getData().getInt("event")));
                    break;
            }
        }
    }

    protected String millisToString(long millis, boolean text) {
        // Example: 3725000 ms gives 1 h, 2 min, 5 s and "1:02:05"; 65000 gives "1:05"; -5000 gives
        // "-0:05". With text true, 90000 gives "1min".
        boolean negative = millis < 0;
        millis = Math.abs(millis);
        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;
        // A US-locale format keeps the two-digit padding in ASCII digits whatever the device
        // locale.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        String time;
        if (text) {
            if (millis > 0)
                time = (negative ? "-" : "") + hours + "h" + format.format(min) + "min";
            else if (min > 0)
                time = (negative ? "-" : "") + min + "min";
            else
                time = (negative ? "-" : "") + sec + "s";
        } else {
            if (millis > 0)
                time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":"
                        + format.format(sec);
            else
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
        }

        return time;
    }

    /**
     * 保存实例状态前先保存播放记录
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Progress is also saved whenever the system saves this view's state.
        savePlayHistory(false);
        return super.onSaveInstanceState();
    }

    /**
     * 判断有无网络连接
     *
     * @param context
     * @return true 有网 false 没有网络
     */
    public boolean hasActiveNet(Context context) {
        // A null context counts as no network, and so does a missing active network.
        if (context == null) return false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != mConnectivityManager.getActiveNetworkInfo()) {
            return mConnectivityManager.getActiveNetworkInfo().isAvailable();
        } else {
            return false;
        }
    }

    /**
     * 返回当前网络类型，无网络时返回-1000
     *
     * @param context
     */
    public int getNetWorkType(Context context) {
        // The type is the active network's type constant, or -1000 when there is no active
        // network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.getType();
        } else {
            return -1000;
        }
    }

    /**
     * 禁止播放按钮点击
     */
    public void lockOperate() {
        // Only the main play button is blocked; double taps and the centre play button still work.
        playBut.setClickable(false);
    }

    /**
     * 恢复播放按钮点击
     */
    public void releaseOperate() {
        playBut.setClickable(true);
    }

    public String getCurrentVideoId() {
        return videoId;
    }

    /**
     * 设置风格 默认有笔记和目录,如果不想要，可调用此方法设置1
     * @param style
     */
    public void setStyle(int style) {
        // Only 1 has an effect: it hides the note button and list icon; any other value leaves the
        // style and views unchanged.
        if (style == 1) {
            this.style = style;
            noteBut.setVisibility(GONE);
            findViewById(R.id.video_list).setVisibility(GONE);
        }
    }
}
