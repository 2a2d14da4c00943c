package com.belronor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.dcloud.feature.internal.sdk.SDK;

public class MainActivity extends Activity {
	public static WebappModeListener2 wm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout rootView = new FrameLayout(this);
		setContentView(rootView);
		wm = new WebappModeListener2(this, rootView);
		SDK.startCore(this, wm);
	}
}
