package com.bravodex.meetingui.settings;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * Told when a voice invite from another user arrives or is canceled.
 */
public interface OnInviteStateChangedListener {

    /**
     * 监听用户语音邀请状态改变
     *
     * @param callId 邀请 id
     * @param fromPeer 该语音邀请的主体，也就是该邀请人的userId
     * @param inviteData 邀请详情
     */
    void onInviteIncome(long fromPeer, long callId, InviteData inviteData);

    void onInviteCanceled(long fromPeer, long callId, int reason);
}
