/*
 * Helpers shared by the download tests. They reach the app's xUtils database through the DaoConfig
 * from AppDBManager, and they clear, read and save DownloadEntity rows shaped like queued
 * downloads. linkStorage ties the test's external download folder to the folders DownloadInit
 * fixed. net fakes the active connection type. await pumps the main looper until a condition
 * holds, so a test can wait on work done on background threads and posted back to the main thread.
 */
package com.download;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.database.AppDBManager;
import com.download.entity.DownloadEntity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.DbManager;
import org.xutils.x;

/** Download rows, network state and waiting, shared by the download tests. */
public final class Downloads {
	private Downloads() {
	}

	public static DbManager db() {
		// Every helper goes through this handle, built from the same DaoConfig the app uses, so
		// rows saved here are the rows the app reads.
		return x.getDb(AppDBManager.getInstance().getDaoConfig());
	}

	public static void clear() throws Exception {
		db().delete(DownloadEntity.class);
	}

	public static DownloadEntity row(String id) {
		return DownloadEntity.query_byfile_id(db(), id);
	}

	/** Stores a row as the app queues one: file_time, which orders the queue, on the app's clock and after every row saved before. */
	public static DownloadEntity put(String id, String type, String parent, int state, int size, String path) throws Exception {
		DownloadEntity e = new DownloadEntity();
		e.setFile_id(id);
		e.setFile_type(type);
		e.setFile_parentId(parent);
		// Parent name and file name are built from the ids: parent p1 gives 课p1, and id a.mp4
		// gives 名a.mp4.
		e.setFile_parent_name("课" + parent);
		e.setFile_name("名" + id);
		e.setFile_state(state);
		e.setFile_size(size);
		// Finished rows (state 3) start at progress 100, and all others start at 0.
		e.setFile_progress(state == 3 ? 100 : 0);
		e.setFile_path(path);
		// The format is the text after the last dot, so m1.mp4 gives mp4. An id with no dot gives
		// the whole id, because lastIndexOf returns -1 and -1 + 1 = 0.
		e.setFile_format(id.substring(id.lastIndexOf('.') + 1));
		e.setFile_timelong("10");
		// The 2 ms pauses before and after reading the clock keep each row's file_time strictly
		// later than the one before, so saving order is queue order.
		Thread.sleep(2);
		e.setFile_time(System.currentTimeMillis());
		db().save(e);
		Thread.sleep(2);
		return e;
	}

	/**
	 * DownloadInit fixes its folders when it loads, in the storage of whichever test loaded it; this
	 * test's download folder becomes a link to those, so FileProvider's download root holds the files.
	 */
	public static void linkStorage() throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "download");
		// The parent of MP4_PATH is the folder to link to. It is created if it is absent.
		File fixed = new File(DownloadInit.MP4_PATH).getParentFile();
		fixed.mkdirs();
		// An existing folder or link is kept, so later calls within the same storage do nothing.
		if (!folder.exists()) {
			Files.createSymbolicLink(folder.toPath(), fixed.toPath());
		}
	}

	/** The active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
	public static void net(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's ConnectivityManager shadow then reports a connected network of the given
		// type.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper, its clock keeping up with real time, until cond holds; fails after 10 s. */
	public static void await(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round moves the looper clock on by 10 ms, runs what became due, then checks
			// cond. The real 10 ms sleep keeps that clock close to wall time while background
			// threads work.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, so the loop ends here once 10 s of wall time have passed.
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}
}
