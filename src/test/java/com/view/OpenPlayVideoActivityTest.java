/*
 * Starts the screen that plays a single local video, and checks how it starts and how it is left.
 * The path and title come as intent extras. The path is registered as a 60-second clip, so
 * playback starts once the main looper is idled. The second test counts sensor listeners to see
 * that orientation tracking begins with the screen and ends with it.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer;
import com.tongyong.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OpenPlayVideoActivityTest {

	@Test
	public void playsThePathAtOnceAndTheFullscreenButtonCloses() {
		String path = "/storage/emulated/0/course/1.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent intent = new Intent().putExtra("path", path).putExtra("title", "第一课");
		ActivityController<OpenPlayVideoActivity> controller = Robolectric.buildActivity(OpenPlayVideoActivity.class, intent).setup();
		OpenPlayVideoActivity activity = controller.get();
		// Runs the playback start posted during setup, so the state below is PLAYING.
		shadowOf(Looper.getMainLooper()).idle();

		GSYSampleADVideoPlayer player = activity.findViewById(R.id.video_player);
		assertEquals(GSYSampleADVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
		assertEquals("第一课", player.getTitleTextView().getText().toString());
		assertEquals(View.VISIBLE, player.getBackButton().getVisibility());

		// On this screen, the fullscreen button closes the screen rather than changing its size.
		player.getFullscreenButton().performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// Tearing the screen down returns the player to its normal, idle state.
		assertEquals(GSYSampleADVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
	}

	@Test
	public void leavingTheScreenStopsFollowingTheDeviceOrientation() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Registering one accelerometer gives the screen a sensor to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<OpenPlayVideoActivity> controller = Robolectric.buildActivity(OpenPlayVideoActivity.class,
				new Intent().putExtra("path", "/storage/emulated/0/course/1.mp4")).setup();
		assertFalse(shadowOf(sensors).getListeners().isEmpty());

		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
