/*
 * Static helpers for learning records. One helper empties the play-history table. Two others push
 * saved records into a page's JavaScript while the network is up: one goes through the course
 * page's web view held by PlayerJS, the other through MainActivity's. Both use one private routine
 * that reads every PlayLearnInfo row from the xUtils database, sends the rows as one JSON string,
 * and then deletes them.
 */
package com.util;

import android.app.Activity;
import android.content.Context;

import com.application.AppApplication;
import com.belronor.MainActivity;
import com.belronor.PlayerJS;
import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.dornero.playerlibrary.db.DBUtil;
import com.dornero.playerlibrary.db.SQLiteHelperOrm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

import io.dcloud.common.DHInterface.IWebview;

public class Util {

	public static boolean isNetworkAvailable(Context context) {
		return NetStatusUtil.hasActiveNet(context);
	}

	/**
	 * 清除播放记录
	 */
	public static void clearLearningHistory() {
		SQLiteHelperOrm helper = new SQLiteHelperOrm(AppApplication.getInstance());
		// A null where clause deletes every row.
		helper.getWritableDatabase().delete(DBUtil.TAB_NAME, null, null);
		helper.close();
	}

	/**
	 * 通过课程页面上传本地保存的学习记录
	 */
	public static void uploadLearningHistory(Activity activity) {
		if (isNetworkAvailable(activity)) {
			// PlayerJS.courseDetailWebView may be null here; upload then returns and keeps the
			// records.
			upload(PlayerJS.courseDetailWebView);
		}
	}

	/**
	 * 通过首页上传本地视频的学习记录
	 */
	public static void uploadLearningHistoryLocal(Context context) {
		// wm stays null until MainActivity has run onCreate.
		if (isNetworkAvailable(context) && MainActivity.wm != null) {
			upload(MainActivity.wm.webView);
		}
	}

	/** 把保存的学习记录交给页面的 uploadLearningHistory，然后删除；没有页面时保留 */
	private static void upload(IWebview webView) {
		if (webView == null) {
			return;
		}
		try {
			DbManager db = x.getDb(AppDBManager.getInstance().getDaoConfig());
			List<PlayLearnInfo> list = db.findAll(PlayLearnInfo.class);
			// With nothing saved, the page is not called at all.
			if (list == null || list.isEmpty()) {
				return;
			}
			JSONArray ja = new JSONArray();
			for (PlayLearnInfo bean : list) {
				JSONObject item = new JSONObject();
				item.put("courseId", bean.courseId);
				item.put("unitId", bean.unitId);
				item.put("sourceType", bean.sourceType);
				item.put("sourceId", bean.sourceId);
				item.put("courseLearnSource", bean.courseLearnSource);
				item.put("accessTime", bean.accessTime);
				item.put("exitTime", bean.exitTime);
				ja.put(item);
			}
			// Example: two saved rows give {"data":[{...},{...}]}, with the same seven keys in
			// each item.
			String data = new JSONObject().put("data", ja).toString();
			// JSONObject.quote wraps and escapes the text, so the page function receives a string
			// and has to parse it itself.
			webView.executeScript("javascript:uploadLearningHistory(" + JSONObject.quote(data) + ")");
			// Runs as soon as the script is handed over; no result from the page is awaited.
			db.delete(PlayLearnInfo.class);
		} catch (DbException | JSONException e) {
			e.printStackTrace();
		}
	}
}
