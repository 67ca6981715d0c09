/*
 * Mutable record of the last login: the login and join type, credentials and token, the target
 * room, the choice of server, and flags about how the last room session ended. Fields never
 * assigned keep Java defaults (0, false, null).
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Login parameters, persisted by ConfConfig and cached by ConfDataContainer for the next login or
 * room entry.
 */
public class LoginParam {
    /** 1: account login, 2: room-number login. */
    public int userLoginType;
    /** 0: join by room id, 1: join through an online invitation. */
    public int joinRoomType;
    public String strLastUserName;
    public String strLastNickName;
    public String strUserPassword;
    public boolean isSaveUserPassword;
    public boolean isLoginWithUnRegister;
    public String token;

    public long dwLoginRoomID;
    public String strRoomPassword;
    public String strLastLoginRoomName;

    /** When false the core's default server is used, else strLastServerAddr or strLoginAddrLink. */
    public boolean isSetServerAddr;
    public String strLastServerAddr;
    public String strLoginAddrLink;

    /** Cleared while in a room, so a crash leaves it false for the next start. */
    public boolean isExitNormalOnMeetingRoom;
    public boolean isMainSpeakerWhenException;
}
