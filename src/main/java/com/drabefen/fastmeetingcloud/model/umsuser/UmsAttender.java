/*
 * Reports bottom-toolbar and More-menu taps to UmsAgent under a fixed event name per UmsBaseUser
 * hook. Every name ends in _attendee. All eight hooks send an event, and each call only forwards
 * the name without keeping state.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.wbtech.ums.UmsAgent;

public class UmsAttender extends UmsBaseUser {

    @Override
    public void bottomToolbarSpeechEvent() {
        UmsAgent.onEvent("mic_attendee");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        UmsAgent.onEvent("cam_attendee");
    }

    @Override
    public void bottomToolbarShareEvent() {
        UmsAgent.onEvent("share_attendee");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        UmsAgent.onEvent("attendees_attendee");
    }

    @Override
    public void bottomToolbarChatEvent() {
        UmsAgent.onEvent("chat_attendee");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        UmsAgent.onEvent("more_attendee");
    }

    @Override
    public void moreMainSpeakerEvent() {
        UmsAgent.onEvent("more_presenter_attendee");
    }

    @Override
    public void moreMeetingInfoEvent() {
        UmsAgent.onEvent("more_roominfo_attendee");
    }
}
