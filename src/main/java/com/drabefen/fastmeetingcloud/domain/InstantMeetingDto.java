/*
 * Carries one meeting type together with its list of instant meetings. It is a plain holder with
 * getters and setters and no validation, so items may be null.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;

import java.util.List;

public class InstantMeetingDto {

    private int meetingType;

    private List<InstantMeetingInfo> items;

    public int getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }

    public List<InstantMeetingInfo> getItems() {
        return items;
    }

    public void setItems(List<InstantMeetingInfo> items) {
        this.items = items;
    }


}
