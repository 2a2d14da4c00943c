/*
 * Thin wrapper over one private SharedPreferences file named app_settings. getInstance builds a
 * new wrapper on every call, but all wrappers read and write the same file.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置
 */
public class SharedPreferenceUtil {
	private static final String NAME = "app_settings";
	private final SharedPreferences preferences;

	private SharedPreferenceUtil(Context context) {
		// Uses the application context, so a wrapper never holds on to an activity.
		preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferenceUtil getInstance(Context context) {
		return new SharedPreferenceUtil(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		// apply updates memory at once, so later reads see the value, and it writes to disk in the
		// background.
		preferences.edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// Same as setBoolean: visible to reads at once, written to disk later.
		preferences.edit().putString(key, value).apply();
	}
}
