/*
 * Keeps the running Application in a static field and starts the xUtils framework when the process
 * starts. Other classes reach the application context through getInstance, which returns null
 * until onCreate has run. getPer compares four runtime permissions against an activity and asks
 * only for the ones still missing, under request code PERMISSION_REQUEST, so the answer arrives in
 * that activity's onRequestPermissionsResult.
 */
package com.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class AppApplication extends Application {
	private static AppApplication instance;
	// 运行时需要用户授予的权限
	private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO };
	public static final int PERMISSION_REQUEST = 1;

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before x.Ext.init, so anything that calls getInstance during that initialization
		// already sees this object.
		instance = this;
		x.Ext.init(this);
	}

	/**
	 * 请求尚未授予的运行时权限
	 */
	public static void getPer(Activity activity) {
		// Example: with storage and camera already granted, the list holds only RECORD_AUDIO and
		// the dialog asks for that one permission.
		List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// When everything is already granted no request is made, so no permission result callback
		// follows.
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
		}
	}
}
