/*
 * Plays the video at the intent's "path" extra, titled with its "title" extra, in a
 * GSYSampleADVideoPlayer. Playback starts in onCreate, with the title and back button made
 * visible. Pause and resume follow the activity lifecycle, and onDestroy releases the orientation
 * listener and all GSY videos. The fullscreen button closes the activity rather than entering
 * fullscreen.
 */
package com.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer;
import com.tongyong.app.R;

public class OpenPlayVideoActivity extends Activity {

    private GSYSampleADVideoPlayer video_player;
    OrientationUtils orientationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_video_view);
        video_player = (GSYSampleADVideoPlayer) findViewById(R.id.video_player);
        video_player.setUp(getIntent().getStringExtra("path"), true, getIntent().getStringExtra("title"));
        video_player.startPlayLogic();
        video_player.getTitleTextView().setVisibility(View.VISIBLE);//显示标题
        video_player.getBackButton().setVisibility(View.VISIBLE);//显示返回键
        // Built after setUp; in this class it is used only so onDestroy can release its listener.
        orientationUtils = new OrientationUtils(this, video_player);
        video_player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        video_player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        video_player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        video_player.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationUtils.releaseListener();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Clears the callbacks before finishing so that no further player event reaches this
        // closing activity.
        video_player.setVideoAllCallBack(null);
        super.onBackPressed();
    }

}
