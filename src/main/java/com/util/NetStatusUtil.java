/*
 * Reads the active network from ConnectivityManager through the application context, then reports
 * either whether that network can be used or what type it is.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStatusUtil {
	/** 没有可用网络时 getNetWorkType 的返回值 */
	public static final int NO_NETWORK = -1000;

	public static boolean hasActiveNet(Context context) {
		NetworkInfo info = activeNetwork(context);
		// All three checks must pass, so a network that is still connecting counts as no network.
		return info != null && info.isAvailable() && info.isConnected();
	}

	/** ConnectivityManager 的网络类型（TYPE_WIFI、TYPE_MOBILE...），无网络时为 NO_NETWORK */
	public static int getNetWorkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Unlike hasActiveNet this skips isAvailable; any connected network returns its type.
		return info != null && info.isConnected() ? info.getType() : NO_NETWORK;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
