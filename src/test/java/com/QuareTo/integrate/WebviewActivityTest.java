package com.QuareTo.integrate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.tongyong.app.R;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

	@Test
	public void theScreenShowsItsBundledPageAndTheBackControlClosesIt() throws Exception {
		WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class).setup().get();
		String url = shadowOf(activity.webView.obtainWebview()).getLastLoadedUrl();
		activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.back1).performClick();

		assertTrue(activity.isFinishing());
	}
}
