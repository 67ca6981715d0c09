/*
 * Holds the data for one row of the meeting schedule list: a row type plus the name, time text,
 * invite code and room id shown for a meeting. The adapter in this package picks each row's layout
 * from the type and reads the other values when it binds a row.
 */
package com.drabefen.fastmeetingcloud.widget.meetingschedule;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 会议实体类
 */
public class MeetingEntity {

    /**
     * One of the ItemType constants, set only by the constructor and returned by getMeetingType.
     */
    private int meetingType;
    private String meetingName;
    private String displayTime;
    /**
     * The adapter's row binding formats this invite code by calling replaceAll on it directly.
     */
    private String inviteCode;
    private int roomId;

    public MeetingEntity(@ItemType int meetingType, String meetingName, String displayTime, String inviteCode, int roomId) {
        this.meetingType = meetingType;
        this.meetingName = meetingName;
        this.displayTime = displayTime;
        this.inviteCode = inviteCode;
        this.roomId = roomId;
    }

    /**
     * The numeric order matters: MeetingScheduleAdapter.add ends the leading run of instant
     * meetings at the first entry whose type is above TYPE_INSTANT_MEETING.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ItemType.TYPE_EMPTY_SCHEDULE, ItemType.TYPE_INSTANT_MEETING,
            ItemType.TYPE_UPCOMING_MEETING, ItemType.TYPE_MORE_MEETING})
    public @interface ItemType {
        // 无会议时显示的类型
        int TYPE_EMPTY_SCHEDULE = 4;
        // 即时会议
        int TYPE_INSTANT_MEETING = 1;
        // 预定会议
        int TYPE_UPCOMING_MEETING = 2;
        // 更多日程
        int TYPE_MORE_MEETING = 3;
    }

    @ItemType
    public int getMeetingType() {
        return meetingType;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getRoomId() {
        return roomId;
    }
}
