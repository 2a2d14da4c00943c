/*
 * Plain record with public mutable fields, all set through the constructor.
 */
package com.dornero.playerlibrary.db;

/**
 * 一条播放记录：视频 id、地址和播放位置（毫秒）
 */
public class PlayHistory {
	public String id;
	public String url;
	public long position;

	public PlayHistory(String id, String url, long position) {
		this.id = id;
		this.url = url;
		this.position = position;
	}
}
