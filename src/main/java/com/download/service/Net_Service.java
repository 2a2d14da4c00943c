/*
 * Samples the device's total received bytes every three seconds and broadcasts the rate as a
 * readable string to the download screen's receiver. A self-rescheduling runnable computes bytes
 * per second and sends it in a message to the handler, which formats it as MB/s, KB/s or B/s.
 * total_data is the baseline shared between samples.
 */
package com.download.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.download.activity.DownloadActivity;

public class Net_Service extends Service {
    private Handler mHandler;
    private long total_data = TrafficStats.getTotalRxBytes();
    /**
     * The divisor matches the 3000 ms sampling interval, which turns bytes per sample into bytes
     * per second.
     */
    private final int count = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, so this Handler is bound to the main thread's looper. Both the
        // runnable and the formatting run there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String Speed = "";
                    // Example: 1572864 bytes/s gives 1.5, and cutting the text one digit after the
                    // point gives "1.5MB/s".
                    if (msg.arg1 / 1024 / 1024 > 0) {
                        double num = (double) msg.arg1 / 1024 / 1024;
                        int result = (num + "").indexOf(".");
                        Speed = (num + "").substring(0, result + 2) + "MB/s";
                    } else if (msg.arg1 > 1024) {
                        Speed = msg.arg1 / 1024 + "KB/s";
                    } else {
                        Speed = msg.arg1 + "B/s";
                    }

                    Intent intent = new Intent(Net_Service.this, DownloadActivity.DownloadReceiver.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("speed", Speed);
                    intent.putExtra("speed", bundle);
                    intent.setAction("Speed");
                    sendBroadcast(intent);
                }
            }
        };
    }

    private int getNetSpeed() {
        long traffic_data = TrafficStats.getTotalRxBytes() - total_data;
        // Moves the baseline forward, so each sample counts only the bytes received since the
        // previous one.
        total_data = TrafficStats.getTotalRxBytes();
        return (int) traffic_data / count;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        // A new start replaces any running sampling chain, so only one chain runs. onDestroy
        // removes every pending post of mRunnable.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 0);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts the next run first, so the three-second chain continues until onDestroy or a
            // new start removes it.
            mHandler.postDelayed(mRunnable, 3000);
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = getNetSpeed();
            mHandler.sendMessage(msg);

        }
    };

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
