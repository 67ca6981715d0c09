/*
 * Two argument-free callbacks, named for a camera change and for finishing an activity.
 */
package com.bravodex.meetingui.listener;

public interface MeetingMenuEventManagerListener {

    void onMenuManagerChangeCameraListener();

    void onMenuManagerFinishActivityListener();

}
