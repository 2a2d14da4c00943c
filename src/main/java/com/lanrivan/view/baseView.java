/*
 * GSY player whose layout is R.layout.base_view. One registered listener sees touches and clicks
 * without taking them over: touches on the texture container and clicks on the player's widgets
 * reach the listener first, and the stock handling still runs afterwards. Each visibility setter
 * works on one inherited widget field and does nothing when that field is null.
 */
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

    /**
     * Only one listener is kept, and each call to set it replaces the previous one.
     */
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
        // The listener hears the click before the player's own handling, so it sees the state as
        // it was before the click took effect.
        if (videoViewTouchListening != null) {
            videoViewTouchListening.ViewonClick(v);
        }
        super.onClick(v);
    }

    /**
     * A null widget field is skipped, so no setter fails when its widget is absent.
     */
    private static void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Acts on mBackButton, the same widget that mBackVibi sets.
     */
    public void setmBackVibi(int visibility) {
        setVisibility(mBackButton, visibility);
    }

    public void setStartVibi(int visibility) {
        setVisibility(mStartButton, visibility);
    }

    /**
     * Acts on the thumbnail layout field, while mThumbVibi acts on the thumbnail image field.
     */
    public void setThumbVibi(int visibility) {
        setVisibility(mThumbImageViewLayout, visibility);
    }

    public void setLoadingProgressVibi(int visibility) {
        setVisibility(mLoadingProgressBar, visibility);
    }

    /**
     * mProgressBar and mBottomProgressBar are separate fields, each with its own setter.
     */
    public void mProgressBarVibi(int visibility) {
        setVisibility(mProgressBar, visibility);
    }

    public void mFullscreenVibi(int visibility) {
        setVisibility(mFullscreenButton, visibility);
    }

    public void mBackVibi(int visibility) {
        setVisibility(mBackButton, visibility);
    }

    public void mLockScreenVibi(int visibility) {
        setVisibility(mLockScreen, visibility);
    }

    public void mCurrentTimeVibi(int visibility) {
        setVisibility(mCurrentTimeTextView, visibility);
    }

    public void mTotalTimeVibi(int visibility) {
        setVisibility(mTotalTimeTextView, visibility);
    }

    public void mTitleVibi(int visibility) {
        setVisibility(mTitleTextView, visibility);
    }

    public void mTopContainerVibi(int visibility) {
        setVisibility(mTopContainer, visibility);
    }

    public void mBottomContainerVibi(int visibility) {
        setVisibility(mBottomContainer, visibility);
    }

    public void mThumbVibi(int visibility) {
        setVisibility(mThumbImageView, visibility);
    }

    public void mBottomProgressVibi(int visibility) {
        setVisibility(mBottomProgressBar, visibility);
    }
}
