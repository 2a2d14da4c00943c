/*
 * Drives the landscape course player inside a bare Robolectric activity and checks what the user
 * sees and what gets stored. Each test registers a 60-second clip at a local URL, so playback
 * positions follow Robolectric's clock. run() moves that clock and runs the work the player
 * posted, while click() runs only the work a click posted. Saved positions are read back through
 * DBUtil per user and URL, and a proxy listener records which callbacks fired.
 */
package com.lanrivan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldeno.playerlibrary.PlayListenerLand;
import com.dornero.playerlibrary.db.DBUtil;
import com.dornero.playerlibrary.db.PlayHistory;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tongyong.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewLandNewTest {
	static final String URL = "http://127.0.0.1/course.mp4";

	Activity activity;
	PlayerViewLandNew player;
	/**
	 * Names of the listener methods the player called; tests only check whether a name is present.
	 */
	final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		// A 60000 ms clip with no preparation delay; the 01:00 total label and the end-of-clip
		// cases come from this length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		player = new PlayerViewLandNew(activity);
		activity.setContentView(player);
		player.setPlayerListener((PlayListenerLand) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{PlayListenerLand.class}, (proxy, method, args) -> {
					calls.add(method.getName());
					// Boolean callbacks answer false and all others null; the proxy only records
					// names.
					return method.getReturnType() == boolean.class ? false : null;
				}));
	}

	@After
	public void tearDown() {
		// GSYVideoManager is a process-wide singleton, so releasing it keeps one test's player
		// from carrying into the next.
		GSYVideoManager.releaseAllVideos();
	}

	void run(long ms) {
		// Advances the paused main looper's clock by ms and runs every task due by then; the
		// shadow media player's position moves with this clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** positions are compared to 0.1 s: Robolectric's clock moves a few ms as views draw */
	static void assertAt(long expected, long actual) {
		assertEquals(expected, actual, 100);
	}

	void click(int id) {
		player.findViewById(id).performClick();
		run(0);
	}

	void playFrom(int position) {
		// With true, playback starts at once from position; the first test shows that false with
		// -1 waits at the logo and later plays from the saved history.
		player.initPlayer(URL, activity, "第一课", "u1", true, position);
		run(0);
	}

	@Test
	public void startButtonPlaysFromTheSavedPositionThenPlayPausesAndResumes() {
		// A saved position of 30 s for user u1 on this URL, which the start button must resume
		// from.
		DBUtil.createOrUpdate(activity, new PlayHistory("u1", URL, 30000));
		player.initPlayer(URL, activity, "第一课", "u1", false, -1);
		run(1000);
		assertEquals(View.VISIBLE, player.findViewById(R.id.logo_parent).getVisibility());
		assertFalse(player.isPlaying());

		click(R.id.start);
		assertTrue(player.isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.logo_parent).getVisibility());
		assertAt(30000, player.getTime());
		assertEquals("00:30", ((TextView) player.findViewById(R.id.current)).getText().toString());
		assertEquals("01:00", ((TextView) player.findViewById(R.id.total)).getText().toString());

		run(2000);
		click(R.id.play);
		assertFalse(player.isPlaying());
		// Pausing stores the position: 30 s plus the 2 s that played.
		assertAt(32000, DBUtil.getPlayHistory(activity, "u1").position);
		run(2000);
		assertAt(32000, player.getTime());

		click(R.id.play);
		run(1000);
		assertTrue(player.isPlaying());
		assertAt(33000, player.getTime());
		player.onDestroy();
		// onDestroy stores the position again (32 s plus 1 s after resuming) and tells the
		// listener.
		assertAt(33000, DBUtil.getPlayHistory(activity, "u1").position);
		assertTrue(calls.contains("onSavePlayHistory"));
	}

	@Test
	public void tenSecondButtonsAndTheSeekBarMoveThePosition() {
		playFrom(0);
		run(5000);
		click(R.id.next);
		assertAt(15000, player.getTime());
		click(R.id.preview);
		click(R.id.preview);
		// Two steps back from 15 s would reach -5 s; the player stops at the start instead.
		assertAt(1, player.getTime());

		player.seekTo(55000);
		run(0);
		click(R.id.next);
		// From 55 s, a 10 s step would pass the 60 s end; the player stops 1 s short, at 59 s.
		assertAt(59000, player.getTime());

		SeekBar bar = player.findViewById(R.id.progress);
		// Progress runs to 100 here, so 50 is half of 60 s; the seek happens when tracking stops,
		// so the test calls that callback as a finished drag would.
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		run(0);
		assertAt(30000, player.getTime());
	}

	@Test
	public void rateListSetsTheSpeedAndTheTick() {
		playFrom(0);
		ListView rateList = player.findViewById(R.id.rateList);
		click(R.id.playrate);
		assertEquals(View.VISIBLE, rateList.getVisibility());
		run(100);
		// Picks the third entry (position 2, id 2), which the label then shows as 1.5 x.
		rateList.performItemClick(null, 2, 2);
		assertEquals(View.GONE, rateList.getVisibility());
		assertEquals("1.5 x", ((TextView) player.findViewById(R.id.playrate)).getText().toString());
		assertEquals(1.5f, player.getSpeed(), 0f);
		assertEquals(1.3f, player.rate, 0f);
		// The UI tick is 1000 ms divided by 1.5, truncated to 666.
		assertEquals(666, player.updateUiDuraction);
	}

	@Test
	public void lockHidesTheControlsAndPinsLandscapeAndTheRotateButtonTurnsTheScreen() {
		playFrom(0);
		click(R.id.orientation_but);
		// The rotate button asks for landscape in either direction, as the user's rotation setting
		// allows.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
		View other = new View(activity);
		Configuration land = new Configuration(activity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		player.onConfigurationChanged(land, new View[]{other});
		assertEquals(View.GONE, other.getVisibility());

		click(R.id.lock);
		assertTrue(player.isLocked);
		assertEquals(View.GONE, player.findViewById(R.id.layout_bottom).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.layout_top).getVisibility());
		// Locking pins one fixed landscape, so the sensor can't flip it; unlocking returns to user
		// landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		click(R.id.lock);
		assertFalse(player.isLocked);
		assertEquals(View.VISIBLE, player.findViewById(R.id.layout_bottom).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void learningTimeCountsWhilePlayingAndTheEndSavesPositionZero() {
		playFrom(40000);
		run(5000);
		// Learning time counts in seconds; accepting 4 of the 5 allows for where the tick falls.
		assertTrue(player.getLearnTime() >= 4);
		click(R.id.play);
		long learned = player.getLearnTime();
		run(3000);
		assertEquals(learned, player.getLearnTime());
		click(R.id.play);

		// From 45 s the clip ends 15 s later, so 20 s runs past the end.
		run(20000);
		assertEquals(View.VISIBLE, player.findViewById(R.id.logo_parent).getVisibility());
		assertTrue(calls.contains("onPlayerCompleted"));
		// Completion stores 0, so the next start begins at the top.
		assertAt(0, DBUtil.getPlayHistory(activity, "u1").position);
		assertFalse(player.isPlaying());
	}

	@Test
	public void playButtonBeforeTheFirstStartPlaysWithTheScreenKeptOn() {
		player.initPlayer(URL, activity, "第一课", "u2", false, 0);
		click(R.id.play);
		run(1000);
		assertTrue(player.isPlaying());
		assertTrue(player.findViewById(R.id.player_surface).getKeepScreenOn());
	}

	@Test
	public void centreStartButtonPlaysWithoutAListener() {
		player.setPlayerListener(null);
		player.initPlayer(URL, activity, "第一课", "u2", false, 0);
		click(R.id.start);
		run(1000);
		assertTrue(player.isPlaying());
	}

	@Test
	public void rotationForwardedBeforeInitPlayerIsIgnored() {
		Configuration land = new Configuration(activity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The views array may be null; before initPlayer the call changes nothing.
		player.onConfigurationChanged(land, null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
	}

	@Test
	public void destroyEndsTheTick() {
		playFrom(0);
		player.onDestroy();
		run(3000);
		// The tick is checked as message what 0; none may stay queued after onDestroy.
		assertFalse(player.handler.hasMessages(0));
	}
}
