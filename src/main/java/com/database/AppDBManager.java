/*
 * Holds one xUtils DaoConfig that names the database "app.db" at version 1; callers open the
 * database with x.getDb(getDaoConfig()).
 */
package com.database;

import org.xutils.DbManager;

/**
 * 应用数据库（xUtils）：学习记录 PlayLearnInfo 与下载记录 DownloadEntity
 */
public class AppDBManager {
	private static AppDBManager instance;
	private final DbManager.DaoConfig daoConfig;

	private AppDBManager() {
		daoConfig = new DbManager.DaoConfig().setDbName("app.db").setDbVersion(1);
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance and one config.
	 */
	public static synchronized AppDBManager getInstance() {
		if (instance == null) {
			instance = new AppDBManager();
		}
		return instance;
	}

	public DbManager.DaoConfig getDaoConfig() {
		return daoConfig;
	}
}
