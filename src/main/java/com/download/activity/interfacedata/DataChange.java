package com.download.activity.interfacedata;

/**
 * 下载列表选中内容变化的回调
 */
public interface DataChange {
    /**
     * @param size 选中文件的总大小（字节）
     */
    void Onchange_Data(long size);
}
