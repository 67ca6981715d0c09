package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * Presence and invitation events of the online service (OnlineManager.addNotify); every method
 * defaults to doing nothing.
 */
public interface OnlineManagerNotify {
    /** Someone invites the local user. */
    default void onInviteIncome(long inviterUserId, long inviteId, InviteData inviteData) {}

    /** The inviter withdrew an invitation the local user received. */
    default void onInviteCanceled(long inviterUserId, long inviteId, int cancelReason) {}

    /** An invitation the local user sent was accepted by that user. */
    default void onInviteAccepted(long userId, long inviteId) {}

    /** An invitation the local user sent was rejected by that user. */
    default void onInviteRejected(long userId, long inviteId, int rejectReason) {}

    /** These users' presence changed; query it with OnlineManager.queryUserStatus. */
    default void onUserStatusChanged(long[] userIds) {}

    /** A refreshCompanyUserStatus/refreshUserStatus request ended; result 0 is success. */
    default void onRefreshUserStatusFinished(long requestId, int result) {}
}
