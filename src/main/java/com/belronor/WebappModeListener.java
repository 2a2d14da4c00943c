/*
 * Embeds a web app inside an activity's root view, driven by the SDK's core lifecycle callbacks.
 * onCoreReady initialises the SDK and requests its features; onCoreInitEnd then starts the app
 * from HTMLPath.H5_Path with a webview state listener, and registers this object as the splash
 * creator. When the webview is ready, its main view is inserted hidden into rootView. When the
 * page finishes, the view is shown, a script is run and the static path is set. A blank
 * FrameLayout serves as the splash and is removed when the splash closes.
 */
package com.belronor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class WebappModeListener implements ICore.ICoreStatusListener,IOnCreateSplashView{
	View splashView = null;
	public IWebview webView ;
	IApp app = null;
	ProgressDialog pd = null;
	/**
	 * Static, so any class can read it; it stays empty until the first page-finished callback sets
	 * it.
	 */
	public static String path = "";
	Activity activity ;
	ViewGroup rootView ;
	public WebappModeListener(Activity ac, ViewGroup rootView){
		activity = ac;
		this.rootView = rootView;
	}
	@Override
	public void onCoreInitEnd(ICore coreHandler) {
		String str = "{url:'http://www.baidu.com'}";
		app = SDK.startWebApp(activity,HTMLPath.H5_Path , str, new IWebviewStateListener(){

			public Object onCallBack(int pType, Object pArgs) {
				switch (pType) {
				case -1: // webview ready
					webView = (IWebview) pArgs;
					View view = webView.obtainApp().obtainWebAppRootView().obtainMainView();
					view.setVisibility(View.INVISIBLE);
					// Index 0 puts the hidden main view beneath children already in rootView, such
					// as the splash frame.
					rootView.addView(view,0);
					break;
				case 3: // progress changed
					// The dialog is only updated if pd holds one; no code in this class creates
					// it.
					if(pd!=null){
						// pArgs 为进度，取值范围为0-100
						pd.setMessage(pArgs+"/100");
					}
					break;
				case 1: // page finished
					if(pd!=null){
						pd.dismiss();
						pd = null;
					}
					// This reads the app field, which startWebApp has already returned and
					// assigned before pages load.
					app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
					webView.executeScript("javascript:initWebView()");
					path = webView.obtainFullUrl().substring(0,webView.obtainFullUrl().indexOf("www"));
					break;
				}
				return null;
			}
			
		},this);
		
		app.setIAppStatusListener(new IApp.IAppStatusListener() {
			@Override
			public void onPause(IApp arg0, IApp arg1) {
			}
			@Override
			public void onStart() {
			}
			@Override
			public boolean onStop() {
				// When the app stops, its main view is detached so rootView no longer holds it.
				rootView.removeView(app.obtainWebAppRootView().obtainMainView() );
				return false;
			}

			@Override
			public String onStoped(boolean b, String s) {
				return null;
			}
		});
	}

	@Override
	public void onCoreReady(ICore coreHandler) {
		SDK.initSDK(coreHandler);
		SDK.requestAllFeature();
	}

	@Override
	public boolean onCoreStop() {
		return false;
	}

	@Override
	public Object onCreateSplash(Context pContextWrapper) {
		splashView = new FrameLayout(activity);
		rootView.addView(splashView);
		return null;
	}

	@Override
	public void onCloseSplash() {
		rootView.removeView(splashView);
	}
}
