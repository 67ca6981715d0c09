/*
 * Gives Java access to a native meeting-room state object. initAction passes a
 * MeetingRoomConfStateNotify to the native setUICallBack and keeps the int handle it returns in
 * objId. release hands that handle back to the native destroy. Every other method is a native call
 * that takes IDs, byte or boolean flags, strings or adaptor objects and returns void, so none of
 * them reports a result to its caller. RolePermissionEngine uses an instance given to it through
 * setProcessor to reach writeQueryOperateRight.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioChannel;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

public class MeetingRoomConfState {
    //instance
    private int objId;

    /**
     * objId stays 0 until this runs, and a 0 handle makes release do nothing.
     */
    public void initAction(MeetingRoomConfStateNotify ui) {
        objId = setUICallBack(ui);
    }

    /**
     * Resetting objId to 0 after destroy makes a second release a no-op, so this method never
     * destroys the same handle twice.
     */
    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    /**
     * This is public and takes any handle; release is the path that also clears objId.
     */
    public native void destroy(int objID);

    public native int setUICallBack(MeetingRoomConfStateNotify ui);

    public native void initComplete();

    public native void userUpdateInfo(RoomUserInfo userInfo);

    public native void wndState(RoomWndState state, boolean show);

    public native void tellWndState(long userID, long maxUserID, RoomWndState state);

    public native void userVideoState(long userID, byte videoID, byte state);

    public native void userAudioState(long userID, byte audioID, byte state);

    public native void userDataState(long userID, byte state);

    public native void userRecordState(long userID, byte state);

    public native void userVNCState(long userID, byte state);

    public native void userSpeakerState(long useID, byte state);

    /**
     * The count is passed next to the array, and Java does not check that nCount equals the array
     * length; hangUp below has the same shape.
     */
    public native void callInvitation(CallUserInfo[] callUserInfos, int nCount);

    public native void hangUp(CallUserInfo[] callUserInfos, int nCount);

    public native void callList(long userID, long destID, int type);

    public native void userEnableChat(long userID, byte state);

    public native void managerState(long userID, byte state);

    public native void sharerState(long userID, byte state);

    public native void userMediaShare(long userID, byte videoPointer, byte audioPointer, byte share);

    /**
     * videoCount and the length of VideoChannelArray are passed separately and are not compared
     * here.
     */
    public native void userAvInfo(long userID, AudioChannel audioChannel, int videoCount, VideoChannel[] VideoChannelArray);

    public native void chatMsg(long fromId, long toId, String msg);

    public native void kickUser(long userId, long kickId);

    public native void meetingRename(String name);

    public native void roomReservePresenterVideo(byte enable);

    public native void roomEnableSendFile(byte enable);

    public native void roomEnableSaveWB(byte enable);

    public native void roomEnableChat(byte enable);

    public native void roomEnablePubChat(byte enable);

    public native void roomEnableP2PChat(byte enable);

    /**
     * This is the only roomEnable method that takes a boolean instead of a byte flag.
     */
    public native void roomEnableVoiceMotivation(boolean enable);

    public native void roomMode(byte mode);

    public native void roomRecord(byte enable);

    public native void roomLock(byte enable);

    public native void sendInvitationCodeCmd();

    public native void closeRoom(int mtp, String msg);

    public native void controlCamera(long userID, long destID, byte lpDir, byte spDis);

    public native void exitMainMeetingRoom();

    public native void startMainMeetingRoom();

    public native void obtainFaceRecServer(long userID, int type);

    public native void reqOfflines();

    public native void muteAll();

    public native void reqChairRight(byte requestType, String userNumber);

    /**
     * dataLength is a signed Java byte, so the values it can carry range from -128 to 127.
     */
    public native void transDataReceiveInfo(long senderId, long receiveId, String data, byte dataLength);

    public native void userAudioOutMute(long userId, byte state);

    public native void startRollcall(String time, int type);

    public native void ackQuickRollCall(long userId, long rollCallId, String content);

    public native void uploadRollcallResult(int rollCallId, int type);

    public native void voteResult(long voteId, long creatorId, long roomId, boolean isMultiple, VoteItemResult[] itemResult);

    public native void closeVote(long voteId, long creatorId);

    public native void stopVote(long voteId, long creatorId);

    public native void sendFileInfo(long[] userId, String fileAddress, String randomName, long saveAddress, long fileSize, long fileId, String realName);

    public native void writeCloseMeetingChar();

    /**
     * RolePermissionEngine.sendCmd forwards operate, requestType, userId and rightIndex here
     * unchanged and in this order, while it holds the engine's lock.
     */
    public native void writeQueryOperateRight(byte operate, byte requestType, long userId, long rightIndex);

    /**
     * Takes three parallel string arrays; no length check between them happens on the Java side.
     */
    public native void setRolePermission(String[] res_string, String[] operate, String[] appStr);

    public native void setUserPermission(long userId, String[] res_string, String[] operate);

    public native void writeServerRecordStatus(int status);

    public native void writeMeetingChar(long[] userId, int userChat, int sessionId, long meetingId, String nickName, int timeHigh, int timeLow, int length);

}
