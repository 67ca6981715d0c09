/*
 * Contract for the meeting schedule screen: the presenter loads scheduled meetings, instant
 * meetings and room information, and creates or joins meetings. The view interface receives
 * results as success and failure callbacks, the failures carrying a status code and a message.
 * Every view callback has an empty default, so a screen implements only what it displays.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.content.Context;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.okhttp.bean.InstantMeetingInfo;
import com.drabefen.fastmeetingcloud.okhttp.bean.ScheduleMeetingInfo;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingEntity;

import java.util.List;
import java.util.Map;

public interface IMeetingScheduleContract {

    /**
     * Presenter side of the schedule screen, built on the shared IBasePresenter.
     */
    interface IMeetingSchedulePresenter extends IBasePresenter {

        List<ScheduleMeetingInfo> getScheduleMeetings();

        /**
         * 创建会议，默认不做处理
         */
        default void createMeeting() {
        }

        /**
         * 加入指定位置的预约会议
         */
        boolean scheduleMeeting(int position);

        /**
         * 转换成MeetingEntity
         */
        List<MeetingEntity> transform(List<ScheduleMeetingInfo> list);

        /**
         * 获取会议列表对应的标题。
         */
        Map<Integer, String> getSubTitle(Context context, List<ScheduleMeetingInfo> list);

        /**
         * 按宽度获取会议列表对应的小标题。
         */
        Map<Integer, String> getSubTitle(Context context, List<ScheduleMeetingInfo> list, int width);

        /**
         * 获取即时会议。
         */
        void getInstantMeetings();

        /**
         * Takes the room's client id as a long.
         */
        void queryRoomInfo(long clientRoomId);

        void refresh();

    }


    /**
     * Every callback has an empty default, so a screen implements only what it shows.
     */
    interface IMeetingScheduleView extends IBaseView<IMeetingSchedulePresenter> {

        /**
         * Empty by default, so a view that does not show room details ignores the result.
         */
        default void onQueryRoomInfoResult(MeetingRoomInfo roomInfo) {
        }

        default void onQueryRoomInfoFailed(int statusCode, String msg) {
        }

        /**
         * 预约会议查询结果
         */
        default void onScheduleMeetingResult(List<ScheduleMeetingInfo> currentMeetings, int todayMeetingSize) {
        }

        default void onScheduleMeetingFailed(int statusCode, String msg) {
        }

        default void onInstantMeetingsResult(List<InstantMeetingInfo> meetingInfos) {
        }

        default void onInstantMeetingsFailed(int statusCode, String msg) {
        }

        default void onCreateMeetingResult(boolean success, int type) {
        }

        /**
         * 本次查询会议没有未到期的预约会议，提示
         */
        default void onNoMoeScheduleMeeting() {
        }

        /**
         * Empty by default, so a view that does not override it does not keep the presenter it is
         * given.
         */
        default void setPresenter(IMeetingSchedulePresenter presenter) {
        }

    }

}
