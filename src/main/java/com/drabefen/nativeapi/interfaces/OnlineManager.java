/*
 * Keeps the handle of one native client in objId: init creates it, releasing any earlier one
 * first, and release frees it, so the pair can run any number of times. The remaining methods are
 * native; the outcomes of login, presence and invitation requests arrive later through the
 * PassNotify given to init and the listeners added with addNotify.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

/**
 * Java wrapper over the native online (PaaS) service client: presence of the company's users and
 * online invitations. The native side does its HTTP through the OnlineManagerRequest given to
 * init, reports its connection through the PassNotify, and presence and invitation events through
 * every notify added with addNotify.
 */
public class OnlineManager {
    //instance
    private int objId;

    /**
     * Replaces any earlier native object.
     */
    public void init(OnlineManagerRequest request, PassNotify passNotify) {
        // Without this the earlier native object would stay alive with its notify and never be
        // freed, since objId is overwritten next.
        release();
        objId = create(request, passNotify);
    }

    /**
     * Zero means no native object; safe to call repeatedly.
     */
    public void release() {
        if (objId != 0) {
            destroy(objId);
            // Reset so a second release or a later init does not destroy the same object twice.
            objId = 0;
        }
    }

    /**
     * Returns the new handle; release reads 0 as no object.
     */
    private native int create(OnlineManagerRequest request, PassNotify passNotify);

    private native void destroy(int objId);

    /** Starts the login; the outcome comes through PassNotify.onOnline/onOffline. */
    public native boolean loginOnlinePaas(PaasOnlineParam param, boolean isAutoLogon);

    public native boolean reLogin(boolean isAutoLogon);

    public native boolean logoutOnlinePaas();

    /** True when the local user is reported as being in a meeting (setOnlineState(true)). */
    public native boolean isInMeeting();

    /** Reports the local user as in a meeting (true) or free (false). */
    public native void setOnlineState(boolean inMeeting);

    /** Returns a handle for removeNotify. */
    public native int addNotify(OnlineManagerNotify notify);

    public native void removeNotify(int notifyId);

    public native void removeAllNotify();

    /** The answer, one user at a time, comes through notify. */
    public native boolean queryUserStatus(long[] userIds, OnlineUserStateNotify notify);

    /** Returns the request id that onRefreshUserStatusFinished reports. */
    public native long refreshCompanyUserStatus(int offset);

    /**
     * Like refreshCompanyUserStatus but for the given users; its request id is reported the same
     * way.
     */
    public native long refreshUserStatus(long[] userIds, int offset);

    /** Returns the invitation's id, or a negative error code when it could not be sent. */
    public native int inviteUsers(long[] userIds, InviteData inviteData);

    /** Answers the invitation inviteId of userId. */
    public native void acceptInvite(long userId, long inviteId, boolean accept);

    /** Rejects every pending invitation from these users. */
    public native void rejectAllInvite(int rejectReason, long[] userIds);

    /** Withdraws the local user's invitation to these users. */
    public native void abandonInvite(int rejectReason, long[] userIds);
}
