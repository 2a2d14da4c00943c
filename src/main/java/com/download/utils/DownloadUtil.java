/*
 * Wraps one xUtils HTTP GET download at a time behind a singleton created on first use. download
 * picks a save folder by file type, starts the request and keeps its Cancelable in a static field
 * so that OnPause can cancel it. Results go to the caller's OnDownloadListener and, on success or
 * error, to registered web views as scripts. Progress is reduced to whole percents, so the
 * listener hears each percent once.
 */
package com.download.utils;

import android.text.format.Formatter;

import com.application.AppApplication;
import com.belronor.CourseDetail3Activity;
import com.download.DownloadInit;

import io.dcloud.common.DHInterface.IWebview;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 针对任意文件的下载 实际工具类
 */
public class DownloadUtil {

    /**
     * Refers only to the most recently started request; OnPause cancels that one.
     */
    private static Callback.Cancelable cancelable;
    /**
     * When set, these web views are told to reload after a download finishes, and pWebview also
     * after an error.
     */
    public static IWebview pWebview, doWebview;// 添加当前页面浏览器对象
    private static DownloadUtil downloadUtil;
    /**
     * The last reported whole percent, shared by every download run through this instance.
     */
    int top_progress = 0, speed = 0;
    long last_current = 0;

    public static DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void OnPause() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        // Resetting the percent makes sure the next download's first percent differs from the
        // stored value and is reported.
        top_progress = 0;
    }

    public interface OnDownloadListener {

        void onDownloadSuccess();

        void onDownloading(String total, String current, int progress);

        void onDownloadFailed(Throwable e);

        void onStop();
    }

    public void download(final String id, String url, String file_name, String file_type, OnDownloadListener listener) {

        RequestParams params = new RequestParams(url);
        // Auto-resume lets xUtils continue a partly written file, and keeping auto-rename off
        // keeps the file named by the id.
        params.setAutoResume(true);
        params.setAutoRename(false);

        DownloadInit.getInstance().InitFile(false);
        // Mp4 and Resources each get their own folder. Resources_NO and any other type share the
        // OFFICIAL_FILES folder.
        switch (file_type) {
            case "Mp4":
                params.setSaveFilePath(DownloadInit.MP4_PATH + "/" + id);
                break;
            case "Resources":
                params.setSaveFilePath(DownloadInit.N_SHOW_OFFICIAL_FILES + "/" + id);
                break;
            case "Resources_NO":
                params.setSaveFilePath(DownloadInit.OFFICIAL_FILES + "/" + id);
                break;

            default:
                params.setSaveFilePath(DownloadInit.OFFICIAL_FILES + "/" + id);
                break;
        }

        // Makes cancel() take effect promptly, so OnPause quickly leads to onCancelled and the
        // listener's onStop.
        params.setCancelFast(true);
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                // The listener runs before the page scripts, so the database row already holds
                // state 3 when the pages reload.
                listener.onDownloadSuccess();
                if (pWebview != null)
                    pWebview.executeScript("javascript:reloading()");
                if (doWebview != null)
                    doWebview.executeScript("javascript:reloading()");
                // A chapter page that is open is told which id finished, by its downloaded(id)
                // function.
                if (CourseDetail3Activity.webView != null)//章节打开情况
                    CourseDetail3Activity.webView.executeScript("javascript:downloaded('" + id + "')");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onDownloadFailed(ex);
                if (pWebview != null)
                    pWebview.executeScript("javascript:reloading()");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation goes only to the listener; no web view is notified.
                listener.onStop();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // only report when the whole-percent progress changes
                if (top_progress == (int) (Double.parseDouble(current + "") / Double.parseDouble(total + "") * 100)) {
                    return;
                }
                // Example: current 512 of total 2048 gives 25. Later calls that still give 25
                // returned above. A total of 0 makes the division NaN, or infinity when current is
                // above 0, and the int cast gives 0 or Integer.MAX_VALUE.
                top_progress = (int) (Double.parseDouble(current + "") / Double.parseDouble(total + "") * 100);
                String totals = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), total);
                String currents = Formatter.formatFileSize(AppApplication.getInstance().getApplicationContext(), current);
                listener.onDownloading(totals, currents, top_progress);
            }
        });
    }


}
