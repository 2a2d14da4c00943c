/*
 * Helper for the play-history database, whose one table is named by DBUtil.TAB_NAME. The helper is
 * built on the application context, so it does not hold on to an activity that is passed in.
 */
package com.dornero.playerlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 播放记录数据库
 */
public class SQLiteHelperOrm extends SQLiteOpenHelper {
	private static final String NAME = "playhistory.db";

	public SQLiteHelperOrm(Context context) {
		super(context.getApplicationContext(), NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key or unique constraint, so the same id may appear in several rows.
		db.execSQL("create table if not exists " + DBUtil.TAB_NAME + "(id text, url text, position integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
