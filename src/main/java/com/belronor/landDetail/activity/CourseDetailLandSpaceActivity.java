/*
 * Plays one video in a fullscreen landscape player and records how long it was watched. onCreate
 * inflates the layout and wires the player and back button in initView. It then posts the
 * launching intent's extras to the handler, which starts a local video and copies the ids from
 * those extras into the shared PlayLearnInfo. When the player calls onSavePlayHistory,
 * saveTimeIndatebase turns the player's learn time and position into a PlayLearnInfo row, stores
 * it through xUtils and asks Util to upload local history. The lifecycle, the back key and the
 * back button all tear the player down through its onDestroy.
 */
package com.belronor.landDetail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.database.AppDBManager;
import com.database.PlayLearnInfo;
import com.tongyong.app.R;
import com.util.StatusBarUtils;
import com.util.Util;
import com.daldeno.playerlibrary.PlayListenerLand;
import com.daldeno.playerlibrary.PlayerViewLand;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class CourseDetailLandSpaceActivity extends Activity implements
                Thread.UncaughtExceptionHandler, OnClickListener {
    private PlayerViewLand playerView;
    private FrameLayout frameLayout;
    private RelativeLayout playvideo_title;
    private TextView title;
    AlertDialog dialog;
    private long Timer_time = 120000;
    /**
     * The handler fills in the ids and each save fills in the times; the same instance is reused
     * for every save.
     */
    private PlayLearnInfo playLearnInfo = new PlayLearnInfo();

    /**
     * Created lazily on the first save, from the app's shared DAO config.
     */
    private DbManager dbManager = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.klx_activity_coursedetail_landspace);
       
        initView(savedInstanceState);
        // Playback setup goes through the handler: the message carries all intent extras and is
        // handled on the main thread after onCreate returns, when the views from initView exist.
        Message msg=new Message();
        msg.what=0;
      
        msg.setData(getIntent().getExtras());
        hand.sendMessage(msg);
       
        StatusBarUtils.setWinStatusBar(this);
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

            // The only callback here with behaviour; its arguments are ignored and all values are
            // read back from playerView.
            @Override
            public void onSavePlayHistory(int time, int pointPosition,
                    String sectionId) {
                saveTimeIndatebase();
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
     * Turns the player's learn-time counter into a learning record. Example: learn time 30 and
     * clock T give accessTime T - 30000 and exitTime T; with length 600000 and position 300000 ms,
     * playPoint is 300.
     */
    private void saveTimeIndatebase() {
        try {
            // Learn time is taken as whole seconds, as the multiplication by 1000 below shows.
            int time = (int) playerView.getLearnTime();
            if (time <= 1) {// 不超过1秒不做保存
                return;
            }
            long exitTime = System.currentTimeMillis();
            // Resetting the counter before saving means the next callback records only the time
            // watched after this one.
            playerView.setLearnTime(0);
            playLearnInfo.accessTime = exitTime - time * 1000;
            playLearnInfo.exitTime = exitTime;
            // Being within 2000 ms of the end counts as finished: length 600000 and position
            // 599000 leave 1000, so playPoint becomes 0.
            if (playerView.getLength() - playerView.getTime() < 2000) {
                playLearnInfo.playPoint = 0;// 看完为0
            } else {
                playLearnInfo.playPoint = playerView.getTime() / 1000;// 单位秒
            }
            if (dbManager == null) {
                dbManager = x.getDb(AppDBManager.getInstance().getDaoConfig());
            }
            dbManager.save(playLearnInfo);
            // Runs only after a successful save; a DbException skips the upload and is only
            // printed.
            Util.uploadLearningHistoryLocal(this);
        } catch (DbException e) {
            e.printStackTrace();
        }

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
        // calls playerView.onDestroy again afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            playerView.onDestroy();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only prints the stack trace; nothing else is done with the failure.
        ex.printStackTrace();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Same teardown as the back key, followed by finish.
        if (i == R.id.back) {
            playerView.onDestroy();
            finish();

        }

    }
    /**
     * Created with the activity on the main thread, so messages run on the main looper; only what
     * 0 is acted on.
     */
    Handler hand=new Handler(){
        public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
			switch (msg.what) {
            case 0: {
            	boolean isLocal = data.getBoolean("isLocal");
				// Extras without isLocal set do nothing: the player is not initialised and
				// playLearnInfo gets no ids.
				if (isLocal) {
					// The player converts the local path to a URL; the same section id also
					// becomes the record's unitId below.
					playerView.initPlayer(playerView.pathToUrl(data.getString("url")),
							CourseDetailLandSpaceActivity.this, data.getString("title"),
							data.getString("sectionId"), true, -1, true);
					playLearnInfo.unitId=data.getString("sectionId");
					playLearnInfo.userId=data.getString("userId");
					playLearnInfo.courseId=data.getString("courseId");
					playLearnInfo.sourceId=data.getString("sourceId");
					playLearnInfo.sourceType=data.getInt("sourceType");
					playLearnInfo.courseLearnSource=data.getString("courseLearnSource");
				}

			}
            default:
                break;
            }
        };
    };
}
