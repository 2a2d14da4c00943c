/*
 * Tests how the shell brings up its web app, both through MainActivity with WebappModeListener2
 * and through the older WebappModeListener on a plain Activity. SDK startup attaches the web app's
 * main view into a FrameLayout root. finishLoading then fires the page-finished callback, and each
 * test checks what that changed. A separate test drives the listener's progress dialog through its
 * init, update and dismiss calls.
 */
package com.belronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.dcloud.feature.internal.sdk.SDK;

@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

	static void finishLoading(WebView webView) {
		shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void launchAttachesTheWebAppBehindTheSplashAndShowsItWhenThePageFinishes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first child of the content view is the root that the listener fills.
		FrameLayout root = (FrameLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		WebappModeListener2 wm = MainActivity.wm;
		assertNotNull(wm.webView);
		View mainView = wm.webView.obtainApp().obtainWebAppRootView().obtainMainView();
		// Before the page finishes, the root holds two children: the web app's main view, first
		// and invisible, and one more that finishing removes.
		assertEquals(2, root.getChildCount());
		assertSame(mainView, root.getChildAt(0));
		assertEquals(View.INVISIBLE, mainView.getVisibility());
		WebView page = wm.webView.obtainWebview();
		assertEquals("file:///android_asset/apps/H5C1D1F1B/www/index.html", shadowOf(page).getLastLoadedUrl());

		finishLoading(page);

		assertEquals(1, root.getChildCount());
		assertEquals(View.VISIBLE, mainView.getVisibility());
		// Finishing the page also requests permissions, the camera among them.
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.CAMERA));
	}

	@Test
	public void progressDialogShowsTakesProgressAndCloses() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebappModeListener2 wm = MainActivity.wm;
		assertEquals(0, wm.getProgress());
		wm.updateProgress(40);
		// Updates are ignored until initProgress has shown the dialog.
		assertEquals(0, wm.getProgress());

		wm.initProgress();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(com.tongyong.app.R.id.roundProgressBar));
		wm.updateProgress(40);
		assertEquals(40, wm.getProgress());
		wm.updateProgress(140);
		// Values above 100 are held at 100; dismissing resets the progress to 0, and a second
		// dismiss is tolerated.
		assertEquals(100, wm.getProgress());

		wm.dismissProgress();
		assertFalse(dialog.isShowing());
		assertEquals(0, wm.getProgress());
		wm.dismissProgress();
		activity.finish();
	}

	@Test
	public void olderListenerStartsTheSameWebApp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		WebappModeListener listener = new WebappModeListener(activity, root);
		SDK.startCore(activity, listener);

		View mainView = listener.webView.obtainApp().obtainWebAppRootView().obtainMainView();
		assertSame(mainView, root.getChildAt(0));
		WebView page = listener.webView.obtainWebview();
		finishLoading(page);

		assertEquals(View.VISIBLE, mainView.getVisibility());
		assertEquals(1, root.getChildCount());
		// The older listener runs initWebView() on the page once it finishes, and keeps the asset
		// base in its static path.
		assertEquals("initWebView()", shadowOf(page).getLastEvaluatedJavascript());
		assertEquals("file:///android_asset/apps/H5C1D1F1B/", WebappModeListener.path);

		SDK.closeWebView(listener.webView);
		// closeWebView detaches the main view from its parent.
		assertNull(mainView.getParent());
	}
}
