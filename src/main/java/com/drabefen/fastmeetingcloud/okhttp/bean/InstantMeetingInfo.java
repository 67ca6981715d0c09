/*
 * Data holder for one entry of the instant-meeting list, with getters only and no setters or
 * constructor arguments.
 */
package com.drabefen.fastmeetingcloud.okhttp.bean;

/**
 * One ongoing instant meeting of the list (INTERFACE_INSTANT_MEETING ?meetingType=): its name and
 * invite code, which is the room number to join.
 */
public class InstantMeetingInfo {

    private String meetingName;
    private String inviteCode;

    public String getMeetingName() {
        return meetingName;
    }

    public String getInviteCode() {
        return inviteCode;
    }
}
