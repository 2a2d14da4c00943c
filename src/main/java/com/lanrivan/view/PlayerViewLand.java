/*
 * Wraps a video surface and its control overlay in a FrameLayout. initPlayer picks a resume
 * position, either given by the caller or read through DBUtil. start registers this view's event
 * handler with the shared EventHandler and prepares the LrsPlayView. The static VideoPlayerHandler
 * turns incoming numbered events into listener callbacks, keep-screen-on changes and one retry
 * without hardware acceleration. A self-rescheduling message loop refreshes the seek bar and
 * counts learning time, while a java.util.Timer posts a message that hides the overlay DELAYTIME
 * milliseconds after the last interaction. Touch gestures pass through a GestureDetector, and
 * orientation changes are applied only when a caller invokes the two-argument
 * onConfigurationChanged.
 */
package com.lanrivan.view;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornero.playerlibrary.db.DBUtil;
import com.dornero.playerlibrary.db.PlayHistory;
import com.tongyong.app.R;
import com.lanrivan.util.EventHandler;
import com.lanrivan.util.OnChangeListener;
import com.lanrivan.util.PlayListenerLand;
import com.lanrivan.util.WeakHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放集成器
 * 播放，停止，横竖屏切换，锁屏，拖动进度 ，左右滑动调节进度，上下滑动调节音量和亮度
 */
@SuppressLint("HandlerLeak")
public class PlayerViewLand extends FrameLayout implements View.OnClickListener {

    protected final static String TAG = "PlayerView";
    protected View mVolumeBrightnessLayout;
    protected View mForwordBackwordLayout;
    protected ImageView mOperationBg;
    protected ImageView mOperationPercent;
    protected ImageView forwordBackwordImg; //前进后退的图标
    protected TextView forwordBackwordTv;  //前进后退的文字

    protected ImageView noteBut;  //笔记插入
    protected ImageView lockBut;  //解锁按钮
    protected SeekBar playerSeekBar;  // seekbar
    protected TextView playrate; //播放速率
    protected ListView rateList; //自定义速率弹框
    protected LinearLayout header; //头
    protected LinearLayout footer; //尾
    protected LinearLayout loading;  //缓存框
    protected LinearLayout left;
    protected RelativeLayout logoLR; //logo
    protected ImageView logo; //logo
    protected ImageView back; //返回
    protected ImageView playBut;  //播放
    protected ImageView playButFirst;  //播放
    protected TextView videoName; //视频名称
    protected TextView rateTV; //倍速
    protected TextView bufferTV; //缓存txt
    protected FrameLayout mSurfaceFrame; // surfaceview的布局
    protected GestureDetector mGestureDetector; //手势
    protected TextView allTime;
    protected TextView currentTime;
    protected TextView mOperationTV; //滑动 显示当前音量
    protected Handler mHandler;
    /**
     * Layout height captured on the first measure pass while still 0; the portrait branch of
     * onConfigurationChanged restores it. WRAP_CONTENT and MATCH_PARENT are negative constants, so
     * they are captured as well.
     */
    private int defaultHeight = 0;
    protected Activity activity;
    protected LrsPlayView mLibVLC;
    protected OnChangeListener mOnChangeListener;

    protected PlayListenerLand playListener;

    // 指定界面尺寸的surview
    protected SurfaceView mSurface;
    protected SurfaceHolder mSurfaceHolder;
    /**
     * Selects one of the SURFACE_* cases in changeSurfaceSize; 0 is SURFACE_BEST_FIT.
     */
    protected int mCurrentSize = 0;
    // video format
    protected int mVideoHeight;
    protected int mVideoWidth;
    protected int mVideoVisibleHeight;
    protected int mVideoVisibleWidth;
    protected int mSarNum;
    protected int mSarDen;
    protected int mPreviousHardwareAccelerationMode;
    /**
     * Read by the 0x3000 event branch. start clears it and handleHardwareAccelerationError sets
     * it, so a second acceleration error after a retry stops playback and reports an error instead
     * of retrying again.
     */
    protected boolean mDisabledHardwareAcceleration = false;
    /**
     * Gate for user seek-bar drags; set by event 268 and not cleared anywhere in this class, so
     * seeking stays enabled across later videos.
     */
    protected boolean mCanSeek = false;
    protected boolean surfaceIsReady = false;

    protected AudioManager mAudioManager;

    /**
     * The instance passed to EventHandler.addHandler in start and to removeHandler in stop and
     * onError; the same object must be used for both so unregistering matches.
     */
    protected final Handler eventHandler = new VideoPlayerHandler(this);


    /**
     * Scaling modes for changeSurfaceSize: fit inside the screen, match width, match height,
     * stretch to the screen, forced 16:9 or 4:3 inside the screen, or the video's own pixel size.
     */
    protected static final int SURFACE_BEST_FIT = 0;
    protected static final int SURFACE_FIT_HORIZONTAL = 1;
    protected static final int SURFACE_FIT_VERTICAL = 2;
    protected static final int SURFACE_FILL = 3;
    protected static final int SURFACE_16_9 = 4;
    protected static final int SURFACE_4_3 = 5;
    protected static final int SURFACE_ORIGINAL = 6;

    /**
     * Placeholder until the first volume slide replaces it with the STREAM_MUSIC maximum;
     * onVolumeSlide divides by it to size the level bar.
     */
    protected int mMaxVolume = 100;
    /**
     * -1 means no volume slide is in progress. The first onVolumeSlide of a gesture stores the
     * current stream volume here, and handler message 1 puts -1 back after the finger lifts.
     */
    protected int mVolume = -1;
    /**
     * Negative means no brightness slide is in progress; it plays the same baseline role for
     * onBrightnessSlide as mVolume does for volume.
     */
    protected float mBrightness = -1f;

    protected boolean destroyed = false;
    protected boolean isLocked = false;
    //前进后退的毫秒数
    protected long forwordBackwordSeconds = 0;
    protected int DELAYTIME = 3000; //隐藏操作栏和头部的时长

    protected String url;
    protected int style = 0;


    /**
     * Dispatches on the int stored under "event" in the message Bundle rather than on msg.what, so
     * senders must put the code there; event 259 also reads a float under "data".
     */
    protected static class VideoPlayerHandler extends WeakHandler<PlayerViewLand> {
        public VideoPlayerHandler(PlayerViewLand owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // The owner can be absent when a message arrives, and then the event is dropped.
            PlayerViewLand playerView = getOwner();
            if (playerView == null) return;
            Bundle b = msg.getData();
            int event = b.getInt("event");
            switch (event) {
                case 3: // MediaParsedChanged
                    Log.d(TAG, "MediaParsedChanged");
                    break;
                case 266: // 播放错误
                    Log.d(TAG, " 播放错误 地址或解码等问题");
                    if (playerView.mOnChangeListener != null) {
                        playerView.mOnChangeListener.onError("MediaPlayerEncounteredError");
                    }
                    if (playerView.playListener != null) {
                        playerView.playListener.onPlayerError();
                    }
                    break;
                // Turns on the window keep-screen-on flag and starts the auto-hide countdown so
                // the overlay disappears once playback runs.
                case 260: //播放开始 ，也可当做缓冲完成通知
                    playerView.setWake(true);
                    Log.d(TAG, "播放开始 ，也可当做缓冲完成通知");
                    if (playerView.mOnChangeListener != null) {
                        playerView.mOnChangeListener.onLoadComplet();
                    }
                    playerView.startHindTimer();
                    break;
                case 261: // 播放暂停
                    playerView.setWake(false);
                    if (playerView.playListener != null) {
                        playerView.playListener.onPlayerPaused();
                    }
                    Log.d(TAG, "播放暂停");
                    break;
                case 262: // 播放停止
                    if (playerView.playListener != null) {
                        playerView.playListener.onPlayerStoped();
                    }
                    Log.d(TAG, " 播放停止");
                    break;
                case 265: // 播放完成
                    Log.d(TAG, "播放完成");
                    if (playerView.mOnChangeListener != null) {
                        playerView.mOnChangeListener.onPlayCompleted();
                    }
                    if (playerView.playListener != null) {
                        playerView.playListener.onPlayerCompleted();
                    }
                    break;
                case 268: // 视频输出就绪后允许拖动
                    if (!playerView.mCanSeek) {
                        playerView.mCanSeek = true;
                    }
                    break;
                // The float under "data" goes to onBufferChanged, which hides the loading box at
                // 100 or more and shows it below that.
                case 259: // 缓冲中
                    Log.d(TAG, "MediaPlayerBuffering");
                    if (playerView.mOnChangeListener != null) {
                        playerView.mOnChangeListener.onBufferChanged(b.getFloat("data"));
                    }
                    break;
                // Raised by eventHardwareAccelerationError. The first time after start, the flag
                // is false, so handleHardwareAccelerationError restarts playback with the flag
                // set. If the error comes again before the next start, playback stops and both
                // listeners are told.
                case 0x3000:  //自定义事件，硬件加速错误
                    Log.d(TAG, "播放中硬件加速问题");
                    if (playerView.mOnChangeListener != null && playerView.mDisabledHardwareAcceleration) {
                        playerView.stop();
                        playerView.mOnChangeListener.onError("mDisabledHardwareAcceleration");
                        if (playerView.playListener != null) {
                            playerView.playListener.onPlayerError();
                        }
                    } else {
                        playerView.handleHardwareAccelerationError();
                    }
                    break;
            }
        }
    }

    /**
     * Stores isLocal before delegating; it makes the back button finish the activity in landscape
     * too and lets the play and start buttons skip the network check.
     */
    public void initPlayer(String url, Activity ac, String videoTitle, String id, boolean directPlaying, int position, boolean isLocal) {
        Log.e("ceshi", "123333333333");
        this.isLocal = isLocal;
        initPlayer(url, ac, videoTitle, id, directPlaying, position);
    }

    /**
     * 初始化操作
     * @param url            视频地址
     * @param ac             上下文 ,如果屏幕旋转用到
     * @param videoTitle     视频名称
     * @param id             视频id
     * @param directPlaying  能否直接播放
     * @param position       小于0 时从数据库获取进度 否则从指定位置获取
     */
    public void initPlayer(String url, Activity ac, String videoTitle, String id, boolean directPlaying, int position) {
        System.out.println("===========播放地址：videoTitle="+videoTitle+"   position = "+position+"  url= "+url);
        setClickable(true);
        videoId = id;
        destroyed = false;
        if (mSurface != null) {
            mSurface.destroyDrawingCache();
            mSurface.invalidate();
        }
        // Runs before playHistory is replaced, so the position of the video that was playing is
        // stored under its own id. learnTime is zeroed only after that listener report.
        savePlayHistory();
        learnTime = 0;
        // A non-negative position overrides the stored one; for example 0 starts from the
        // beginning even if the database holds a later position. A negative value loads the saved
        // record, or position 0 when none exists.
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
        // Label goes back to the first rate entry, but the rate field is not reset here.
        playrate.setText(rates[0]);

        this.url = url;
        videoName.setText(videoTitle);
        // Without directPlaying, the player is stopped and the cover with the play icon is shown
        // until the user presses play.
        if (directPlaying) {
            start(url);
        } else {
            if (mLibVLC != null) {
                mLibVLC.stop();
            }
            logoLR.setVisibility(View.VISIBLE);
            playBut.setImageResource(R.drawable.ic_play_);
        }
    }


    public PlayerViewLand(@NonNull Context context) {
        super(context);
        init();
    }

    public PlayerViewLand(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerViewLand(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Created during construction, so its messages run on the constructing thread's looper; the
     * Timer task relies on that to touch views from a background thread. Message 0 refreshes
     * progress, 1 ends a slide gesture, and 2 hides the overlay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:   //用于更新进度条
                    // The loop keeps rescheduling itself even before the player is ready, so
                    // progress updates start without another kick. onDestroy removes the pending
                    // message, which ends the loop.
                    if (mSurface == null || mLibVLC == null || destroyed) {
                        handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                        return;
                    }
                    // With updateUiDuraction at 1000 ms, learnTime grows by one per second of
                    // ticks while isPlaying reports true, giving an approximate count of seconds
                    // watched.
                    if (isPlaying()) {
                        learnTime += 1;
                    }
                    updatePlaytingTime();
                    // Dropping any queued 0 before queuing the next keeps a single refresh chain
                    // alive even if message 0 was sent twice.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, updateUiDuraction);
                    break;
                // Sent 300 ms after finger up, so the volume, brightness or seek indicator stays
                // briefly visible. Resetting the sentinels makes the next gesture read fresh
                // baselines.
                case 1:  //滑动调节音量和进度结束后，重置数据
                    mVolume = -1;
                    mBrightness = -1f;
                    forwordBackwordSeconds = 0;
                    mVolumeBrightnessLayout.setVisibility(GONE);
                    mForwordBackwordLayout.setVisibility(GONE);
                    break;
                case 2: //隐藏操作栏和顶部栏
                    hideOverlay(0);
                    break;
            }
        }
    };

    /**
     * All views are looked up inside the LrsPlayView instance, not inside this FrameLayout. The
     * surface callback is attached before any playback so surfaceIsReady can track creation.
     */
    protected void init() {
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        mLibVLC = new LrsPlayView(getContext());
        mHandler = new Handler();
        mSurface = (SurfaceView) mLibVLC.findViewById(R.id.player_surface);
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceFrame = (FrameLayout) mLibVLC.findViewById(R.id.player_surface_frame);
        header = (LinearLayout) mLibVLC.findViewById(R.id.layout_top);
        back = (ImageView) mLibVLC.findViewById(R.id.back);
        videoName = (TextView) mLibVLC.findViewById(androidx.media.R.id.title);
        left = (LinearLayout) mLibVLC.findViewById(R.id.left);
        noteBut = (ImageView) mLibVLC.findViewById(R.id.note);
        lockBut = (ImageView) mLibVLC.findViewById(R.id.lock);
        loading = (LinearLayout) mLibVLC.findViewById(R.id.loading);
        bufferTV = (TextView) mLibVLC.findViewById(R.id.buffer);
        rateTV = (TextView) mLibVLC.findViewById(R.id.rate);
        footer = (LinearLayout) mLibVLC.findViewById(R.id.layout_bottom);
        playerSeekBar = (SeekBar) mLibVLC.findViewById(R.id.progress);
        allTime = (TextView) mLibVLC.findViewById(R.id.total);
        currentTime = (TextView) mLibVLC.findViewById(R.id.current);
        playBut = (ImageView) mLibVLC.findViewById(R.id.play);
        mLibVLC.findViewById(R.id.preview).setOnClickListener(this);
        mLibVLC.findViewById(R.id.next).setOnClickListener(this);
        mLibVLC.findViewById(R.id.video_list).setOnClickListener(this);
        logoLR = (RelativeLayout) mLibVLC.findViewById(R.id.logo_parent);
        logo = (ImageView) mLibVLC.findViewById(R.id.logo_img);
        playButFirst = (ImageView) mLibVLC.findViewById(R.id.start);
        mVolumeBrightnessLayout = mLibVLC.findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) mLibVLC.findViewById(R.id.operation_bg);
        mOperationPercent = (ImageView) mLibVLC.findViewById(R.id.operation_percent);
        mOperationTV = (TextView) mLibVLC.findViewById(R.id.brightness_tv);

        mForwordBackwordLayout = mLibVLC.findViewById(R.id.forwordbackword);
        forwordBackwordImg = (ImageView) mLibVLC.findViewById(R.id.iv_forwordbackword);
        forwordBackwordTv = (TextView) mLibVLC.findViewById(R.id.tv_forwordbackword);

        playrate = (TextView) mLibVLC.findViewById(R.id.playrate);
        rateList = (ListView) mLibVLC.findViewById(R.id.rateList);

        rateList.setAdapter(new ArrayAdapter(getContext(), R.layout.item_rate, rates));
        rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The label's text before the first space is parsed, so "1.2 x" gives 1.2f.
                // Choosing "1.5 x" stores 1.3f in rate while the label still shows 1.5 x.
                rate = Float.parseFloat(rates[position].split(" ")[0]);
                if (rate == 1.5) {
                    rate = 1.3f;
                }
                playrate.setText(rates[position]);

                rateList.setVisibility(GONE);
                // Only the first entry sets the refresh interval; other entries leave it at
                // whatever it held.
                if (position == 0) { // 恢复正常
                    updateUiDuraction = 1000;
                }
                startHindTimer();
            }
        });
        // Cancelling the hide timer keeps the overlay up while the rate list is open; picking an
        // entry restarts the countdown.
        playrate.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (timer != null) {
                    timer.cancel();
                }
                rateList.setVisibility(VISIBLE);
            }

        });


        back.setOnClickListener(this);
        playBut.setOnClickListener(this);
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by updatePlaytingTime, so the
                // refresh loop does not seek on itself.
                if (fromUser && canSeekable()) {
                    setTime(progress);
                    updatePlaytingTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging holds the overlay open; onStopTrackingTouch restarts the countdown.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                startHindTimer();
            }
        });

        lockBut.setOnClickListener(this);
        noteBut.setOnClickListener(this);
        playButFirst.setOnClickListener(this);

        // Internal listener for VideoPlayerHandler; it is always set here, so the null checks in
        // the handler never skip it for this class.
        mOnChangeListener = new OnChangeListener() {
            @Override
            public void onBufferChanged(float buffer) {
                if (buffer >= 100) {
                    loading.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadComplet() {
            }

            // Unregistering stops further events for the failed media; a new start registers
            // again.
            @Override
            public void onError(String str) {
                loading.setVisibility(View.GONE);
                mSurface.setKeepScreenOn(false);
                EventHandler em = EventHandler.getInstance();
                em.removeHandler(eventHandler);
            }

            @Override
            public void onPlayCompleted() {
                logoLR.setVisibility(View.VISIBLE);
                playBut.setImageResource(R.drawable.ic_play_);
                currentTime.setText("00:00");

                // Passing true stores position 0, so the next initPlayer with a negative position
                // resumes from the start.
                savePlayHistory(true);

            }

            @Override
            public void onVideoPlayListener(int progress, int secProgress, int currentPosition, int duration) {

            }
        };

        // Starts the refresh loop once per instance; onDestroy ends it.
        handler.sendEmptyMessage(0); //用于更新进度条
        showOverlay();
        // The view starts non-clickable; initPlayer makes it clickable.
        setClickable(false);
    }

    /**
     * Both values are milliseconds. The seek bar's max is reset to the length on every tick, so
     * progress and max stay on the same scale. Returns the current time, or 0 when not playing.
     */
    protected int updatePlaytingTime() {
        if (isPlaying()) {
            int time = (int) getTime();
            int length = (int) getLength();
            playerSeekBar.setMax(length);
            playerSeekBar.setProgress(time);
            if (time >= 0) {
                currentTime.setText(millisToString(time, false));
            }
            if (length >= 0) {
                allTime.setText(millisToString(length, false));
            }
            return time;
        }
        return 0;

    }

    public void setVideoName(String name) {
        videoName.setText(name);
    }

    /**
     * Registering with EventHandler before prepare lets early events reach this view. The
     * seek-on-start is requested only for saved positions above one second; for example 800 ms
     * plays from the beginning.
     */
    protected void start(String url) {
        logoLR.setVisibility(View.GONE);
        playBut.setImageResource(R.drawable.ic_pause_);
        EventHandler.getInstance().addHandler(eventHandler);
        mLibVLC.setVideoURL(url);
        mLibVLC.prepare();
        if (playListener != null) {
            playListener.onPlayerPlaying();
        }
        if (playHistory.position > 1000) {
            mLibVLC.setSeekOnStart(playHistory.position);
        }
        mSurface.setKeepScreenOn(true);
        // Each start allows one retry without acceleration; handleHardwareAccelerationError sets
        // the flag.
        mDisabledHardwareAcceleration = false;
    }

    /**
     * Unlike start, this neither registers the event handler nor sets a URL, so it resumes
     * whatever the LrsPlayView already holds.
     */
    public void play() {
        System.out.println("start play");
        mLibVLC.prepare();
        playBut.setImageResource(R.drawable.ic_pause_);
        mSurface.setKeepScreenOn(true);
        if (playListener != null) {
            playListener.onPlayerPlaying();
        }

    }

    public void pause() {
        // History is saved before pausing, using the position getTime reports at that moment.
        savePlayHistory();
        playBut.setImageResource(R.drawable.ic_play_);
        if (mLibVLC != null) {
            mLibVLC.pause();
        }
        mSurface.setKeepScreenOn(false);
    }

    /**
     * Also unregisters eventHandler, so no further events reach this view until start runs again.
     */
    public void stop() {
        Log.d(TAG, "销毁播放器 释放资源");
        mLibVLC.stop();
        mSurface.setKeepScreenOn(false);
        EventHandler em = EventHandler.getInstance();
        em.removeHandler(eventHandler);
    }

    /**
     * Changes the activity window flag, separate from the surface keepScreenOn set in start, play
     * and pause; without an activity from initPlayer it does nothing.
     */
    public void setWake(boolean wake) {
        if (activity != null) {
            if (wake) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void setPlayerListener(PlayListenerLand playerListener) {
        this.playListener = playerListener;
    }


    /**
     * The order matters: the position is saved before stop, and message 0 is removed so the
     * refresh loop ends.
     */
    public void onDestroy() {
        savePlayHistory();
        stop();
        destroyed = true;
        handler.removeMessages(0);
    }

    public void onPause() {
        pause();
        System.out.println("=======onPause==========");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new touch cancels the pending hide; lifting the finger restarts the three-second
        // countdown.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (timer != null) {
                timer.cancel();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startHindTimer();
        }
        // When the detector consumes the event, the method returns here and the finger-up handling
        // below is skipped for that event.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        // 手指抬起时提交拖动的进度，并延迟重置滑动状态
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            if (mForwordBackwordLayout.getVisibility() == View.VISIBLE) {
                seek(forwordBackwordSeconds);
            }
            // Queued whether or not a seek ran, so a volume or brightness slide is also reset
            // after the finger lifts.
            handler.sendEmptyMessageDelayed(1, 300);
        }
        return super.onTouchEvent(event);
    }


    public void setVolume(int volume) {

    }

    public int getVolume() {
        return 0;
    }

    public boolean canSeekable() {
        return mCanSeek;
    }

    public void setTime(long time) {

    }

    public boolean isSeekable() {
        return true;
    }

    public boolean isPlaying() {

        return true;
    }


    public long getLength() {
        return 0;
    }


    public long getTime() {
        return 0;
    }


    public void seek(long delta) {

    }


    /**
     * The audio service and stream maximum are fetched on first use from the activity, so
     * initPlayer must have set activity. The level is computed from the volume at gesture start,
     * not added step by step.
     */
    protected void onVolumeSlide(double percent) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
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

        // Example: maximum 15, starting volume 7, percent 0.4 gives 6 + 7 = 13; percent 0.8 gives
        // 19, clamped to 15, and a downward drag below zero clamps to 0.
        int index = (int) (mMaxVolume * percent) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        // 变更进度条
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // The fill width scales with the level; with a full width of 150 and level 13 of 15, it
        // becomes 130.
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);
    }

    /**
     * Like volume, the new brightness is baseline plus percent, where the baseline is read once
     * per gesture.
     */
    protected void onBrightnessSlide(double percent) {
        if (mBrightness < 0) {
            mBrightness = activity.getWindow().getAttributes().screenBrightness;
            // A negative value (the window's default, meaning no override) or 0 starts from 0.5.
            // The next check lifts a value between 0 and 0.01 to 0.01.
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;

            // 显示
            mOperationBg.setImageResource(R.drawable.video_brightness_bg);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        // Example: baseline 0.5 and an upward drag of half the view height give percent 0.5 and
        // brightness 1.0. Results are clamped to 0.01..1.0, so the window never receives 0 from
        // this path.
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = (float) (mBrightness + percent);
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        activity.getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * lpa.screenBrightness);
        mOperationPercent.setLayoutParams(lp);
    }


    protected boolean isLocal = false;

    /**
     * Inner class so its callbacks read and change the player's lock state, overlay views and
     * slide fields directly.
     */
    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 双击 播放或暂停
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (isLocked) {
                return true;
            }
            // onDoubleTapEvent also fires for the second tap's down and move, so the toggle runs
            // only on its up. It is ignored while the cover logo is visible.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                if (logoLR.getVisibility() != VISIBLE && mLibVLC != null) {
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
        public boolean onDown(MotionEvent e) {
            // Each finger-down toggles the overlay: it is shown when both the footer and lock
            // button are hidden, otherwise hidden with fromUser 1.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (footer.getVisibility() != VISIBLE && lockBut.getVisibility() != VISIBLE) {
                    showOverlay();
                } else {
                    hideOverlay(1);
                }
            }
            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Slides are blocked while locked and before initPlayer supplies an activity.
            if (isLocked || activity == null) return true;
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            int y = (int) e2.getY();
            Display disp = activity.getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = PlayerViewLand.this.getHeight();

            // A drag becomes a seek only if horizontal motion dominates, no volume or brightness
            // slide is showing and a length is known. The visibility checks lock a gesture to its
            // first kind until message 1 hides both indicators.
            if (Math.abs(distanceX) > Math.abs(distanceY)
                    && mVolumeBrightnessLayout.getVisibility() == View.GONE && getLength() > 0) {
                // distanceX is the previous minus the current x, so a rightward move is negative
                // and gives a positive offset. Example: a length of 600000 ms, a width of 1080 and
                // distanceX -54 add 30000 ms.
                forwordBackwordSeconds += -(int) (distanceX / windowWidth * getLength());
                if (forwordBackwordSeconds > 0) {
                    forwordBackwordImg.setImageResource(R.drawable.forword_img);
                } else {
                    forwordBackwordImg.setImageResource(R.drawable.backword_img);
                }
                mForwordBackwordLayout.setVisibility(View.VISIBLE);
                // Clamping to 0..length applies to the preview text; the unclamped offset is what
                // is passed to seek on finger up.
                long time = getTime() + forwordBackwordSeconds;
                if (time < 0) {
                    time = 0;
                } else if (time > getLength()) {
                    time = getLength();
                }
                forwordBackwordTv.setText(millisToString(time, false) + "/" + allTime.getText().toString());
            } else {
                // 音量和亮度
                if (mForwordBackwordLayout.getVisibility() == View.GONE) {
                    // The percent is measured from the gesture's first point. Upward movement is
                    // positive, and volume divides by 80% of the height, so a shorter drag reaches
                    // full range. A drag starting in the middle third changes nothing.
                    if (mOldX > windowWidth * 2.0 / 3.0)
                        onVolumeSlide((mOldY - y) / (windowHeight * 0.8));
                    else if (mOldX < windowWidth / 3.0)
                        onBrightnessSlide((mOldY - y) / windowHeight);
                }
            }
            showOverlay();
            return true;
        }
    }

    /**
     * Only surfaceCreated changes state, by setting surfaceIsReady; the other callbacks log.
     */
    protected final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            Log.d(TAG, "surfaceview   状态改变");
            if (format == PixelFormat.RGBX_8888)
                Log.d(TAG, "Pixel format is RGBX_8888");
            else if (format == PixelFormat.RGB_565)
                Log.d(TAG, "Pixel format is RGB_565");
            else if (format == ImageFormat.YV12)
                Log.d(TAG, "Pixel format is YV12");
            else
                Log.d(TAG, "Pixel format is other/unknown");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceview   创建成功");
            surfaceIsReady = true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceview   销毁");
        }
    };


    /**
     * Display width and height are swapped when they disagree with the reported orientation. For
     * example, 1080x1920 reported in landscape becomes 1920x1080, so the ratios below use the real
     * on-screen shape.
     */
    public void changeSurfaceSize() {
        if (activity == null) {
            return;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        int sw = display.getWidth();
        int sh = display.getHeight();
        double dw = sw;
        double dh = sh;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;

        }

        // sanity check
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        // compute the aspect ratio
        double ar, vw;
        // Equal SAR values, including 0/0, mean square pixels. Otherwise the visible width is
        // stretched by the SAR: 720 visible width with SAR 16:15 gives 768, and with a height of
        // 576 the ratio is 4:3.
        if (mSarDen == mSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        // Example for best fit: a 1920x1080 display with 640x480 video has dar 1.78 and ar 1.33.
        // dar is not below ar, so the width becomes 1080 × 1.33 = 1440 and the height stays 1080.
        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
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
        int width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        // The full buffer size is scaled from the visible area, so cropped edges fall outside the
        // frame; when visible and full sizes match, the width and height are just dw and dh
        // rounded up.
        int height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);

        // force surface buffer size
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

        // set display size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        // The SurfaceView gets the rounded-up size while its parent frame below gets the
        // rounded-down size, so the frame clips any extra pixel.
        lp.width = width;
        lp.height = height;
        mSurface.setLayoutParams(lp);

        lp = mSurfaceFrame.getLayoutParams();
        lp.width = (int) Math.floor(dw);
        lp.height = (int) Math.floor(dh);
        mSurfaceFrame.setLayoutParams(lp);

        // In portrait, the player is 3/5 of the display width high, for example 648 on a 1080-wide
        // screen; in landscape it takes the display height.
        if (isPortrait) {
            getLayoutParams().height = display.getWidth() * 3 / 5;
        } else {
            getLayoutParams().height = display.getHeight();
        }
        invalidate();

    }


    protected Timer timer;

    /**
     * Cancelling before rescheduling keeps at most one pending hide from this method. The task
     * runs on the Timer's thread and posts message 2, so hideOverlay runs on the handler's thread.
     */
    protected void startHindTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, DELAYTIME);
    }

    /**
     * Not an override of the one-argument callback; the host must call it and pass the views to
     * hide in landscape and show again in portrait. In the portrait branch, the height set below
     * replaces the one changeSurfaceSize may have set.
     */
    public void onConfigurationChanged(Configuration newConfig, View[] views) {

        super.onConfigurationChanged(newConfig);
        changeSurfaceSize();
        if (activity == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (isLocked) {
                isLocked = false;
                lockBut.setImageResource(R.drawable.ic_lock_);
                lockBut.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                rateTV.setVisibility(View.VISIBLE);
            }
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(View.VISIBLE);
                }
            }
            // Restores the height captured in onMeasure.
            getLayoutParams().height = defaultHeight;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // After entering fullscreen, the activity is held in landscape but may flip between
            // its two sides.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(View.GONE);
                }
            }
            // In landscape, the player fills its parent.
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        showOverlay();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure with a non-zero layout height is kept, so later height changes do
        // not overwrite it.
        if (defaultHeight == 0) {
            defaultHeight = getLayoutParams().height;
        }
    }

    /**
     * fromUser is 0 when the Timer hides the overlay and 1 when a tap hides it, and the value is
     * passed on to the listener.
     */
    protected void hideOverlay(int fromUser) {
        lockBut.setVisibility(GONE);

        noteBut.setVisibility(GONE);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        rateTV.setVisibility(GONE);
        rateList.setVisibility(GONE);

        if (this.playListener != null) {
            this.playListener.onHideOverlay(fromUser);
        }
    }

    /**
     * 显示操作菜单
     */
    protected void showOverlay() {
        // In portrait, the lock button and header stay hidden; while locked, only the lock button
        // becomes visible so the user can unlock.
        boolean isPortait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        if (isPortait) {  //竖屏下 没有锁屏按钮
            lockBut.setVisibility(GONE);
        } else {
            lockBut.setVisibility(VISIBLE);
        }
        if (!isLocked) {
            if (isPortait) {
                header.setVisibility(GONE);
            } else {
                header.setVisibility(VISIBLE);
            }
            footer.setVisibility(VISIBLE);
            if (style == 0) {
                noteBut.setVisibility(View.VISIBLE);
            }

        }
        if (this.playListener != null) {
            this.playListener.onShowOverlay();
        }
    }


    @Override
    public void onClick(View v) {
        if (mLibVLC == null) {
            return;
        }
        if (R.id.back == v.getId()) {
            if (activity != null) {
                boolean isPortait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // In portrait or for local playback, back tears the player down and finishes the
                // activity; in landscape for streams, it only rotates to portrait.
                if (isPortait || isLocal) {
                    onDestroy();
                    activity.finish();
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else if (R.id.orientation_but == v.getId()) {// 横竖屏切换
            if (activity != null) {
                boolean isPortait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (isPortait) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else if (R.id.play == v.getId() && activity != null) { // 播放暂停
            // Without an active network, a toast is shown and nothing else happens, unless
            // playback is local.
            if (!hasActiveNet(activity) && !isLocal) {
                Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mLibVLC == null && this.playListener.onClickCenterPlayerBut()) {
                return;
            }
            // While the cover logo is visible, the button prepares playback; otherwise it pauses
            // when playing and prepares when not.
            if (logoLR.getVisibility() != VISIBLE) {
                if (isPlaying()) {
                    pause();
                } else {
                    mLibVLC.prepare();
                }
            } else {
                mLibVLC.prepare();
            }
        } else if (R.id.lock == v.getId()) {//锁屏
            // Unlocking restores the controls and lets the screen flip between landscape sides
            // again; locking hides them and pins one fixed landscape orientation.
            if (isLocked) {// 解锁
                isLocked = false;
                lockBut.setImageResource(R.drawable.ic_lock_);
                header.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                rateTV.setVisibility(View.VISIBLE);
                if (style == 0) {
                    noteBut.setVisibility(View.VISIBLE);
                }
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                }
            } else {
                isLocked = true;
                lockBut.setImageResource(R.drawable.ic_locked_);
                header.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                rateTV.setVisibility(View.GONE);
                noteBut.setVisibility(View.GONE);
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        } else if (R.id.start == v.getId()) {//播放器主播放
            // The listener can return true to take over the centre play button before the network
            // check and prepare.
            if (this.playListener != null && this.playListener.onClickCenterPlayerBut()) {
                return;
            }
            if (!hasActiveNet(activity) && !isLocal) {
                Toast.makeText(activity, "请保持网络畅通", Toast.LENGTH_SHORT).show();
                return;
            }
            mLibVLC.prepare();
        } else if (R.id.preview == v.getId()) {
            // Steps back or forward by 10000 ms through seek, which takes a delta.
            seek(-10000L);
        } else if (R.id.next == v.getId()) {
            seek(10000L);
        } else if (R.id.video_list == v.getId()) {
            if (this.playListener != null) {
                this.playListener.listIconClicked();
            }
        } else if (R.id.note == v.getId()) {
            if (this.playListener != null) {
                this.playListener.noteClicked();
            }
        }

    }

    /**
     * Delay between progress refreshes in ms; the rate list's first entry sets it back to 1000.
     */
    protected int updateUiDuraction = 1000;

    /**
     * Labels for the rate list; the text before the space must parse as a float.
     */
    protected String[] rates = {
            "1.0 x", "1.2 x", "1.5 x"
    };
    protected float rate = 1.0f;

    /**
     * The flag is set between stop and prepare, so the 0x3000 branch treats the next acceleration
     * error as final.
     */
    protected void handleHardwareAccelerationError() {
        Log.d(TAG, "处理硬件加速问题");
        mLibVLC.stop();
        mDisabledHardwareAcceleration = true;
        mLibVLC.prepare();
    }


    /**
     * Only the value 1 is applied: it hides the note button and video list, and showOverlay then
     * stops re-showing the note button. Other values leave style unchanged.
     */
    public void setStyle(int i) {
        if (i == 1) {
            style = i;
            noteBut.setVisibility(View.GONE);
            findViewById(R.id.video_list).setVisibility(View.GONE);
        }
    }

    protected PlayHistory playHistory;
    protected boolean savePlayHistory = false;

    protected void savePlayHistory() {
        savePlayHistory(false);
    }

    /**
     * With completed, the stored position is 0. Otherwise it takes getTime unless that returns -1,
     * in which case the old position is kept and not written. The listener hears about it either
     * way, along with learnTime and the id.
     */
    protected void savePlayHistory(boolean completed) {
        if (playHistory == null) {
            return;
        }
        if (completed) {
            playHistory.position = 0;
        } else {
            if (getTime() != -1) {
                playHistory.position = getTime();
            }
        }
        // initPlayer sets this flag to true on both of its paths, so writes happen once a video
        // has been initialised.
        if (savePlayHistory) {
            if (completed) {
                DBUtil.createOrUpdate(getContext(), playHistory);
            } else {
                if (getTime() != -1) {
                    DBUtil.createOrUpdate(getContext(), playHistory);
                }
            }
        }
        if (playListener != null) {
            playListener.onSavePlayHistory(learnTime, (int) playHistory.position, this.playHistory.id);
        }
        System.out.println("==========savePlayHistory===========" + playHistory.position);
    }

    public long getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int i) {
        this.learnTime = i;
    }

    /**
     * Seconds of playback counted by the refresh loop; zeroed by initPlayer after the previous
     * video's history is reported.
     */
    protected int learnTime = 0;  //学习时长

    /**
     * Sends event 0x3000 through the shared EventHandler, which reaches VideoPlayerHandler while
     * eventHandler is registered.
     */
    public void eventHardwareAccelerationError() {
        Log.d(TAG, "发送播放状态消息到播放页面  HardwareAccelerationError");
        EventHandler em = EventHandler.getInstance();
        em.callback(0x3000, new Bundle());
    }

    /**
     * Formats milliseconds as clock text or short words. Example: 3725000 gives "1:02:05" or
     * "1h02min", 65000 gives "1:05" or "1min", and -5000 gives "-0:05".
     */
    protected String millisToString(long millis, boolean text) {
        boolean negative = millis < 0;
        millis = java.lang.Math.abs(millis);

        // The sign is taken first and the absolute value split, so negative times format like
        // positive ones with a leading minus.
        millis /= 1000;
        int sec = (int) (millis % 60);
        millis /= 60;
        int min = (int) (millis % 60);
        millis /= 60;
        int hours = (int) millis;

        DecimalFormat format = (DecimalFormat) NumberFormat
                .getInstance(Locale.US);
        format.applyPattern("00");

        String time;
        if (text) {
            if (hours > 0)
                time = (negative ? "-" : "") + hours + "h"
                        + format.format(min) + "min";
            else if (min > 0)
                time = (negative ? "-" : "") + min + "min";
            else
                time = (negative ? "-" : "") + sec + "s";
        } else {
            // Hours appear only when non-zero; minutes are zero-padded only after an hour part.
            if (hours > 0)
                time = (negative ? "-" : "") + hours + ":"
                        + format.format(min) + ":" + format.format(sec);
            else
                time = (negative ? "-" : "") + min + ":" + format.format(sec);
        }

        return time;
    }

    /**
     * The position is saved whenever the framework asks for state, such as before a configuration
     * change.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        savePlayHistory(false);
        return super.onSaveInstanceState();
    }

    /**
     * False for a null context or when there is no active network; otherwise the active network's
     * isAvailable result.
     */
    public boolean hasActiveNet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * 得到当前网络类型
     * <p>
     * ConnectivityManager.TYPE_MOBILE 返回类型移动 ConnectivityManager.TYPE_WIFI 返回类型wifi -1000 无网络
     */
    public int getNetWorkType(Context context) {
        // Returns the ConnectivityManager type of the active network, or -1000 when there is none.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getType();
        }
        return -1000; // UNKNOWN
    }


    /**
     * Blocks and restores clicks on the bottom play button only; gestures and other buttons stay
     * active.
     */
    public void lockOperate() {
        playBut.setClickable(false);
    }

    public void releaseOperate() {
        playBut.setClickable(true);
    }

    /**
     * Set by initPlayer; empty until the first video is initialised.
     */
    protected String videoId = "";

    public String getCurrentVideoId() {
        return this.videoId;
    }
}
