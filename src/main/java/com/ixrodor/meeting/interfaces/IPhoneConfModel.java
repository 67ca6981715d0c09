/*
 * Declares phone call-out: invite calls a list of users and returns a token, and the calls end
 * either by token or by passing the users again. PhoneConfModelListener instances hear when
 * ringing starts and ends and how each called user's state changes.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.listeners.PhoneConfModelListener;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * Phone call-out: invite returns a token that hangUp(String) takes to end that call.
 */
public interface IPhoneConfModel {

    String invite(CallUserInfo[] callListInfo, int type);

    /**
     * Ends the calls of the listed users; type has the same role as in invite.
     */
    void hangUp(CallUserInfo[] request_voip, int type);

    void hangUp(String token);

    void addListener(PhoneConfModelListener phoneConfModelListener);

    void removeListener(PhoneConfModelListener phoneConfModelListener);
}
