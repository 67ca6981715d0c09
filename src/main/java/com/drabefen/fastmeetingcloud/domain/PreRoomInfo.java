/*
 * JSON holder: roomId is public, while companyId and meetingType are read through getters.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Room facts asked before entering by number (INTERFACE_QUERY_MEETINGROOMINFO_NEW): the room, its
 * company and its meeting type (0 an ordinary room, whose entry goes into the join history).
 */
public class PreRoomInfo {

    /**
     * A long, so room ids beyond the int range still fit.
     */
    public long roomId;
    private int companyId;
    private int meetingType;

    public int getCompanyId() {
        return companyId;
    }

    public int getMeetingType() {
        return meetingType;
    }
}
