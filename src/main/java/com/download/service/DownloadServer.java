/*
 * Runs queued file downloads one at a time as a started service. A default start command takes the
 * first queued entry from the database and checks the network type. It then starts the download,
 * or, on mobile data when the preference is off, asks the user in an overlay dialog. While a
 * download runs, the listener writes state and progress back to the entry's row and sends explicit
 * broadcasts to the download screen's receiver, and also to the resources screen's receiver for
 * the Resources type. The static isDownload flag ties these paths together: false while a download
 * runs, and true again after success, failure, cancel or an empty queue.
 */
package com.download.service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.application.AppApplication;
import com.database.AppDBManager;
import com.download.activity.DownloadActivity;
import com.download.activity.ResourcesActivity;
import com.download.entity.DownloadEntity;
import com.download.utils.DownloadUtil;
import com.tongyong.app.R;
import com.util.NetStatusUtil;
import com.util.SharedPreferenceUtil;

import org.xutils.x;

public class DownloadServer extends Service {
    public static NotificationManager notificationManager;
    /**
     * Gate for default start commands. While it is false, a further start does not begin a second
     * download. Being static, it keeps its value across service instances in the same process.
     */
    private static boolean isDownload = true;
    /**
     * Held so that a new prompt can dismiss the previous one and the button listeners can close
     * it.
     */
    AlertDialog myDialog = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("DownloadServer", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("DownloadServer", "onStartCommand");
        // An intent with no action is treated as "default", so a plain start command pulls the
        // next queued entry. So is the null intent of a sticky restart, which takes the queue up
        // again.
        String action = intent == null || intent.getAction() == null ? "default" : intent.getAction();
        switch (action) {
            // A "task_id" action is accepted and ignored; it neither reads the queue nor changes
            // the flag.
            case "task_id":
                break;
            case "pause":
                // Cancels the running request. The cancel callback then reaches onStop in
                // download_Run, which sets isDownload back to true.
                DownloadUtil.getInstance().OnPause();
                break;
            default:
                // Keeps downloads serial: a default start during a running download does nothing.
                if (isDownload) {
                    toGoDownload();
                }
                break;
        }


        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }


    @Override
    public void onDestroy() {
        Log.e("DownloadServer", "onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Decides whether the given queued entry may start now, based on the current network type and
     * the user's mobile-data preference.
     */
    public void onTask(final DownloadEntity download_frist) {
        // Wi-Fi starts at once. Any other network type, or no network, starts nothing and leaves
        // isDownload unchanged.
        if (NetStatusUtil.getNetWorkType(AppApplication.getInstance().getApplicationContext()) == ConnectivityManager.TYPE_WIFI) {
            download_Run(download_frist);
            isDownload = false;
        } else if (NetStatusUtil.getNetWorkType(AppApplication.getInstance().getApplicationContext()) == ConnectivityManager.TYPE_MOBILE) {
            // On a mobile network the download starts without asking only when the
            // "switchWifi_dow" preference is true. The user still gets a toast warning.
            if (SharedPreferenceUtil.getInstance(AppApplication.getInstance().getApplicationContext()).getBoolean("switchWifi_dow", false)) {
                download_Run(download_frist);
                Toast.makeText(AppApplication.getInstance().getApplicationContext(), "当前为移动网络，请注意流量", Toast.LENGTH_LONG).show();
                isDownload = false;
            } else {
                // Dismissing the old prompt first stops repeated start commands from stacking
                // several dialogs.
                if (myDialog != null)
                    myDialog.dismiss();
                myDialog = new AlertDialog.Builder(this).create();
                // A service has no activity window, so the dialog must be an overlay window.
                // This needs the overlay permission, and the type must be set before show().
                // Android 8 and later refuse TYPE_SYSTEM_ALERT to apps and take
                // TYPE_APPLICATION_OVERLAY instead.
                myDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                myDialog.show();
                DisplayMetrics dm2 = getResources().getDisplayMetrics();
                WindowManager.LayoutParams params_show = myDialog.getWindow().getAttributes();
                // The dialog takes 87 percent of the screen width, truncated; a 1080 px wide
                // screen gives (int) 939.6 = 939 px.
                params_show.width = (int) (dm2.widthPixels * 0.87);
                myDialog.getWindow().setAttributes(params_show);
                // The layout is set after show(), because the AlertDialog builds its own content
                // when first shown and would replace a layout set earlier.
                myDialog.getWindow().setContentView(R.layout.klx_download_network);
                myDialog.getWindow().findViewById(R.id.bt_istrue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming starts the same entry and closes the gate, just like the
                        // Wi-Fi path.
                        download_Run(download_frist);
                        isDownload = false;
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.bt_isfalse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining only closes the dialog. The entry stays queued and isDownload
                        // stays true, so the next default start asks again.
                        myDialog.dismiss();
                    }
                });
            }
        }

    }


    /**
     * Pulls the next entry from the queue. An empty queue resets the gate and stops the service,
     * so a later start command begins again from a fresh instance.
     */
    public void toGoDownload() {
        DownloadEntity download_frist = DownloadEntity.queryfrist(x.getDb(AppDBManager.getInstance().getDaoConfig()));
        if (download_frist != null) {
            onTask(download_frist);
        } else {
            isDownload = true;
            stopSelf();
        }
    }


    public void download_Run(final DownloadEntity download_entity) {

        // The file id is passed as both the id and the file name, and the stored file path is used
        // as the URL. DownloadUtil therefore saves the file under its id.
        DownloadUtil.getInstance().download(download_entity.getFile_id(), download_entity.getFile_path(), download_entity.getFile_id(), download_entity.getFile_type(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() { // 下载成功
                // Each callback queries the row again by file id instead of writing the captured
                // entity. The update therefore goes to the current row, and does nothing if the
                // row was deleted meanwhile.
                DownloadEntity download_entity_ = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), download_entity.getFile_id());
                if (download_entity_ != null) {
                    // State codes written here: 1 while downloading, 2 on failure or stop, and 3
                    // on success, with progress forced to 100.
                    download_entity_.setFile_state(3);
                    download_entity_.setFile_progress(100);
                    DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()), download_entity_);
                }
                // The receiver class is named directly, so the broadcast reaches only that
                // receiver. The bundle is stored under an extra key equal to the action.
                Intent intent = new Intent(DownloadServer.this, DownloadActivity.DownloadReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putString("file_id", download_entity.getFile_id());
                intent.setAction("success");
                intent.putExtra("success", bundle);
                sendBroadcast(intent);

                // Only the Resources type also notifies the resources screen, and it gets the same
                // bundle.
                if ("Resources".equals(download_entity.getFile_type())) {
                    Intent intentr = new Intent(DownloadServer.this, ResourcesActivity.DownloadReceiver.class);
                    intentr.putExtra("success", bundle);
                    intentr.setAction("success");
                    sendBroadcast(intentr);
                }
                // The next queued entry is not pulled here; it starts on the next default start
                // command.
                isDownload = true;
            }

            @Override
            public void onDownloading(String total, String current, int top_progress) {
                Log.e("DownloadServer", "onDownloading" + top_progress);
                // Progress arrives once per whole percent, so this row update and broadcast run at
                // most about a hundred times per file.
                DownloadEntity download_entity_ = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), download_entity.getFile_id());
                if (download_entity_ != null) {
                    download_entity_.setFile_state(1);
                    download_entity_.setFile_progress(top_progress);
                    DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()), download_entity_);
                }


                Intent intent = new Intent(DownloadServer.this, DownloadActivity.DownloadReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putString("file_id", download_entity.getFile_id());
                bundle.putInt("progress", top_progress);
                bundle.putString("total", total);
                bundle.putString("current", current);
                intent.putExtra("progress", bundle);
                intent.setAction("progress");
                sendBroadcast(intent);
                if ("Resources".equals(download_entity.getFile_type())) {
                    Intent intentr = new Intent(DownloadServer.this, ResourcesActivity.DownloadReceiver.class);
                    intentr.putExtra("progress", bundle);
                    intentr.setAction("progress");
                    sendBroadcast(intentr);
                }
            }

            @Override
            public void onDownloadFailed(Throwable e) { // 下载失败
                Log.e("DownloadServer", "onDownloadFailed");
                DownloadEntity download_entity_ = DownloadEntity.query_byfile_id(x.getDb(AppDBManager.getInstance().getDaoConfig()), download_entity.getFile_id());
                if (download_entity_ != null) {
                    // The progress column keeps the last reported percent, so a failed entry shows
                    // how far it got.
                    download_entity_.setFile_state(2);
                    DownloadEntity.updateFile(x.getDb(AppDBManager.getInstance().getDaoConfig()), download_entity_);
                }
                Intent intent = new Intent(DownloadServer.this, DownloadActivity.DownloadReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putString("file_id", download_entity.getFile_id());
                intent.setAction("failed");
                intent.putExtra("failed", bundle);
                sendBroadcast(intent);
                if ("Resources".equals(download_entity.getFile_type())) {
                    Intent intentr = new Intent(DownloadServer.this, ResourcesActivity.DownloadReceiver.class);
                    intentr.putExtra("failed", bundle);
                    intentr.setAction("failed");
                    sendBroadcast(intentr);
                }
                isDownload = true;
            }

            @Override
            public void onStop() {
                // Called with state 2 and no file id. Whatever rows update_state changes, the gate
                // is reopened.
                DownloadEntity.update_state(x.getDb(AppDBManager.getInstance().getDaoConfig()), 2);
                isDownload = true;
            }
        });
    }

}
