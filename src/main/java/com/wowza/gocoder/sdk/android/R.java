package com.wowza.gocoder.sdk.android;

/**
 * <p/>
 * Wrapper class for all resources used by the WOWZA GoCoder SDK for Android.
 * <p/>
 * These configuration elements can be used to choose a frame size, scale mode
 * and default camera for a WOWZCameraView.
 **/
public final class R
{
    private R()
    {
    }

    /**
     * @hide
     */
    public static final class id
    {
        /**
         * Identifies a 3840x2160 frame dimension constant (usually specified with the "frameSizePreset" attribute)
         **/
        public static final int frameSize3840x2160 = 2131165393;

        /**
         * Identifies a 1920x1080 frame dimension constant (usually specified with the "frameSizePreset" attribute)
         **/
        public static final int frameSize1920x1080 = 2131165391;

        /**
         * Identifies a 1280x720 frame dimension constant (usually specified with the "frameSizePreset" attribute)
         **/
        public static final int frameSize1280x720 = 2131165390;

        /**
         * Identifies a 960x540 frame dimension constant (usually specified with the "frameSizePreset" attribute)
         **/
        public static final int frameSize960x540 = 2131165395;

        /**
         * Identifies a 640x480 frame dimension constant (usually specified with the "frameSizePreset" attribute)
         **/
        public static final int frameSize640x480 = 2131165394;

        /**
         * Identifies a 320x240 frame dimension constant (usually specified with the "frameSizePreset" attribute)
         **/
        public static final int frameSize320x240 = 2131165392;

        /**
         * Identifies the center-crop view scale mode (usually specified with the "scaleMode" attribute)
         **/
        public static final int crop = 2131165306;

        /**
         * Identifies the fill view scale mode (usually specified with the "scaleMode" attribute)
         **/
        public static final int fill = 2131165381;

        /**
         * Identifies the center-fit view scale mode (usually specified with the "scaleMode" attribute)
         **/
        public static final int center = 2131165292;

        /**
         * Identifies the back-facing camera (usually specified with the "defaultCamera" attribute)
         **/
        public static final int back = 2131165266;


        /**
         * Identifies the front-facing camera (usually specified with the "defaultCamera" attribute)
         **/
        public static final int front = 2131165396;

        private id()
        {
        }
    }

    /**
     * Used for data binding to WOWZ\* elements.
     *
     * @hide
     * @see R.attr
     **/
    public static final class styleable
    {
        /**
         * Contains data binding references to the specified WOWZCameraView configuration elements
         *
         * @see #WOWZCameraView_defaultCamera
         * @see #WOWZCameraView_frameSizePreset
         * @see #WOWZCameraView_scaleMode
         **/
        public static final int[] WOWZCameraView =
                {
                        R.attr.defaultCamera,
                        R.attr.frameSizePreset,
                        R.attr.scaleMode
                };

        /**
         * Preset Camera ID
         *
         * @see #front
         * @see #back
         **/
        public static final int WOWZCameraView_defaultCamera = 0;

        /**
         * Preset Frame size
         *
         * @see #frameSize1920x1080
         * @see #frameSize1280x720
         * @see #frameSize960x540
         * @see #frameSize640x480
         * @see #frameSize320x240
         **/
        public static final int WOWZCameraView_frameSizePreset = 1;

        /**
         * View scale mode
         *
         * @see #crop
         * @see #fill
         * @see #center
         **/
        public static final int WOWZCameraView_scaleMode = 2;

        private styleable()
        {
        }
    }

    /**
     * Configuration elements that can be specified via XML layout to set the resolution
     * of the WOWZCameraView element.
     **/
    public static final class attr
    {
        /**
         * Identifies the scale mode for the WOWZCameraView element
         *
         * @see id#crop
         * @see id#fill
         * @see id#center
         **/
        public static final int scaleMode = 2130837829;

        /**
         * Identifies the default camera for the WOWZCameraView element
         *
         * @see id#front
         * @see id#back
         **/
        public static final int defaultCamera = 2130837620;

        /**
         * Identifies the frame size preset for the WOWZCameraView element
         *
         * @see id#frameSize320x240
         * @see id#frameSize640x480
         * @see id#frameSize960x540
         * @see id#frameSize1280x720
         * @see id#frameSize1920x1080
         * @see id#frameSize3840x2160
         **/
        public static final int frameSizePreset = 2130837662;

        private attr()
        {
        }
    }

}
