/*
 * Describes one room in the meeting list: its ID, name, current and maximum user counts, password
 * flags, attendance URLs, the user's right in the room, its verify mode and its node ID. An
 * instance is either built empty and filled through setters, or copied from a native RoomInfo.
 * When copied, the URLs and password flags get fixed defaults instead of values from the source.
 * toString prints every field for logging.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.nativeapi.adaptor.RoomInfo;

/**
 * Description：   会议列表信息
 */
public class MeetingRoomInfo {

    /**
     * Possible values for userRight, held as a byte; an instance made with the no-argument
     * constructor starts at 0, USER_RIGHT_NULL.
     */
    public static final byte USER_RIGHT_NULL = 0x00;//不限制管理权限
    public static final byte USER_RIGHT_LISTENER = 0x01;//旁听
    public static final byte USER_RIGHT_ATTENDER = 0x02;//出席
    public static final byte USER_RIGHT_CHAIR = 0x03;//注册用户可用角色，主持人

    /**
     * 验证模式
     */
    public static final int VERIFY_MODE_NULL = -1; // 没有验证模式
    /**
     * The verify-mode codes are not contiguous: 2 has no constant here. The field's initial -1
     * matches VERIFY_MODE_NULL.
     */
    public static final int VERIFY_MODE_AUTH = 1; // 授权模式
    public static final int VERIFY_MODE_ANON = 3; // 匿名模式
    public static final int VERIFY_MODE_REGISTER = 4; // 注册用户模式

    /**
     * This ID and roomNodeId are what BaseRoomListFragment passes to startEnterRoom when a list
     * item is tapped.
     */
    private long roomId;
    private String roomName;
    private long curUserCount;
    private long maxUserCount;

    private String ifChairPwd;
    private String ifRoomPwd;

    private String regUserAttendURL;
    private String nonRegUserAttendURL;
    //该字段表示用户在该房间的权限，USER_RIGHT_NULL表示没有限制
    private byte userRight;

    private int verifyMode = -1; // 验证模式

    /**
     * 房间节点ID
     */
    private String roomNodeId = null;

    public MeetingRoomInfo() {
    }

    /**
     * Copies the native room record field by field, so roomInfo must not be null. The two URLs
     * become empty strings and both password flags become "0". As a result, a room built this way
     * always reports no chair or room password until a setter changes it.
     */
    public MeetingRoomInfo(RoomInfo roomInfo) {
        roomId = roomInfo.dwRoomID;
        maxUserCount = roomInfo.dwMaxUserCount;
        curUserCount = roomInfo.dwCurUserCount;
        roomName = roomInfo.strRoomName;
        regUserAttendURL = "";
        nonRegUserAttendURL = "";
        ifChairPwd = "0";/* 0表示不带主持人密码*/
        ifRoomPwd = "0";/* 0表示不带会议密码 */
        userRight = roomInfo.isUserRight;
        verifyMode = roomInfo.verifyMode;
        roomNodeId = roomInfo.strRoomNodeID;
    }

    public String getIfChairPwd() {
        return ifChairPwd;
    }

    public void setIfChairPwd(String ifChairPwd) {
        this.ifChairPwd = ifChairPwd;
    }

    public String getIfRoomPwd() {
        return ifRoomPwd;
    }

    public void setIfRoomPwd(String ifRoomPwd) {
        this.ifRoomPwd = ifRoomPwd;
    }

    public String getRegUserAttendURL() {
        return regUserAttendURL;
    }

    public void setRegUserAttendURL(String regUserAttendURL) {
        this.regUserAttendURL = regUserAttendURL;
    }

    public String getNonRegUserAttendURL() {
        return nonRegUserAttendURL;
    }

    public void setNonRegUserAttendURL(String nonRegUserAttendURL) {
        this.nonRegUserAttendURL = nonRegUserAttendURL;
    }

    public byte getUserRight() {
        return userRight;
    }

    public void setUserRight(byte userRight) {
        this.userRight = userRight;
    }

    public int getVerifyMode() {
        return verifyMode;
    }

    public void setVerifyMode(int verifyMode) {
        this.verifyMode = verifyMode;
    }

    public long getCurUserCount() {
        return curUserCount;
    }

    public void setCurUserCount(long curUserCount) {
        this.curUserCount = curUserCount;
    }

    public long getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(long maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomNodeId() {
        return roomNodeId;
    }

    public void setRoomNodeId(String roomNodeId) {
        this.roomNodeId = roomNodeId;
    }

    /**
     * Lists counts first, then identity, password flags, URLs, right, mode and node ID. A null
     * roomName or roomNodeId prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "MeetingRoomInfo{" +
                "curUserCount=" + curUserCount +
                ", maxUserCount=" + maxUserCount +
                ", roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", ifChairPwd='" + ifChairPwd + '\'' +
                ", ifRoomPwd='" + ifRoomPwd + '\'' +
                ", regUserAttendURL='" + regUserAttendURL + '\'' +
                ", nonRegUserAttendURL='" + nonRegUserAttendURL + '\'' +
                ", userRight=" + userRight +
                ", verifyMode=" + verifyMode +
                ", roomNodeId='" + roomNodeId + '\'' +
                '}';
    }
}
