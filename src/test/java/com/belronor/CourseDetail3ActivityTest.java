/*
 * End-to-end tests of CourseDetail3Activity, driven through PlayerJS plug-in calls on its page.
 * open() has the shell page start the screen with intentdetails and builds it from that Intent.
 * call and play then send further actions, and script reads the last JavaScript the app ran on the
 * page. Before each test, setUp empties the learning records, registers two fake ten-minute videos
 * and sets Wi-Fi; tearDown shuts the screen down. The static helpers network, noMobileRadio, idle
 * and started are reused by CourseDetailActivityTest.
 */
package com.belronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.daldeno.playerlibrary.PlayerView;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.tongyong.app.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xutils.DbManager;
import org.xutils.x;

import java.time.Duration;
import java.util.List;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class CourseDetail3ActivityTest {
	/**
	 * Asset base that intentdetails must pass as the path extra; the expected sub-screen paths are
	 * built on it.
	 */
	static final String HEAD = "file:///android_asset/apps/H5C1D1F1B/";
	/**
	 * Loopback URLs that only the fake player sees, registered in setUp so it can prepare and play
	 * them.
	 */
	static final String VIDEO = "http://127.0.0.1/v1.mp4";
	static final String VIDEO2 = "http://127.0.0.1/v2.mp4";
	/**
	 * Set by open() and shut down in tearDown; stays null in tests that never open the screen, so
	 * tearDown skips it.
	 */
	ActivityController<CourseDetail3Activity> course;
	/**
	 * The course screen's page, read from the static CourseDetail3Activity.webView after the
	 * screen is built.
	 */
	IWebview page;
	DbManager db;

	@Before
	public void setUp() throws Exception {
		db = x.getDb(AppDBManager.getInstance().getDaoConfig());
		// Clears stored learning records so the offline test can count exactly the one it causes.
		db.delete(PlayLearnInfo.class);
		// Ten-minute duration with no preparation delay, so playback starts as soon as the main
		// looper is idled.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO2), new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Every test starts on Wi-Fi without a broadcast; tests that need another network switch
		// later.
		network(ConnectivityManager.TYPE_WIFI, false);
	}

	@After
	public void tearDown() {
		if (course != null) {
			// Runs the lifecycle to its end so the screen's stop and destroy handling runs after
			// every test that opened it.
			course.pause().stop().destroy();
		}
	}

	static void idle() {
		// Runs the tasks already due on the main looper without moving the fake clock; timed work
		// such as the play timer needs idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes type (or none, -1) the connected network; with announce, sends the broadcast Android sends then. */
	static void network(int type, boolean announce) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Cleared first so that type -1, which matches neither loop value, leaves no active
		// network.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int t : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			// Both mobile and Wi-Fi get fresh info on every call, connected only for the chosen
			// type. For example, network(TYPE_MOBILE, false) makes mobile active and connected and
			// Wi-Fi disconnected.
			NetworkInfo info = ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					t, 0, t == type, t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			if (t == type) {
				shadowOf(cm).setActiveNetworkInfo(info);
			}
			shadowOf(cm).setNetworkInfo(t, info);
		}
		if (announce) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Receivers run on the main looper, so it is idled before the caller checks their
			// effects.
			idle();
		}
	}

	/** A device without a mobile radio, such as a Wi-Fi-only tablet: Android gives no mobile network info. */
	static void noMobileRadio() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the mobile entry is replaced; because network() puts that entry back, tests call
		// this again after each network() call.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	/** The shell page's intentdetails opens the course screen; its page finishes. Returns the start. */
	Intent open() {
		IWebview shell = PageCalls.shell();
		PageCalls.call(shell, "PlayerJS", "intentdetails", new JSONArray().put("{'userId':'u1','courseId':'c1','courseName':'课 1','bgColor':'#fff',"
				+ "'image':'i.png','courseType':'1','sourceId':'s1','sourceType':2}").toString());
		// Taken from the shell activity itself; the application's queue also holds a start from
		// the shell, drained below.
		Intent started = shadowOf(shell.getActivity()).getNextStartedActivity();
		// getNextStartedActivity removes what it returns, so this empties the queue and later
		// started() calls see only starts the test caused.
		while (started() != null) {
			// the shell's permission request
		}
		// Robolectric does not run started activities by itself, so the captured Intent is given
		// to a fresh controller.
		course = Robolectric.buildActivity(CourseDetail3Activity.class, started).setup();
		page = CourseDetail3Activity.webView;
		// Marks the course page as loaded before any plug-in call is sent to it.
		PageCalls.finish(page);
		return started;
	}

	void call(String action, String json) {
		// The JSON object text goes in as the one string element of the argument array; idling
		// lets posted work finish before asserting.
		PageCalls.call(page, "PlayerJS", action, new JSONArray().put(json).toString());
		idle();
	}

	void play(String action, String url, String section) {
		// Builds a play payload for one section; for example, section n1 gives id v-n1 and
		// resourceId r-n1. Timertime 5000 is the period the first test waits out before expecting
		// a PlayResourceTime report.
		call(action, "{'url':'" + url + "','title':'t','id':'v-" + section + "','start_time':'0','menmberId':'u1','bgColor':'#fff',"
				+ "'resourceId':'r-" + section + "','currentSectionId':'" + section + "','Timertime':'5000','courseLearnSource':'3'}");
	}

	PlayerView player() {
		return course.get().findViewById(R.id.pv_video1);
	}

	String script() {
		return PageCalls.lastScript(page);
	}

	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void intentdetailsOpensTheCourseWhosePlayingIsReportedToThePage() {
		Intent start = open();
		assertEquals(CourseDetail3Activity.class.getName(), start.getComponent().getClassName());
		assertEquals(HEAD, start.getStringExtra("path"));
		// courseName "课 1" must arrive URL-encoded as UTF-8 bytes, with the space turned into a
		// plus.
		assertTrue(page.obtainFullUrl(), page.obtainFullUrl().startsWith(HEAD + "www/page/course/play/play.html?userId=u1&courseId=c1"
				+ "&courseName=%E8%AF%BE+1&image=i.png&courseType=1&"));
		assertTrue(page.obtainFullUrl().endsWith("&sourceType=2&sourceId=s1"));

		play("initVideo", VIDEO, "n1");
		assertTrue(player().isPlaying());
		assertEquals("bgserial(\"u1\", \"c1\", \"n1\",\"r-n1\")", script());
		// Moving the fake clock by the 5000 ms Timertime is what brings the PlayResourceTime
		// report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertTrue(script(), script().startsWith("PlayResourceTime(\"n1\",'"));
		call("getPlayPoint", "{}");
		assertTrue(script(), script().matches("postPlayPoint\\('\\d{4}'\\)"));

		play("openVideo", VIDEO2, "n2");
		assertTrue(player().isPlaying());
		assertEquals("bgserial(\"u1\", \"c1\", \"n2\",\"r-n2\")", script());
	}

	@Test
	public void coursePageOpensItsScreensSharesAndHearsTheDocumentClose() {
		open();
		// Before getShareInfo supplies share data, the share button starts nothing; afterwards it
		// opens a chooser whose text is the content, a newline and the url.
		course.get().findViewById(R.id.share).performClick();
		assertNull(started());
		call("getShareInfo", "{'title':'T','content':'C','imageUrl':'','url':'http://127.0.0.1/s'}");
		course.get().findViewById(R.id.share).performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("C\nhttp://127.0.0.1/s", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		call("getEvaluateList", "{'evaluateConfigId':'3','courseId':'c1'}");
		Intent in = started();
		assertEquals(CommentListActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(HEAD + PlayerJS.path_commentList + "?evaluateConfigId=3&courseId=c1", in.getStringExtra("path"));
		call("openDownload", "{}");
		in = started();
		assertEquals(DownloadActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(HEAD + PlayerJS.path_download + "?courseId=c1", in.getStringExtra("path"));
		call("addNote", "{'noteId':'4','noteTime':'12'}");
		in = started();
		assertEquals(NoteActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(HEAD + PlayerJS.path_note + "?noteId=4&noteTime=12", in.getStringExtra("path"));
		// Unlike the call helper, the array element here is an object rather than a JSON string,
		// so the looper is idled by hand.
		PageCalls.call(page, "PlayerJS", "openHtmlView", "[{'unitId':'3','courseId':'c1'}]");
		idle();
		in = started();
		assertEquals(DocActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(HEAD + PlayerJS.path_doc + "?unitId=3&courseId=c1", in.getStringExtra("path"));
		assertEquals("3", in.getStringExtra("unitId"));

		// The document screen is built from its Intent so that its own page can send
		// closeHtmlView; the course page then receives isClose().
		ActivityController<DocActivity> doc = Robolectric.buildActivity(DocActivity.class, in).setup();
		PageCalls.call(doc.get().webView, "PlayerJS", "closeHtmlView", "{}");
		idle();
		assertTrue(doc.get().isFinishing());
		assertEquals("isClose()", script());
		doc.destroy();
	}

	@Test
	public void remoteVideoAsksFirstOnAMobileNetworkAndNeedsANetwork() {
		// With no network, play is refused with a toast and the player stays stopped.
		network(-1, false);
		open();
		play("initVideo", VIDEO, "n1");
		assertEquals("请链接网络", ShadowToast.getTextOfLatestToast());
		assertFalse(player().isPlaying());

		network(ConnectivityManager.TYPE_MOBILE, false);
		// On mobile the same call first shows a confirmation dialog, and playback starts only
		// after wifi_goon is pressed.
		play("initVideo", VIDEO, "n1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(player().isPlaying());
		dialog.findViewById(R.id.wifi_goon).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(player().isPlaying());
	}

	@Test
	public void offlineLearningIsStoredThenUploadedOnceAndAMobileNetworkOffersToResume() throws Exception {
		open();
		play("initVideo", VIDEO, "n1");
		// Three seconds of play are what give the stored record an exit-to-access gap of at least
		// 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

		// Losing the network with a broadcast stops play and stores exactly one record. The record
		// carries the course and source from the intentdetails call, and the section and learn
		// source from the play payload.
		network(-1, true);
		assertFalse(player().isPlaying());
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		List<PlayLearnInfo> stored = db.findAll(PlayLearnInfo.class);
		assertEquals(1, stored.size());
		PlayLearnInfo info = stored.get(0);
		assertEquals("c1", info.courseId);
		assertEquals("n1", info.unitId);
		assertEquals("s1", info.sourceId);
		assertEquals(2, info.sourceType);
		assertEquals("3", info.courseLearnSource);
		assertTrue(info.exitTime - info.accessTime >= 2000);

		// On reconnecting by mobile, the stored record is sent to the page through
		// uploadLearningHistory and deleted, and then the resume dialog is shown.
		network(ConnectivityManager.TYPE_MOBILE, true);
		assertTrue(script(), script().startsWith("uploadLearningHistory(\"{\\\"data\\\":[{\\\"courseId\\\":\\\"c1\\\""));
		assertTrue(db.findAll(PlayLearnInfo.class).isEmpty());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.wifi_goon).performClick();
		idle();
		assertTrue(player().isPlaying());
		assertEquals("bgserial(\"u1\", \"c1\", \"n1\",\"r-n1\")", script());

		// A second reconnection finds nothing stored, so no second upload runs.
		network(ConnectivityManager.TYPE_WIFI, true);
		assertFalse(script().startsWith("uploadLearningHistory"));
	}

	@Test
	public void onADeviceWithoutMobileRadioTheCourseOpensAndLosingWifiStopsTheVideo() {
		noMobileRadio();
		open();
		play("initVideo", VIDEO, "n1");
		assertTrue(player().isPlaying());

		network(-1, false);
		noMobileRadio();
		// The broadcast is sent by hand because network(-1, true) would announce before the mobile
		// entry is cleared again.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(player().isPlaying());
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
	}
}
