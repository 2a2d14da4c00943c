/*
 * Hosts one asset page in a DCloud SDK web view placed inside the layout's frame. onCreate keeps
 * the saved state and calls init, which sets the layout before building the view, so the frame
 * exists when the SDK callback attaches the new view to it. The SDK listener hides the view when
 * it is handed over and shows it later. A key listener steps back through page history, and
 * onKeyDown handles back when that listener passes it on. onDestroy releases the SDK view.
 */
package com.QuareTo.integrate;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tongyong.app.R;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class WebviewActivity extends Activity implements
		Thread.UncaughtExceptionHandler , View.OnClickListener {
	private FrameLayout frameLayout;
	public IWebview webView = null;
	private String appid = "TestAppid";
	/**
	 * Passed to createWebview with appid and also loaded again straight into the underlying
	 * Android WebView.
	 */
	private String path = "file:///android_asset/apps/H5Plugin/www/index.html";
	Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		this.savedInstanceState = state;
		init();
	}
	private void init() {
		System.out.println("========" + path);
		// Must run before initView, or findViewById finds no frame for the SDK to attach to.
		setContentView(R.layout.activity_webview);
		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {
		// 添加整个webview到这个frameLayout中.
		frameLayout = (FrameLayout) this.findViewById(R.id.frameLayout);
		// 创建WebView
		webView = SDK
				.createWebview(this,
						path,
						appid, new IWebviewStateListener() {

							@Override
							public Object onCallBack(int pType, Object pArgs) {
								// Type -1 hands over the new IWebview in pArgs. Type 1 reads the
								// field webView, which must already hold createWebview's result
								// when it runs.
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

		final WebView webviewInstance = webView.obtainWebview();
		webviewInstance.loadUrl(path);

		// While the page has history, back steps back once, on the key down, and the key is
		// consumed. Returning false lets back reach onKeyDown.
		webviewInstance.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (webviewInstance.canGoBack())) {
					webviewInstance.goBack();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
	}

	@Override
	protected void onDestroy() {
		// Skipped if no SDK view was created; otherwise closed before the activity's own teardown.
		if (webView != null) {
			SDK.closeWebView(webView);
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back only turns the screen to portrait and consumes the key, so a second
		// back in portrait finishes the activity.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		// Only back1 has an action; clicks from other ids do nothing.
		switch (v.getId()) {
		case R.id.back1:
			finishActivity();		
			break;

		default:
			break;
		}		
	}

	private void finishActivity() {
		this.finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

}
