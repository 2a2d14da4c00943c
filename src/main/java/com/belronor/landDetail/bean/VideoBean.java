/*
 * All fields are public and there are no methods; isPlaying starts false, while progrress and
 * start_time stay zero until a caller sets them.
 */
package com.belronor.landDetail.bean;

/**
 * 存储视频的基本信息
 *
 */
public class VideoBean {

    public String title;//视频的标题

    public String url;//播放路径

    public float progrress;//播放的进度

    public String unitId;

    public String courseId; //课程ID

    public String sourceId; //课件资源ID

    public String userId;

    public String resourceId;

    public boolean isPlaying = false;//是否正在播放

    public String mediaServiceCode;

    public String courseLearnSource;


    public int start_time;//播放时间
    public String sourceType;
    public String courseType;//课程资源类型

}
