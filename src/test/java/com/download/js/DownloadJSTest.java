/*
 * Calls the DownloadJS page interface through the PageCalls shell webview and reads what each
 * action hands back to the page's hostCallback. The tests cover adding files one at a time and in
 * batches, the query actions over stored rows and storage figures, and deleting by course or by id
 * together with the files on disk. They also cover the WiFi-only setting, theme colours on both
 * download screens, and the actions that open the manager, the resource details screen and a
 * viewer. setUp gives each test an empty table, linked storage and empty start queues.
 */
package com.download.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belronor.PageCalls;
import com.belronor.PlayerJS;
import com.download.DownloadInit;
import com.download.Downloads;
import com.download.activity.DownloadActivity;
import com.download.activity.ResourcesActivity;
import com.tongyong.app.R;
import com.util.SharedPreferenceUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import io.dcloud.common.DHInterface.IWebview;

@RunWith(RobolectricTestRunner.class)
public class DownloadJSTest {
	IWebview page;
	ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		Downloads.clear();
		Downloads.linkStorage();
		page = PageCalls.shell();
		app = shadowOf(RuntimeEnvironment.getApplication());
		// The loop body is empty: each condition call takes one intent off a queue, and the loop
		// stops when both queues are empty.
		while (app.getNextStartedService() != null || app.getNextStartedActivity() != null) {
		}
	}

	/** The value the last page call handed to the page's callback. */
	Object result(String callbackId) throws Exception {
		// The script has the form hostCallback(x, y, z). Cutting off the wrapper and adding
		// brackets turns its arguments into a JSON array, so hostCallback("cb",1,"v") becomes
		// ["cb",1,"v"]. Element 0 must be the callback id, and element 2 is returned.
		String script = PageCalls.lastScript(page);
		JSONArray call = new JSONArray("[" + script.substring("hostCallback(".length(), script.length() - 1) + "]");
		assertEquals(callbackId, call.get(0));
		return call.get(2);
	}

	/**
	 * Every action called this way takes its callback id as the first argument, and result checks
	 * that id.
	 */
	Object call(String action, Object... args) throws Exception {
		PageCalls.call(page, "DownloadJS", action, args);
		return result((String) args[0]);
	}

	/**
	 * A full entry as the page sends it. Only the id and the type vary; its urls point at
	 * 127.0.0.1.
	 */
	static JSONObject item(String id, String type) throws Exception {
		return new JSONObject().put("file_id", id).put("file_parentId", "p1").put("file_parent_name", "课")
				.put("file_parent_image", "i.png").put("file_name", "名" + id).put("file_type", type).put("file_size", 2048)
				.put("file_timelong", "10").put("file_path", "http://127.0.0.1:9/" + id).put("file_format", "pdf")
				.put("resourceDesc", "d").put("resourceType", "t").put("image_path", "i.png").put("url", "http://127.0.0.1:9/page");
	}

	static File file(String dir, String name) throws Exception {
		// InitFile(false) is called first so the target folder is set up before the empty file is
		// created.
		DownloadInit.getInstance().InitFile(false);
		File f = new File(dir, name);
		new java.io.FileOutputStream(f).close();
		return f;
	}

	@Test
	public void insertFileSavesTheEntryAndStartsTheServiceButRefusesAnIdOutsideItsFolder() throws Exception {
		// insertFile takes a JSON array whose first element is the entry as a string. The saved
		// row starts at state 0 with the page's url as its path, and DownloadServer is started.
		Object saved = call("insertFile", "cb1", new JSONArray().put(item("a.mp4", "Mp4").toString()));
		assertEquals("添加成功", new JSONObject((String) saved).getString("message"));
		assertEquals(0, Downloads.row("a.mp4").getFile_state());
		assertEquals("http://127.0.0.1:9/a.mp4", Downloads.row("a.mp4").getFile_path());
		assertEquals("com.download.service.DownloadServer", app.getNextStartedService().getComponent().getClassName());

		// An id holding ../ would name a file outside the download folder, so no row is stored and
		// no service start is queued.
		Object refused = call("insertFile", "cb2", new JSONArray().put(item("../x.mp4", "Mp4").toString()));
		assertEquals("添加失败", new JSONObject((String) refused).getString("message"));
		assertNull(Downloads.row("../x.mp4"));
		assertNull(app.getNextStartedService());
	}

	@Test
	public void insertFilesSavesTheBatchSaysSoAndOpensTheManager() throws Exception {
		JSONArray data = new JSONArray().put(item("v1.mp4", "Mp4").put("courseProp", "c"))
				.put(item("v2.mp4", "Mp4").put("courseProp", "c"));
		// insertFiles takes an object whose data field holds the entries. Extra fields such as
		// courseProp are kept on the saved rows.
		Object res = call("insertFiles", "cb", new JSONObject().put("data", data).toString());
		assertTrue(new JSONObject((String) res).getBoolean("data"));
		assertEquals("已添加到下载队列", ShadowToast.getTextOfLatestToast());
		assertEquals("c", Downloads.row("v2.mp4").getCourseProp());
		// The last broadcast goes out with PlayerJS.JSOperateAction and type closeDownload.
		Intent closing = app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1);
		assertEquals(PlayerJS.JSOperateAction, closing.getAction());
		assertEquals("closeDownload", closing.getStringExtra("type"));

		Intent opened = app.getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), opened.getComponent().getClassName());
		// The manager is built from the very intent the action started, and it lists both new
		// rows.
		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class, opened).setup().get();
		assertEquals(2, ((ListView) manager.findViewById(R.id.lv_dowlist)).getAdapter().getCount());
	}

	@Test
	public void queriesCallBackWithTheStoredState() throws Exception {
		// Fixture: in course p1, v1 is finished (state 3) and v2 is waiting. In p2, r1 is a
		// finished resource.
		Downloads.put("v1.mp4", "Mp4", "p1", 3, 100, null);
		Downloads.put("v2.mp4", "Mp4", "p1", 0, 50, null);
		Downloads.put("r1.pdf", "Resources", "p2", 3, 200, null);

		JSONObject one = new JSONObject((String) call("selectFile", "cb", new JSONArray().put("{\"file_id\":\"v1.mp4\"}")));
		assertEquals(3, one.getInt("file_state"));
		// A finished file's address is its id under MP4_PATH. An unknown id calls back with an
		// empty string.
		assertEquals(DownloadInit.MP4_PATH + "/v1.mp4", one.getString("file_DirAddress"));
		assertEquals("", call("selectFile", "cb", new JSONArray().put("{\"file_id\":\"none\"}")));
		// numberDownloads counts unfinished rows (only v2), and selectDowFinish counts finished
		// ones (v1 and r1).
		assertEquals(1, call("numberDownloads", "cb"));
		assertEquals(2, call("selectDowFinish", "cb"));

		// Only p1 is listed, with just v1 counted: 1 file of 100 bytes. v2 is unfinished, and r1,
		// a Resources row, is returned by selectFileByResources instead.
		JSONArray courses = new JSONArray((String) call("selectFileByCourse", "cb"));
		assertEquals(1, courses.length());
		assertEquals("p1", courses.getJSONObject(0).getString("file_parentId"));
		assertEquals(100, courses.getJSONObject(0).getInt("fil_total_B"));
		assertEquals(1, courses.getJSONObject(0).getInt("fil_number"));
		JSONArray resources = new JSONArray((String) call("selectFileByResources", "cb"));
		assertEquals(1, resources.length());
		assertEquals("r1.pdf", resources.getJSONObject(0).getString("file_id"));

		// selectChildren returns only the ids of every row under p1, finished or not, in queue
		// order. selectChildrenFinish returns the full finished rows.
		assertEquals("[{\"file_id\":\"v1.mp4\"},{\"file_id\":\"v2.mp4\"}]", call("selectChildren", "cb", "p1"));
		JSONArray finished = new JSONArray((String) call("selectChildrenFinish", "cb", "p1"));
		assertEquals(1, finished.length());
		assertEquals("v1.mp4", finished.getJSONObject(0).getString("file_id"));
		assertEquals("10", finished.getJSONObject(0).getString("file_timelong"));

		// The root filesystem is faked as 100 blocks in all, 20 free and 10 available. totalMemory
		// uses the 100 and availabelMemory the 10, each times BLOCK_SIZE. dowMemory is the
		// finished bytes, 100 + 200 = 300.
		ShadowStatFs.registerStats("/", 100, 20, 10);
		JSONObject memory = new JSONObject((String) call("selectMemory", "cb"));
		android.content.Context c = RuntimeEnvironment.getApplication();
		assertEquals(Formatter.formatFileSize(c, 300), memory.getString("dowMemory"));
		assertEquals(Formatter.formatFileSize(c, 100L * ShadowStatFs.BLOCK_SIZE), memory.getString("totalMemory"));
		assertEquals(Formatter.formatFileSize(c, 10L * ShadowStatFs.BLOCK_SIZE), memory.getString("availabelMemory"));
	}

	@Test
	public void finishedSizesAddUpPastTwoGigabytes() throws Exception {
		// Two finished rows of 2,000,000,000 bytes total 4,000,000,000, which is past
		// Integer.MAX_VALUE. Both dowMemory and fil_total_B must carry the full sum.
		Downloads.put("v1.mp4", "Mp4", "p1", 3, 2_000_000_000, null);
		Downloads.put("v2.mp4", "Mp4", "p1", 3, 2_000_000_000, null);
		JSONObject memory = new JSONObject((String) call("selectMemory", "cb"));
		assertEquals(Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 4_000_000_000L), memory.getString("dowMemory"));
		JSONArray courses = new JSONArray((String) call("selectFileByCourse", "cb"));
		assertEquals(4_000_000_000L, courses.getJSONObject(0).getLong("fil_total_B"));
	}

	@Test
	public void deleteFileRemovesByParentAndByIdWithTheirFiles() throws Exception {
		Downloads.put("v1.mp4", "Mp4", "p1", 3, 100, null);
		Downloads.put("v2.mp4", "Mp4", "p1", 2, 100, null);
		Downloads.put("r1.pdf", "Resources", "p2", 3, 100, null);
		Downloads.put("o1.pdf", "Resources_NO", "p2", 3, 100, null);
		File v1 = file(DownloadInit.MP4_PATH, "v1.mp4");
		File v2 = file(DownloadInit.MP4_PATH, "v2.mp4.tmp");
		File r1 = file(DownloadInit.N_SHOW_OFFICIAL_FILES, "r1.pdf");
		File o1 = file(DownloadInit.OFFICIAL_FILES, "o1.pdf");

		// The argument is [mode, ids]. Mode 0 takes course ids and removes every row under p1 with
		// its file, including v2's .tmp partial, while p2's files stay.
		Object res = call("deleteFile", "cb", new JSONArray("[0,[\"p1\"]]"));
		assertEquals("删除成功", new JSONObject((String) res).getString("message"));
		assertNull(Downloads.row("v1.mp4"));
		assertNull(Downloads.row("v2.mp4"));
		assertFalse(v1.exists() || v2.exists());
		assertTrue(r1.exists() && o1.exists());

		// Modes 1 and 2 take file ids: here a Resources row whose file is in
		// N_SHOW_OFFICIAL_FILES, and a Resources_NO row whose file is in OFFICIAL_FILES.
		call("deleteFile", "cb", new JSONArray("[1,[\"r1.pdf\"]]"));
		call("deleteFile", "cb", new JSONArray("[2,[\"o1.pdf\"]]"));
		assertNull(Downloads.row("r1.pdf"));
		assertNull(Downloads.row("o1.pdf"));
		assertFalse(r1.exists() || o1.exists());
	}

	@Test
	public void switchWifiStoresAndReportsTheSetting() throws Exception {
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		// The argument "state" reads the setting back as "0" or "1". The arguments "1" and "0"
		// write it to the switchWifi_dow preference.
		assertEquals("0", call("switchWifi", "cb1", "state"));
		PageCalls.call(page, "DownloadJS", "switchWifi", "cb2", "1");
		assertTrue(prefs.getBoolean("switchWifi_dow", false));
		assertEquals("1", call("switchWifi", "cb3", "state"));
		PageCalls.call(page, "DownloadJS", "switchWifi", "cb4", "0");
		assertFalse(prefs.getBoolean("switchWifi_dow", true));
		assertEquals("0", call("switchWifi", "cb5", "state"));
	}

	@Test
	public void setThemeColorColoursBothDownloadScreens() throws Exception {
		// The first colour goes to rl_dow_head, progress fills and the details button, and the
		// second goes to te_dow_head. The manager is built after the call, so it picks the colours
		// up.
		PageCalls.call(page, "DownloadJS", "setThemeColor", "cb", new JSONArray().put("#ff0000").put("#00ff00"));
		Downloads.put("v1.mp4", "Mp4", "p1", 0, 100, null);

		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertEquals(0xff00ff00, ((ColorDrawable) manager.findViewById(R.id.te_dow_head).getBackground()).getColor());
		assertEquals(0xffff0000, ((ColorDrawable) manager.findViewById(R.id.rl_dow_head).getBackground()).getColor());
		// The title text is white with these colours.
		assertEquals(0xffffffff, ((TextView) manager.findViewById(R.id.te_dow_title)).getCurrentTextColor());
		ListView list = manager.findViewById(R.id.lv_dowlist);
		// A row view is made through the adapter, so its progress bar can be checked even if the
		// list has not laid out its children.
		ProgressBar rowBar = list.getAdapter().getView(0, null, list).findViewById(R.id.pd_file_progress);
		assertEquals(0xffff0000, fill(rowBar));

		// ResourcesActivity reads a data bundle from its intent, and an empty one is enough to
		// check colours.
		Intent intent = new Intent().putExtra("data", new android.os.Bundle());
		ResourcesActivity details = Robolectric.buildActivity(ResourcesActivity.class, intent).setup().get();
		assertEquals(0xff00ff00, ((ColorDrawable) details.findViewById(R.id.te_dow_head).getBackground()).getColor());
		assertEquals(0xffff0000, ((ColorDrawable) details.findViewById(R.id.rl_dow_head).getBackground()).getColor());
		assertEquals(0xffff0000, ((ColorDrawable) details.findViewById(R.id.bt_dr_button).getBackground()).getColor());
		assertEquals(0xffff0000, fill((ProgressBar) details.findViewById(R.id.pb_dr_progress)));
	}

	/** The colour of a progress bar's fill layer. */
	static int fill(ProgressBar bar) {
		// Finds the layer with id android.R.id.progress, expects a ClipDrawable wrapping a
		// ShapeDrawable, and reads that shape's paint colour. Any other structure fails with a
		// ClassCastException.
		ClipDrawable clip = (ClipDrawable) ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
		return ((ShapeDrawable) clip.getDrawable()).getPaint().getColor();
	}

	@Test
	public void intentJumpIntentResourcesAndShareFileOpenTheirScreensAndTheDetailsShare() throws Exception {
		PageCalls.call(page, "DownloadJS", "intentJump", "cb");
		assertEquals(DownloadActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

		// intentResources opens the details screen for the entry. For a file not yet downloaded
		// the button offers the download, and the pdf format selects the pdf icon.
		PageCalls.call(page, "DownloadJS", "intentResources", "cb", new JSONArray().put(item("r.pdf", "Resources").toString()));
		Intent opened = app.getNextStartedActivity();
		assertEquals(ResourcesActivity.class.getName(), opened.getComponent().getClassName());
		ResourcesActivity details = Robolectric.buildActivity(ResourcesActivity.class, opened).setup().get();
		assertEquals("名r.pdf", ((TextView) details.findViewById(R.id.te_dr_name)).getText().toString());
		assertEquals("立即下载", ((TextView) details.findViewById(R.id.bt_dr_button)).getText().toString());
		assertEquals(R.drawable.klx_type_pdf, shadowOf(((android.widget.ImageView) details.findViewById(R.id.iv_kr_title)).getDrawable()).getCreatedFromResId());
		// Share starts a chooser that wraps a text intent carrying the entry's page url.
		details.findViewById(R.id.iv_kr_share).performClick();
		Intent share = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("http://127.0.0.1:9/page", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		Downloads.put("done.mp4", "Mp4", "p1", 3, 100, null);
		// A finished row whose file is not on disk gives a toast and starts nothing. Once the file
		// exists, the same call opens it with ACTION_VIEW, type video/mp4 and a content uri.
		PageCalls.call(page, "DownloadJS", "shareFile", "cb", "done.mp4");
		assertEquals("文件地址异常", ShadowToast.getTextOfLatestToast());
		assertNull(app.getNextStartedActivity());
		file(DownloadInit.MP4_PATH, "done.mp4");
		PageCalls.call(page, "DownloadJS", "shareFile", "cb", "done.mp4");
		Intent view = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		assertEquals("content", view.getData().getScheme());
	}
}
