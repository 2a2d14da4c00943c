/*
 * Plays course videos in a native player while an embedded H5 page drives the choice of video and
 * records learning progress. The page sends broadcasts to the receiver. These become Handler
 * messages that load a video, or the receiver handles them directly to share, swap to a downloaded
 * file or reload another course. The Handler also runs two delayed jobs: message 2 reports the
 * play position to the page every ten minutes, and message -3 pauses playback after Timer_time
 * milliseconds without interaction. A learning session starts in the page when playback starts. It
 * ends through the page when the device is online, and through a local database row when it is
 * offline.
 */
package com.belronor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.database.DataBaseManager;
import com.tongyong.app.R;
import com.util.NetStatusUtil;
import com.util.SharedPreferenceUtil;
import com.util.StatusBarUtils;
import com.daldeno.playerlibrary.PlayListener;
import com.daldeno.playerlibrary.PlayerView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * 课程详情页：播放课程视频，并通过 H5 页面回传学习状态与播放时长
 */
public class CourseDetailActivity extends Activity implements Thread.UncaughtExceptionHandler, View.OnClickListener {

	/**
	 * Created in initView; every call into the page's JavaScript goes through it, and each caller
	 * checks it for null first.
	 */
	public IWebview webView = null;

	/**
	 * Zero or less disables the auto-pause, because startTimerThread only schedules message -3
	 * when this is positive; each loaded video replaces it with its own Timertime extra.
	 */
	private Long Timer_time = (long) 0;// 无操作后自动暂停播放的延时(毫秒)
	private String appid = "YOUR_APP_ID";
	private String path;
	private int activityType = 0;
	private String videoUrl, videoTitle, sectionId, resourceId, videoId, userId, courseId;
	private int videoStartTime;
	AlertDialog dialog;
	/**
	 * Static, so it is shared by every instance of this screen. init reloads it from the "remind"
	 * preference, onDestroy resets it to true, and choosing to continue in the non-WIFI dialog
	 * clears it so later switches skip the dialog.
	 */
	private static boolean noWifiRemind = true;// 非WIFI网络提示
	/**
	 * -1 marks a session already saved offline; onPlayerPlaying sets a fresh start time.
	 */
	private long learnTimeStart = System.currentTimeMillis();// 学习时长开始时间
	Bundle savedInstanceState;
	private PlayerView playerView;
	private RelativeLayout playvideo_title;

	private FrameLayout frameLayout;
	/**
	 * The saved state is kept so that init and onNewIntent can pass it to initView later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		init();
	}

	/**
	 * Builds the page address from the launch extras, inflates the layout, and then registers both
	 * receivers; onDestroy, onNewIntent and the intentdetails broadcast unregister them before any
	 * rebuild, which keeps each receiver registered once.
	 */
	private void init() {
		noWifiRemind = SharedPreferenceUtil.getInstance(this).getBoolean("remind", true);
		path = getIntent().getStringExtra("path") + PlayerJS.path + "?userId=" + getIntent().getExtras().getString("userId") + "&courseId="
				+ getIntent().getExtras().getString("courseId") + "&courseName=" + getIntent().getExtras().getString("courseName") + "&image="
				+ getIntent().getExtras().getString("image") + "&courseType=" + getIntent().getExtras().getString("courseType") + "&Timertime="
				+ getIntent().getExtras().getString("Timertime");
		courseId = getIntent().getExtras().getString("courseId");
		System.out.println("========" + path);
		setContentView(R.layout.klx_activity_coursedetail);

		// Must run before the receivers are registered, because broadcasts handled there use
		// playerView and webView.
		initView(savedInstanceState);
		// 注册页面切换/控制状态发生改变监听
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(PlayerJS.JSOperateAction);
		registerReceiver(receiver, intentFilter2);
		// 注册网络状态变化广播
		IntentFilter intentFilterNet = new IntentFilter();
		intentFilterNet.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(braodcastNet, intentFilterNet);
	}

	/**
	 * Wires the player callbacks to the session and timer methods, then creates the SDK web view
	 * that hosts the course page.
	 */
	private void initView(Bundle savedInstanceState) {
		playvideo_title = (RelativeLayout) findViewById(R.id.playvideo_title);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		playerView = (PlayerView) findViewById(R.id.pv_video1);
		findViewById(R.id.back1).setOnClickListener(this);
		// The share button stays hidden unless the caller asked for it with the shareBut extra.
		if (getIntent().getBooleanExtra("shareBut", false)) {
			View share = findViewById(R.id.share);
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showShare();
				}
			});
		}
		playerView.setPlayerListener(new PlayListener() {
			@Override
			public boolean onClickCenterPlayerBut() {
				return false;
			}

			@Override
			public void onSavePlayHistory(int position, int duration, String videoID) {
			}

			// Any overlay show or hide counts as interaction and restarts the auto-pause
			// countdown.
			@Override
			public void onShowOverlay() {
				startTimerThread();
			}

			@Override
			public void onPlayerStoped() {
			}

			// Each start of playback opens a new learning session: the start time is reset for
			// offline saving, and the page is told through bgserial.
			@Override
			public void onPlayerPlaying() {
				if (webView != null) {
					learnTimeStart = System.currentTimeMillis();
					webView.executeScript("javascript:bgserial(" + jsQuote(getIntent().getExtras().getString("userId")) + ", "
							+ jsQuote(getIntent().getExtras().getString("courseId")) + ", " + jsQuote(sectionId) + "," + jsQuote(resourceId) + ")");
				}
				startTimerThread();
			}

			// Passes 1 so the position is reported even though the player no longer reports itself
			// as playing.
			@Override
			public void onPlayerPaused() {
				stopSaveTimeThread(1);
			}

			@Override
			public void onPlayerError() {
				if (playerView != null) {
					Toast.makeText(getApplicationContext(), "播放失败了,换个视频试试吧!", Toast.LENGTH_SHORT).show();
				}
				endserial();
			}

			// Ends the session, resets the saved position of this section to 0, and then lets the
			// page choose the next video.
			@Override
			public void onPlayerCompleted() {
				if (webView != null) {
					endserial();
					webView.executeScript("javascript:PlayResourceTime(" + jsQuote(sectionId) + ",'0')");
					// 播放下一个
					webView.executeScript("javascript:playNextVideo()");
				}
			}

			@Override
			public void onHideOverlay() {
				startTimerThread();
			}

		});

		// 创建WEBVIEW
		webView = SDK.createWebview(this, path, appid, new IWebviewStateListener() {
			// For -1 the page is attached to frameLayout while still invisible; for 1 it is shown
			// once its logic-layer script has finished, so a half-initialised page is never
			// visible.
			@Override
			public Object onCallBack(int pType, Object pArgs) {
				switch (pType) {
				case -1:
					((IWebview) pArgs).obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
					// 通过SDK接口可以将WebView添加至业务容器中
					SDK.attach(frameLayout, (IWebview) pArgs);
					break;
				// WebviewInitFinished，初始化Webivew完毕，表示逻辑层JS运行完毕
				case 1:
					webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
					break;
				}
				return null;
			}
		});

		WebView webview = webView.obtainWebview();

		webview.loadUrl(path);

		// Back presses go through the web page's own history first; only when it cannot go back
		// does the key reach onKeyDown.
		webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
					webview.goBack(); // goBack()表示返回WebView的上一页面
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Closes the current learning session. When a network is active the page records the time;
	 * otherwise the elapsed time goes to the local table. Nothing is recorded when the page does
	 * not exist.
	 */
	private void endserial() {
		//结束播放 终止计时  
		System.out.println("0000000000");
		Log.e("切换", "结束视频");
		if (webView != null) {
			if (NetStatusUtil.hasActiveNet(getApplicationContext())) {// 有网络时由H5记录学习时长
				System.out.println("网络存储学习时长");
				webView.executeScript("javascript:endserial(" + jsQuote(getIntent().getExtras().getString("userId")) + ", "
						+ jsQuote(getIntent().getExtras().getString("courseId")) + ", " + jsQuote(sectionId) + "," + jsQuote(resourceId) + ")");
			} else {
				System.out.println("本地存储学习时长");
				saveTimeIndatebase();
			}
		}
	}

	private void saveTimeIndatebase() {

		SQLiteDatabase st = DataBaseManager.getInstance();
		long endTime = System.currentTimeMillis();
		// Whole seconds since playback started; for example, a start at 10000 ms and an end at
		// 75500 ms gives 65.
		int timeuse = (int) ((endTime - learnTimeStart) / 1000);
		// Skips sessions shorter than one second, and sessions already saved since the last start.
		if (timeuse < 1 || learnTimeStart == -1) {
			return;
		}
		// Marking the session saved before inserting means a second endserial before the next play
		// adds no duplicate row.
		learnTimeStart = -1;
		String sql = "insert into PlayLearnInfo(userId,courseId,unitId,resourceId,playLength,sourceType) values(?,?,?,?,?,?)";
		// playLength is bound as text, and sourceType is always "1" here.
		String[] bindArgs = { userId, courseId, sectionId, resourceId, "" + timeuse, "1" };

		DataBaseManager.getDB();
		DataBaseManager.Exesql(sql, bindArgs, st);
		st = null;
	}

	/**
	 * Hands the new configuration, together with the page container and title bar, to the player's
	 * own handling of the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		playerView.onConfigurationChanged(newConfig, new View[] { frameLayout, playvideo_title });
	}

	/** webView退出 **/
	@Override
	protected void onDestroy() {
		if (webView != null) {
			SDK.closeWebView(webView);
		}
		playerView.onDestroy();
		super.onDestroy();
		// 注销页面切换/控制状态发生改变监听
		unregisterReceiver(receiver);
		unregisterReceiver(braodcastNet);
		// Resets the shared non-WIFI reminder so that the next instance starts from the default.
		noWifiRemind = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Cancels both the pending position report and the auto-pause, so neither fires while the
	 * screen is not in front.
	 */
	@Override
	public void onPause() {
		playerView.onPause();
		stopSaveTimeThread();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back only returns to portrait and does not leave the screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		// Leaving reports the position, ends the session, and releases the player before
		// finishing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			stopSaveTimeThread();
			endserial();
			playerView.onDestroy();
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes with a slide-out-to-bottom animation instead of the default transition.
	 */
	private void finishActivity() {
		finish();
		overridePendingTransition(R.anim.dcloud_slide_noanim, R.anim.dcloud_slide_out_to_bottom);
	}

	/**
	 * Only prints the stack trace.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
	}


	/**
	 * The on-screen back button follows the same exit steps as the back key.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back1) {
			stopSaveTimeThread();
			endserial();
			playerView.onDestroy();
			finishActivity();
		}
	}

	/**
	 * Restarts the ten-minute report and the auto-pause countdown that onPause cancelled.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			if (activityType == 2) {
				webView.executeScript("javascript:updateData()");
			} else if (activityType == 1) {
				webView.executeScript("javascript:loadingev()");
			}
			startSaveTimeThread();
		}
	}

	/** 实现自定义页面间跳转 **/
	BroadcastReceiver receiver = new BroadcastReceiver() {

		// Every broadcast is expected to carry a type extra, which chooses the action.
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			// The current video is closed out, with its position reported and its session ended,
			// before message 1 loads the next one, so the new section ids do not overwrite the old
			// ones first.
			if (type.equals("openVideo")) {
				stopSaveTimeThread();
				endserial();
				Message message = new Message();
				message.what = 1;
				message.setData(intent.getExtras());
				hand.sendMessage(message);
			} else if (type.equals("initVideo")) {
				Message message = new Message();
				message.what = 0;
				message.setData(intent.getExtras());
				hand.sendMessage(message);
			} else if (type.equals("setShare")) {

				showShare();
			} else if (type.equals("openCommentView")) {
			} else if (type.equals("downloadFinished")) {
				// 正在播放的视频下载完成后，从当前位置切换到下载地址继续播放
				String id = intent.getExtras().getString("videoId");
				// Switches only when the finished download is the video now playing, and resumes
				// from the current position; otherwise only the page is told.
				if (playerView != null && playerView.isPlaying() && id.equals(videoId)) {
					int currentPosition = (int) playerView.getTime();
					playerView.initPlayer(intent.getExtras().getString("videoUrl"), CourseDetailActivity.this, videoTitle, id, true, currentPosition);
				}
				if (webView != null) {
					// Purely numeric ids and null are passed as bare JavaScript values; for
					// example, "123" becomes stateonchange(123) and "a1" becomes
					// stateonchange('a1').
					String idArg = (id == null || id.matches("\\d+")) ? id : jsQuote(id);
					webView.executeScript("javascript:stateonchange(" + idArg + ")");
				}
			} else if (type.equals("openDownLoadView")) {
			} else if (type.equals("intentdetails")) {
				// Merges the new extras into the current intent, tears down the page, player and
				// receivers, and then lets init rebuild everything with the new course.
				getIntent().putExtras(intent);
				if (webView != null)
					SDK.closeWebView(webView);
				playerView.onDestroy();

				unregisterReceiver(receiver);
				unregisterReceiver(braodcastNet);
				noWifiRemind = true;
				stopSaveTimeThread();
				init();
			}

		}

	};

	/**
	 * Runs on the main thread, so page scripts and player calls from delayed messages happen
	 * there. Messages 0 and 1 load a video, 2 is the periodic report, and -3 is the auto-pause.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final Bundle data = msg.getData();

			// This check applies only when the "remind" preference is on and the address is a
			// network stream; local files skip it.
			if (msg.what == 0 || msg.what == 1) {

				// 提示用户有网络信号
				if (SharedPreferenceUtil.getInstance(CourseDetailActivity.this).getBoolean("remind", true)) {
					String url = data.getString("videoUrl");
					System.out.println("=============" + url);
					if (url.startsWith("http") || url.startsWith("rtsp") || url.startsWith("rtmp")) {

						// With no network the request is dropped and nothing is loaded.
						if (!NetStatusUtil.hasActiveNet(getApplicationContext())) {
							Toast.makeText(getApplicationContext(), "请链接网络", Toast.LENGTH_SHORT).show();
							return;
						} else if (NetStatusUtil.getNetWorkType(getApplicationContext()) != ConnectivityManager.TYPE_WIFI) {// 无WIFI情况

							// The dialog returns early and leaves the player locked. Cancel keeps
							// it locked; continue does the same loading as message 0 and clears
							// the reminder.
							if (noWifiRemind) {
								dialog = new AlertDialog.Builder(CourseDetailActivity.this).create();
								dialog.show();

								View v = getLayoutInflater().inflate(R.layout.klx_coursedetail_wifi, null);
								dialog.setContentView(v);
								TextView cancel = (TextView) v.findViewById(R.id.wifi_cancel);
								TextView goon = (TextView) v.findViewById(R.id.wifi_goon);
								cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										playerView.lockOperate();
									}
								});
								goon.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										stopSaveTimeThread();

										sectionId = data.getString("sectionId");
										resourceId = data.getString("resourceId");
										playerView.initPlayer(data.getString("videoUrl"), CourseDetailActivity.this, data.getString("videoTitle"),
												data.getString("videoId"), true, data.getInt("videoStartTime"));
										videoUrl = data.getString("videoUrl");
										videoTitle = data.getString("videoTitle");
										videoId = data.getString("videoId");
										userId = data.getString("userId");/* 开始时间 */
										videoStartTime = data.getInt("videoStartTime");
										// Long.parseLong throws NumberFormatException when the
										// Timertime extra is missing or not a number.
										Timer_time = Long.parseLong(data.getString("Timertime"));
										noWifiRemind = false;
										dialog.dismiss();
										playerView.releaseOperate();
										startSaveTimeThread();
									}
								});
								return;
							}
						}
					}
				}
			}

			// Every path that reaches this point unlocks the player before acting on the message.
			playerView.releaseOperate();
			switch (msg.what) {
			case 0:
				Log.e("切换", "init视频");

				// Unlike message 1, this path closes the position report itself, because initVideo
				// arrives without the receiver doing so first.
				stopSaveTimeThread();
				sectionId = data.getString("sectionId");
				resourceId = data.getString("resourceId");
				playerView.initPlayer(data.getString("videoUrl"), CourseDetailActivity.this, data.getString("videoTitle"),
						data.getString("videoId"), true, data.getInt("videoStartTime"));
				videoUrl = data.getString("videoUrl");
				videoTitle = data.getString("videoTitle");
				videoId = data.getString("videoId");
				userId = data.getString("userId");/* 开始时间 */
				videoStartTime = data.getInt("videoStartTime");
				Timer_time = Long.parseLong(data.getString("Timertime"));
				startSaveTimeThread();
				break;
			case 1:
				Log.e("切换", "open视频");

				sectionId = data.getString("sectionId");
				resourceId = data.getString("resourceId");
				playerView.initPlayer(data.getString("videoUrl"), CourseDetailActivity.this, data.getString("videoTitle"),
						data.getString("videoId"), true, data.getInt("videoStartTime"));
				videoUrl = data.getString("videoUrl");
				videoTitle = data.getString("videoTitle");
				videoId = data.getString("videoId");
				userId = data.getString("userId");/* 开始时间 */
				videoStartTime = data.getInt("videoStartTime");
				Timer_time = Long.parseLong(data.getString("Timertime"));
				startSaveTimeThread();
				break;
			// Fires after Timer_time of no interaction; it pauses playback and clears any further
			// auto-pause.
			case -3:// 暂停播放控制
				playerView.onPause();
				stoptTimerThread();
				break;
			// Reports only while playing, then reschedules itself, which makes it repeat every ten
			// minutes until stopSaveTimeThread removes it.
			case 2:// 每次播放更新时间
				if (webView != null && playerView != null && playerView.isPlaying()) {
					webView.executeScript("javascript:PlayResourceTime(" + jsQuote(sectionId) + ",'" + playerView.getTime() + "')");
					System.out.println(">>>>>>>>>>>>>>更新时间" + sectionId + "," + playerView.getTime());
				}
				startSaveTimeThread();
				break;
			}

		}
	};

	/** 开启动态监测网络变化 **/
	BroadcastReceiver braodcastNet = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取手机的连接服务管理器，这里是连接管理器类
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Acts only when both mobile and WIFI are disconnected.
			if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {

				// Network streams are stopped, and so is the player when no video has been loaded;
				// local files keep playing.
				if (videoUrl == null || videoUrl.startsWith("rtsp") || videoUrl.startsWith("http") || videoUrl.startsWith("rtmp")) {
					// 停止播放
					playerView.stop();
					// 网络已断开
					Toast.makeText(getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/** 用户点击分享按钮就会执行这段代码 */
	private void showShare() {
		// Shares the course name with links that carry the current courseId.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(getIntent().getStringExtra("courseName"));

		// 标题的网络链接
		oks.setTitleUrl("http://203.0.113.10/portal/courselibrary/toDetail#" + courseId);
		// 分享文本
		oks.setText("来自：快来学");
		// 网络图片地址
		oks.setImageUrl("https://mmbiz.qlogo.cn/mmbiz_png/6vuU02XxJdcspFTTWJ6aYSwbgkxXiaDcnXvwPjPKzwCV306oBou6MkqRWkSoLn5kCjMdsXLZhVxyQD6b24aFJCg/0?wx_fmt=png");
		// 分享链接
		oks.setUrl("http://203.0.113.10/portal/courselibrary/toDetail#" + courseId);
		// 应用名称
		oks.setSite(getString(io.dcloud.base.R.string.app_name));
		// 网站地址
		oks.setSiteUrl("http://203.0.113.10/portal/courselibrary/toDetail#" + courseId);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * A new launch intent replaces the current course: the old page and receivers are torn down,
	 * and the page is rebuilt from the videoTitle and videoId extras.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The course on show is closed first, as intentdetails does, before the new one starts.
		if (webView != null)
			SDK.closeWebView(webView);
		playerView.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(braodcastNet);
		// 获取链接显示页面
		path = getIntent().getStringExtra("path") + PlayerJS.path + "?curname=" + getIntent().getExtras().getString("videoTitle") + "&curid="
				+ getIntent().getExtras().getString("videoId");
		setContentView(R.layout.klx_activity_coursedetail);

		initView(savedInstanceState);
		// 注册页面切换/控制状态发生改变监听
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(PlayerJS.JSOperateAction);
		registerReceiver(receiver, intentFilter2);
		// 注册网络状态变化广播
		IntentFilter intentFilterNet = new IntentFilter();
		intentFilterNet.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(braodcastNet, intentFilterNet);
		// 调用intent新的页面播放
		Message message = new Message();
		// Loads the new video through the same path as initVideo, including the network checks.
		message.what = 0;
		message.setData(getIntent().getExtras());
		hand.sendMessage(message);

		StatusBarUtils.setWinStatusBar(this);

	}

	/**
	 * 播放开启存储器时间
	 */
	private void startSaveTimeThread() {
		// Restarts both timers; removing message 2 first keeps only one report pending at a time.
		startTimerThread();
		hand.removeMessages(2);
		hand.sendEmptyMessageDelayed(2, 1000 * 60 * 10);// 10分钟记录一次
	}

	/**
	 * info 1 forces a position report even when the player is not playing; both pending timers are
	 * cancelled in every case.
	 */
	private void stopSaveTimeThread(int info) {
		if (webView != null && playerView != null && (playerView.isPlaying() || info == 1)) {
			webView.executeScript("javascript:PlayResourceTime(" + jsQuote(sectionId) + ",'" + playerView.getTime() + "')");
			System.out.println(">>>>>>>>>>>>>>更新时间" + sectionId + "," + playerView.getTime());
		}
		
		hand.removeMessages(2);
		stoptTimerThread();
	}

	/**
	 * 关闭运行存储时间
	 */
	private void stopSaveTimeThread() {
		stopSaveTimeThread(0);

	}

	private void startTimerThread() {
		// Each call resets the countdown, so only a full Timer_time of quiet triggers the pause.
		if (Timer_time > 0) {
			hand.removeMessages(-3);
			hand.sendEmptyMessageDelayed(-3, Timer_time);
		}
	}

	private void stoptTimerThread() {
		hand.removeMessages(-3);
	}

	/** 将值转为单引号包裹的 JS 字符串字面量 */
	private static String jsQuote(String value) {
		// A null value becomes the quoted text 'null', not a JavaScript null.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// Backslashes and quotes are escaped so the value stays inside one literal; for
			// example, O'Neil becomes 'O\'Neil'.
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// Angle brackets and percent signs are written as hex escapes, so their literal
			// characters never appear in the script text.
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			case '%': sb.append("\\x25"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('\'');
		return sb.toString();
	}
}
