/*
 * Tests CourseDetailActivity, the course screen started straight from an Intent rather than
 * through the shell. They cover the page URL built from the extras, sharing, switching a playing
 * video to its downloaded file, offline time kept in the PlayLearnInfo table, network loss and a
 * new Intent. Network and looper helpers come from CourseDetail3ActivityTest, and page calls come
 * from PageCalls. playing() builds a screen on Wi-Fi and starts video 7, leaving controller and
 * page set for the test to shut down.
 */
package com.belronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.daldeno.playerlibrary.PlayerView;
import com.database.DataBaseManager;
import com.dornero.playerlibrary.db.DBUtil;
import com.tongyong.app.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {
	/**
	 * Local path that the downloadFinished call reports; it is registered with the fake player so
	 * playback can switch to it.
	 */
	static final String FILE = "file:///sdcard/Download/v1.mp4";
	/**
	 * Set by the create listener to the shadow of the latest MediaPlayer the app made, so the test
	 * can read which source that player uses.
	 */
	ShadowMediaPlayer media;

	static void call(IWebview page, String action, String json) {
		PageCalls.call(page, "PlayerJS", action, new JSONArray().put(json).toString());
		CourseDetail3ActivityTest.idle();
	}

	@Test
	public void startedByIntentItPlaysSharesGoesOnFromTheDownloadAndKeepsOfflineTimeInItsTable() throws Exception {
		// Empties the PlayLearnInfo table so that the final query finds exactly the one row this
		// test writes.
		DataBaseManager.getInstance().delete("PlayLearnInfo", null, null);
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> media = shadow);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CourseDetail3ActivityTest.VIDEO), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILE), new ShadowMediaPlayer.MediaInfo(600000, 0));
		CourseDetail3ActivityTest.network(ConnectivityManager.TYPE_WIFI, false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
				.putExtra("path", CourseDetail3ActivityTest.HEAD).putExtra("userId", "u1").putExtra("courseId", "c1")
				.putExtra("courseName", "课1").putExtra("image", "i.png").putExtra("courseType", "1").putExtra("Timertime", "60000");
		ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
		IWebview page = controller.get().webView;
		// The page URL is the base path plus the extras in this order, with courseName left
		// unencoded.
		assertEquals(CourseDetail3ActivityTest.HEAD + PlayerJS.path + "?userId=u1&courseId=c1&courseName=课1&image=i.png&courseType=1"
				+ "&Timertime=60000", page.obtainFullUrl());
		PageCalls.finish(page);
		PlayerView player = controller.get().findViewById(R.id.pv_video1);
		assertEquals(View.GONE, controller.get().findViewById(R.id.share).getVisibility()); // no shareBut extra

		// setShare opens the chooser at once, and its subject is the course name from the extras,
		// not the share title.
		call(page, "setShare", "{'title':'T','imageUrl':'','url':'http://127.0.0.1/s','content':'C'}");
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("课1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

		call(page, "initVideo", "{'url':'" + CourseDetail3ActivityTest.VIDEO + "','title':'t','id':'7','start_time':'0','menmberId':'u1',"
				+ "'bgColor':'#fff','resourceId':'r1','currentSectionId':'n1','Timertime':'60000','courseLearnSource':'3'}");
		assertTrue(player.isPlaying());
		// This screen quotes the bgserial arguments with single quotes, where
		// CourseDetail3Activity uses double quotes.
		assertEquals("bgserial('u1', 'c1', 'n1','r1')", PageCalls.lastScript(page));
		// Four seconds of play, so the switch below can show that the position is kept.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		// Matching id 7 reports stateonchange(7), swaps the player to the local file and goes on
		// from the position reached, at least 4000 ms.
		call(page, "downloadFinished", "{'id':'7','path':'/sdcard/Download/v1.mp4'}");
		assertEquals("stateonchange(7)", PageCalls.lastScript(page));
		assertEquals(DataSource.toDataSource(FILE), media.getDataSource());
		assertTrue(player.isPlaying());
		assertTrue(String.valueOf(player.getTime()), player.getTime() >= 4000);
		Thread.sleep(1100); // the screen counts learning time on the wall clock

		// With no network, back1 closes the screen and writes one row. playLength is at least 1
		// after the 1.1 s sleep, and sourceType is stored as 1 when no sourceType was given.
		CourseDetail3ActivityTest.network(-1, false);
		controller.get().findViewById(R.id.back1).performClick();
		try (Cursor row = DataBaseManager.getInstance().rawQuery(
				"select userId, courseId, unitId, resourceId, playLength, sourceType from PlayLearnInfo", null)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals("u1 c1 n1 r1 1", row.getString(0) + " " + row.getString(1) + " " + row.getString(2) + " "
					+ row.getString(3) + " " + row.getString(5));
			assertTrue(row.getInt(4) >= 1);
		}
		controller.pause().stop().destroy();
	}

	/**
	 * Set by playing() and shut down at the end of each test that calls it.
	 */
	ActivityController<CourseDetailActivity> controller;
	IWebview page;

	/** Started by Intent on Wi-Fi, the screen plays the page's video 7. */
	PlayerView playing(Intent intent) throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CourseDetail3ActivityTest.VIDEO), new ShadowMediaPlayer.MediaInfo(600000, 0));
		controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
		page = controller.get().webView;
		PageCalls.finish(page);
		call(page, "initVideo", "{'url':'" + CourseDetail3ActivityTest.VIDEO + "','title':'t','id':'7','start_time':'0','menmberId':'u1',"
				+ "'bgColor':'#fff','resourceId':'r1','currentSectionId':'n1','Timertime':'60000','courseLearnSource':'3'}");
		PlayerView player = controller.get().findViewById(R.id.pv_video1);
		assertTrue(player.isPlaying());
		return player;
	}

	static Intent course() {
		CourseDetail3ActivityTest.network(ConnectivityManager.TYPE_WIFI, false);
		// Only path and courseId are set; the screen must still start and play with nothing else
		// given.
		return new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
				.putExtra("path", CourseDetail3ActivityTest.HEAD).putExtra("courseId", "c1");
	}

	@Test
	public void onADeviceWithoutMobileRadioLosingWifiStopsTheVideoAndSaysSo() throws Exception {
		Intent intent = course();
		// Must follow course(), because course() sets both network entries again.
		CourseDetail3ActivityTest.noMobileRadio();
		PlayerView player = playing(intent);

		CourseDetail3ActivityTest.network(-1, false);
		CourseDetail3ActivityTest.noMobileRadio();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		CourseDetail3ActivityTest.idle();
		assertFalse(player.isPlaying());
		// This screen's toast for the same loss differs from CourseDetail3Activity's.
		assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
	}

	@Test
	public void aNewIntentClosesTheCourseOnShowAndTheNewOneListensOnce() throws Exception {
		Intent intent = course();
		playing(intent);

		// The new Intent adds video extras for id 8, at the same URL.
		controller.newIntent(new Intent(intent).putExtra("videoUrl", CourseDetail3ActivityTest.VIDEO).putExtra("videoTitle", "t2")
				.putExtra("videoId", "8").putExtra("Timertime", "60000"));
		CourseDetail3ActivityTest.idle();
		// The old page is destroyed, and the old player's position for id 7 is saved. The new
		// video plays, and one JSOperateAction receiver remains, not two.
		assertTrue(shadowOf(page.obtainWebview()).wasDestroyCalled());
		assertNotNull(DBUtil.getPlayHistory(RuntimeEnvironment.getApplication(), "7")); // the old player's position, kept as it closed
		assertTrue(((PlayerView) controller.get().findViewById(R.id.pv_video1)).isPlaying());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(PlayerJS.JSOperateAction)).size());
		controller.pause().stop().destroy();
	}
}
