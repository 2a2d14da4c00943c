/*
 * Tests the landscape course player screen as opened by the page's setFullScreenVide call, driving
 * it through the page bridge and the main looper's clock. open() sends the call with a four-entry
 * course list and builds the screen from the intent the shell started; it then opens the side
 * list. The page shell, controller, screen, player view and learning database are shared per test
 * and reset in setUp and tearDown. Simulated time from run() drives the 30 s media, the
 * end-of-video countdown and the learning records. Playback can only succeed for sources
 * registered through media(), so an unregistered url stands for a failing video.
 */
package com.belronor.landDetail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belronor.DocActivity;
import com.belronor.PageCalls;
import com.belronor.PlayerJS;
import com.belronor.landDetail.Fragment.NoteListFragment;
import com.belronor.landDetail.Fragment.PlayListFragment;
import com.customview.RoundProgressBar2;
import com.daldeno.playerlibrary.PlayListenerLand;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.lanrivan.view.PlayerViewLandNew;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.tongyong.app.R;
import com.widgit.CircleProgressView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xutils.DbManager;
import org.xutils.x;

import java.lang.reflect.Field;
import java.time.Duration;

import io.dcloud.common.DHInterface.IWebview;

/**
 * The landscape course screen as the page's setFullScreenVide opens it. Course list: u1, u2 (a
 * doc_to_image course of type 4), u3, u4. Only the media registered in a test can play; each lasts 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailLandActivityTest {
	/**
	 * The page shell that receives PlayerJS calls and records the scripts the screen evaluates
	 * back into it.
	 */
	IWebview page;
	ActivityController<CourseDetailLandActivity> controller;
	CourseDetailLandActivity screen;
	PlayerViewLandNew player;
	/**
	 * The learning-record database; setUp empties the PlayLearnInfo table so the counts below
	 * start at zero.
	 */
	DbManager db;

	static String url(String name) {
		return "http://127.0.0.1/" + name + ".mp4";
	}

	static void media(String... names) {
		for (String name : names) {
			// Each registered source lasts 30000 ms and has no preparation delay, so it is
			// prepared as soon as the looper runs.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(name)), new ShadowMediaPlayer.MediaInfo(30000, 0));
		}
	}

	@Before
	public void setUp() throws Exception {
		network(true);
		db = x.getDb(AppDBManager.getInstance().getDaoConfig());
		db.delete(PlayLearnInfo.class);
		// "top" is the url setFullScreenVide always passes and u3 is the usual target; other
		// entries are registered only by the tests that play them.
		media("top", "u3");
		page = PageCalls.shell();
	}

	@After
	public void tearDown() {
		// Some tests destroy the screen themselves, and destroying twice would fail, so teardown
		// checks first.
		if (!screen.isDestroyed()) {
			controller.destroy();
		}
		// GSYVideoManager holds players statically, so they are released to keep one test's
		// playback out of the next.
		GSYVideoManager.releaseAllVideos();
	}

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all; this is what makes the screen store
		// learning records locally instead of uploading them.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	static void run(long ms) {
		// Advances the main looper's clock by ms and runs every message that falls due, which
		// moves playback, the countdown and learning timers forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The page calls setFullScreenVide opening unitId at startTime seconds with its url "top"; the list is shown. */
	void open(String unitId, int startTime) throws Exception {
		String[] titles = {"第一课", "第二课", "第三课", "第四课"};
		JSONArray list = new JSONArray();
		for (int i = 1; i <= 4; i++) {
			list.put(new JSONObject().put("courseId", "c1").put("unitId", "u" + i).put("resourceId", "r" + i)
					.put("sourceType", "1").put("sourceId", "s" + i).put("courseLearnSource", "2").put("url", url("u" + i))
					.put("start_time", "").put("title", titles[i - 1])
					.put("mediaServiceCode", i == 2 ? "doc_to_image" : "video").put("courseType", i == 2 ? "4" : "1"));
		}
		// The call's own url is "top" whatever unitId says, so the title and list highlight the
		// tests check come from the entry matched by unitId, not from the url.
		PageCalls.call(page, "PlayerJS", "setFullScreenVide", new JSONObject().put("userId", "me").put("unitId", unitId)
				.put("url", url("top")).put("start_time", String.valueOf(startTime)).put("courseList", list));
		// The shell only starts the screen; the test builds it from that started intent.
		Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
		controller = Robolectric.buildActivity(CourseDetailLandActivity.class, intent).setup();
		screen = controller.get();
		player = screen.findViewById(R.id.pv_videoland);
		run(0);
		// The list pane is opened so that listOf can find the playlist and note fragments.
		player.findViewById(R.id.video_list).performClick();
		run(0);
	}

	String title() {
		return ((TextView) player.findViewById(R.id.titles)).getText().toString();
	}

	ListView listOf(Class<? extends Fragment> page) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				// Only fragments already attached have a view, so this must run after open() has
				// shown the list.
				return f.getView().findViewById(R.id.listview);
			}
		}
		throw new AssertionError(page + " not shown");
	}

	@Test
	@Config(qualifiers = "land")
	public void setFullScreenVidePlaysTheMatchingEntryAtStartTimeShownInColorProgressAndTurnsToPortraitAndBackRefitted() throws Exception {
		open("u3", 20);
		assertTrue(player.isPlaying());
		// Started at 20 s, so the position is 20000 ms give or take 100 ms of looper drift.
		assertEquals(20000, player.getTime(), 100);
		assertEquals("第三课", title());
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.right).getVisibility());
		ListView list = listOf(PlayListFragment.class);
		// Position 2 is u3, the playing entry, so its title takes the progress colour; position 0
		// is drawn white.
		TextView playing = list.getAdapter().getView(2, null, list).findViewById(R.id.title);
		TextView other = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
		assertEquals(Color.parseColor(CircleProgressView.colorProgress), playing.getCurrentTextColor());
		assertEquals(Color.WHITE, other.getCurrentTextColor());

		player.findViewById(R.id.orientation_but).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("port");
		controller.configurationChange();
		// configurationChange keeps the same instance only when the screen handles the change
		// itself, so playback and position must survive without a restart.
		assertSame(screen, controller.get());
		assertTrue(player.isPlaying());
		assertEquals(20000, player.getTime(), 100);
		assertEquals(4, listOf(PlayListFragment.class).getAdapter().getCount());
		ImageView rotate = player.findViewById(R.id.orientation_but);
		// In portrait the rotate icon is screen_expend and the window is no longer fullscreen;
		// rotating back swaps in screen_small and sets FLAG_FULLSCREEN again.
		assertEquals(R.drawable.screen_expend, shadowOf(rotate.getDrawable()).getCreatedFromResId());
		assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		rotate.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, screen.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("land");
		controller.configurationChange();
		assertEquals(R.drawable.screen_small, shadowOf(rotate.getDrawable()).getCreatedFromResId());
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(player.isPlaying());
	}

	@Test
	public void tappingAnEntryAsksThePageAndADocumentCourseOpensDocActivity() throws Exception {
		open("u3", 0);
		ListView list = listOf(PlayListFragment.class);
		// A video entry is not played directly: the screen asks the page for its playing data with
		// getPRByUnitId.
		list.performItemClick(null, 3, 3);
		assertEquals("getPRByUnitId(\"u4\")", PageCalls.lastScript(page));

		// Position 1 is u2, a document course, which opens DocActivity with unitId and courseId in
		// the path and closes this screen.
		list.performItemClick(null, 1, 1);
		Intent doc = shadowOf(screen).getNextStartedActivity();
		assertEquals(DocActivity.class.getName(), doc.getComponent().getClassName());
		assertEquals("u2", doc.getStringExtra("unitId"));
		assertTrue(doc.getStringExtra("path").endsWith("/" + PlayerJS.path_doc + "?unitId=u2&courseId=c1"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theEndCountsDownToTheNextEntryAndTheLastEntryOnlySaysSo() throws Exception {
		media("u4");
		// Started at 20 s of 30 s, so the video ends about 10000 ms later.
		open("u3", 20);
		View next = screen.findViewById(R.id.nextRelativeLayout);
		RoundProgressBar2 ring = screen.findViewById(R.id.roundProgressBar);
		// At 11500 ms the video has ended and the next-entry overlay is counting down, so the ring
		// is part way between 0 and 100.
		run(11500);
		assertEquals(View.VISIBLE, next.getVisibility());
		assertTrue(ring.getProgress() > 0 && ring.getProgress() < 100);
		// By 14000 ms in total the countdown has run out and u4 is playing, which puts the
		// countdown under about 4 s.
		run(2500);
		assertEquals(View.GONE, next.getVisibility());
		assertEquals("第四课", title());
		assertTrue(player.isPlaying());

		// u4 lasts 30 s, so 31500 ms later it has ended; with no entry after it there is a toast
		// and no countdown overlay.
		run(31500);
		assertEquals("已经是最后一个视频了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, next.getVisibility());
		assertEquals("第四课", title());
	}

	@Test
	public void cancelNextStopsTheCountdown() throws Exception {
		media("u4");
		// Started at 25 s, so 5 s remain and the overlay is up by 6500 ms.
		open("u3", 25);
		run(6500);
		View next = screen.findViewById(R.id.nextRelativeLayout);
		assertEquals(View.VISIBLE, next.getVisibility());
		screen.findViewById(R.id.cancelNext).performClick();
		// 3000 ms is longer than the rest of the countdown would take, so nothing being played
		// afterwards shows the cancel stopped it.
		run(3000);
		assertEquals(View.GONE, next.getVisibility());
		assertEquals("第三课", title());
		assertFalse(player.isPlaying());
	}

	@Test
	public void theCountdownSkipsADocumentCourseAndLeavingDuringItPlaysNothingMore() throws Exception {
		// From u1 the next entry is u2, a document course; the countdown skips it and plays u3,
		// the registered source.
		open("u1", 25);
		run(8000);
		assertEquals("第三课", title());
		assertTrue(player.isPlaying());
		controller.destroy();

		media("u4");
		open("u3", 25);
		run(6500);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nextRelativeLayout).getVisibility());
		// Leaving while the overlay is up must stop the countdown, so after a further 3000 ms u3
		// is still the title and nothing plays.
		controller.pause().stop().destroy();
		run(3000);
		assertEquals("第三课", title());
		assertFalse(player.isPlaying());
	}

	@Test
	public void nextSkipsDocumentCoursesUpToTheLastEntry() throws Exception {
		media("u4");
		open("u1", 0);
		// The listener is private in PlayerViewLand and is read by reflection to call next() as
		// the player would.
		Field field = PlayerViewLandNew.class.getDeclaredField("playListener");
		field.setAccessible(true);
		PlayListenerLand listener = (PlayListenerLand) field.get(player);
		// From u1, next() skips the document course u2 and lands on u3.
		listener.next();
		run(0);
		assertEquals("第三课", title());
		assertTrue(player.isPlaying());
		listener.next();
		// The first of these moves to u4; the second finds no entry after u4 and only shows the
		// last-video toast.
		listener.next();
		run(0);
		assertEquals("第四课", title());
		assertEquals("已经是最后一个视频了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openVideoPlaysTheEntryWithItsUnitIdFromTheCallsUrlAndTimeAndAFailureSaysSo() throws Exception {
		media("new");
		open("u1", 0);
		// openVideo picks the entry by unitId but plays the call's own url from start_time, here
		// 10 s into "new".
		PageCalls.call(page, "PlayerJS", "openVideo", new JSONObject().put("unitId", "u4").put("url", url("new")).put("start_time", "10"));
		run(0);
		assertEquals("第四课", title());
		assertTrue(player.isPlaying());
		assertEquals(10000, player.getTime(), 100);

		// "missing" is not registered, so playback fails; the title still switches to u3 and a
		// failure toast appears.
		PageCalls.call(page, "PlayerJS", "openVideo", new JSONObject().put("unitId", "u3").put("url", url("missing")).put("start_time", "0"));
		run(0);
		assertEquals("第三课", title());
		assertFalse(player.isPlaying());
		assertEquals("播放失败了,换个视频试试吧!", ShadowToast.getTextOfLatestToast());
	}

	static JSONObject note(String id, String owner, String content, int time) throws Exception {
		// orgFieldId and orgFieldParentId are derived from the id, so n2 gives fn2 and pn2 as the
		// tap script expects.
		return new JSONObject().put("noteId", id).put("ownerId", owner).put("noteContent", content).put("noteTime", time)
				.put("orgCode", "o").put("editTime", "1500000000000").put("orgFieldId", "f" + id)
				.put("orgFieldParentId", "p" + id).put("editUser", owner);
	}

	@Test
	public void reloadNoteListFillsTheNotePageMyNoteKeepsOwnNotesAndATapAsksThePage() throws Exception {
		open("u3", 0);
		// n1 belongs to "other" and n2 to "me", the userId open() passed in setFullScreenVide.
		PageCalls.call(page, "PlayerJS", "reloadNoteList",
				new JSONArray().put(note("n1", "other", "别人的", 90)).put(note("n2", "me", "自己的", 65)));
		run(0);
		ListView list = listOf(NoteListFragment.class);
		assertEquals(2, list.getAdapter().getCount());
		((View) list.getParent()).findViewById(R.id.myNote).performClick();
		assertEquals(1, list.getAdapter().getCount());
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
		assertEquals("自己的", row.getText().toString());

		list.performItemClick(null, 0, 0);
		// A note tap sends its field ids and noteTime, plus playing "1", to the page's
		// getNodeByUnitId.
		assertEquals("getNodeByUnitId({\"orgFieldId\":\"fn2\",\"orgFieldParentId\":\"pn2\",\"noteTime\":65,\"playing\":\"1\"})",
				PageCalls.lastScript(page));
	}

	@Test
	public void theNoteButtonOpensTheEditBarAndSendAddsTheNoteAtThePosition() throws Exception {
		open("u3", 20);
		// Started at 20 s and played for 5000 ms, so the note is stamped at second 25, sent as the
		// string "25".
		run(5000);
		player.findViewById(R.id.note).performClick();
		View bar = screen.findViewById(R.id.editll);
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText edit = screen.findViewById(R.id.note_edit);
		edit.setText("要点");
		screen.findViewById(R.id.note_send).performClick();
		assertEquals("addnote({\"noteTime\":\"25\",\"noteContent\":\"要点\"})", PageCalls.lastScript(page));
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void learningIsStoredOfflineAndUploadedWithTheNextSave() throws Exception {
		open("u3", 20);
		// The screen is paused right after opening, with under a second learnt, so nothing is
		// stored.
		controller.pause(); // under a second learnt: nothing stored
		assertEquals(0, db.selector(PlayLearnInfo.class).count());
		controller.resume();
		// Playback is started again after the resume, so the next 3000 ms count as learning.
		player.findViewById(R.id.play).performClick();
		run(3000);
		network(false);
		// Offline at pause, the record goes to the database: 3000 ms between access and exit,
		// playPoint 20 + 3 = 23 s.
		controller.pause();
		PlayLearnInfo stored = db.findFirst(PlayLearnInfo.class);
		assertEquals("me", stored.userId);
		assertEquals("u3", stored.unitId);
		assertEquals(3000, stored.exitTime - stored.accessTime);
		assertEquals(23, stored.playPoint);

		network(true);
		controller.resume();
		player.findViewById(R.id.play).performClick();
		run(2000);
		// Online at this pause, the stored record and the new 2000 ms one are uploaded together
		// and the table is emptied.
		controller.pause();
		String script = PageCalls.lastScript(page);
		assertTrue(script, script.startsWith("uploadLearningHistory("));
		// "uploadLearningHistory(" is 22 characters; stripping it and the closing parenthesis
		// leaves a quoted JSON string, which nextValue unquotes into the payload text.
		String data = (String) new JSONTokener(script.substring(22, script.length() - 1)).nextValue();
		JSONArray records = new JSONObject(data).getJSONArray("data");
		assertEquals(2, records.length());
		// Index 0 is the record stored offline and index 1 the one just made.
		assertEquals("c1", records.getJSONObject(1).getString("courseId"));
		assertEquals(2000, records.getJSONObject(1).getLong("exitTime") - records.getJSONObject(1).getLong("accessTime"));
		assertEquals(0, db.selector(PlayLearnInfo.class).count());
	}
}
