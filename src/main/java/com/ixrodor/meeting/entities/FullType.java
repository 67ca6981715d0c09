/*
 * Lists the full-screen modes; the constants carry no values, so only their names and ordinals
 * tell them apart.
 */
package com.ixrodor.meeting.entities;

/**
 * 全屏
 */
public enum FullType {

    NOT_FULL_SCREEN,

    NORMAL_FULL_SCREEN,

    DATA_FULL_SCREEN,

    VIDEO_FULL_SCREEN,

    /**
     * 关闭视频的全屏
     */
    DATA_WITH_VIDEO_FULL_SCREEN,

    /**
     * 打开视频的全屏
     */
    DATA_AND_VIDEO_FULL_SCREEN

}
