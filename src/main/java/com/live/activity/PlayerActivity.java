/*
 * Hosts one PlayerView from R.layout.activity_live_player, gives it a listener that ignores every
 * event, and plays the live_server string joined to the stream name. onDestroy releases the player
 * before the activity itself goes.
 */
package com.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.daldeno.playerlibrary.PlayListener;
import com.daldeno.playerlibrary.PlayerView;
import com.tongyong.app.R;

/**
 * Opened by the page call openPlayLive ("streamName" extra): plays that live stream from the live
 * server, full screen, and stops it when the screen closes.
 */
public class PlayerActivity extends Activity {
	private PlayerView playerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_live_player);
		// The layout's view must be a PlayerView, or this cast throws.
		playerView = (PlayerView) findViewById(R.id.live_player_view);
		// A live stream keeps no play history; the player's play buttons need a listener all the same.
		playerView.setPlayerListener(new PlayListener() {
			@Override
			public void onPlayerStoped() {
			}

			@Override
			public void onPlayerPlaying() {
			}

			@Override
			public void onPlayerPaused() {
			}

			@Override
			public void onPlayerError() {
			}

			@Override
			public void onPlayerCompleted() {
			}

			@Override
			public void onSavePlayHistory(int learnTime, int position, String curMediaId) {
			}

			@Override
			public void onHideOverlay() {
			}

			@Override
			public void onShowOverlay() {
			}

			@Override
			public boolean onClickCenterPlayerBut() {
				return false;
			}
		});
		String streamName = getIntent().getStringExtra("streamName");
		// streamName serves as the URL suffix and as the next two arguments; a missing extra makes
		// the URL end in "null".
		playerView.initPlayer(getString(R.string.live_server) + streamName, this, streamName, streamName, true, 0);
	}

	@Override
	protected void onDestroy() {
		// The player is released before super.onDestroy, while the activity is still whole.
		playerView.onDestroy();
		super.onDestroy();
	}
}
