/*
 * Tracks one outgoing phone-call invitation at a time. invite issues a random token and sends the
 * invitation, handleCallInvitationMsg records which called users currently have status 802, and
 * handleHangupMsg removes users until none remain, when the call state is reset and listeners hear
 * that the invitation ended. The token and the pending-user list are the shared state that
 * hangUp(String) reads to hang up everyone still pending. Listener events are posted with
 * runOnUiThread and delivered while holding the listener list's lock.
 */
package com.ixrodor.meeting.modules;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.interfaces.internal.IPhoneConfModelInner;
import com.ixrodor.meeting.listeners.PhoneConfModelListener;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 电话会议逻辑模块
 *
 */
public class PhoneConfModel extends ModelBase implements IPhoneConfModelInner {

    /**
     * Null when no invitation is active; reset by clear().
     */
    private String                 callToken; //电话会议token
    private int                    callType; //电话会议类型
    private final ArrayList<PhoneConfModelListener> listeners     = new ArrayList<> ();
    /**
     * Users from the latest invitation message that had status 802; rebuilt on each such message
     * and used both to hang up and to detect the end of the call.
     */
    private final LinkedList<CallUserInfo>          temp          = new LinkedList<> ();


    public PhoneConfModel () {
    }


    @Override
    public void release () {

        clear ();
        synchronized (listeners) {
            listeners.clear ();
        }
    }


    /**
     * 呼叫邀请
     *
     * @param callListInfo 被呼叫的用户
     * @param type         呼叫类型
     * @return 本次呼叫的 token，列表为空时返回 null
     */
    @Override
    public String invite (CallUserInfo[] callListInfo, int type) {

        if (callListInfo == null || callListInfo.length == 0) {
            return null;
        }

        // A new invitation first hangs up the previous one by its token, which uses the old call
        // type because callType is only replaced afterwards.
        if (this.callToken != null) {
            hangUp (callToken);
        }

        // The token only identifies this call locally; hangUp(String) acts only when given this
        // value.
        this.callToken = UUID.randomUUID ().toString ();
        this.callType = type;

        getConfState ().callInvitation (callListInfo, type);

        return callToken;
    }


    /**
     * 挂断
     *
     * @param request_voip 要挂断的用户
     * @param type         呼叫类型
     */
    @Override
    public void hangUp (CallUserInfo[] request_voip, int type) {

        if (request_voip == null || request_voip.length == 0) {
            return;
        }

        // Hangs up the given users, then resets the whole call state even if other users were
        // still pending.
        getConfState ().hangUp (request_voip, type);
        clear ();
    }


    @Override
    public void hangUp (String token) {

        // A null or stale token is ignored, so hanging up an old call cannot end the current one.
        if (token == null || !token.equals (callToken)) {
            return;
        }

        // Example: with two pending users, both are hung up in one call using the type given to
        // invite.
        CallUserInfo[] users = new CallUserInfo[temp.size ()];
        temp.toArray (users);

        getConfState ().hangUp (users, callType);

        clear ();
    }


    @Override
    public void addListener (PhoneConfModelListener phoneConfModelListener) {

        if (phoneConfModelListener == null) {
            return;
        }
        // No duplicate check is made: adding the same listener twice makes it receive each event
        // twice.
        synchronized (listeners) {
            listeners.add (phoneConfModelListener);
        }
    }


    @Override
    public void removeListener (PhoneConfModelListener phoneConfModelListener) {

        if (phoneConfModelListener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove (phoneConfModelListener);
        }
    }


    @Override
    public void handleCallInvitationMsg(CallUserInfo[] users) {

        // Each message replaces the pending set rather than adding to it.
        temp.clear();

        boolean first = false;
        for (CallUserInfo user : users) {

            // Only users with status 802 are kept; if at least one is, listeners get a start
            // event, otherwise the token is cleared and an end event is sent. users must not be
            // null.
            if (user.callStatus == 802) {
                temp.add (user);
                first = true;
            }
        }

        if (first) {
            notifyInvitationStateStart ();
        } else {
            clear ();
            notifyInvitationStateEnd ();
        }
    }


    @Override
    public void handleCallListMsg (CallUserInfo callToken) {
    }


    /**
     * 挂断消息
     *
     * @param info 挂断的用户
     */
    @Override
    public void handleHangupMsg (CallUserInfo info) {

        // Without an active token, hang-up messages are ignored.
        if (callToken == null) {
            return;
        }

        // Matched on the id field; an unknown id leaves the state unchanged.
        int id = findId (info.id);

        if (id == -1) {
            return;
        }
        temp.remove (id);

        // The end event fires only when the last pending user hangs up; for example with three
        // pending users, the third hang-up clears the token and notifies.
        if (temp.size () == 0) {
            clear ();
            notifyInvitationStateEnd ();
            return;
        }
    }


    @Override
    public void handleStateMsg (CallUserInfo statusDesc) {

        notifyStateMsg (statusDesc);
    }


    private void clear () {

        this.callToken = null;
        temp.clear ();
    }


    private void notifyInvitationStateStart () {

        // The emptiness check is a shortcut made outside the lock; the loop itself runs under the
        // lock on the UI thread.
        if (listeners.isEmpty ()) {
            return;
        }
        runOnUiThread (new Runnable () {
            @Override
            public void run () {

                synchronized (listeners) {
                    for (PhoneConfModelListener listener : listeners) {
                        listener.onInvitationStateStart ();
                    }
                }
            }
        });
    }


    private void notifyInvitationStateEnd () {

        if (listeners.isEmpty ()) {
            return;
        }

        runOnUiThread (new Runnable () {
            @Override
            public void run () {

                synchronized (listeners) {
                    for (PhoneConfModelListener listener : listeners) {
                        listener.onInvitationStateEnd ();
                    }
                }
            }
        });
    }


    private void notifyStateMsg (final CallUserInfo statusDesc) {

        if (listeners.isEmpty ()) {
            return;
        }

        runOnUiThread (new Runnable () {
            @Override
            public void run () {
                synchronized (listeners) {
                    for (PhoneConfModelListener listener : listeners) {
                        listener.onCallUserStateMsg (statusDesc);
                    }
                }
            }
        });
    }


    /**
     * Linear scan that returns the index of the first user with a matching id, or -1 when none
     * match.
     */
    private int findId (long sessionid) {

        for (int i = 0; i < temp.size (); ++i) {
            if (temp.get (i).id == sessionid) {
                return i;
            }
        }
        return -1;
    }

}
