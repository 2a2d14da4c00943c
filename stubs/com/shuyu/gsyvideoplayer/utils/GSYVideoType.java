// Stand-in for GSYVideoPlayer's GSYVideoType (not served): how every player of the process shows
// its picture. Show types: 0 keeps the video's aspect ratio inside the view, 1 and 2 force 16:9
// and 4:3, 4 fills the view and crops, -4 stretches to the view. Render types: 0 draws on a
// TextureView, 1 and 2 on a SurfaceView. Both are read when a player lays out or sets up its view.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    private static int showType = 0;
    private static int renderType = 0;

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static int getRenderType() {
        return renderType;
    }
}
