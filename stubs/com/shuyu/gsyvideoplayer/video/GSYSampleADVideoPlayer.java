// Stand-in for GSYVideoPlayer's GSYSampleADVideoPlayer (not served): the standard player of this
// stand-in; the advertisement part is not called by the app and is not here.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

public class GSYSampleADVideoPlayer extends StandardGSYVideoPlayer {

    public GSYSampleADVideoPlayer(Context context) {
        super(context);
    }

    public GSYSampleADVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
