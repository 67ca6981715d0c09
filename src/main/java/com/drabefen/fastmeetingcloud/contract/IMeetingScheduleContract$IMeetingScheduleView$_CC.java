/*
 * Holds the bodies of IMeetingScheduleView's default methods as static methods that take the
 * receiving view as _this. Most bodies are empty, matching the interface, so a screen that does
 * not override a callback ignores it. The Object overload of setPresenter casts its argument and
 * passes it to the view's typed setPresenter.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;

import java.util.List;

public final class IMeetingScheduleContract$IMeetingScheduleView$_CC {
    /**
     * The cast to IMeetingSchedulePresenter throws ClassCastException if another kind of presenter
     * is passed in.
     */
    public static void $default$setPresenter(IMeetingScheduleContract.IMeetingScheduleView _this, Object presenter) {
        _this.setPresenter((IMeetingScheduleContract.IMeetingSchedulePresenter) presenter);
    }

    /**
     * Empty, so a view that does not override setPresenter keeps no presenter.
     */
    public static void $default$setPresenter(IMeetingScheduleContract.IMeetingScheduleView _this, IMeetingScheduleContract.IMeetingSchedulePresenter presenter) {
    }

    public static void $default$onQueryRoomInfoResult(IMeetingScheduleContract.IMeetingScheduleView _this, MeetingRoomInfo meetingRoomInfo) {
    }

    public static void $default$onQueryRoomInfoFailed(IMeetingScheduleContract.IMeetingScheduleView _this, int statusCode, String msg) {
    }

    /**
     * The list is raw here, so the element type is not checked at this point.
     */
    public static void $default$onScheduleMeetingResult(IMeetingScheduleContract.IMeetingScheduleView _this, List currentMeetings, int todayMeetingSize) {
    }

    public static void $default$onScheduleMeetingFailed(IMeetingScheduleContract.IMeetingScheduleView _this, int statusCode, String msg) {
    }

    public static void $default$onInstantMeetingsResult(IMeetingScheduleContract.IMeetingScheduleView _this, List meetingInfos) {
    }

    public static void $default$onInstantMeetingsFailed(IMeetingScheduleContract.IMeetingScheduleView _this, int statusCode, String msg) {
    }

    public static void $default$onCreateMeetingResult(IMeetingScheduleContract.IMeetingScheduleView _this, boolean success, int type) {
    }

    public static void $default$onNoMoeScheduleMeeting(IMeetingScheduleContract.IMeetingScheduleView _this) {
    }
}
