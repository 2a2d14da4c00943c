/*
 * Plays the video at the intent's path in a fullscreen landscape player after checking the
 * network. onCreate builds the views in initView and then calls adjustNetwork. adjustNetwork
 * either starts playback at once, starts it without direct playing, or waits for the user's choice
 * in a mobile-data dialog. Every route ends in startPlay(boolean), which hands the path and title
 * to the player. Unlike the course landscape activity, the play-history callback here saves
 * nothing. The lifecycle, the back key and the back button tear the player down through its
 * onDestroy.
 */
package com.belronor.landDetail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tongyong.app.R;
import com.util.NetStatusUtil;
import com.util.SharedPreferenceUtil;
import com.util.StatusBarUtils;
import com.daldeno.playerlibrary.PlayListenerLand;
import com.daldeno.playerlibrary.PlayerViewLand;

public class FullscreenPlayerActivity extends Activity implements
                Thread.UncaughtExceptionHandler, OnClickListener {
    private PlayerViewLand playerView;
    private FrameLayout frameLayout;
    private RelativeLayout playvideo_title;
    private TextView title;
    /**
     * Mobile-data prompt created by showRemind; its button listeners read this field to dismiss
     * it.
     */
    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.klx_activity_coursedetail_landspace);
        initView(savedInstanceState);     
        adjustNetwork();
        StatusBarUtils.setWinStatusBar(this);
    }
    /**
     * Starts playback with directPlaying true.
     */
    public void startPlay() {
        startPlay(true);
    }
    /**
     * The URL and the fourth argument both come from the same path extra; the other arguments are
     * fixed.
     */
    public void startPlay(boolean directPlaying) {

    	playerView.initPlayer(playerView.pathToUrl(getIntent().getStringExtra("path")), FullscreenPlayerActivity.this, getIntent().getStringExtra("title"),
              getIntent().getStringExtra("path"), directPlaying, -1, true);      

      }  
    private void initView(Bundle savedInstanceState) {
        playvideo_title = (RelativeLayout) findViewById(R.id.playvideo_title);
        title = (TextView) findViewById(R.id.title);
       title.setText(getIntent().getStringExtra("title"));
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        playerView = (PlayerViewLand) findViewById(R.id.pv_video1);
        findViewById(R.id.back).setOnClickListener(this);
        playerView.setStyle(1);// 0竖屏1横屏
        playerView.setPlayerListener(new PlayListenerLand() {

            @Override
            public void onPlayerPlaying() {

            }

            @Override
            public void onPlayerPaused() {

            }

            @Override
            public void onPlayerStoped() {

            }

            @Override
            public void onPlayerCompleted() {

            }

            @Override
            public void onPlayerError() {

            }

            // Empty, so this activity records no watch history.
            @Override
            public void onSavePlayHistory(int time, int pointPosition,
                    String sectionId) {
            }

            @Override
            public void onHideOverlay(int fromUser) {

            }

            @Override
            public void onShowOverlay() {

            }

            @Override
            public boolean onClickCenterPlayerBut() {
                return false;
            }


			@Override
			public void next() {
				
			}

			@Override
			public void preview() {
				
			}

			@Override
			public void listIconClicked() {
				
			}

			@Override
			public void noteClicked() {
				
			}

        });

    }
    /**
     * Outcomes: with no active network it calls startPlay(false) and shows a connect toast; on
     * Wi-Fi it calls startPlay(). On mobile data with the remind preference true, which is its
     * default when unset, it shows the dialog and plays nothing yet. On mobile data with the
     * preference false it shows a data-usage toast and then calls startPlay().
     */
    private void adjustNetwork() {
        boolean isRemind = SharedPreferenceUtil.getInstance(
                getApplicationContext()).getBoolean("remind", true);
        if (NetStatusUtil.hasActiveNet(getApplicationContext())) {
            if (NetStatusUtil.getNetWorkType(getApplicationContext()) != ConnectivityManager.TYPE_WIFI) {// 非wifi网络
                if (isRemind) {
                    showRemind();
                    // Returning here leaves the start of playback to the dialog's buttons.
                    return;
                }
                Toast.makeText(getApplicationContext(), "当前为移动网络，请注意流量",
                        Toast.LENGTH_SHORT).show();
            }
            startPlay();
            return;
        }
        // 未连接网络
        startPlay(false);
        Toast.makeText(getApplicationContext(), "请链接网络",
                Toast.LENGTH_SHORT).show();

    }

    /**
     * 网络不处于wifi链接，且允许弹框提醒
     */
    private void showRemind() {
        // show() comes before setContentView so the custom layout replaces the AlertDialog's
        // built-in content instead of being overwritten when the dialog first creates its views.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        View v = getLayoutInflater().inflate(R.layout.klx_coursedetail_wifi,
                null);
        dialog.setContentView(v);
        TextView cancel = (TextView) v.findViewById(R.id.wifi_cancel);
        TextView goon = (TextView) v.findViewById(R.id.wifi_goon);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Cancel still initialises the player, only with directPlaying false.
            	startPlay(false);
                dialog.dismiss();
            }
        });
        goon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPlay();
                dialog.dismiss();
            }
        });
        // Back or a touch outside the dialog counts as cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface d) {
                // Goes through the cancel view's click handler, so this path also runs
                // startPlay(false) and then dismiss.
                cancel.performClick();
            }
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the title bar and the frame container to the player along with the new
        // configuration.
        playerView.onConfigurationChanged(newConfig, new View[] {
              playvideo_title, frameLayout
        });
    }

    @Override
    protected void onDestroy() {
        playerView.onDestroy();
        super.onDestroy();
    }

    public void onPause() {
        playerView.onPause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the player before the default handling finishes the activity; onDestroy
        // releases it again afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            playerView.onDestroy();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only prints the stack trace.
        ex.printStackTrace();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Same teardown as the back key, then finish.
        if (i == R.id.back) {
            playerView.onDestroy();
            finish();

        }

    }

}
