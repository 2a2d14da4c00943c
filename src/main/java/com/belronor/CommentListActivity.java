/*
 * Lists comments in a DCloud SDK view loaded from the "path" extra and reacts to page broadcasts.
 * One broadcast closes the list, and another opens CommentActivity to add a comment. When the user
 * returns to this activity, onRestart runs the page's reloading() script. onCreate creates the
 * view and registers the receiver; onDestroy closes the view, then unregisters the receiver.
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

public class CommentListActivity extends Activity implements Thread.UncaughtExceptionHandler{
	private FrameLayout frameLayout;
	public IWebview webView = null;
	private String appid = "commentlist";
	private String path;
	public static  CommentListActivity instance=null;
	@Override
	protected void onCreate(Bundle state) {
		if(webView==null){
			super.onCreate(state);
			instance=this;
			path=this.getIntent().getStringExtra("path");
			// Shares CommentActivity's layout; only its frameLayout is used here.
			setContentView(R.layout.activity_comment);
			frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
			webView = SDK
					.createWebview(this,
							path,
							appid, new IWebviewStateListener() {

								@Override
								public Object onCallBack(int pType, Object pArgs) {
									switch (pType) {

									case -1:

										IWebview newWebView = (IWebview) pArgs;

										newWebView
												.obtainFrameView()
												.obtainMainView()
												.setVisibility(View.INVISIBLE);

										SDK.attach(frameLayout, newWebView);
										break;
									case 1:

										// Fires on the load-finished callback and reads the field,
										// so createWebview must have returned first.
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
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishSelf();
		}
		return super.onKeyDown(keyCode, event);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			// "closeEvaluateList" closes this screen. "addEvaluate" opens the editor only while an
			// SDK view exists, and other types are ignored.
			if ("closeEvaluateList".equals(type)) {
				finishSelf();
			} else if("addEvaluate".equals(type)){
				if(webView!=null){
					Intent in=new Intent(CommentListActivity.this,CommentActivity.class);
					// Built from this activity's own extras: with pathHead "A", courseId "7" and
					// evaluateConfigId "3", the path is "A" + PlayerJS.path_comment +
					// "?courseId=7&evaluateConfigId=3". A missing extra appears as the text
					// "null".
					in.putExtra("path", CommentListActivity.this.getIntent().getStringExtra("pathHead")
						+ PlayerJS.path_comment+"?courseId="+CommentListActivity.this.getIntent().getStringExtra("courseId")+"&evaluateConfigId="+CommentListActivity.this.getIntent().getStringExtra("evaluateConfigId"));
					startActivity(in);
				}
			}
		}
	};

	private void finishSelf(){
		finish();
		overridePendingTransition(R.anim.dcloud_slide_noanim, R.anim.dcloud_slide_out_to_right);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (webView != null) {
			// onRestart follows a stop, such as when the CommentActivity opened above finishes, so
			// the page reloads its list on return.
			webView.executeScript("javascript:reloading()");
		}
	}
}
