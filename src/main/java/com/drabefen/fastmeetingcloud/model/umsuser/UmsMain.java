/*
 * Sends one UmsAgent event per UmsBaseUser hook for bottom-toolbar and More-menu taps. Every name
 * ends in _presenter, so the main-speaker hook reports more_presenter_presenter. All eight hooks
 * report, and no state is kept.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.wbtech.ums.UmsAgent;

public class UmsMain extends UmsBaseUser {

    @Override
    public void bottomToolbarSpeechEvent() {
        UmsAgent.onEvent("mic_presenter");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        UmsAgent.onEvent("cam_presenter");
    }

    @Override
    public void bottomToolbarShareEvent() {
        UmsAgent.onEvent("share_presenter");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        UmsAgent.onEvent("attendees_presenter");
    }

    @Override
    public void bottomToolbarChatEvent() {
        UmsAgent.onEvent("chat_presenter");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        UmsAgent.onEvent("more_presenter");
    }

    @Override
    public void moreMainSpeakerEvent() {
        UmsAgent.onEvent("more_presenter_presenter");
    }

    @Override
    public void moreMeetingInfoEvent() {
        UmsAgent.onEvent("more_roominfo_presenter");
    }
}
