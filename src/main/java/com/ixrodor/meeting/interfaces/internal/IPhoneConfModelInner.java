/*
 * Extends the phone model with the handlers for the room's call messages: invitations, call lists,
 * hang-ups and call state.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IPhoneConfModel;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * Internal side of the phone model: the room's call messages are delivered here.
 */
public interface IPhoneConfModelInner extends IPhoneConfModel {

    /**
     * Handles an invitation covering several users at once.
     */
    void handleCallInvitationMsg(CallUserInfo[] users);

    void handleCallListMsg(CallUserInfo callToken);

    void handleHangupMsg(CallUserInfo info);

    /**
     * State messages are what PhoneConfModelListener.onCallUserStateMsg is told about.
     */
    void handleStateMsg(CallUserInfo statusDesc);
}
