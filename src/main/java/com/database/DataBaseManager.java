/*
 * Learning-time SQLite database, managed through one lazily created helper on the application
 * context. getDB returns that helper and getInstance returns its writable database. Exesql runs a
 * statement with bound arguments on whichever database it is given.
 */
package com.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.application.AppApplication;

/**
 * 离线学习时长数据库，表 PlayLearnInfo(userId, courseId, unitId, resourceId, playLength, sourceType)
 */
public class DataBaseManager extends SQLiteOpenHelper {
	private static final String NAME = "learninfo.db";
	private static DataBaseManager helper;

	private DataBaseManager() {
		// Uses AppApplication.getInstance(), so getDB must not run before the application's
		// onCreate.
		super(AppApplication.getInstance(), NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; SQLite assigns the ids.
		db.execSQL("create table if not exists PlayLearnInfo(id integer primary key autoincrement, userId text,"
				+ " courseId text, unitId text, resourceId text, playLength integer, sourceType text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static synchronized DataBaseManager getDB() {
		if (helper == null) {
			helper = new DataBaseManager();
		}
		return helper;
	}

	public static SQLiteDatabase getInstance() {
		// The first call opens or creates the database file, which is disk work.
		return getDB().getWritableDatabase();
	}

	public static void Exesql(String sql, Object[] bindArgs, SQLiteDatabase db) {
		db.execSQL(sql, bindArgs);
	}
}
