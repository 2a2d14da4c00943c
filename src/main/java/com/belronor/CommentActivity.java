/*
 * Shows a web page, whose address comes in the "path" intent extra, through a DCloud SDK view
 * attached to the layout frame. It closes on back or when a broadcast asks it to. onCreate builds
 * the view and registers the receiver that onDestroy unregisters, so each registration has a
 * matching unregister. Every close goes through finishSelf, which applies the slide-out animation.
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

public class CommentActivity extends Activity implements Thread.UncaughtExceptionHandler{
	private FrameLayout frameLayout;
	public IWebview webView = null;
	private String appid = "comment";
	private String path;
	/**
	 * Set in onCreate to the instance being created, so code elsewhere can reach the newest one.
	 */
	public static  CommentActivity instance=null;
	@Override
	protected void onCreate(Bundle state) {
		if(webView==null){
			super.onCreate(state);
			instance=this;
			path=this.getIntent().getStringExtra("path");
			setContentView(R.layout.activity_comment);
			// 添加整个webview到这个frameLayout中.
			frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
			// 创建WebView
			webView = SDK
					.createWebview(this,
							path,
							appid, new IWebviewStateListener() {

								@Override
								public Object onCallBack(int pType, Object pArgs) {
									// Type -1 attaches the new view hidden. Type 1 reads the
									// field, so createWebview must have returned by then.
									switch (pType) {

									case -1:

										IWebview newWebView = (IWebview) pArgs;

										// WebView没有准备好时，先把它隐藏起来
										newWebView
												.obtainFrameView()
												.obtainMainView()
												.setVisibility(View.INVISIBLE);

										SDK.attach(frameLayout, newWebView);
										break;
									case 1:

										// document已经加载完了，可以让被隐藏的WebView现在显示出来啦
										webView.obtainFrameView().obtainMainView()
												.setVisibility(View.VISIBLE);
										break;
									}

									return null;
								}

							});

			System.out.println(">>>>>>>>>>>>>>>>>>>>>>>"+path);
		}
		StatusBarUtils.setWinStatusBar(this);
		
		// The "type" extra of each JSOperateAction broadcast decides what the receiver does.
		IntentFilter filter = new IntentFilter(PlayerJS.JSOperateAction);
		registerReceiver(receiver, filter);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		e.printStackTrace();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			SDK.closeWebView(webView);
		}
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the animation, but the key is not consumed, so super.onKeyDown still
		// receives it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishSelf();
		}
		return super.onKeyDown(keyCode, event);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			// Only "closeEvaluate" acts; any other type, or a missing extra, is ignored.
			if ("closeEvaluate".equals(type)) {
				finishSelf();		
			}
		}
	};
	
	private void finishSelf(){
		finish();
		// Runs right after finish, so this screen slides out to the right while the one beneath
		// stays still.
		overridePendingTransition(R.anim.dcloud_slide_noanim, R.anim.dcloud_slide_out_to_right);
	}


}
