/*
 * Callbacks for the more menu: a click handler per menu item, a manager check, and toggles for
 * stimulation, video preview, mic, camera and cloud recording.
 */
package com.bravodex.meetingui.container.interfaces;

public interface IMeetingMoreMenuListener {

    void onClickAttendeeItemListener();

    void onClickApplyManagerListener();

    void onClickInvitationItemListener();

    void onClickFinishMeetingListener();

    void onClickSettingListener();

    void onClickChatItemListener();

    void onClickChangeLayoutItemListener();

    boolean isManager();

    void enableStimulateListener(boolean enable);

    void enableVideoPreviewListener(boolean enable);

    boolean dealDisableMicListener(boolean disable);

    boolean dealDisableCameraListener(boolean disable);

    void enableCloudRecording(boolean enable);

}
