/*
 * Robolectric tests for the screens that each show one web page given by the "path" extra. Each
 * screen must keep its page container hidden until loading finishes and then show it. Each must
 * close only on its own close call from the page. The comment list must open the comment screen on
 * addEvaluate and reload its page when the user comes back. pageCall reaches the screen's page
 * through its public webView field and dispatches a PlayerJS call the way the page would. page()
 * digs the WebView out of the layout so its loaded URL, evaluated script and container visibility
 * can be checked.
 */
package com.belronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.QuareTo.integrate.WebviewActivity;
import com.tongyong.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class WebPageScreensTest {
	/**
	 * Passed as the path extra to every screen; all but WebviewActivity must load exactly this
	 * URL.
	 */
	static final String PAGE = "file:///android_asset/apps/H5C1D1F1B/www/index.html";

	/** The screen's own page calls PlayerJS (the close calls and addEvaluate carry no data). */
	static void pageCall(Activity screen, String action) throws Exception {
		// getField needs a public field named webView on the concrete screen class, whose value is
		// also an IWebview; the last argument is the empty data string these actions take.
		PageCalls.call((IWebview) screen.getClass().getField("webView").get(screen), "PlayerJS", action, "");
		// Finishing and starting activities happen in posted work, so the main looper is drained
		// before the caller asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Relies on the layout nesting: frameLayout's first child is a ViewGroup whose first child is
	 * the WebView, and that ViewGroup is the container whose visibility the tests check.
	 */
	static WebView page(Activity activity) {
		FrameLayout frame = activity.findViewById(R.id.frameLayout);
		return (WebView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void eachScreenAttachesItsPageHiddenAndShowsItWhenItFinishes() {
		Class<?>[] screens = {CommentActivity.class, CommentListActivity.class, DocActivity.class,
				DownloadActivity.class, NoteActivity.class, WebviewActivity.class};
		for (Class<?> screen : screens) {
			Activity activity = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class),
					new Intent().putExtra("path", PAGE)).setup().get();
			WebView webView = page(activity);
			View mainView = (View) webView.getParent();
			// WebviewActivity shows its own bundled page, not the path extra
			assertEquals(screen.getName(), screen == WebviewActivity.class
					? "file:///android_asset/apps/H5Plugin/www/index.html" : PAGE, shadowOf(webView).getLastLoadedUrl());
			// Before the page reports it finished, the container is INVISIBLE rather than GONE, so
			// it keeps its size while hidden.
			assertEquals(screen.getName(), View.INVISIBLE, mainView.getVisibility());

			// Drives the page-finished path on this WebView; only after this may the container
			// turn VISIBLE.
			ShellStartTest.finishLoading(webView);

			assertEquals(screen.getName(), View.VISIBLE, mainView.getVisibility());
		}
	}

	@Test
	public void eachScreenClosesOnItsOwnCloseCallOnly() throws Exception {
		// LinkedHashMap keeps the screens in insertion order, so every run fires the calls in the
		// same sequence; each value is the one action that may close its key's screen.
		Map<Class<? extends Activity>, String> closeCalls = new LinkedHashMap<>();
		closeCalls.put(CommentActivity.class, "closeEvaluate");
		closeCalls.put(CommentListActivity.class, "closeEvaluateList");
		closeCalls.put(DocActivity.class, "closeHtmlView");
		closeCalls.put(DownloadActivity.class, "closeDownload");
		closeCalls.put(NoteActivity.class, "closeNote");
		for (Map.Entry<Class<? extends Activity>, String> screen : closeCalls.entrySet()) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.getKey(),
					new Intent().putExtra("path", PAGE)).setup();
			// Every other screen's close call is sent first; none of them may finish this screen.
			for (String other : closeCalls.values()) {
				if (!other.equals(screen.getValue())) {
					pageCall(controller.get(), other);
				}
			}
			assertFalse(screen.getValue(), controller.get().isFinishing());

			pageCall(controller.get(), screen.getValue());

			assertTrue(screen.getValue(), controller.get().isFinishing());
			// Each screen is destroyed before the next is built, so only one page is live at a
			// time.
			controller.destroy();
		}
		// the document screen also tells the course page it closed
		Intent told = shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().stream().filter(in -> "isClose".equals(in.getStringExtra("type")))
				.findFirst().get();
		assertEquals("com.jsoperation.action", told.getAction());
	}

	@Test
	public void commentListOpensTheCommentPageOnAddEvaluateAndReloadsWhenBack() throws Exception {
		// The started URL is built from these extras: pathHead +
		// "www/page/course/add-evaluate/add-evaluate.html" + "?courseId=7&evaluateConfigId=3".
		Intent intent = new Intent().putExtra("path", PAGE)
				.putExtra("pathHead", "file:///android_asset/apps/H5C1D1F1B/")
				.putExtra("courseId", "7").putExtra("evaluateConfigId", "3");
		ActivityController<CommentListActivity> controller = Robolectric.buildActivity(CommentListActivity.class, intent).setup();

		pageCall(controller.get(), "addEvaluate");

		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("file:///android_asset/apps/H5C1D1F1B/www/page/course/add-evaluate/add-evaluate.html"
				+ "?courseId=7&evaluateConfigId=3", started.getStringExtra("path"));

		// Stopping and then restarting stands for leaving to the comment screen and coming back;
		// the restart is what must make the page run reloading().
		controller.pause().stop().restart();

		assertEquals("reloading()", shadowOf(page(controller.get())).getLastEvaluatedJavascript());
	}
}
