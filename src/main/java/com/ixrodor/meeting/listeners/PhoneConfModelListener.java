/*
 * Receives the call-out events of the phone model: ringing begins, ringing ends and per-user
 * state.
 */
package com.ixrodor.meeting.listeners;

import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * Phone call-out events, delivered on the UI thread.
 */
public interface PhoneConfModelListener {

    /**
     * At least one invited user is being called.
     */
    void onInvitationStateStart();

    /**
     * No invited user is left ringing.
     */
    void onInvitationStateEnd();

    /**
     * The state message for one called user.
     */
    void onCallUserStateMsg(CallUserInfo callUserInfo);
}
