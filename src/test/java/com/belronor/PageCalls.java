/*
 * Helpers that act as the web app for the belronor tests. shell() starts the main screen and
 * returns its page once finished, and finish() fires a page's load-finished callback. call()
 * invokes exec on the HostBridge object registered on the page's WebView, and lastScript() reads
 * what the app evaluated. call works only once the host has added that bridge.
 */
package com.belronor;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONArray;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import io.dcloud.common.DHInterface.IWebview;

/** Drives pages as the web app does: the shell's start, a page's finish, a page's plug-in calls. */
public final class PageCalls {
	private PageCalls() {
	}

	/** Launches MainActivity, lets its page finish and returns that page. */
	public static IWebview shell() {
		Robolectric.buildActivity(MainActivity.class).setup();
		finish(MainActivity.wm.webView);
		return MainActivity.wm.webView;
	}

	public static void finish(IWebview page) {
		WebView webView = page.obtainWebview();
		shadowOf(webView).getWebViewClient().onPageFinished(webView, page.obtainFullUrl());
	}

	/**
	 * The page's call plugin.action(args...) through the host's bridge: text arguments reach the
	 * plug-in as they are, others (JSONArray, JSONObject, numbers) as JSON text.
	 */
	public static String call(IWebview page, String plugin, String action, Object... args) {
		JSONArray array = new JSONArray();
		for (Object arg : args) {
			array.put(arg);
		}
		try {
			Object bridge = shadowOf(page.obtainWebview()).getJavascriptInterface("HostBridge");
			Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class);
			// The bridge class may not be public, so exec is made accessible before it is invoked.
			exec.setAccessible(true);
			return (String) exec.invoke(bridge, plugin, action, array.toString());
		} catch (java.lang.reflect.InvocationTargetException e) {
			// Unwraps a failure thrown inside exec, so the test reports the plug-in's own
			// exception.
			throw new AssertionError(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The last script the app ran on the page ("javascript:" dropped). */
	public static String lastScript(IWebview page) {
		return shadowOf(page.obtainWebview()).getLastEvaluatedJavascript();
	}
}
