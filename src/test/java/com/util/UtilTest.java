/*
 * Checks how stored learning records reach a web page. Records live in the xUtils database as
 * PlayLearnInfo rows. uploadLearningHistory sends them to the course page and
 * uploadLearningHistoryLocal to the shell's page, each as one script call, and a sent record is
 * deleted. With no course page or no network, the record stays.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belronor.PageCalls;
import com.belronor.PlayerJS;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.DbManager;
import org.xutils.x;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/**
	 * The script the page gets: the records as {"data":[...]} JSON, passed as one quoted string
	 * argument.
	 */
	static final String SENT = "uploadLearningHistory(" + JSONObject.quote("{\"data\":[{\"courseId\":\"c1\",\"unitId\":\"n1\","
			+ "\"sourceType\":1,\"sourceId\":\"s1\",\"courseLearnSource\":\"2\",\"accessTime\":1000,\"exitTime\":61000}]}") + ")";
	DbManager db;

	@Before
	public void clearRecords() throws Exception {
		db = x.getDb(AppDBManager.getInstance().getDaoConfig());
		// Every test starts from an empty table.
		db.delete(PlayLearnInfo.class);
	}

	void saveRecord() throws Exception {
		PlayLearnInfo info = new PlayLearnInfo();
		info.courseId = "c1";
		info.unitId = "n1";
		info.sourceId = "s1";
		info.courseLearnSource = "2";
		info.sourceType = 1;
		info.accessTime = 1000;
		info.exitTime = 61000;
		db.save(info);
	}

	@Test
	public void uploadHandsStoredRecordsToThePageAndRemovesThemWhenPageAndNetworkAreThere() throws Exception {
		IWebview shell = PageCalls.shell();
		Activity activity = shell.getActivity();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		saveRecord();

		// no course page yet, then a course page but no network: the record stays
		PlayerJS.courseDetailWebView = null;
		Util.uploadLearningHistory(activity);
		IWebview course = SDK.createWebview(activity, "file:///android_asset/apps/H5C1D1F1B/www/page/course/play/play.html", "course", null);
		// The test relies on this call to make course the page that uploadLearningHistory sends
		// to.
		PageCalls.call(course, "PlayerJS", "setFullScreenVide", "");
		// null means there is no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		Util.uploadLearningHistory(activity);
		Util.uploadLearningHistoryLocal(activity);
		assertEquals(1, db.findAll(PlayLearnInfo.class).size());

		shadowOf(cm).setActiveNetworkInfo(wifi);
		Util.uploadLearningHistory(activity);
		assertEquals(SENT, PageCalls.lastScript(course));
		assertEquals(0, db.findAll(PlayLearnInfo.class).size());

		// the local player's records go through the shell's page
		saveRecord();
		Util.uploadLearningHistoryLocal(activity);
		assertEquals(SENT, PageCalls.lastScript(shell));
		assertEquals(0, db.findAll(PlayLearnInfo.class).size());
	}
}
