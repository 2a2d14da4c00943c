/*
 * Runs the app's start under Robolectric and prints its state for a reader; nothing is asserted.
 * The page-finished callback is fired by hand, and then the window's view tree is walked depth
 * first. Each view prints its class and visibility, indented two more spaces per level.
 */
package com.belronor;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start in its host: launches MainActivity, lets its page finish and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView page = MainActivity.wm.webView.obtainWebview();
		System.out.println("MainActivity started; page: " + shadowOf(page).getLastLoadedUrl());
		// The client the app registered is called directly with the URL it last loaded, standing
		// in for the end of a real page load.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.INVISIBLE ? " (invisible)" : " (gone)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
