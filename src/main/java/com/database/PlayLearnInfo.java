/*
 * xUtils maps each public field to a column of the PlayLearnInfo table through @Column, with id as
 * the generated key. playPoint, accessTime and exitTime are stored as long, and sourceType is an
 * int here, unlike the String sourceType in VideoBean.
 */
package com.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 记录课件的学习信息
 */
@Table(name="PlayLearnInfo")
public class PlayLearnInfo {

    // 主键 自增长
    @Column(name = "id",autoGen = true, isId = true)
    public int id;

    @Column(name = "userId")
    public String userId;// 用户id

    @Column(name = "unitId")
    public String unitId;// 组织单位id

    @Column(name = "courseId")
    public String courseId; //课程id

    @Column(name = "sourceId ")
    public String sourceId; //课件资源id

    @Column(name = "courseLearnSource ")
    public String courseLearnSource;//课程学习来源

    @Column(name = "playPoint")
    public long playPoint;//播放点

    @Column(name = "accessTime  ")
    public long accessTime;//进入时间

    @Column(name = "exitTime ")
    public long exitTime;//退出时间

    @Column(name = "sourceType")
    public int  sourceType;
}
