/*
 * Keeps a playback position per id in the playhistory SQLite table through SQLiteHelperOrm,
 * opening and closing a database handle on every call. Lookup returns the first row matching an
 * id; createOrUpdate checks for that row and then either updates its position or inserts id, url
 * and position; delete removes rows by id.
 */
package com.dornero.playerlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录
 */

public class DBUtil {
	public static String TAB_NAME = "playhistory";

	public static PlayHistory getPlayHistory(Context context, String id) {
		List<PlayHistory> datas = new ArrayList<PlayHistory>();
		SQLiteHelperOrm helper = new SQLiteHelperOrm(context);
		SQLiteDatabase sqliteDB = helper.getReadableDatabase();
		Cursor cursor = sqliteDB.rawQuery("SELECT * from " + TAB_NAME + " where id = ?", new String[]{ String.valueOf(id) });
		while (cursor.moveToNext()) {
			// Columns are read by index (0 and 1 as strings, 2 as int), so this depends on the
			// table's column order.
			PlayHistory bean = new PlayHistory(cursor.getString(0),cursor.getString(1),cursor.getInt(2));
			datas.add(bean);
		}
		cursor.close();
		sqliteDB.close();
		// No match gives null, which createOrUpdate reads as "not stored yet".
		if(datas.size()==0){
			return null;
		}
		return datas.get(0);
	}

	public static int createOrUpdate(Context context, PlayHistory playHistory){
		SQLiteHelperOrm helper = new SQLiteHelperOrm(context);
		SQLiteDatabase sqliteDB = helper.getReadableDatabase();
		// An existing row has only its position changed; its stored url stays.
		if(getPlayHistory(context, playHistory.id)!=null){
			ContentValues cv = new ContentValues();
			cv.put("position", playHistory.position);
			String whereClause = "id=?";
			String[] whereArgs = { playHistory.id };

			int count = sqliteDB.update(TAB_NAME, cv, whereClause, whereArgs);
			sqliteDB.close();
			return count;
		}else {
			ContentValues cv = new ContentValues();
			cv.put("id", playHistory.id);
			cv.put("url", playHistory.url);
			cv.put("position", playHistory.position);
			// This path returns the new row id (-1 on failure), while the update path returns a
			// row count.
			int rowId = (int)sqliteDB.insert(TAB_NAME, null, cv);
			sqliteDB.close();
			return rowId;
		}
	}
	public static void delete(Context context, String id){
		SQLiteHelperOrm helper = new SQLiteHelperOrm(context);
		SQLiteDatabase sqliteDB = helper.getReadableDatabase();
		String sql = "delete from " + TAB_NAME + " where id=?";
		sqliteDB.execSQL(sql, new Object[]{ String.valueOf(id) });
		sqliteDB.close();
	}
}
