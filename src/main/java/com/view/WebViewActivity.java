/*
 * Single-WebView screen with JavaScript and DOM storage turned on. onDestroy destroys the WebView
 * before the activity itself goes.
 */
package com.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tongyong.app.R;
import com.util.StatusBarUtils;

/**
 * Opened by the page call openWkWebViewVC: shows the web page in the "url" extra. Back steps
 * back through the page history, and closes the screen once there is none.
 */
public class WebViewActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		StatusBarUtils.setWinStatusBar(this);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 链接在本页内打开，返回键才能逐页后退
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			// The key is consumed on both paths, so the default back handling never runs here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Frees the WebView's resources, so the view must not be touched after this.
		webView.destroy();
		super.onDestroy();
	}
}
