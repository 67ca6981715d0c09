/*
 * Adapter that forwards each of the six online-service callbacks, with unchanged arguments, to the
 * one model given at construction. It keeps no state, filters nothing and adds no threading of its
 * own.
 */
package com.drabefen.manager.model.Instantmeeting;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;

/**
 * Receives the invite and presence callbacks of the native online service and hands them to
 * InstantMeetingModel, which moves them to the main thread and on to its callbacks.
 */
public class InstantMeetingNotify implements OnlineManagerNotify {

    /**
     * Fixed at construction; every callback dereferences it, so it must not be null.
     */
    private final InstantMeetingModel model;

    public InstantMeetingNotify(InstantMeetingModel model) {
        this.model = model;
    }

    @Override
    public void onInviteIncome(long inviteId, long timestamp, InviteData inviteData) {
        model.onInviteIncome(inviteId, timestamp, inviteData);
    }

    @Override
    public void onInviteCanceled(long inviteId, long timestamp, int cancelReason) {
        model.onInviteCanceled(inviteId, timestamp, cancelReason);
    }

    @Override
    public void onInviteAccepted(long userId, long inviteId) {
        model.onInviteAccepted(userId, inviteId);
    }

    @Override
    public void onInviteRejected(long userId, long inviteId, int rejectReason) {
        model.onInviteRejected(userId, inviteId, rejectReason);
    }

    @Override
    public void onUserStatusChanged(long[] userIds) {
        model.onUserStatusChanged(userIds);
    }

    @Override
    public void onRefreshUserStatusFinished(long requestId, int result) {
        model.onRefreshUserStatusFinished(requestId, result);
    }
}
