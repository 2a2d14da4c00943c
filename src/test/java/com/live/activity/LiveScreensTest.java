/*
 * Opens the live screens the way the web page does, through a PlayerJS call on a shell page, and
 * follows each screen to its end. open() makes the call, takes the started intent aimed at the
 * wanted screen and builds that activity from it. The camera tests then wait in real time for work
 * done off the main thread, idling the main looper between checks. What the page is told is read
 * back as the last script run on it.
 */
package com.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.belronor.PageCalls;
import com.daldeno.playerlibrary.PlayerView;
import com.tongyong.app.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 10 s of wall-clock time; each pass sleeps 20 ms, then runs what other
		// threads posted to the main looper.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The page call, then the screen it started, as Android would start it. */
	static <T extends Activity> ActivityController<T> open(IWebview page, String action, String args, Class<T> screen) {
		PageCalls.call(page, "PlayerJS", action, args);
		Intent intent;
		do {
			intent = shadowOf(page.getActivity()).getNextStartedActivity();
		} while (!new ComponentName(page.getActivity(), screen).equals(intent.getComponent()));
		return Robolectric.buildActivity(screen, intent).setup();
	}

	@Test
	public void cameraPushStartsOnTheLocalServerAndEndsByCloseOrBack() throws Exception {
		IWebview page = PageCalls.shell();
		// A listener on local port 1935 lets the push connect; nothing accepts, so connections
		// wait in the backlog of 50.
		try (ServerSocket server = new ServerSocket(1935, 50, InetAddress.getByName("127.0.0.1"))) {
			// The first pass closes with the button, the second with the back key.
			for (boolean back : new boolean[]{false, true}) {
				ActivityController<CameraActivity> camera = open(page, "openCameraLive", "[\"{'userId':'u1','mettingId':'m1'}\"]", CameraActivity.class);
				// The stream name is the mettingId and the userId joined by an underscore.
				waitFor(() -> "startLive('m1_u1')".equals(PageCalls.lastScript(page)));
				if (back) {
					camera.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				} else {
					camera.get().findViewById(R.id.live_close).performClick();
				}
				waitFor(() -> camera.get().isFinishing());
				assertEquals("endLive()", PageCalls.lastScript(page));
				camera.destroy();
			}
		}
	}

	@Test
	public void cameraWithoutServerEndsTheLiveAndSaysSo() throws Exception {
		IWebview page = PageCalls.shell();
		ActivityController<CameraActivity> camera = open(page, "openCameraLive", "[\"{'userId':'u2','mettingId':'m2'}\"]", CameraActivity.class);
		// No server listens here, so the connection fails and the screen finishes on its own.
		waitFor(() -> camera.get().isFinishing());
		assertEquals("endLive()", PageCalls.lastScript(page));
		assertEquals("直播链接失败", ShadowToast.getTextOfLatestToast());
		camera.destroy();
	}

	@Test
	public void playLiveOpensTheStreamOfTheGivenNameAndPausesAndPlaysOn() {
		// The stream name from the page is played from this RTMP address on the local server.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://127.0.0.1:1935/live/m1_u1"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		IWebview page = PageCalls.shell();
		ActivityController<PlayerActivity> live = open(page, "openPlayLive", "[\"{'streamName':'m1_u1'}\"]", PlayerActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		PlayerView view = live.get().findViewById(R.id.live_player_view);
		assertTrue(view.isPlaying());
		view.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.isPlaying());
		view.findViewById(R.id.play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isPlaying());
		view.findViewById(R.id.play_first).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isPlaying());
		live.destroy();
		assertFalse(view.isPlaying());
	}
}
