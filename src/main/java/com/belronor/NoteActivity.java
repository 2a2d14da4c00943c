/*
 * Shows a DCloud SDK webview for the page in the intent's "path" extra, under a randomised "note"
 * app id. The webview is created hidden, attached to the frame on callback type -1, and shown on
 * type 1. The receiver is registered in onCreate on PlayerJS.JSOperateAction and released in
 * onDestroy. It finishes the activity on type "closeNote", and the back key does the same.
 */
package com.belronor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tongyong.app.R;
import com.util.StatusBarUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class NoteActivity extends Activity implements Thread.UncaughtExceptionHandler{
	public static NoteActivity instance;
	public IWebview webView=null;
	private String path;
	private String appid = "note";
	private FrameLayout frameLayout;
	/**
	 * Broadcasts without a "closeNote" type, or with no type extra, are ignored.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if("closeNote".equals(type))
			{
				finishSelf();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(webView==null) {
			super.onCreate(savedInstanceState);
			// Suffixes a random number to the default; a draw of 0.25 yields "note2500.0".
			appid = appid+Math.random()*10000;
			instance = this;
			path = getIntent().getStringExtra("path");
			setContentView(R.layout.activity_comment);
			frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
			webView=SDK.createWebview(this, path, appid, new IWebviewStateListener() {
				@Override
				public Object onCallBack(int pType, Object pArgs) {
					switch (pType) {
						case -1:{
							//隐藏后挂载到布局
							((IWebview) pArgs).obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
							SDK.attach(frameLayout, (IWebview) pArgs);
							break;
						}
						case 0:{
							break;
						}
						case 1:{
							//显示网页
							webView.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
							break;
						}
					}
					return null;
				}
			});
			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>" + path);
		}
		StatusBarUtils.setWinStatusBar(this);
		//注册监听 从webView中发出的关闭活动
		IntentFilter filter = new IntentFilter(PlayerJS.JSOperateAction);
		registerReceiver(receiver, filter);
	}

	protected void onDestroy() {
		if(webView!=null) {
			// The webview is closed before super.onDestroy runs.
			SDK.closeWebView(webView);
		}
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			finishSelf();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// Only prints the stack trace; nothing is rethrown or reported.
		ex.printStackTrace();
	}

	private void finishSelf(){
		// Finishes with no enter animation and a slide-out to the right.
		finish();
		overridePendingTransition(R.anim.dcloud_slide_noanim, R.anim.dcloud_slide_out_to_right);
	}
}
