// Stand-in for GSYVideoPlayer's OrientationUtils (not served): turns the activity with the device,
// landscape either way up or portrait, and marks the player full screen while landscape. It stops
// once the activity is finishing, or when releaseListener is called.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final OrientationEventListener listener;

    public OrientationUtils(final Activity activity, final StandardGSYVideoPlayer player) {
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (activity.isFinishing()) {
                    disable();
                } else if (degrees >= 60 && degrees <= 300 && (degrees <= 120 || degrees >= 240)) {
                    activity.setRequestedOrientation(degrees <= 120
                            ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    player.setIfCurrentIsFullscreen(true);
                } else if (degrees != ORIENTATION_UNKNOWN && (degrees <= 30 || degrees >= 330)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    player.setIfCurrentIsFullscreen(false);
                }
            }
        };
        listener.enable();
    }

    public void releaseListener() {
        listener.disable();
    }
}
