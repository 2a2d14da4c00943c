/*
 * Checks that the web screen loads the url extra, and that the back key steps back through the
 * page history before it closes the screen.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.tongyong.app.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void showsTheUrlAndBackWalksThePageHistoryBeforeClosing() {
		String url = "http://127.0.0.1:8080/page.html";
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		WebView webView = activity.findViewById(R.id.webView);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// the page and a link followed inside it make the page history
		shadowOf(webView).pushEntryToHistory(url);
		shadowOf(webView).pushEntryToHistory("http://127.0.0.1:8080/next.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// With two entries there is a page to go back to, so back calls goBack once and the screen
		// stays open.
		activity.dispatchKeyEvent(back);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// The shadow goBack moved back one entry, leaving nothing behind it; back now finishes the
		// screen, and the goBack count stays at 1.
		activity.dispatchKeyEvent(back);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}
}
