/*
 * Reports only four of the eight UmsBaseUser hooks to UmsAgent, each with a name ending in
 * _visitor.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.wbtech.ums.UmsAgent;

public class UmsListener extends UmsBaseUser {

    /**
     * Left empty, like the video, share and main-speaker hooks, so these taps produce no event.
     */
    @Override
    public void bottomToolbarSpeechEvent() {
    }

    @Override
    public void bottomToolbarVideoEvent() {
    }

    @Override
    public void bottomToolbarShareEvent() {
    }

    @Override
    public void bottomToolbarUsersEvent() {
        UmsAgent.onEvent("attendees_visitor");
    }

    @Override
    public void bottomToolbarChatEvent() {
        UmsAgent.onEvent("chat_visitor");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        UmsAgent.onEvent("more_visitor");
    }

    @Override
    public void moreMainSpeakerEvent() {

    }

    @Override
    public void moreMeetingInfoEvent() {
        UmsAgent.onEvent("more_roominfo_visitor");
    }
}
