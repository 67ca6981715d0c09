/*
 * Exposes only getters, so the values are filled from outside this class's code. Each password
 * sits next to its own enable flag. A fresh object starts with null strings, 0 for loginType and
 * maxUserCount, and both flags false.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * A room to create or edit: name, verify mode (loginType, 0 = not set), size, and the optional
 * chair and meeting passwords; roomId only when editing.
 */
public class RoomParameter {

    private String roomId;
    private String roomName;
    private int loginType;
    private int maxUserCount;
    private boolean enableChairPassword;
    private String chairPassword;
    private boolean enableMeetingPassword;
    private String roomPassword;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public boolean isEnableChairPassword() {
        return enableChairPassword;
    }

    public String getChairPassword() {
        return chairPassword;
    }

    public boolean isEnableMeetingPassword() {
        return enableMeetingPassword;
    }

    public String getRoomPassword() {
        return roomPassword;
    }
}
