/*
 * Robolectric tests of WebviewActivity. The first test checks that the page loaded at start names
 * a file that really exists in the app's assets, and that the back1 control finishes the screen.
 * The second test gives the page three history entries and sends one back press to its key
 * listener. It then checks that the press steps the page back exactly once and leaves the screen
 * open.
 */
package com.QuareTo.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.tongyong.app.R;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

	@Test
	public void theScreenShowsItsBundledPageAndTheBackControlClosesIt() throws Exception {
		WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
		String url = shadowOf(activity.webView.obtainWebview()).getLastLoadedUrl();
		// Strips the asset URL prefix to get the asset path; open throws if no such file is
		// bundled, which fails the test.
		activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.back1).performClick();

		assertTrue(activity.isFinishing());
	}

	@Test
	public void onePressOfBackStepsThePageBackOnce() {
		WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
		WebView page = activity.webView.obtainWebview();
		for (int entry = 1; entry <= 3; entry++) {
			shadowOf(page).pushEntryToHistory("file:///android_asset/apps/H5Plugin/www/index.html#" + entry);
		}

		// The test host's WebView hands keys to no engine, so the page's key listener gets them as View would.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
		// A real press delivers both a down and an up event; the test expects the pair to cause a
		// single goBack and no finish.
		keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(activity.isFinishing());
	}
}
