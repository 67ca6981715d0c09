/*
 * Singleton that holds the local send flag and forwards share-state and operation-right requests
 * to a MeetingRoomConfState, which setMeetingRoomConfState must supply before either forwarding
 * method is used. notifyStartSendVnc marks the observable as changed and notifies its observers,
 * and releaseObj drops those observers and the instance.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.Observable;

/**
 * 该类是发送端的操作过程
 */
public class VncSendModel extends Observable {
    public static final int PERMISSION_CODE = 123;
    private static VncSendModel instance;
    /**
     * 一些 与C++交互 的方法可在该对象中调用
     */
    MeetingRoomConfState meetingRoomConfState;
    private boolean isVnc = false;

    public static VncSendModel getInstance() {
        if (instance == null) {
            instance = new VncSendModel();
        }

        return instance;
    }

    public void notifyStartSendVnc() {
        setChanged();
        notifyObservers(null);
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public void setUserVNCState(long userId, byte vncState) {
        meetingRoomConfState.userVNCState(userId, vncState);
    }

    public void requestOperaRight(byte meeting, byte changeType, long optType) {
        // Note the argument order: changeType comes before meeting, and a fixed 0L goes last.
        meetingRoomConfState.writeQueryOperateRight(changeType, meeting, optType, 0L);
    }

    public boolean isVnc() {
        return isVnc;
    }

    /**
     * Package-private, so only classes in this package can change the flag that VncRecvModel reads
     * through isVnc.
     */
    void setVncState(boolean vnc) {
        isVnc = vnc;
    }

    public static void releaseObj() {
        if (instance != null){
            instance.deleteObservers();
            instance = null;
        }
    }
}
