/*
 * Runs DownloadServer end to end against a local HttpServer, with DownloadActivity and
 * ResourcesActivity built alongside so their views can be checked as transfers move on. The server
 * offers a fast body, a slow one that trickles out in 1000-byte chunks until release is counted
 * down, and a 404. Tests read the start the app asked for with nextStart and pass it to start,
 * which creates the service once and then sends further commands. setUp resets static state and
 * sets WiFi. tearDown pauses, releases the slow body and stops the server and the service.
 */
package com.download.service;

import static com.download.Downloads.await;
import static com.download.Downloads.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belronor.CourseDetail3Activity;
import com.download.DownloadInit;
import com.download.Downloads;
import com.download.activity.DownloadActivity;
import com.download.activity.ResourcesActivity;
import com.download.utils.DownloadUtil;
import com.sun.net.httpserver.HttpServer;
import com.tongyong.app.R;
import com.util.SharedPreferenceUtil;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class DownloadServerTest {
	HttpServer server;
	/**
	 * Held at 1 so /slow paces its chunks. Counting it down lets the rest of the body go out at
	 * once.
	 */
	final CountDownLatch release = new CountDownLatch(1);
	final ExecutorService pool = Executors.newCachedThreadPool();
	/**
	 * Only its length matters: file lengths and sizes are compared against 200,000.
	 */
	final byte[] body = new byte[200_000];
	ShadowApplication app;
	/**
	 * Null until a test starts the service. It is built on the first start and destroyed in
	 * tearDown.
	 */
	ServiceController<DownloadServer> service;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/f", ex -> {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.createContext("/slow", ex -> {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				// The body goes out as 200 chunks of 1000 bytes, each followed by a wait of up to
				// 20 ms. While release is held that takes about 4 s, time enough to see progress
				// and to pause or stop mid-transfer.
				for (int off = 0; off < body.length; off += 1000) {
					os.write(body, off, 1000);
					os.flush();
					release.await(20, TimeUnit.MILLISECONDS);
				}
			} catch (Exception e) {
				// the client went away
			}
		});
		server.createContext("/missing", ex -> {
			// A length of -1 sends the status with no response body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		server.setExecutor(pool);
		server.start();
		Downloads.clear();
		Downloads.linkStorage();
		// state that outlives a test in this JVM
		Field idle = DownloadServer.class.getDeclaredField("isDownload");
		idle.setAccessible(true);
		idle.setBoolean(null, true);
		// Before each test, as in tearDown, this calls OnPause on the DownloadUtil singleton. It
		// also clears the static webviews and DownloadActivity.list, which would otherwise keep
		// values from earlier tests.
		DownloadUtil.getInstance().OnPause();
		DownloadUtil.pWebview = DownloadUtil.doWebview = CourseDetail3Activity.webView = null;
		DownloadActivity.list = null;
		app = shadowOf(RuntimeEnvironment.getApplication());
		// WiFi is the default, so downloads start without the mobile data prompt.
		Downloads.net(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		DownloadUtil.getInstance().OnPause();
		// Releasing the latch lets a /slow handler that is still writing finish before the server
		// stops.
		release.countDown();
		server.stop(0);
		pool.shutdownNow();
		if (service != null) {
			service.destroy();
		}
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Starts DownloadServer (or hands it another start) with the intent the app sent. */
	void start(Intent intent) {
		// The first call creates the service with startId 1. Later calls reuse the same controller
		// with the new intent and startId 2.
		if (service == null) {
			service = Robolectric.buildService(DownloadServer.class, intent).create().startCommand(0, 1);
		} else {
			service.withIntent(intent).startCommand(0, 2);
		}
	}

	/** The next start of DownloadServer that the app asked for. */
	Intent nextStart() {
		Intent i;
		// The loop body is empty; it skips starts of other services and returns null when the
		// queue runs out.
		while ((i = app.getNextStartedService()) != null && !i.getComponent().getClassName().equals(DownloadServer.class.getName())) {
		}
		return i;
	}

	ResourcesActivity details(String id, String path) {
		Bundle b = new Bundle();
		b.putString("file_id", id);
		b.putString("file_name", "名" + id);
		b.putString("file_type", "Resources");
		b.putString("file_format", "pdf");
		b.putString("file_path", path);
		b.putInt("file_size", body.length);
		return Robolectric.buildActivity(ResourcesActivity.class, new Intent().putExtra("data", b)).setup().get();
	}

	static int state(String id) {
		// -2 stands for a missing row and differs from every stored state these tests use (0 to
		// 3).
		return row(id) == null ? -2 : row(id).getFile_state();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void wifiDownloadIsFollowedOnBothScreensAndTheManagerStartsTheNextFile() throws Exception {
		ResourcesActivity details = details("r1.pdf", url("/f"));
		View button = details.findViewById(R.id.bt_dr_button);
		// The first press queues r1 at state 0 and changes the button text.
		button.performClick();
		assertEquals("等待下载", text(details.getWindow().getDecorView(), R.id.bt_dr_button));
		assertEquals(0, state("r1.pdf"));
		Downloads.put("q2.mp4", "Mp4", "p1", 0, body.length, url("/f"));
		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = manager.findViewById(R.id.lv_dowlist);
		assertEquals(2, list.getAdapter().getCount());
		// Drops the start asked for by that press, so the next start read comes from the press
		// below.
		while (app.getNextStartedService() != null) {
		}

		// Pressing again while waiting gives a toast and asks for a start, which is handed to the
		// service.
		button.performClick();
		assertEquals("等待下载中，请稍后", ShadowToast.getTextOfLatestToast());
		start(nextStart());
		await(() -> state("r1.pdf") == 3);
		assertEquals(100, row("r1.pdf").getFile_progress());
		assertEquals(body.length, new File(DownloadInit.N_SHOW_OFFICIAL_FILES, "r1.pdf").length());
		// Runs posted updates: the details screen then shows 100 and its finished label, and the
		// manager has dropped r1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, ((ProgressBar) details.findViewById(R.id.pb_dr_progress)).getProgress());
		assertEquals("使用外部软件查看", text(details.getWindow().getDecorView(), R.id.bt_dr_button));
		assertEquals(1, list.getAdapter().getCount());

		// The manager then asks for a start for the next queued row, q2, whose file lands under
		// MP4_PATH.
		start(nextStart());
		await(() -> state("q2.mp4") == 3);
		assertEquals(body.length, new File(DownloadInit.MP4_PATH, "q2.mp4").length());
		// Once the queue has emptied, the manager shows lin_gone.
		await(() -> manager.findViewById(R.id.lin_gone).getVisibility() == View.VISIBLE);

		// A finished file opens in a viewer chosen by its pdf type.
		button.performClick();
		Intent view = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void pauseAllStopsTheTransferAndStartAllQueuesEverythingAgain() throws Exception {
		Downloads.put("s1.mp4", "Mp4", "p1", 0, body.length, url("/slow"));
		Downloads.put("s2.mp4", "Mp4", "p1", 0, body.length, url("/f"));
		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = manager.findViewById(R.id.lv_dowlist);
		start(new Intent());
		// State 1 marks the transfer as running. The slow body keeps it there long enough to see
		// progress and a size other than 0KB in row 0.
		await(() -> state("s1.mp4") == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ProgressBar) list.getChildAt(0).findViewById(R.id.pd_file_progress)).getProgress() > 0);
		assertFalse(text(list.getChildAt(0), R.id.tv_file_size).startsWith("0KB"));
		while (app.getNextStartedService() != null) {
		}

		// Outside manage mode this button pauses everything and asks for a service start with
		// action pause.
		manager.findViewById(R.id.bt_pause_select).performClick();
		Intent pause = nextStart();
		assertEquals("pause", pause.getAction());
		start(pause);
		// Both rows, the running one and the waiting one, move to state 2.
		await(() -> state("s1.mp4") == 2 && state("s2.mp4") == 2);
		await(() -> "已暂停".equals(text(list.getChildAt(0), R.id.tv_speed)));
		// The server is allowed to finish sending; 200 ms later the final file must still be
		// absent, so the stopped transfer wrote nothing under its name.
		release.countDown();
		Thread.sleep(200);
		assertFalse(new File(DownloadInit.MP4_PATH, "s1.mp4").exists());

		// Outside manage mode this button puts every row back to state 0 and asks for a plain
		// start with no action.
		manager.findViewById(R.id.bt_start_delete).performClick();
		assertEquals(0, state("s1.mp4"));
		assertEquals(0, state("s2.mp4"));
		assertNull(nextStart().getAction());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("等待中", text(list.getChildAt(1), R.id.tv_speed));
	}

	@Test
	public void stopOnTheDetailsScreenEndsTheTransferAndDropsTheEntry() throws Exception {
		ResourcesActivity details = details("s3.pdf", url("/slow"));
		details.findViewById(R.id.bt_dr_button).performClick();
		start(nextStart());
		// Waits until lin_view3 is shown, then checks that progress has moved.
		await(() -> details.findViewById(R.id.lin_view3).getVisibility() == View.VISIBLE);
		assertTrue(((ProgressBar) details.findViewById(R.id.pb_dr_progress)).getProgress() > 0);

		// Stop removes the row at once and restores the download button. The start it asks for is
		// then delivered, and a new row added afterwards downloads to the end, so the service
		// still takes work.
		details.findViewById(R.id.iv_dr_stop).performClick();
		assertNull(row("s3.pdf"));
		assertEquals("立即下载", text(details.getWindow().getDecorView(), R.id.bt_dr_button));
		start(nextStart());
		shadowOf(Looper.getMainLooper()).idle();
		Downloads.put("n1.mp4", "Mp4", "p1", 0, body.length, url("/f"));
		start(new Intent());
		await(() -> state("n1.mp4") == 3);
	}

	@Test
	public void aFailedFetchMarksTheEntryFailedAndRetryOffersTheDownloadAgain() throws Exception {
		ResourcesActivity details = details("f1.pdf", url("/missing"));
		View button = details.findViewById(R.id.bt_dr_button);
		button.performClick();
		start(nextStart());
		// The 404 leaves f1 at state 2, and the details screen switches to lin_view2.
		await(() -> state("f1.pdf") == 2);
		await(() -> details.findViewById(R.id.lin_view2).getVisibility() == View.VISIBLE);

		// bt_dr_faild returns the screen to lin_view1. The button then queues the file again at
		// state 0.
		details.findViewById(R.id.bt_dr_faild).performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.lin_view1).getVisibility());
		button.performClick();
		assertEquals("等待下载", text(details.getWindow().getDecorView(), R.id.bt_dr_button));
		assertEquals(0, state("f1.pdf"));
	}

	@Test
	public void theDetailsScreenKeepsItsPanelWhenAnotherFileFinishesOrFails() throws Exception {
		// a1 is shown on the details screen but never queued; only b1 and b2 run in the service.
		ResourcesActivity details = details("a1.pdf", url("/f"));
		Downloads.put("b1.pdf", "Resources", "p2", 0, body.length, url("/f"));
		start(new Intent());
		await(() -> state("b1.pdf") == 3);
		// The sleep gives the finish update time to be posted before the looper runs it. The a1
		// button must still offer the download.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("立即下载", text(details.getWindow().getDecorView(), R.id.bt_dr_button));

		Downloads.put("b2.pdf", "Resources", "p2", 0, body.length, url("/missing"));
		start(new Intent());
		await(() -> state("b2.pdf") == 2);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		// b2's failure must not switch a1's screen to lin_view2.
		assertEquals(View.GONE, details.findViewById(R.id.lin_view2).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.lin_view1).getVisibility());
	}

	@Test
	public void aStickyRestartWithNoIntentTakesUpTheQueue() throws Exception {
		Downloads.put("k1.mp4", "Mp4", "p1", 1, body.length, url("/f"));
		// onStartCommand gets a null intent, as on a sticky restart, and a row left at state 1
		// must still be downloaded.
		service = Robolectric.buildService(DownloadServer.class).create();
		service.get().onStartCommand(null, 0, 1);
		await(() -> state("k1.mp4") == 3);
	}

	@Test
	public void aManagerReopenedEmptySkipsProgressForARowItNeverShowed() throws Exception {
		// A manager is opened on a paused row and closed, then opened on an empty table and
		// closed. A download of r6, pressed twice, must still reach the finished label.
		Downloads.put("o1.mp4", "Mp4", "p1", 2, body.length, url("/f"));
		Robolectric.buildActivity(DownloadActivity.class).setup().destroy();
		Downloads.clear();
		Robolectric.buildActivity(DownloadActivity.class).setup().destroy();
		ResourcesActivity details = details("r6.pdf", url("/slow"));
		details.findViewById(R.id.bt_dr_button).performClick();
		details.findViewById(R.id.bt_dr_button).performClick();
		start(nextStart());
		await(() -> "使用外部软件查看".equals(text(details.getWindow().getDecorView(), R.id.bt_dr_button)));
	}

	@Test
	public void aManagerFirstOpenedEmptyLetsLaterDownloadsRunOneAfterAnother() throws Exception {
		// Clears the static adapter, so the manager is first created here on an empty table.
		DownloadActivity.adapter = null;
		Robolectric.buildActivity(DownloadActivity.class).setup().destroy();
		Downloads.put("e1.mp4", "Mp4", "p1", 0, body.length, url("/f"));
		Downloads.put("e2.mp4", "Mp4", "p1", 0, body.length, url("/f"));
		start(new Intent());
		Intent[] next = new Intent[1];
		// When e1 finishes, the app asks for the next start. That start is caught and delivered,
		// so e2 runs.
		await(() -> (next[0] = nextStart()) != null);
		start(next[0]);
		await(() -> state("e2.mp4") == 3);
	}

	@Test
	public void onAMobileNetworkItDownloadsAtOnceWhenAllowedElseAfterTheConfirm() throws Exception {
		Downloads.net(ConnectivityManager.TYPE_MOBILE);
		Downloads.put("m1.mp4", "Mp4", "p1", 0, body.length, url("/f"));
		start(new Intent());
		// On mobile data with the setting off, the service asks first, in a dialog with an overlay
		// window.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, prompt.getWindow().getAttributes().type);
		prompt.findViewById(R.id.bt_isfalse).performClick();
		assertFalse(prompt.isShowing());
		// After the cancel the row stays at 0. A new start shows the prompt again, and confirming
		// it downloads m1.
		start(new Intent());
		prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		Thread.sleep(100);
		assertEquals(0, state("m1.mp4"));
		prompt.findViewById(R.id.bt_istrue).performClick();
		await(() -> state("m1.mp4") == 3);

		// With switchWifi_dow on, a toast warns about mobile data and no new dialog appears, since
		// the latest is still the old one. m2 then downloads.
		SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setBoolean("switchWifi_dow", true);
		Downloads.put("m2.mp4", "Mp4", "p1", 0, body.length, url("/f"));
		start(new Intent());
		assertEquals("当前为移动网络，请注意流量", ShadowToast.getTextOfLatestToast());
		assertEquals(prompt, ShadowDialog.getLatestDialog());
		await(() -> state("m2.mp4") == 3);
	}

	@Test
	public void netServiceReportsTheSpeed() throws Exception {
		// Received bytes go from 1000 to 1000 + 3 × 2048 between creation and the command, and the
		// Speed broadcast reports that as 2KB/s.
		ShadowTrafficStats.setTotalRxBytes(1000);
		ServiceController<Net_Service> net = Robolectric.buildService(Net_Service.class).create();
		ShadowTrafficStats.setTotalRxBytes(1000 + 3 * 2048);
		net.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent speed = app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1);
		assertEquals("Speed", speed.getAction());
		assertEquals("2KB/s", speed.getBundleExtra("speed").getString("speed"));
		net.destroy();
	}

	@Test
	public void theManagersRowsShowTheReportedSpeedOfARunningDownload() throws Exception {
		Downloads.put("v1.mp4", "Mp4", "p1", 0, body.length, url("/slow"));
		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		ListView list = manager.findViewById(R.id.lv_dowlist);
		start(new Intent());
		await(() -> state("v1.mp4") == 1);
		ShadowTrafficStats.setTotalRxBytes(1000);
		ServiceController<Net_Service> net = Robolectric.buildService(Net_Service.class).create();
		ShadowTrafficStats.setTotalRxBytes(1000 + 3 * 2048);
		net.startCommand(0, 1);
		await(() -> list.getAdapter().getCount() > 0 && "2KB/s".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_speed)));
		net.destroy();
	}
}
