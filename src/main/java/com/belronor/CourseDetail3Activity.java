/*
 * Hosts a course page: an SDK web view loads a URL built from intent extras, and a native
 * PlayerView plays the videos that page asks for. The page talks to the activity through
 * broadcasts on PlayerJS.JSOperateAction. The receiver turns them into Handler messages, which
 * start or switch playback and answer queries by calling JavaScript functions in the page. Study
 * time runs as a session: startThread opens it and schedules periodic position uploads, and
 * endserial, stopThread or exit close it, reporting to the page when online or saving a database
 * row when offline. uploadLearningHistory later sends the saved rows, and a connectivity receiver
 * stops, prompts or resumes playback as the network changes.
 */
package com.belronor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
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

import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.tongyong.app.R;
import com.util.NetStatusUtil;
import com.util.SharedPreferenceUtil;
import com.util.Util;
import com.daldeno.playerlibrary.PlayListener;
import com.daldeno.playerlibrary.PlayerView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class CourseDetail3Activity extends Activity implements Thread.UncaughtExceptionHandler, View.OnClickListener {

	/**
	 * Created in initView and closed in onDestroy; being static, it is shared by every instance,
	 * and most callers test it for null before running script.
	 */
	public static IWebview webView = null;
	private String videoUrl;
	private String videoTitle;
	private String videoId;
	private String sectionId;
	private String resourceId; // 资源id
	private String userId;
	private String courseId;
	private int videoStartTime;
	/**
	 * Interval in milliseconds between periodic position uploads, 10 s by default and replaced by
	 * the page's "Timertime" value; zero or negative stops the rescheduling at both places that
	 * post MSG_BACK_STUDY.
	 */
	private long Timer_time = 10000;
	/**
	 * Starts from the "remind" preference (default true). While true, mobile data brings up a
	 * confirm dialog; choosing continue in showRemind(Bundle) clears it for this activity only,
	 * without writing the preference.
	 */
	private boolean noWifiRemind = true;
	/**
	 * Playback position in ms, saved before a disconnect or a mobile-data pause and used as the
	 * start point when the player is rebuilt.
	 */
	private int positionNet;
	private RelativeLayout playvideo_title;
	private PlayerView playerView;
	/**
	 * -1 after stop, error or completion, 1 while playing, and 0 only when onPause caught the
	 * player playing; onRestart resumes playback only for 0.
	 */
	private int playState = -1; // 播放器播放状态

	/**
	 * Extras from the last "getShareInfo" broadcast; until one arrives the share button does
	 * nothing.
	 */
	private Bundle shareData = null;
	// 分享按钮是否显示
	private static boolean hasShareBut = true;

	private String courseLearnSource;
	private String sourceId;
	private int sourceType;

	/**
	 * The mobile-data prompt; both showRemind variants store their dialog here, and the Bundle
	 * variant and the connectivity receiver skip building another while it is showing.
	 */
	AlertDialog dialog;
	/**
	 * True from startThread until the next endserial, so a session is closed once even when
	 * completion, pause, error and exit all call endserial.
	 */
	private boolean isSerial = false;
	private String appId ="coursedetail";
	/**
	 * unitId and noteTime are optional and are appended to the page URL only when the extras
	 * contain them.
	 */
	private String unitId = null;
	private String path;
	private String noteTime = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes extras were supplied; with no bundle the first getInt throws.
		Bundle data =getIntent().getExtras();
		sourceType =data.getInt("sourceType");
		sourceId =data.getString("sourceId");
		courseId = data.getString("courseId");
		userId = data.getString("userId");
		if(data.containsKey("unitId")){
			unitId = data.getString("unitId");
		}
		if(data.containsKey("noteTime")){
			noteTime = data.getString("noteTime");
		}
		// String concatenation writes a missing extra as the text "null"; with userId u1 and
		// courseId c9 the query starts "?userId=u1&courseId=c9&courseName=".
		path = getIntent().getStringExtra("path")+PlayerJS.path + "?userId="+ userId + "&courseId=" + courseId + "&courseName=" + data.getString("courseName") + "&image=" + data.getString("image") + "&courseType=" + data.getString("courseType") + "&Timertime=" + data.getString("Timertime")+"&sourceType="+sourceType+"&sourceId="+sourceId;
		if(unitId != null)
		path = path + "&unitId="+unitId;
		if(noteTime != null)
		path = path + "&noteTime="+noteTime;
		noWifiRemind = SharedPreferenceUtil.getInstance(
				getApplicationContext()).getBoolean("remind", true);

		System.out.println("============" + path);
		setContentView(R.layout.klx_activity_coursedetail3);
		// The views and the web view are created before the receivers are registered, because both
		// receivers use playerView and webView as soon as a broadcast arrives.
		initView(savedInstanceState);
		IntentFilter filter = new IntentFilter(PlayerJS.JSOperateAction);
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		IntentFilter filter2 = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(braodcastNet, filter2);
	}

	/**
	 * Sent to the page by startThread; while it is null, jsString passes the literal string
	 * "null".
	 */
	private String localPath;
	
	/**
	 * 找到本地视频路径
	 */
	private void getMp4File() {
		//sd卡路径
		String filePath=Environment.getExternalStorageDirectory().getPath();
		File file=new File(filePath);
		//得到文件夹下所有的文件
		File[] lists=file.listFiles();
		// Only the top level of external storage is scanned, and the first name ending in ".mp4"
		// in listFiles order wins; localPath stays unchanged when none matches.
		for(int i=0;i<lists.length;i++){
			if(lists[i].getName().endsWith(".mp4")){
			 //得到mp4的文件
				localPath = lists[i].getAbsolutePath();
			 break;
			}
			
		}
 }
	
	private FrameLayout frameLayout;

	private void initView(Bundle savedInstanceState) {
		ConnectivityManager manager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo mobNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Seeds hasNet so the connectivity receiver can tell a reconnection after a loss from a
		// network that stayed up.
		if ((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected()) {
			hasNet = true;
		} else {
			hasNet = false;
		}
		playvideo_title = (RelativeLayout) findViewById(R.id.playvideo_title);
		// 播放器初始化
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		playerView = (PlayerView) findViewById(R.id.pv_video1);
		findViewById(R.id.back1).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		// INVISIBLE hides the share button but keeps its space in the layout.
		if (hasShareBut)
			findViewById(R.id.share).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.share).setVisibility(View.INVISIBLE);

		String color = getIntent().getStringExtra("color");
		color.length();
		
		// The SDK reports state through pType: for -1 the new view is hidden and attached into
		// frameLayout, and for 1 it is made visible again, so the page appears only after it has
		// been attached.
		webView = SDK.createWebview(this,path,appId, new IWebviewStateListener() {
		    public Object onCallBack(int pType,Object pArgs){
		        switch(pType){
		            case 0:
		                break;
		            case 1:
		                // 当前是隐藏View状态，需要显示
		                webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
		                break;
		            case -1:
		                // 先隐藏View，再将当前窗口的View附加到界面上
		            	((IWebview)pArgs).obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
		            	SDK.attach(frameLayout, (IWebview)pArgs);
		                break;
		        }
		        return null;
		    }
		});
	
		final WebView webviewInstance = webView.obtainWebview();
		webviewInstance.loadUrl(path);
		// Back first walks the web history; returning true consumes the key so the activity stays
		// open while the page can still go back.
		webviewInstance.setOnKeyListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& webviewInstance.canGoBack()) {
					webviewInstance.goBack();
					return true;
				}
				return false;
			}
		});
		playerView.setPlayerListener(new PlayListener() {
			public void onHideOverlay() {
			}
				

			// stopThread(0) closes the session and uploads the position only if the player still
			// reports playing.
			public void onPlayerError() {
				playState = -1;
				if (playerView != null) {
					Toast.makeText(getApplicationContext(), "播放失败了,换个视频试试吧!",
							Toast.LENGTH_SHORT).show();
				}
				stopThread(0);
			}

			// The session is closed and position 0 uploaded under the finished sectionId before
			// playNextVideo, because the page's next request replaces sectionId.
			public void onPlayerCompleted() {
				playState = -1;
				if (webView != null) {
					endserial();
					uploadPlayPoint(sectionId, 0);
					webView.executeScript("javascript:playNextVideo()");
				}
			}
			public void onShowOverlay() {
			}

			// Returns true only when the confirm dialog was shown; with no network, on Wi-Fi, or
			// after the user opted out (which shows a traffic toast instead) it returns false.
			public boolean onClickCenterPlayerBut() {
				if (!NetStatusUtil
						.hasActiveNet(getApplicationContext()) || NetStatusUtil.getNetWorkType(getApplicationContext()) == ConnectivityManager.TYPE_WIFI) {
					return false;
				} else {
					if (NetStatusUtil
							.getNetWorkType(getApplicationContext()) != ConnectivityManager.TYPE_WIFI) {
						if (noWifiRemind) {
							showRemind();
							return true;
						} else {
							Toast.makeText(getApplicationContext(), "当前为移动网络，请注意流量",Toast.LENGTH_SHORT).show();
						}
					}
				}
				return false;
			}

			public void onSavePlayHistory(int playPosition, int duration, String videoId) {

			}

			@Override
			public void onPlayerPlaying() {
				playState = 1;
				if (webView != null) {
					// 开始后台学习时长功能
					startThread();
				}
			}

			@Override
			public void onPlayerPaused() {
				//暂停
				stopThread(1);
			}

			@Override
			public void onPlayerStoped() {
				playState = -1;
			}
		});
	}

	// 后台学习时长统计
	private static final int MSG_BACK_STUDY = 2;// 后台学习
	private static final int MSG_OPEN_VIDEO = 1;// 打开视频消息
	private static final int INIT_DATA = 0;// 初始化页面请求
	private static final int MSG_VIDEO_POSITION = 4;// 获取当前播放位置
	private static final int MSG_STUDY_LENGTH = 3;// 获取本次学习时长

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity;
	 * every request from the page reaches the player through it.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			// Gate for play requests while the remind flag is set: with no network the request is
			// dropped with a toast, and on mobile data with directPlaying it goes to the confirm
			// dialog, which plays it if the user agrees. Timertime is read first so it applies
			// even to a dropped request.
			if ((msg.what == INIT_DATA || msg.what == MSG_OPEN_VIDEO)
					&& noWifiRemind) {
				if (data.getString("Timertime") != null) {
					Timer_time = Long.parseLong(data.getString("Timertime"));
				}
				String url = data.getString("videoUrl");
				// 网络视频 限制流量使用
				if (url.startsWith("http") || url.startsWith("rtsp")
						|| url.startsWith("rtmp")) {
					// a.无网
					if (!NetStatusUtil.hasActiveNet(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "请链接网络", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if (NetStatusUtil.getNetWorkType(getApplicationContext()) != ConnectivityManager.TYPE_WIFI) {
						// b.移动网络，直接播放前先提示
						if (noWifiRemind && data.getBoolean("directPlaying")) {
							showRemind(data);
							return;
						}
					} else if (!noWifiRemind) {
						Toast.makeText(getApplicationContext(),
								"当前为移动网络，请注意流量", Toast.LENGTH_SHORT).show();
					}
				}
			}
			switch (msg.what) {
			case INIT_DATA:
				if (data.getString("Timertime") != null) {
					Timer_time = Long.parseLong(data.getString("Timertime"));
				}
				// The new section and resource ids are stored before the player changes, so later
				// uploads and the next session use them.
				sectionId = data.getString("sectionId");
				resourceId = data.getString("resourceId");

				String url = data.getString("videoUrl");

				// 1.网络视频
				if (url.startsWith("http") || url.startsWith("rtsp")
						|| url.startsWith("rtmp")) {
					playerView.initPlayer(data.getString("videoUrl"),
							CourseDetail3Activity.this,
							data.getString("videoTitle"),
							data.getString("videoId"),
							data.getBoolean("directPlaying"),
							data.getInt("videoStartTime"));
					videoUrl = data.getString("videoUrl");
				} else {
					playerView.initPlayer(playerView.pathToUrl(data
							.getString("videoUrl")),
							CourseDetail3Activity.this,
							data.getString("videoTitle"),
							data.getString("videoId"),
							data.getBoolean("directPlaying"),
							data.getInt("videoStartTime"), true);
					videoUrl = playerView.pathToUrl(data.getString("videoUrl"));
				}

				getDataFromIntent(data);
				break;
			// Same as INIT_DATA except Timertime is not read again; the receiver has already run
			// stopThread(1), so the previous section was closed under its own ids.
			case MSG_OPEN_VIDEO:
				Log.e("切换", "open视频");
				sectionId = data.getString("sectionId");
				resourceId = data.getString("resourceId");
				String url1 = data.getString("videoUrl");
				if (url1.startsWith("http") || url1.startsWith("rtsp") || url1.startsWith("rtmp")) {
					playerView.initPlayer(data.getString("videoUrl"),
							CourseDetail3Activity.this,
							data.getString("videoTitle"),
							data.getString("videoId"),
							data.getBoolean("directPlaying"),
							data.getInt("videoStartTime"));
					videoUrl = data.getString("videoUrl");
				} else {
					playerView.initPlayer(playerView.pathToUrl(data
							.getString("videoUrl")),
							CourseDetail3Activity.this,
							data.getString("videoTitle"),
							data.getString("videoId"),
							data.getBoolean("directPlaying"),
							data.getInt("videoStartTime"), true);
					videoUrl = playerView.pathToUrl(data.getString("videoUrl"));
				}

				getDataFromIntent(data);

				break;

			// Uploads the position and reposts itself while the player is playing; with Timer_time
			// 10000 uploads happen about every 10 s, and the chain ends at the first tick that
			// finds playback stopped.
			case MSG_BACK_STUDY:
				// 定时上传播放位置
				if (webView == null) {
					break;
				}
				if (playerView != null && playerView.isPlaying()) {
					uploadPlayPoint(sectionId, playerView.getTime());
					if (Timer_time > 0)
						hand.sendEmptyMessageDelayed(MSG_BACK_STUDY, Timer_time);
				}
				break;
			case MSG_STUDY_LENGTH:
				// 调用时传入当前小节期间内的学习时长， 单位 秒
				if (webView == null)
					break;
				if (playerView != null && playerView.isPlaying()) {
					// Sends the learn time as a sentence in seconds, and only while playing.
					webView.executeScript("javascript:postPlayTime('"+("学习时长"+playerView.getLearnTime()+"秒")+"')");
				}
				break;
			case MSG_VIDEO_POSITION:
				// 调用时传入当前播放位置 传ms
				if (webView == null)
					break;
				if (playerView != null) {
					// Replies with the raw position in ms, even when paused.
					webView.executeScript("javascript:postPlayPoint('"+(playerView.getTime())+"')");
				}
				break;
			}
		}
	};

	
	// 暂停还是结束播放
	private void stopThread(int type){
			// type 1 (pause or switch) uploads the position whatever the player state, type 0 only
			// while playing; a time of -1 is never sent. Removing MSG_BACK_STUDY ends the periodic
			// chain.
			endserial();
			if (webView != null&& playerView != null && (playerView.isPlaying() || type == 1)) {
				long time = playerView.getTime();
				if (time != -1)
					uploadPlayPoint(sectionId, time);
			}
			hand.removeMessages(MSG_BACK_STUDY);
			hand.removeMessages(-MSG_STUDY_LENGTH);
	}

	/**
	 * Copies video metadata from a page request; userId is replaced by the bundle's value, which
	 * is what an offline row saved by endserial later stores.
	 */
	private void getDataFromIntent(Bundle data) {
		videoTitle = data.getString("videoTitle");
		videoId = data.getString("videoId");
		userId = data.getString("userId");
		videoStartTime = data.getInt("videoStartTime");

		courseLearnSource = data.getString("courseLearnSource");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hands the new configuration to the player together with the title bar and web container.
		playerView.onConfigurationChanged(newConfig, new View[] { playvideo_title,frameLayout });
	}

	@Override
	protected void onDestroy() {
		// The SDK web view is closed before the player is released, and both receivers are
		// unregistered last.
		if(webView!=null){
			SDK.closeWebView(webView);
		}
		playerView.onDestroy();
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(braodcastNet);
		
	}

	@Override
	public void onPause() {
		// Marks the pause only if video was playing, so onRestart does not start a video the user
		// had stopped.
		if (playerView.isPlaying()) {
			playState = 0;
		}
		playerView.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back only returns to portrait; in portrait it leaves through finishSelf so
		// the last position is uploaded.
		if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishSelf();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("unused")
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back1:
			finishSelf();
			break;
		case R.id.share:
			// Sharing works only after the page has sent "getShareInfo".
			if(shareData != null){
				showShare(shareData.getString("content"), shareData.getString("imageUrl"), shareData.getString("url"), shareData.getString("title"));
			}
			break;
		}
		
	}
	
	private void finishSelf() {
		// The position is read before stop so the final upload records where the user left.
		exit(playerView.getTime());// 退出时再上传一次进度
		playerView.stop();
		finish();
		overridePendingTransition(R.anim.dcloud_slide_noanim,	R.anim.dcloud_slide_out_to_bottom);
	}

	// 接收前端页面发来的操作命令
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			// Each "type" maps to one action; playback actions go through the Handler, while
			// navigation actions start activities whose paths join the "path" extra with a
			// PlayerJS suffix.
			if (type.equals("openVideo")) {
				// 发送暂停线程消息
				stopThread(1);
				// 打开视频
				Message msg = new Message();
				msg.what = MSG_OPEN_VIDEO;
				msg.setData(intent.getExtras());
				hand.sendMessage(msg);
			} else if (type.equals("initVideo")) {
				Message msg = new Message();
				msg.what = INIT_DATA;
				msg.setData(intent.getExtras());
				hand.sendMessage(msg);
			} else if (type.equals("getPlayPoint")) {
				// 发送获取当前视频播放位置消息
				Message msg = new Message();
				msg.what = MSG_VIDEO_POSITION;
				msg.setData(intent.getExtras());
				hand.sendMessage(msg);
			} else if ("getShareInfo".equals(type)) {
				//获取分享信息
				shareData = intent.getExtras();
			} else if("getEvaluateList".equals(type)){
				// 获取课程评价列表
				Intent in = new Intent(CourseDetail3Activity.this,CommentListActivity.class);
				in.putExtra("path",getIntent().getStringExtra("path")+PlayerJS.path_commentList + "?evaluateConfigId="+intent.getExtras().getString("evaluateConfigId")+"&courseId="+courseId);
				in.putExtra("pathHead", getIntent().getStringExtra("path"));
				in.putExtra("courseId",courseId);//课程id
				in.putExtra("evaluateConfigId", intent.getExtras().getString("evaluateConfigId"));//评价配置id
				startActivity(in);
			} else if("openDownload".equals(type)){
				//下载列表
				Intent in = new Intent(CourseDetail3Activity.this,DownloadActivity.class);
				in.putExtra("path",getIntent().getStringExtra("path")+PlayerJS.path_download + "?courseId="+courseId);
				in.putExtra("pathHead", getIntent().getStringExtra("path"));
				startActivity(in);
			} else if("addNote".equals(type)){
				//打开手写笔记
				Intent in = new Intent(CourseDetail3Activity.this,NoteActivity.class);
				in.putExtra("path",getIntent().getStringExtra("path")+PlayerJS.path_note + intent.getStringExtra("partpath"));
				startActivity(in);
			} else if("openHtmlView".equals(type)){
				//打开课件浏览器
				Intent in = new Intent(CourseDetail3Activity.this,DocActivity.class);
				in.putExtra("path",getIntent().getStringExtra("path")+PlayerJS.path_doc + intent.getStringExtra("partpath"));
				in.putExtra("unitId",intent.getStringExtra("unitId"));
				startActivity(in);
				abortBroadcast();
			}else if("isClose".equals(type)){
				// Asks the page to run its isClose function.
				webView.executeScript("javascript:isClose()");
			}
		}
	};

	BroadcastReceiver braodcastNet = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every connectivity change first tries to send stored history; that call returns
			// early while offline.
			uploadLearningHistory();
			ConnectivityManager connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Neither mobile nor Wi-Fi connected: the position is saved, then stream playback (or
			// playback with no source yet) is stopped while local files keep playing.
			if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
				positionNet = (int) playerView.getTime();
				// 网络断开
				if (videoUrl == null
						|| videoUrl.startsWith("rtsp")
						|| videoUrl.startsWith("http") || videoUrl.startsWith("rtmp")) {
					stopThread(0);
					playerView.stop();
					Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
				}
				hasNet = false;
			} else if (mobNetInfo != null && mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
				hasNet = true;
				// 无wifi网络移动网络时
				if (dialog != null && dialog.isShowing()) {
					// 提示框已显示，不再重复显示
				} else {
					if (noWifiRemind) {
						showRemind();
					} else {
						if (videoUrl != null && videoTitle != null
								&& videoId != null) {
							playerView.initPlayer(videoUrl,
									CourseDetail3Activity.this, videoTitle,
									videoId, true, positionNet);
						}
						Toast.makeText(getApplicationContext(),
								"当前为移动网络，请注意流量", Toast.LENGTH_LONG).show();
					}
				}
			} else if (!hasNet && ((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected())) {
				Toast.makeText(getApplicationContext(), "网络已链接", Toast.LENGTH_SHORT).show();
				if (videoUrl != null && videoTitle != null && videoId != null) {
					playerView.initPlayer(videoUrl,
							CourseDetail3Activity.this,
							videoTitle, videoId, true, positionNet);
				}
				hasNet = true;
			}
		}
	};
	private boolean hasNet = true;

	/**
	 * Closes the session once. Online, the page's endserial gets the ids from the launching
	 * intent. Offline, a PlayLearnInfo row is saved for uploadLearningHistory; sessions of 1 s or
	 * less are dropped, and since isSerial is already false they are not retried.
	 */
	private void endserial(){
		if(isSerial){
			isSerial = false;
			try {
			if(webView!=null){
					if (NetStatusUtil.hasActiveNet(getApplicationContext())) {
					//已经有网络
					System.out.println("网络存储学习时长");
					webView.executeScript("javascript:endserial("+jsString(getIntent().getExtras().getString("userId"))+", "+jsString(getIntent().getExtras().getString("courseId"))+", "+jsString(sectionId)+","+jsString(resourceId)+")");
						
					}else{
						// 无网络时将学习时长存入本地数据库
						int time = (int) playerView.getLearnTime();
						if(time<=1){
							return;
						}
						long exitTime = System.currentTimeMillis();
						PlayLearnInfo bean = new PlayLearnInfo();
						bean.userId = userId;
						bean.courseId = courseId;
						bean.unitId = sectionId;
						// The start is reconstructed from the learn time: 90 s of learning ending
						// at exitTime gives accessTime 90000 ms earlier.
						bean.accessTime = exitTime - time*1000;
						bean.exitTime = exitTime;
						bean.sourceId = sourceId;
						bean.courseLearnSource = courseLearnSource;
						bean.sourceType = sourceType;
						DbManager db = x.getDb(AppDBManager.getInstance().getDaoConfig());
						db.save(bean);
					}
				}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
	}
			
	/**
	 * Opens a session: sets isSerial, passes localPath and the ids to the page through
	 * getLoaclFilePath and bgserial, then restarts the periodic upload chain.
	 */
	private void startThread(){
			isSerial = true;
			webView.executeScript("javascript:getLoaclFilePath("+jsString(localPath)+")");
			webView.executeScript("javascript:bgserial("+jsString(getIntent().getExtras().getString("userId"))+", "+jsString(getIntent().getExtras().getString("courseId"))+", "+jsString(sectionId)+","+jsString(resourceId)+")");
			hand.removeMessages(MSG_BACK_STUDY);
			if (Timer_time > 0)
				hand.sendEmptyMessageDelayed(MSG_BACK_STUDY, Timer_time);
	}
	
	
	/**
	 * Like stopThread, but the position is uploaded whether or not the player is playing.
	 */
	private void exit(long time) {
		endserial();
		if (webView != null && playerView != null) {
			if (time != -1)
				uploadPlayPoint(sectionId, time);
		}
		hand.removeMessages(MSG_BACK_STUDY);
		hand.removeMessages(-MSG_STUDY_LENGTH);
	}

	/**
	 * Converts ms to whole seconds by integer division, so 65432 becomes '65'. It does not test
	 * webView, so callers check it first.
	 */
	private void uploadPlayPoint(String sectionId,long position){
		webView.executeScript("javascript:PlayResourceTime("+jsString(sectionId)+",'"+position/1000+"')");
	}

	private static String jsString(String value) {
		// String.valueOf turns null into "null", and JSONObject.quote wraps the value in double
		// quotes and escapes quotes and backslashes, so ab"c becomes "ab\"c", a valid JavaScript
		// string literal.
		return JSONObject.quote(String.valueOf(value));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground retries sending stored offline history.
		uploadLearningHistory();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes only video that onPause caught playing, then asks the page to refresh through
		// reloading().
		if (playerView != null && playState == 0) {
			playerView.play();
		}
		if(webView!=null)
			webView.executeScript("javascript:reloading()");
	}
	
	/**
	 * 显示分享界面
	 */
	private void showShare(String content, String imgurl, String url, String title) {
		// The share SDK is initialised on every share, before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// text是分享文本
		oks.setText(content);
		// 分享图片
		oks.setImageUrl(imgurl);
		// 分享链接
		oks.setUrl(url);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 
	 * 移动网络下提示是否开始播放
	 * @param data
	 */
	private void showRemind(final Bundle data) {
		// Confirm dialog for one play request on mobile data; a request arriving while it is open
		// is dropped. Cancel loads the video without autoplay, and continue autoplays it and stops
		// further prompts.
		if (dialog != null && dialog.isShowing()) {
			// 提示框已显示，不再重复显示
		} else {
			// The dialog is shown first and then its content is replaced with the custom layout,
			// whose two buttons drive the choice.
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			View v = getLayoutInflater().inflate(
					R.layout.klx_coursedetail_wifi, null);
			dialog.setContentView(v);
			TextView cancel = (TextView) v.findViewById(R.id.wifi_cancel);
			TextView goon = (TextView) v.findViewById(R.id.wifi_goon);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sectionId = data.getString("sectionId");
					resourceId = data.getString("resourceId");
					playerView.initPlayer(data.getString("videoUrl"),
							CourseDetail3Activity.this,
							data.getString("videoTitle"),
							data.getString("videoId"), false,
							data.getInt("videoStartTime"));
					videoUrl = data.getString("videoUrl");

					getDataFromIntent(data);
					dialog.dismiss();
				}
			});
			goon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sectionId = data.getString("sectionId");
					resourceId = data.getString("resourceId");
					playerView.initPlayer(data.getString("videoUrl"),
							CourseDetail3Activity.this,
							data.getString("videoTitle"),
							data.getString("videoId"), true,
							data.getInt("videoStartTime"));
					videoUrl = data.getString("videoUrl");
					getDataFromIntent(data);
					noWifiRemind = false;
					dialog.dismiss();
				}
			});
			// Back or a touch outside the dialog counts as cancel.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					cancel.performClick();
				}
			});
		}
	
	}

	/**
	 * 
	 * 移动网络下提示是否断点续播
	 */
	private void showRemind() {
		// Prompt for switching to mobile data during playback: it pauses and saves the position.
		// Cancel reloads paused at that point, and continue reloads and plays; noWifiRemind is
		// left unchanged, so the prompt comes back on the next switch.
		if (videoUrl == null) {
			// 无播放源
			return;
		}
		if (playerView.isPlaying()) {
			positionNet = (int) playerView.getTime();
			playerView.pause();
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		View v = getLayoutInflater().inflate(R.layout.klx_coursedetail_wifi,null);
		dialog.setContentView(v);
		TextView cancel = (TextView) v.findViewById(R.id.wifi_cancel);
		TextView goon = (TextView) v.findViewById(R.id.wifi_goon);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 进入播放画面,不能继续播放
				playerView.initPlayer(videoUrl,CourseDetail3Activity.this, videoTitle,videoId, false, positionNet);
			}
		});
		goon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoUrl != null && videoTitle != null
						&& videoId != null) {
					playerView.initPlayer(videoUrl,
							CourseDetail3Activity.this, videoTitle,
							videoId, true, positionNet);
				}
					dialog.dismiss();
			}
		});
		
	}
	
	
	/**
	 * Sends every stored offline session to the page as one quoted JSON string of the form
	 * {"data":[...]}, then deletes all rows. It does nothing offline, without a page, or with no
	 * rows; deletion follows directly after the script is queued.
	 */
	private void uploadLearningHistory() {
		try {
			if (!Util.isNetworkAvailable(this)) {
				return;
			}
			try {
				if (webView == null)
					return;
				DbManager db = x.getDb(AppDBManager.getInstance().getDaoConfig());
				List<PlayLearnInfo> list = db.findAll(PlayLearnInfo.class);
				if (list == null || list.size() == 0) {
					// 无历史记录
					return;
				}
				JSONObject jo = new JSONObject();
				JSONArray ja = new JSONArray();
				jo.putOpt("data", ja);
				for (int i = 0; i < list.size(); i++) {
					PlayLearnInfo bean = list.get(i);
					JSONObject jo2 = new JSONObject();
					jo2.put("courseId", bean.courseId);
					jo2.put("unitId", bean.unitId);
					jo2.put("sourceType", bean.sourceType);
					jo2.put("sourceId", bean.sourceId);
					jo2.put("courseLearnSource", bean.courseLearnSource);
					jo2.put("accessTime", bean.accessTime);
					jo2.put("exitTime", bean.exitTime);
					ja.put(jo2);
				}
				// The object is serialised, parsed and serialised again, so the text sent is the
				// JSON of jo.
				JSONObject jo3 = new JSONObject(jo.toString());
				String dataStr = jo3.toString();
				webView.executeScript("javascript:" + "uploadLearningHistory("+ jsString(dataStr) + ")");
				db.delete(PlayLearnInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
