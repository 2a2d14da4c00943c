/*
 * Embeds a web app in an activity's root view through the SDK's core lifecycle callbacks.
 * onCoreReady initialises the SDK, and onCoreInitEnd starts the app with a state listener. That
 * listener moves the app's main view into rootView hidden, then shows it and calls
 * AppApplication.getPer once the page finishes. A blank FrameLayout serves as the splash. Callers
 * can also drive an undimmed progress dialog holding a RoundProgressBar: initProgress must run
 * first. updateProgress and getProgress only act while that dialog exists, and dismissProgress
 * closes it.
 */
package com.belronor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.AppApplication;
import com.customview.RoundProgressBar;
import com.tongyong.app.R;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class WebappModeListener2 implements ICore.ICoreStatusListener,IOnCreateSplashView{
	View splashView = null;
	public IWebview webView ;
	IApp app = null;
	AlertDialog pd = null;
	Activity activity ;
	ViewGroup rootView ;
	RoundProgressBar roundProgressBar ;
	public WebappModeListener2(Activity ac, ViewGroup rootView){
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
					View view = ((IWebview) pArgs).obtainApp().obtainWebAppRootView().obtainMainView();
					view.setVisibility(View.INVISIBLE);
					
					// ViewGroup.addView throws IllegalStateException for a child that already has
					// a parent, so the view is detached first.
					if(view.getParent()!=null) {
						((ViewGroup) view.getParent()).removeView(view);
					}
					rootView.addView(view,0);
					break;
				case 1: // page finished
					app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
					AppApplication.getPer(activity);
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
				rootView.removeView(app.obtainWebAppRootView().obtainMainView() );
				return false;
			}

			@Override
			public String onStoped(boolean b, String s) {
				return null;
			}
		});
	}

	public void dismissProgress(){
		if(pd!=null){
			pd.dismiss();
			pd = null;
		}
	}
	/**
	 * Creates and shows the dialog, then inflates R.layout.progress and installs it as the
	 * content. Any previous dialog held in pd is replaced without being dismissed.
	 */
	public void initProgress(){
		pd = new AlertDialog.Builder(activity).create();
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		pd.getWindow().setDimAmount(0);
		pd.show();
		View view = LayoutInflater.from(activity).inflate(R.layout.progress,null);
		roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		pd.setContentView(view);
	}
	
	
	/**
	 * This does nothing until initProgress has run, or after dismissProgress has cleared pd.
	 */
	public void updateProgress(int progress){
		if(roundProgressBar!=null&&pd!=null){
			roundProgressBar.setProgress(progress);
		}
	}
 /**
  * This returns 0 whenever no progress dialog is showing, so 0 cannot tell "no dialog" apart from
  * real zero progress.
  */
 public int getProgress(){
		if(roundProgressBar!=null&&pd!=null){
			return roundProgressBar.getProgress();
		}
		return 0;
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
