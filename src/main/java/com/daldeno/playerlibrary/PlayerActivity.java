/*
 * Full-screen activity that plays the url passed in its intent through a PlayerView. onCreate
 * reads the "url" extra and shows a toast and returns when it is missing or empty. Otherwise it
 * inflates the layout, registers a listener that only logs events, and calls initPlayer with the
 * url and the "id" extra. In the no-url case mPlayerView stays null, so the later lifecycle and
 * key handlers check it before use. A key press in landscape switches back to portrait instead of
 * being handled further.
 */
package com.daldeno.playerlibrary;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class PlayerActivity extends Activity {

    private PlayerView mPlayerView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(mUrl))
        {
            Toast.makeText(this,"error:no url in intent!",Toast.LENGTH_SHORT).show();
            return;
        }
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        mPlayerView = (PlayerView) findViewById(R.id.pv_video);
        mPlayerView.setPlayerListener(new PlayListener() {
            @Override
            public void onPlayerStoped() {
                System.out.println("activity ================stop");
            }

            @Override
            public void onPlayerPlaying() {
                System.out.println("activity ================playing");
            }

            @Override
            public void onPlayerPaused() {
                System.out.println("activity ================pause");
            }

            @Override
            public void onPlayerError() {
                System.out.println("activity ================error");
            }

            @Override
            public void onPlayerCompleted() {
                System.out.println("activity ================onPlayerCompleted");
            }

            @Override
            public void onSavePlayHistory(int learnTime, int position, String curMediaId) {
                System.out.println("activity ================onSavePlayHistory"+learnTime);
            }

            @Override
            public void onHideOverlay() {
                System.out.println("activity ================onHideOverlay");
            }

            @Override
            public void onShowOverlay() {
                System.out.println("activity ================onShowOverlay");
            }

            @Override
            public boolean onClickCenterPlayerBut() {
                return false;
            }


        });
        // Passes the literal "name", the "id" extra (null if absent), false and -1; what these
        // mean is decided inside PlayerView.initPlayer.
        mPlayerView.initPlayer(mUrl, PlayerActivity.this, "name",getIntent().getStringExtra("id"), false,-1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // No player exists when the intent carried no url
        if (mPlayerView != null) {
            mPlayerView.onConfigurationChanged(newConfig, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player however the activity ends, not only after the back key.
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key in landscape, not only back, is consumed and becomes a request for portrait.
        // Such a press never reaches super, so back in landscape only rotates and does not close
        // the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        // Releases the player before super handles the back press and finishes the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        return super.onKeyDown(keyCode, event);
    }
}
