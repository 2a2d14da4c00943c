/*
 * Hosts the DCloud SDK core in a bare FrameLayout and keeps its WebappModeListener2 in the static
 * field wm. While the activity lives, it listens for the PlayerJS.JSOperateAction broadcast and,
 * for a local-video request, opens CourseDetailLandSpaceActivity with that broadcast's extras. The
 * receiver is registered in onCreate and unregistered in onDestroy, so the two calls must stay
 * paired.
 */
package com.belronor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.belronor.landDetail.activity.CourseDetailLandSpaceActivity;

import io.dcloud.feature.internal.sdk.SDK;

public class MainActivity extends Activity {
	/**
	 * Util reads this field to reach the page's web view; it is null until the first onCreate, and
	 * each new instance replaces it.
	 */
	public static WebappModeListener2 wm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout rootView = new FrameLayout(this);
		setContentView(rootView);
		wm = new WebappModeListener2(this, rootView);
		SDK.startCore(this, wm);
		// Not exported, so only broadcasts sent from inside this app reach the receiver.
		ContextCompat.registerReceiver(this, receiver, new IntentFilter(PlayerJS.JSOperateAction),
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	// 页面要求播放本地视频时打开本地播放器
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both conditions must hold: a "playLocalVideo" intent with no isLocal extra reads
			// false and is ignored.
			if ("playLocalVideo".equals(intent.getStringExtra("type")) && intent.getBooleanExtra("isLocal", false)) {
				Intent local = new Intent(MainActivity.this, CourseDetailLandSpaceActivity.class);
				// Copies every extra, so the player screen receives the page's parameters
				// unchanged.
				local.putExtras(intent);
				startActivity(local);
			}
		}
	};
}
