/*
 * The three product kinds; MeetingInfo's isAudioMeeting and isCultivate each compare against one
 * of them.
 */
package com.ixrodor.meeting.entities;

/**
 * 产品的分类
 */

public enum ProductType {
    PRODUCT_TYPE_NORMAL,
    PRODUCT_TYPE_CULTIVATE,
    PRODUCT_TYPE_AUDIO_ONLY
}
