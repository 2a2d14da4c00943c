/*
 * Stand-in for the hybrid host runtime (not served): hands a plug-in's result back to the page
 * that called it, by running the page's hostCallback(callbackId, status, message, keepCallback).
 */
package io.dcloud.common.util;

import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;

public final class JSUtil {
	public static final int OK = 1;

	private JSUtil() {
	}

	public static void execCallback(IWebview webview, String callbackId, String message, int status,
			boolean keepCallback) {
		run(webview, callbackId, JSONObject.quote(message), status, keepCallback);
	}

	public static void execCallback(IWebview webview, String callbackId, int message, int status,
			boolean keepCallback) {
		run(webview, callbackId, String.valueOf(message), status, keepCallback);
	}

	private static void run(IWebview webview, String callbackId, String message, int status,
			boolean keepCallback) {
		webview.executeScript("javascript:hostCallback(" + JSONObject.quote(callbackId) + "," + status + ","
				+ message + "," + keepCallback + ")");
	}

	/** The value as JavaScript source: a quoted string literal when isString, else as it is. */
	public static String wrapJsVar(String value, boolean isString) {
		return isString ? JSONObject.quote(value) : value;
	}
}
