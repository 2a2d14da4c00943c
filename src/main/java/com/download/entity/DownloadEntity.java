/*
 * Stores download records in a database table through the xUtils DbManager, and gathers every
 * query, save, update and delete of those records in one class. Each row has a state code: per the
 * field comment, 0 waiting, 1 downloading, 2 paused, 3 finished and -1 not downloaded. Most
 * queries split finished rows (state 3) from pending ones, and ordered queries sort by file_time
 * ascending, so the oldest entry comes first. Saving starts DownloadServer, and deleting a row in
 * state 1 first sends that service a "pause" action before removing files. All static helpers are
 * synchronized on the class, so only one runs at a time. Database errors are printed and come back
 * as null, false, zero or an empty result instead of being thrown.
 */
package com.download.entity;

import android.content.Intent;
import android.database.Cursor;
import android.text.format.Formatter;

import com.application.AppApplication;
import com.download.DownloadInit;
import com.download.service.DownloadServer;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * Each instance maps to one row of the DownloadEntity table. The delete helpers build the stored
 * file name from file_id, adding ".tmp" for a download that has not finished.
 */
@Table(name = "DownloadEntity")
public class DownloadEntity {
	/**
	 * Primary key of the row; saveOrUpdate in updateFile matches existing rows by this value.
	 */
	@Column(name = "file_id" ,isId= true)
	private String file_id = null;		//下载id
	@Column(name = "file_parentId")
	private String file_parentId = null;//课程ID
	@Column(name = "file_parent_name")
	private String file_parent_name = null;//课程名称	
	@Column(name = "file_parent_image")
	private String file_parent_image = null;//课程图片	
	@Column(name = "file_timelong")
	private String file_timelong = null;//课程时长
	@Column(name = "file_name")
	private String file_name = null; //视频名字
	@Column(name = "file_type")
	private String file_type = null;	//视频(Mp4) 资料(Resources)
	@Column(name = "file_size")
	private int file_size = -1;			//文件大小(字节)
	@Column(name = "file_path")
	private String file_path = null;    //下载文件的存储路径
	@Column(name = "file_progress")
	private int file_progress = -1;		//下载进度
	@Column(name = "file_time")
	private long file_time = -1;		//加入下载的时间
	@Column(name = "file_state")
	private int file_state = -1;		//当前下载状态  0等待 1下载中 2暂停 3完成 -1未下载
	@Column(name = "file_format")
	private String file_format = "mp4";// 扩展名
	@Column(name = "resourceType")
	private String resourceType = null;//资料类型
	@Column(name = "resourceDesc ")
	private String resourceDesc = null; //资料描述
	@Column(name = "courseProp")
	private String courseProp = "";
	
	public String getFile_id() {
		return file_id;
	}
	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}
	public String getFile_parentId() {
		return file_parentId;
	}
	public void setFile_parentId(String file_parentId) {
		this.file_parentId = file_parentId;
	}
	public String getFile_name() {
		return file_name;
	}
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	public int getFile_size() {
		return file_size;
	}
	public void setFile_size(int file_size) {
		this.file_size = file_size;
	}
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	public int getFile_progress() {
		return file_progress;
	}
	public void setFile_progress(int file_progress) {
		this.file_progress = file_progress;
	}
	public long getFile_time() {
		return file_time;
	}
	public void setFile_time(long file_time) {
		this.file_time = file_time;
	}
	public int getFile_state() {
		return file_state;
	}
	public void setFile_state(int file_state) {
		this.file_state = file_state;
	}

	public String getFile_timelong() {
		return file_timelong;
	}
	public void setFile_timelong(String file_timelong) {
		this.file_timelong = file_timelong;
	}
	public String getFile_parent_image() {
		return file_parent_image;
	}
	public void setFile_parent_image(String file_parent_image) {
		this.file_parent_image = file_parent_image;
	}
	public String getFile_parent_name() {
		return file_parent_name;
	}
	public void setFile_parent_name(String file_parent_name) {
		this.file_parent_name = file_parent_name;
	}
	
	public String getFile_format() {
		return file_format;
	}
	public void setFile_format(String file_format) {
		this.file_format = file_format;
	}
	
	public String getResourceType() {
		return resourceType;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	
	public String getResourceDesc() {
		return resourceDesc;
	}
	public void setResourceDesc(String resourceDesc) {
		this.resourceDesc = resourceDesc;
	}

	public String getCourseProp() {
		return courseProp;
	}

	public void setCourseProp(String courseProp) {
		this.courseProp = courseProp;
	}

	
	/**
	 * 获取最早加入的一条未完成下载
	 */
	public static synchronized DownloadEntity queryfrist(DbManager dbManager){
		List<DownloadEntity> downloadlist = null;
		try {
			// Takes the row with the smallest file_time among states below 3, which includes -1
			// rows. It returns null when the query fails or nothing matches.
			downloadlist = dbManager.selector(DownloadEntity.class).where("file_state", "<", 3).orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(downloadlist != null && downloadlist.size() > 0){
			return downloadlist.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 获取所有没下载完成的
	 */
	public static synchronized List<DownloadEntity> query_all_notrue(DbManager dbManager){
		// This is the only query here that checks for a null manager before using it.
		if(dbManager == null)
			return null;
		List<DownloadEntity> downloadlist = null;
		try {
			downloadlist = dbManager.selector(DownloadEntity.class).where("file_state", "<", 3).orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return downloadlist;
	}

	/**
	 * 根据fileid查询
	 */
	public static synchronized DownloadEntity query_byfile_id(DbManager dbManager,String file_id){
		
		DownloadEntity downloadOne = null;
		try {
			// findFirst gives null when no row has this id, so callers must handle null.
			downloadOne = dbManager.selector(DownloadEntity.class).where("file_id", "=", file_id).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return downloadOne;
	}
	
	/**
	 * 根据课程父ID查询
	 */
	public static synchronized List<DownloadEntity> querybyfiel_parentId(DbManager dbManager,String file_parentId){
		List<DownloadEntity> downloadlist = null;
		try {
			// Includes rows of every state and type for the course, oldest first.
			downloadlist = dbManager.selector(DownloadEntity.class).where("file_parentId", "=", file_parentId).orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return downloadlist;
	}
	
	/**
	 * 根据课程父ID查询已下载完成的
	 */
	public static synchronized List<DownloadEntity> querybyfiel_parentIdFinsh(DbManager dbManager,String file_parentId){
		List<DownloadEntity> downloadlist = null;
		try {
			// Same ordering as querybyfiel_parentId, but only rows whose state is 3.
			downloadlist = dbManager.selector(DownloadEntity.class).where("file_parentId", "=", file_parentId).and("file_state","=","3").orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return downloadlist;
	}
	/**
	 * 保存
	 */
	public static synchronized boolean saveFile(DbManager dbManager,DownloadEntity download){
		boolean issuccess = false;
		try {
			dbManager.save(download);
			issuccess = true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The service is started even when the save failed; only the return value reports that
		// outcome.
		Intent intent1 = new Intent(AppApplication.getInstance().getApplicationContext(),DownloadServer.class);
		AppApplication.getInstance().getApplicationContext().startService(intent1);
		return issuccess;
	}

	/**
	 * 更新
	 */
	public static synchronized boolean updateFile(DbManager dbManager, DownloadEntity download){
		if(download != null){
			try {
				// Inserts the row if its file_id is not stored yet, otherwise overwrites it; a
				// null entity returns false without touching the database.
				dbManager.saveOrUpdate(download);
				return true;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * 删除 
	 */
	public static synchronized boolean delete_byfile_id(DbManager dbManager, String file_id, String type){
		DownloadEntity de = query_byfile_id(dbManager,file_id);
		if(de != null){
			// The cases fall through on purpose. State 1 sends "pause" and then deletes the .tmp
			// and final files, state 2 deletes both files, state 3 deletes only the final file,
			// and state 0 or any other value deletes no file. In every case the row is removed
			// afterwards.
			switch (de.getFile_state()) {
				case 0: 
					break;
				case 1: 
					Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(),DownloadServer.class);
					intent.setAction("pause");
					AppApplication.getInstance().getApplicationContext().startService(intent);
				case 2: 
					// The directory comes from the type argument, not the row's own file_type. For
					// file_id "abc" and type "Mp4" the file is MP4_PATH + "/abc.tmp".
					String pathtmp = getType(type);
					File filetmp = new File(pathtmp + "/" + de.getFile_id() + ".tmp");
					if(filetmp.exists()){
						filetmp.delete();					
					}
				case 3: 
					String path = getType(type);
					File fileok = new File(path + "/" + de.getFile_id());
					if(fileok.exists()){
						fileok.delete();
					}
					break;
				default:
					break;
			}
			try {
				// The row is deleted even if a file delete failed, because the results of
				// File.delete are not checked.
				dbManager.delete(de);
				return true;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return false;
		
	}
	
	/**
	 * Maps a file type name to its storage directory: "Mp4", "Resources" and "Resources_NO" each
	 * pick a DownloadInit path, and any other name gives an empty string. A null type throws
	 * NullPointerException, as any switch on a null String does.
	 */
	public static String getType(String type){
		String path = "";
		switch (type) {
		case "Mp4":
			path = DownloadInit.MP4_PATH;
			break;
		case "Resources":
			path = DownloadInit.N_SHOW_OFFICIAL_FILES;
			break;
		case "Resources_NO":
			path = DownloadInit.OFFICIAL_FILES;
			break;
		}
		return path;
	}
	/**
	 * 删除所有Resources_NO类型的下载
	 */
	public static synchronized boolean delete_by_Resources_NO(DbManager dbManager){
		List<DownloadEntity> downloadlist;
		try {
			// A failed query returns false at once. Otherwise the method returns true whatever
			// happens to the individual deletes.
			downloadlist = dbManager.selector(DownloadEntity.class).where("file_type", "=", "Resources_NO").findAll();
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		if(downloadlist != null && downloadlist.size() > 0){
			for (int i = 0; i < downloadlist.size(); i++) {
				// Same fallthrough as in delete_byfile_id, but the directory is always
				// OFFICIAL_FILES.
				switch (downloadlist.get(i).getFile_state()) {
				case 0: 
					break;
				case 1: 
					Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(),DownloadServer.class);
					intent.setAction("pause");
					AppApplication.getInstance().getApplicationContext().startService(intent);
				case 2: 
					String pathtmp = DownloadInit.OFFICIAL_FILES + "/" +downloadlist.get(i).getFile_id()+".tmp";
					File filetmp = new File(pathtmp);
					if(filetmp.exists()){
						filetmp.delete();					
					}
				case 3: 
					String path = DownloadInit.OFFICIAL_FILES+ "/"+downloadlist.get(i).getFile_id();
					File fileok = new File(path);
					if(fileok.exists()){
						fileok.delete();
					}
					break;
				default:
					break;
				}
				// This removes the row using the row's own type, which for "Resources_NO" maps
				// back to OFFICIAL_FILES, so the file checks run a second time. The call takes the
				// class lock again, which Java allows for the thread that already holds it. Its
				// result is ignored.
				delete_byfile_id(dbManager,downloadlist.get(i).getFile_id(),downloadlist.get(i).getFile_type());
			}
		}
		return true;
	}
	/**
	 * 查询下载总的大小。
	 */
	public static synchronized String getDowSize(DbManager dbManager){
		long size = 0;
		List<DownloadEntity> downloadlist = null;
		try {
			// Only finished rows count toward the total.
			downloadlist = dbManager.selector(DownloadEntity.class).where("file_state", "=", 3).orderBy("file_time", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(downloadlist != null && downloadlist.size() > 0){
			for (int i = 0; i < downloadlist.size(); i++) {
				// The sum is a long, so totals above 2147483647 bytes do not wrap around.
				// Example: finished sizes 100, 200 and 300 give 600 before formatting.
				size = size + downloadlist.get(i).getFile_size();
			}
		}
		// Formatter turns the byte count into a short size string that follows the device locale.
		String dow_size = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), size);
		if(dow_size != null)
			return dow_size ;
		else
			return "0B";
	}
	/**
	 * 查询未下载完成的数量。
	 */
	public static synchronized int getNumberDownloads(DbManager dbManager){
		List<DownloadEntity> downloadlist = null;
		try {
			// Counts every row not in state 3, including -1 rows, by loading them all and taking
			// the list size.
			downloadlist = dbManager.selector(DownloadEntity.class).where("file_state", "!=", 3).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(downloadlist != null && downloadlist.size() > 0){
			return downloadlist.size();
		}
		return 0;
	}
	/**
	 * 查询下载完毕课程。
	 */
	public static synchronized String getCourse(DbManager dbManager){
		String resource = "";
		Cursor cursor = null;
		try {
			// Collects each course id that has at least one finished Mp4 row. Rows with a null
			// course id are skipped.
			cursor = dbManager.execQuery("SELECT DISTINCT file_parentId FROM DownloadEntity where file_type = 'Mp4' and file_state = 3 and file_parentId is not null");
		} catch (DbException e) {
			e.printStackTrace();
		}
		if((cursor != null) && cursor.moveToFirst()) {
			String filr_parentid = null;
			DownloadEntity download_entity = null;
			JSONArray jsonarr = new JSONArray();
			JSONObject jsonObj = null;
			do {
				int namColumn = cursor.getColumnIndex("file_parentId");
				filr_parentid = cursor.getString(namColumn);
				try {
					// The oldest row of the course, of any state or type, supplies the course
					// name, image and courseProp written to the JSON.
					download_entity = dbManager.selector(DownloadEntity.class).where("file_parentId", "=", filr_parentid).orderBy("file_time", false).findFirst();
				} catch (DbException e) {
					download_entity = null;
					e.printStackTrace();
				}

				if(download_entity != null){
					// All rows of the course are loaded again so that their sizes can be added up.
					List<DownloadEntity> downloadlist = querybyfiel_parentId(dbManager,download_entity.getFile_parentId());
					if(downloadlist != null && downloadlist.size() > 0){
						long all_size = 0;
						int num_size = 0 ;
						for (int i = 0; i < downloadlist.size(); i++) {
							// Only finished rows with a non-zero size are counted, and this check
							// ignores file_type. Example: finished rows of 100 and 200 bytes plus
							// a paused row of 50 give fil_total_B 300 and fil_number 2.
							if(downloadlist.get(i).file_size != 0){
								if(downloadlist.get(i).getFile_state() == 3){ //只统计下载完成的视频获得总的大小
									all_size = all_size + downloadlist.get(i).getFile_size();
									num_size++;
								}
							}
						}
						jsonObj = new JSONObject();
						try {
							jsonObj.put("file_parentId",download_entity.getFile_parentId());
							jsonObj.put("file_parent_name", download_entity.getFile_parent_name());
							jsonObj.put("file_parent_image", download_entity.getFile_parent_image());
							jsonObj.put("fil_total",Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), all_size));
							// The raw byte total is written next to the formatted fil_total
							// string, so both are available in the JSON.
							jsonObj.put("fil_total_B",all_size);
							jsonObj.put("fil_number",num_size);
							jsonObj.put("courseProp", download_entity.getCourseProp());
							jsonarr.put(jsonObj);
						} catch (JSONException e) {
							e.printStackTrace();
						} 

					}
				}
			} while (cursor.moveToNext());
			// With no entries the method returns the empty string, not "[]".
			if(jsonarr.length() > 0){
				resource = jsonarr.toString();
			}
		}
		// An empty result is closed too.
		if (cursor != null) {
			cursor.close();
		}
		return resource;
	}
	/**
	 * 查询下载完毕资料。
	 */
	public static synchronized String getResource(DbManager dbManager){
		String resource = "";
		List<DownloadEntity> downloadlist = null;
		try {
			// Matches every finished row whose type is not "Mp4", so both "Resources" and
			// "Resources_NO" rows appear.
			downloadlist = dbManager.selector(DownloadEntity.class).where("file_state", "=", 3).and("file_type","!=","Mp4").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(downloadlist != null && downloadlist.size() > 0){
			JSONArray jsonarr = new JSONArray();
			JSONObject jsonObj = null;
			for (int i = 0; i < downloadlist.size(); i++) {
				jsonObj = new JSONObject();
				try {
					// Any field that is null is left out of its object, because org.json removes a
					// key when its value is null.
					jsonObj.put("file_id", downloadlist.get(i).getFile_id());
					jsonObj.put("file_name",downloadlist.get(i).getFile_name());
					jsonObj.put("file_size", downloadlist.get(i).getFile_size());
					jsonObj.put("file_format", downloadlist.get(i).getFile_format());
					jsonarr.put(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(jsonarr.length() > 0){
				resource = jsonarr.toString();
			}
		}

		return resource;
	}
	
	/**
	 * 查询下载完毕的总大小。
	 */
	public static synchronized String getAllFileSize(DbManager dbManager){
		// "0KB" is returned when there are no finished rows or the total is not above zero.
		String size = "0KB";
		long filesize = 0;
		List<DownloadEntity> downloadlist = null;
		try {
			downloadlist = dbManager.selector(DownloadEntity.class).where("file_state", "=", 3).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(downloadlist != null && downloadlist.size() > 0){
			for (int i = 0; i < downloadlist.size(); i++) {
				// Adds into a long, so the sum does not wrap the way an int would.
				filesize += downloadlist.get(i).getFile_size();
			}
			if(filesize > 0){
				size = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), filesize);
			}
		}
		
		return size;
	}
	
	/**
	 * 查询下载完毕的  个数
	 */
	public static synchronized int selectDowFinish(DbManager dbManager){
		List<DownloadEntity> dowlist = null;
		try {
			// The count is the size of the list of all finished rows.
			dowlist = dbManager.selector(DownloadEntity.class).where("file_state", "=", 3).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(dowlist != null && dowlist.size() > 0){
			return dowlist.size();
		}else{
			return 0;
		}
	}

	/**
	 * 查询未下载完毕的
	 */
	public static synchronized List<DownloadEntity> selectAll(DbManager dbManager){
		List<DownloadEntity> dowlist = null;
		try {
			// Returns only unfinished rows, including -1 rows. The result is null if the query
			// fails.
			dowlist = dbManager.selector(DownloadEntity.class).where("file_state", "!=", 3).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dowlist;
	}

	/**
	 * 更新所有未完成的状态
	 */
	public static synchronized boolean update_state(DbManager dbManager, int state){
		// Starts as true, so a null or empty list counts as success.
		boolean isOk = true;
		// Every row not in state 3 gets the new state, including -1 rows. Each row is written
		// separately, and a failed write does not stop the loop but makes the result false.
		List<DownloadEntity> dowlist = selectAll(dbManager);
		DownloadEntity download_entity_ = null;
		if(dowlist != null && dowlist.size() > 0)
			for (int i = 0; i < dowlist.size(); i++) {
				download_entity_ = dowlist.get(i);
				if(download_entity_ != null){
					download_entity_.setFile_state(state);
					if (!updateFile(dbManager, download_entity_)) {
						isOk = false;
					}
				}
			}
		return isOk;
	}
	
}
