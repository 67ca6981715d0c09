/*
 * Sends one UmsAgent event per UmsBaseUser hook for taps on the bottom toolbar and the More menu.
 * Every name ends in _host. All eight hooks report, and none keeps state between calls.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.wbtech.ums.UmsAgent;

public class UmsChair extends UmsBaseUser {

    @Override
    public void bottomToolbarSpeechEvent() {
        UmsAgent.onEvent("mic_host");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        UmsAgent.onEvent("cam_host");
    }

    @Override
    public void bottomToolbarShareEvent() {
        UmsAgent.onEvent("share_host");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        UmsAgent.onEvent("attendees_host");

    }

    @Override
    public void bottomToolbarChatEvent() {
        UmsAgent.onEvent("chat_host");

    }

    @Override
    public void bottomToolbarMoreEvent() {
        UmsAgent.onEvent("more_host");

    }

    @Override
    public void moreMainSpeakerEvent() {
        UmsAgent.onEvent("more_presenter_host");
    }

    @Override
    public void moreMeetingInfoEvent() {
        UmsAgent.onEvent("more_roominfo_host");

    }
}
