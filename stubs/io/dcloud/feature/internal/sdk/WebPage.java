/*
 * Stand-in for the hybrid host runtime (not served): one page (or a web app's first page) in a
 * real android.webkit.WebView inside a FrameLayout, the page's main view.
 */
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONArray;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

class WebPage implements IWebview, IApp, IFrameView {
	private final Activity activity;
	private final String url;
	private final FrameLayout mainView;
	private final WebView webView;
	private IApp.IAppStatusListener appStatusListener;
	private IOnCreateSplashView splash;

	WebPage(Activity activity, String url, final IWebviewStateListener stateListener, IOnCreateSplashView splash) {
		this.activity = activity;
		this.url = url;
		this.splash = splash;
		mainView = new FrameLayout(activity);
		webView = new WebView(activity);
		mainView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.addJavascriptInterface(this, "HostBridge");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				closeSplash();
				if (stateListener != null) {
					stateListener.onCallBack(1, WebPage.this);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (stateListener != null) {
					stateListener.onCallBack(3, newProgress);
				}
			}
		});
		if (stateListener != null) {
			stateListener.onCallBack(-1, this);
		}
		webView.loadUrl(url);
	}

	private void closeSplash() {
		if (splash != null) {
			IOnCreateSplashView shown = splash;
			splash = null;
			shown.onCloseSplash();
		}
	}

	/**
	 * A page's call into a plug-in: service is the plug-in's registered name, args a JSON array
	 * whose items reach the plug-in as strings (text as it is, anything else as JSON).
	 */
	@JavascriptInterface
	public String exec(final String service, final String action, String args) throws Exception {
		JSONArray array = args == null ? new JSONArray() : new JSONArray(args);
		final String[] pArgs = new String[array.length()];
		for (int i = 0; i < pArgs.length; i++) {
			pArgs[i] = array.isNull(i) ? null : String.valueOf(array.get(i));
		}
		final IFeature feature = SDK.feature(activity, service);
		if (feature == null) {
			throw new IllegalArgumentException("no plug-in named " + service);
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return feature.execute(this, action, pArgs);
		}
		webView.post(() -> feature.execute(this, action, pArgs));
		return null;
	}

	void close() {
		closeSplash();
		if (appStatusListener != null) {
			appStatusListener.onStop();
		}
		if (mainView.getParent() != null) {
			((ViewGroup) mainView.getParent()).removeView(mainView);
		}
		webView.destroy();
	}

	@Override
	public IApp obtainApp() {
		return this;
	}

	@Override
	public IFrameView obtainFrameView() {
		return this;
	}

	@Override
	public IFrameView obtainWebAppRootView() {
		return this;
	}

	@Override
	public View obtainMainView() {
		return mainView;
	}

	@Override
	public WebView obtainWebview() {
		return webView;
	}

	@Override
	public void setIAppStatusListener(IApp.IAppStatusListener listener) {
		appStatusListener = listener;
	}

	/** Runs a script ("javascript:" form) on the page, on the main thread. */
	@Override
	public void executeScript(String script) {
		final String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			webView.evaluateJavascript(js, null);
		} else {
			webView.post(() -> webView.evaluateJavascript(js, null));
		}
	}

	@Override
	public String obtainFullUrl() {
		return url;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}
}
