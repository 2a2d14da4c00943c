package com.lanrivan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tongyong.app.R;

/**
 * lrsplayview 里的播放器（video_player）。它自己的布局只有画面；控制条等部件是 lrsplayview 里给它的子 View。
 * 画面上的触摸和播放器部件的点击转给 VideoViewTouchListening；...Vibi(int) 设置对应部件的可见性。
 */
public class baseView extends StandardGSYVideoPlayer {

    public interface VideoViewTouchListening {
        void ViewonClick(View view);

        void ViewonTouch(View view, MotionEvent motionEvent);
    }

    private VideoViewTouchListening videoViewTouchListening;

    public baseView(Context context) {
        super(context);
    }

    public baseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_view;
    }

    public void setVideoViewTouchListening(VideoViewTouchListening listening) {
        videoViewTouchListening = listening;
        // 不消费触摸，手势仍由外层的 PlayerViewLandNew 处理
        mTextureViewContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoViewTouchListening != null) {
                    videoViewTouchListening.ViewonTouch(v, event);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (videoViewTouchListening != null) {
            videoViewTouchListening.ViewonClick(v);
        }
        super.onClick(v);
    }

    private static void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public void setmBackVibi(int id) {
        setVisibility(mBackButton, id);
    }

    public void setStartVibi(int id) {
        setVisibility(mStartButton, id);
    }

    public void setThumbVibi(int id) {
        setVisibility(mThumbImageViewLayout, id);
    }

    public void setLoadingProgressVibi(int id) {
        setVisibility(mLoadingProgressBar, id);
    }

    public void mProgressBarVibi(int id) {
        setVisibility(mProgressBar, id);
    }

    public void mFullscreenVibi(int id) {
        setVisibility(mFullscreenButton, id);
    }

    public void mBackVibi(int id) {
        setVisibility(mBackButton, id);
    }

    public void mLockScreenVibi(int id) {
        setVisibility(mLockScreen, id);
    }

    public void mCurrentTimeVibi(int id) {
        setVisibility(mCurrentTimeTextView, id);
    }

    public void mTotalTimeVibi(int id) {
        setVisibility(mTotalTimeTextView, id);
    }

    public void mTitleVibi(int id) {
        setVisibility(mTitleTextView, id);
    }

    public void mTopContainerVibi(int id) {
        setVisibility(mTopContainer, id);
    }

    public void mBottomContainerVibi(int id) {
        setVisibility(mBottomContainer, id);
    }

    public void mThumbVibi(int id) {
        setVisibility(mThumbImageView, id);
    }

    public void mBottomProgressVibi(int id) {
        setVisibility(mBottomProgressBar, id);
    }
}
