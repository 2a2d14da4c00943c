/*
 * Full-screen activity that owns one StreamPusher bound to the preview SurfaceView and serves as
 * its listener. onCreate builds the stream name, registers the finish receiver, creates the pusher
 * and only then starts it, so a report that comes early can already close the screen. The back key
 * and the close control both call stop instead of finish, and the screen closes when the end
 * report returns as a broadcast. onDestroy unregisters the receiver before stopping, so the report
 * sent during teardown is not delivered back to this screen.
 */
package com.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.belronor.PlayerJS;
import com.live.push.StreamPusher;
import com.tongyong.app.R;

/**
 * Opened by the page call openCameraLive ("userId", "mettingId" extras): shows the camera preview
 * and pushes it to the live server as streamName. The push state goes to
 * PlayerJS.liveStateChangeg: 1 started, 3 cannot start, 2 interrupted or ended by the user (back
 * or the close control). The screen finishes on the FINISHCAMERA_ACTION broadcast, which
 * liveStateChangeg sends for 2 and 3.
 */
public class CameraActivity extends Activity implements StreamPusher.Listener {
	/** 本端推流的流名：会议号_用户号，观看端按这个名字打开 */
	public static String streamName;
	public static String FINISHCAMERA_ACTION = "com.live.activity.FINISHCAMERA";
	private StreamPusher pusher;

	/**
	 * Any broadcast with FINISHCAMERA_ACTION closes the screen, whatever state caused it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);
		// Example: mettingId "7" and userId "42" give "7_42"; a missing extra appears as the text
		// "null".
		streamName = getIntent().getStringExtra("mettingId") + "_" + getIntent().getStringExtra("userId");
		ContextCompat.registerReceiver(this, receiver, new IntentFilter(FINISHCAMERA_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
		pusher = new StreamPusher((SurfaceView) findViewById(R.id.camera_preview), this);
		// 结束直播：推流结束的回报(2)会关闭本页
		findViewById(R.id.live_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pusher.stop();
			}
		});
		// The push URL is the live_server string with streamName appended directly, with nothing
		// added between them.
		pusher.start(getString(R.string.live_server) + streamName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pusher.stop();
			// Consuming the back key stops the default finish; the screen stays open until the
			// broadcast that follows the end report.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPushStarted() {
		PlayerJS.liveStateChangeg(1);
	}

	@Override
	public void onPushFailed(String reason) {
		PlayerJS.liveStateChangeg(3);
	}

	@Override
	public void onPushEnded() {
		PlayerJS.liveStateChangeg(2);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// A push still running when the screen goes is ended (and reported as 2).
		pusher.stop();
		super.onDestroy();
	}
}
