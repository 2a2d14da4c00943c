/*
 * Connects JavaScript calls from a hybrid webview to the native download module. The host calls
 * execute with an action name and a string array whose first element is the callback id and whose
 * second is the payload. Each action parses that payload, either by stripping characters or as
 * JSON. It then reads or writes DownloadEntity rows in the xUtils database from AppDBManager, or
 * stores flags through SharedPreferenceUtil, and answers through JSUtil.execCallback or by
 * starting an activity. Both insert paths save an entry only after staysInFolder confirms that its
 * file id resolves inside the folder chosen by its file type, and shareFile repeats that check
 * before opening a file.
 */
package com.download.js;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.application.AppApplication;
import com.belronor.PlayerJS;
import com.database.AppDBManager;
import com.download.DownloadInit;
import com.download.activity.DownloadActivity;
import com.download.activity.ResourcesActivity;
import com.download.entity.DownloadEntity;
import com.download.utils.DownloadUtil;
import com.util.SharedPreferenceUtil;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 下载模块API
 */
public class DownloadJS implements IFeature {
    public DownloadJS() {
    }

    /**
     * Nothing is prepared here, because every action fetches its database and application context
     * again on each call.
     */
    public void init(AbsMgr absMgr, String s) {

    }

    /**
     * The class keeps no fields of its own, so there is nothing to release.
     */
    public void dispose(String s) {

    }

    /**
     * Dispatches on the action name. Every action that uses them reads args[0] as the callback id
     * and args[1] as the payload. The method always returns null, so results reach JavaScript only
     * through the callbacks. An unknown action falls to default and does nothing. An args array
     * shorter than an action expects throws ArrayIndexOutOfBoundsException out of this method.
     */
    public String execute(IWebview webview, String action, String[] args) {
        switch (action) {
            //设置主题颜色 (themeColor,statusBarColor)
            case "setThemeColor":
                // Brackets, quotes and backslashes are all removed, so a payload like
                // ['#FF0000','#CC0000'] becomes #FF0000,#CC0000. The first part is the theme
                // colour and the second is the status-bar colour. A payload with no comma makes
                // arry[1] throw, and this action sends no callback.
                String jsons = args[1].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "").replace("\"","");
                String[] arry = jsons.split(",");
                String themeColor = arry[0];
                String statusBarColor = arry[1];
                SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).setString("download_Theme_Color", themeColor);
                SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).setString("statusBarColor", statusBarColor);
                break;
            // 添加到下载
            case "insertFile":
                String CallBackID = args[0];
                // insertFile returns an empty string when the payload cannot be parsed, and the
                // callback is still sent with that empty string.
                String datas = insertFile(args);
                JSUtil.execCallback(webview, CallBackID, datas, JSUtil.OK, false);
                break;
            //添加文件到数据库  视频课程、精品课程、考题
            case "insertFiles":
                String CallBackID_s = args[0];
                boolean resos = insertFiles(args);
                if (resos == true) {
                    JSUtil.execCallback(webview, CallBackID_s, "{\"data\":true,\"message\":\"添加成功\"}", JSUtil.OK, false);
                } else {
                    JSUtil.execCallback(webview, CallBackID_s, "{\"data\":false,\"message\":\"添加失败\"}", JSUtil.OK, false);
                }
                // The toast, the jump to the download list and the closeDownload broadcast all run
                // whether or not insertFiles saved anything.
                Toast.makeText(AppApplication.getInstance().getApplicationContext(), "已添加到下载队列", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(AppApplication.getInstance().getApplicationContext(), DownloadActivity.class);
                // Starting an activity from the application context rather than from an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppApplication.getInstance().getApplicationContext().startActivity(intent1);
                Intent in = new Intent();
                // Goes out as an app-wide broadcast on PlayerJS.JSOperateAction, and whichever
                // receiver registers for that action handles the closeDownload type.
                in.setAction(PlayerJS.JSOperateAction);
                in.putExtra("type", "closeDownload");
                AppApplication.getInstance().sendBroadcast(in);
                break;
            // 点击进入下载页面
            case "intentJump":
                Intent intent = new Intent(AppApplication.getInstance().getApplicationContext(), DownloadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppApplication.getInstance().getApplicationContext().startActivity(intent);
                break;
            //跳转到资料详情页面
            case "intentResources":
                intentRes(args);
                break;
            // 查询单条信息 根据文件唯一标识符
            case "selectFile":
                String strings = "";
                DownloadEntity entity = selectFile(args);
                String CallBackID1 = args[0];
                // When there is no matching row or the payload cannot be parsed, the callback
                // receives an empty string rather than a JSON object.
                if (entity != null) {
                    strings = entityToString(entity);
                }
                // Stores this webview in a static field of DownloadUtil before replying, and each
                // selectFile call overwrites the previous one.
                DownloadUtil.pWebview = webview;
                JSUtil.execCallback(webview, CallBackID1, strings, JSUtil.OK, false);
                break;
            //下载数量接口
            case "numberDownloads":
                String CallBackID_ds = args[0];
                // The count is passed to the callback as an int, not wrapped in JSON.
                int nums = DownloadEntity.getNumberDownloads(x.getDb(AppDBManager.getInstance().getDaoConfig()));
                JSUtil.execCallback(webview, CallBackID_ds, nums, JSUtil.OK, false);
                break;
            //查询已下载的内容 返回的是课程
            case "selectFileByCourse":
                String CallBackID_Course = args[0];
                String course = DownloadEntity.getCourse(x.getDb(AppDBManager.getInstance().getDaoConfig()));
                JSUtil.execCallback(webview, CallBackID_Course, course, JSUtil.OK, false);
                // Unlike selectFile, this action stores its webview in DownloadUtil only after the
                // callback has been sent.
                DownloadUtil.doWebview = webview;
                break;
            //查询已下载的内容通过资料名称进行查询  返回的是资料
            case "selectFileByResources":
                String CallBackID_sources = args[0];
                String resource = DownloadEntity.getResource(x.getDb(AppDBManager.getInstance().getDaoConfig()));
                JSUtil.execCallback(webview, CallBackID_sources, resource, JSUtil.OK, false);
                break;
            //获取存储空间内容接口
            case "selectMemory":
                String CallBackID_Memory = args[0];
                // The two memory figures and the total size of downloaded files come back as
                // strings and are placed into the JSON reply unchanged.
                String availabelMemory = DownloadInit.getInstance().getAvailabelMemory();//可用
                String totalMemory = DownloadInit.getInstance().getTotalMemory();//总共
                String dowMemory = DownloadEntity.getAllFileSize(x.getDb(AppDBManager.getInstance().getDaoConfig()));//体积
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("totalMemory", totalMemory);
                    jsonObj.put("dowMemory", dowMemory);
                    jsonObj.put("availabelMemory", availabelMemory);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(webview, CallBackID_Memory, jsonObj.toString(), JSUtil.OK, false);
                break;
            //删除已下载课程的素材
            case "deleteFile":
                String CallBackID_deleteFile = args[0];
                // The payload is expected to look like [0,["a","b"]]. Characters from index 4 up
                // to two before the end give "a","b", and removing the quotes and splitting on
                // commas yields the ids a and b.
                String[] resources = args[1].substring(4, args[1].length() - 2).replace("\"", "").split(",");
                // Only the single character after the opening bracket is read, so only one-digit
                // type codes are recognised.
                String fileType = args[1].substring(1, 2); //0：课程， 1：资料， 2：考题

                int condition;
                // Any character other than 0, 1 or 2 maps to -1, and the switch below then sends
                // no callback at all.
                switch (fileType) {
                    case "0":
                        condition = 0;
                        break;
                    case "1":
                        condition = 1;
                        break;
                    case "2":
                        condition = 2;
                        break;
                    default:
                        condition = -1;
                        break;
                }
                switch (condition) {
                    // 0 删除子集
                    case 0:
                        // Type 0 treats every id as a parent id and removes all of its children.
                        // Types 1 and 2 treat the ids as file ids of single entries.
                        boolean res = deletetByParentId(resources);
                        // deletetByParentId returns true whenever it finishes, so the reply
                        // reports success even when no rows matched.
                        if (res == true) {
                            JSUtil.execCallback(webview, CallBackID_deleteFile, "{\"data\":true,\"message\":\"删除成功\"}", JSUtil.OK, false);
                        } else {
                            JSUtil.execCallback(webview, CallBackID_deleteFile, "{\"data\":false,\"message\":\"删除失败\"}", JSUtil.OK, false);
                        }
                        break;
                    // 1、2  删除资料
                    case 1:
                    case 2:
                        boolean resour = deleteByResources(resources);
                        if (resour == true) {
                            JSUtil.execCallback(webview, CallBackID_deleteFile, "{\"data\":true,\"message\":\"删除成功\"}", JSUtil.OK, false);
                        } else {
                            JSUtil.execCallback(webview, CallBackID_deleteFile, "{\"data\":false,\"message\":\"删除失败\"}", JSUtil.OK, false);
                        }
                        break;
                    default:
                        break;
                }
                break;
            //查询子集
            case "selectChildren":
                String CallBackID_ParentId = args[0];
                // The reply is a JSON array of file_id objects, or an empty string when the parent
                // has no children.
                String reso1 = selectChildren(args);
                JSUtil.execCallback(webview, CallBackID_ParentId, reso1, JSUtil.OK, false);
                break;
            //查询子集 下载完成
            case "selectChildrenFinish":
                String CallBackID_ParentId1 = args[0];
                // The reply is the same as selectChildren but limited to finished entries, with
                // name, size and duration added per entry.
                String reso = selectChildrenFinish(args);
                JSUtil.execCallback(webview, CallBackID_ParentId1, reso, JSUtil.OK, false);
                break;
            //打开已下载的文件
            case "shareFile":
                String shareId = args[1];
                // Sends no callback. Feedback comes only from the file opening or from a toast.
                shareFile(shareId);
                break;
            //WiFi接口 state：查询，1：开启，0：关闭 查询时返回是否开启
            case "switchWifi":
                String CallBackID_WIFI = args[0];
                String wifiId = args[1];
                int wifiCondition;
                // Only 0 and 1 write the flag and only state replies. Any other value falls to -1,
                // which matches no case, so nothing happens and no callback is sent.
                switch (wifiId) {
                    case "0":
                        wifiCondition = 0;
                        break;
                    case "1":
                        wifiCondition = 1;
                        break;
                    case "state":
                        wifiCondition = 2;
                        break;
                    default:
                        wifiCondition = -1;
                        break;
                }
                switch (wifiCondition) {
                    case 0:
                        SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).setBoolean("switchWifi_dow", false);
                        break;
                    case 1:
                        SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).setBoolean("switchWifi_dow", true);
                        break;
                    case 2:
                        // The flag defaults to false when it has never been set, so a fresh
                        // install answers "0".
                        boolean type =SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).getBoolean("switchWifi_dow", false);
                        JSUtil.execCallback(webview, CallBackID_WIFI, type==true?"1":"0", JSUtil.OK, false);
                        break;
                }
                break;
            //查询已完成下载数量
            case "selectDowFinish":
                String CallBackID_num = args[0];
                // The count is returned as a bare int, like numberDownloads.
                int numbers = DownloadEntity.selectDowFinish(x.getDb(AppDBManager.getInstance().getDaoConfig()));
                JSUtil.execCallback(webview, CallBackID_num, numbers, JSUtil.OK, false);
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * 点击批量添加到下载 不存在消息
     *
     * @param args
     * @return
     */
    public boolean insertFiles(String[] args) {
        // Parses args[1] as an object whose "data" array lists the entries to add. Each entry is
        // saved with progress 0, state 0 and the current time. The return value reflects only the
        // last element handled, because each element sets data to true or false. For example,
        // [good, bad] returns false while [bad, good] returns true. A missing or empty array
        // returns false.
        boolean data = false;
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(args[1]);
        } catch (JSONException e) {
            e.printStackTrace();
            data = false;
        }

        if (jsonObject != null) {
            JSONArray jsonArray = null;
            try {
                jsonArray = jsonObject.getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
                data = false;
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = null;
                    try {
                        obj = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        data = false;
                    }
                    if (obj != null) {
                        DownloadEntity entity = new DownloadEntity();
                        try {

                            try {
                                // A missing file_format falls back to mp4. Catching Exception here
                                // also covers any other error from reading that key.
                                entity.setFile_format(obj.getString("file_format"));
                            } catch (Exception e) {
                                entity.setFile_format("mp4");//默认值 mp4
                            }

                            // Any other missing key throws JSONException, which skips only this
                            // element. Entries saved before it stay in the database.
                            entity.setFile_id(obj.getString("file_id"));
                            entity.setFile_name(obj.getString("file_name"));
                            entity.setFile_parent_image(obj.getString("file_parent_image"));
                            entity.setFile_parent_name(obj.getString("file_parent_name"));
                            entity.setFile_parentId(obj.getString("file_parentId"));
                            entity.setFile_path(obj.getString("file_path"));
                            entity.setFile_progress(0);
                            entity.setFile_size(obj.getInt("file_size"));
                            entity.setFile_state(0);
                            // Wrapping the current time in a Date and reading it back yields the
                            // same epoch milliseconds as System.currentTimeMillis.
                            entity.setFile_time(new Date(System.currentTimeMillis()).getTime());
                            entity.setFile_timelong(obj.getString("file_timelong"));
                            entity.setFile_type(obj.getString("file_type"));
                            entity.setResourceDesc(obj.getString("resourceDesc"));
                            entity.setResourceType(obj.getString("resourceType"));
                            entity.setCourseProp(obj.getString("courseProp"));
                            // An id whose resolved path leaves its type's folder is never saved.
                            // It marks the result false and the loop moves to the next element.
                            if (!staysInFolder(entity.getFile_type(), entity.getFile_id())) {
                                data = false;
                                continue;
                            }
                            // The return value of saveFile is not read here, so reaching this line
                            // counts as success for this element.
                            DownloadEntity.saveFile(x.getDb(AppDBManager.getInstance().getDaoConfig()), entity);
                            data = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data = false;
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * 打开已下载的文件
     *
     * @param shareId
     */
    public void shareFile(String shareId) {
        // When no row has this id, the method returns without any toast.
        DownloadEntity entity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), shareId);
        if (entity != null) {
            String path = "";
            // A type other than the three known ones leaves path empty. new File("") does not
            // exist, so the toast below is shown. A null type makes the string switch throw
            // NullPointerException.
            switch (entity.getFile_type()) {
                case "Mp4":
                    path = DownloadInit.MP4_PATH + "/" + entity.getFile_id();
                    break;
                case "Resources":
                    path = DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + entity.getFile_id();
                    break;
                case "Resources_NO":
                    path = DownloadInit.OFFICIAL_FILES + "/" + entity.getFile_id();
                    break;
            }
            File file = new File(path);
            // The file must exist and its id must also resolve inside its type's folder before it
            // is opened. The MIME type comes from the stored file_format, not from the file
            // itself.
            if (file.exists() && staysInFolder(entity.getFile_type(), entity.getFile_id())) {
                String mime = DownloadInit.getInstance().getMIMEType(entity.getFile_format());
                DownloadInit.getInstance().openFile(AppApplication.getInstance().getApplicationContext(), file, mime);
            } else {
                Toast.makeText(AppApplication.getInstance().getApplicationContext(), "文件地址异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 查询子集
     *
     * @param args
     * @return
     */
    public String selectChildrenFinish(String[] args) {
        // args[1] is the parent id. Each finished child becomes an object with file_id, file_name,
        // file_size and file_timelong. An empty result returns an empty string instead of [].
        String stringList = "";
        String ParentId = args[1];
        if (ParentId != null) {
            try {
                List<DownloadEntity> list = DownloadEntity.querybyfiel_parentIdFinsh(x.getDb(AppDBManager.getInstance().getDaoConfig()), ParentId);
                if (list != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("file_id", list.get(i).getFile_id());
                        jsonObject.put("file_name", list.get(i).getFile_name());
                        jsonObject.put("file_size", list.get(i).getFile_size());
                        jsonObject.put("file_timelong", list.get(i).getFile_timelong());
                        jsonArray.put(jsonObject);
                    }
                    if (jsonArray.length() > 0) {
                        stringList = jsonArray.toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stringList;
    }

    /**
     * 查询子集
     *
     * @param args
     * @return
     */
    public String selectChildren(String[] args) {
        // This is the same lookup as selectChildrenFinish but without the finished filter, and
        // each child contributes only its file_id.
        String stringList = "";
        String ParentId = args[1];
        if (ParentId != null) {
            try {
                List<DownloadEntity> list = DownloadEntity.querybyfiel_parentId(x.getDb(AppDBManager.getInstance().getDaoConfig()), ParentId);
                if (list != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("file_id", list.get(i).getFile_id());
                        jsonArray.put(jsonObject);
                    }
                    if (jsonArray.length() > 0) {
                        stringList = jsonArray.toString();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stringList;
    }


    /**
     * 资料删除
     *
     * @param resources
     * @return 始终返回 true
     */
    public boolean deleteByResources(String[] resources) {
        // Each id is looked up first, and ids with no row are skipped without error. The delete
        // call is given the type stored on the row, not a type from the caller. A null or empty
        // array does nothing and still returns true.
        if (resources != null && resources.length > 0) {
            for (int i = 0; i < resources.length; i++) {
                DownloadEntity entity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), resources[i]);
                if (entity != null) {
                    DownloadEntity.delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), entity.getFile_id(), entity.getFile_type());
                }
            }
        }
        return true;
    }

    /**
     * 删除
     *
     * @param resources
     */
    public boolean deletetByParentId(String[] resources) {
        // Each id is used as a parent id, and every child row under it is deleted one by one with
        // its own stored type. Parents with no children are skipped, and the method returns true
        // in every case that finishes.
        if (resources != null && resources.length > 0) {
            for (int i = 0; i < resources.length; i++) {
                List<DownloadEntity> list = DownloadEntity.querybyfiel_parentId(x.getDb(AppDBManager.getInstance().getDaoConfig()), resources[i]);
                if (list != null && list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        DownloadEntity.delete_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), list.get(j).getFile_id(), list.get(j).getFile_type());
                    }
                }
            }
        }
        return true;
    }


    /**
     * 跳转到资源界面
     *
     * @param args
     */
    public void intentRes(String[] args) {
        // After brackets and backslashes are stripped and single quotes become double quotes, the
        // first and last characters are dropped. For example, ["{\"file_id\":\"7\"}"] becomes
        // {"file_id":"7"}. Brackets inside values are removed too. A result shorter than two
        // characters throws StringIndexOutOfBoundsException, which the JSONException handler does
        // not catch.
        String jsons = args[1].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
        JSONObject jsonObj = null;
        try {
            String datas = jsons.substring(1, jsons.length() - 1);
            jsonObj = new JSONObject(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The bundle is created before any key is read. A missing key therefore stops filling
        // partway, yet the activity still opens with only the keys read so far.
        Bundle bundle = null;
        if (jsonObj != null) {
            try {
                bundle = new Bundle();

                bundle.putString("file_id",jsonObj.getString("file_id"));
                bundle.putString("file_parentId", jsonObj.getString("file_parentId"));
                bundle.putString("file_parent_name", jsonObj.getString("file_parent_name"));
                bundle.putString("file_parent_image", jsonObj.getString("file_parent_image"));
                bundle.putString("file_name", jsonObj.getString("file_name"));
                bundle.putString("file_type", jsonObj.getString("file_type"));
                bundle.putInt("file_size",jsonObj.getInt("file_size"));
                bundle.putString("file_timelong", jsonObj.getString("file_timelong"));
                bundle.putString("file_path", jsonObj.getString("file_path"));
                bundle.putString("file_format", jsonObj.getString("file_format"));

                bundle.putString("image_path", jsonObj.getString("image_path"));
                bundle.putString("url", jsonObj.getString("url"));
                bundle.putString("resourceType", jsonObj.getString("resourceType"));
                bundle.putString("resourceDesc", jsonObj.getString("resourceDesc"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (bundle != null) {
            Intent intentR = new Intent(AppApplication.getInstance().getApplicationContext(), ResourcesActivity.class);
            // The whole bundle travels as one extra named data, not as separate extras on the
            // intent.
            intentR.putExtra("data", bundle);
            intentR.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppApplication.getInstance().getApplicationContext().startActivity(intentR);
        }
    }

    //添加课程
    public String insertFile(String[] args) {
        // Parses the payload the same way as intentRes and returns an empty string when parsing
        // fails. Otherwise it returns a JSON reply built below.
        String data = "";
        String jsons = args[1].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
        JSONObject jsonObj = null;
        try {
            String datas = jsons.substring(1, jsons.length() - 1);
            jsonObj = new JSONObject(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObj != null) {
            DownloadEntity downloadEntity = new DownloadEntity();
            try {
                downloadEntity.setFile_id(jsonObj.getString("file_id"));
                downloadEntity.setFile_parentId(jsonObj.getString("file_parentId"));
                downloadEntity.setFile_parent_name(jsonObj.getString("file_parent_name"));
                downloadEntity.setFile_parent_image(jsonObj.getString("file_parent_image"));
                downloadEntity.setFile_name(jsonObj.getString("file_name"));
                downloadEntity.setFile_type(jsonObj.getString("file_type"));
                downloadEntity.setFile_size(jsonObj.getInt("file_size"));
                downloadEntity.setFile_timelong(jsonObj.getString("file_timelong"));
                downloadEntity.setFile_path(jsonObj.getString("file_path"));
                downloadEntity.setFile_format(jsonObj.getString("file_format"));
                downloadEntity.setResourceDesc(jsonObj.getString("resourceDesc"));
                downloadEntity.setResourceType(jsonObj.getString("resourceType"));
                downloadEntity.setFile_state(0);
                downloadEntity.setFile_time(new Date(System.currentTimeMillis()).getTime());
                downloadEntity.setFile_progress(0);
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key leaves the entry unsaved and reports the failure.
                downloadEntity = null;
            }
            // The conditions are evaluated in order, so saveFile runs only for an entity that was
            // fully read and whose id stays inside its type's folder.
            boolean res = downloadEntity != null && staysInFolder(downloadEntity.getFile_type(), downloadEntity.getFile_id())
                    && DownloadEntity.saveFile(x.getDb(AppDBManager.getInstance().getDaoConfig()), downloadEntity);
            // Both replies carry data:false and success:true, so only the message text shows
            // whether the entry was added.
            if (res == true) {
                data = "{\"data\":false,\"success\":true,\"message\":\"添加成功\"}";
            } else {
                data = "{\"data\":false,\"success\":true,\"message\":\"添加失败\"}";
            }
        }
        return data;
    }

    /**
     * Uses the same payload parsing as insertFile and looks the entry up by file_id. It returns
     * null when parsing fails, when the key is missing or when no row has that id.
     */
    public DownloadEntity selectFile(String[] args) {
        DownloadEntity entity = null;
        String jsons = args[1].replace("[", "").replace("]", "").replace("'", "\"").replace("\\", "");
        JSONObject jsonObj = null;
        try {
            String datas = jsons.substring(1, jsons.length() - 1);
            jsonObj = new JSONObject(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObj != null) {
            try {
                String file_id = jsonObj.getString("file_id");
                if (file_id != null) {
                    entity = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), file_id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Maps the three known type strings, matched case-sensitively, to their base folders in
     * DownloadInit. Any other value, including null, gives null.
     */
    private static String folderFor(String fileType) {
        if (fileType == null) {
            return null;
        }
        switch (fileType) {
            case "Mp4":
                return DownloadInit.MP4_PATH;
            case "Resources":
                return DownloadInit.N_SHOW_OFFICIAL_FILES;
            case "Resources_NO":
                return DownloadInit.OFFICIAL_FILES;
            default:
                return null;
        }
    }

    /**
     * Returns true when there is no folder to check against, meaning an unknown type or a null id.
     * Otherwise it resolves both the folder and folder plus id to canonical paths, collapsing ..
     * and symbolic links. It then requires the result to start with the folder path plus a
     * separator. With folder /d, a.mp4 resolves to /d/a.mp4 and passes, while ../x resolves to /x
     * and fails. An empty id resolves to /d itself and fails because it lacks the trailing
     * separator. The separator also stops a sibling folder such as /dx from matching /d.
     */
    private static boolean staysInFolder(String fileType, String fileId) {
        String base = folderFor(fileType);
        if (base == null || fileId == null) {
            return true;
        }
        try {
            File dir = new File(base).getCanonicalFile();
            File target = new File(dir, fileId).getCanonicalFile();
            String prefix = dir.getPath().endsWith(File.separator) ? dir.getPath() : dir.getPath() + File.separator;
            return target.getPath().startsWith(prefix);
        } catch (IOException e) {
            // When canonical paths cannot be resolved, the id is treated as outside the folder.
            return false;
        }
    }

    //将entity转换为json字符串
    public String entityToString(DownloadEntity entity) {
        // Returns an empty string for a null entity.
        String data = "";
        JSONObject jsonObject = new JSONObject();
        if (entity != null) {
            try {

                jsonObject.put("file_id", entity.getFile_id());
                // The parent id goes out under the key fiel_parentId, which is spelled differently
                // from the file_parentId key that the insert paths read, so callers must read this
                // spelling.
                jsonObject.put("fiel_parentId", entity.getFile_parentId());
                jsonObject.put("file_parent_name", entity.getFile_parent_name());
                jsonObject.put("file_parent_image", entity.getFile_parent_image());
                jsonObject.put("file_name", entity.getFile_name());
                jsonObject.put("file_type", entity.getFile_type());
                jsonObject.put("file_size", entity.getFile_size());
                jsonObject.put("file_timelong", entity.getFile_timelong());
                jsonObject.put("file_path", entity.getFile_path());
                jsonObject.put("file_progress", entity.getFile_progress());
                jsonObject.put("file_time", entity.getFile_time());
                jsonObject.put("file_state", entity.getFile_state());
                String path = "";
                // The folder prefix is chosen as in shareFile, and a type outside the three known
                // ones leaves file_DirAddress empty. A null type throws NullPointerException,
                // which the JSONException handler does not catch.
                switch (entity.getFile_type()) {
                    case "Mp4":
                        path = DownloadInit.MP4_PATH + "/" + entity.getFile_id();
                        break;
                    case "Resources":
                        path = DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + entity.getFile_id();
                        break;
                    case "Resources_NO":
                        path = DownloadInit.OFFICIAL_FILES + "/" + entity.getFile_id();
                        break;
                }
                jsonObject.put("file_DirAddress", path);
                data = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
