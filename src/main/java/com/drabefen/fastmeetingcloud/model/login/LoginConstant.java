/*
 * Error codes passed to login callbacks and keys for the room login type. CANCEL_LOGIN is
 * package-private because only the login classes produce it.
 */
package com.drabefen.fastmeetingcloud.model.login;

public class LoginConstant {
    static final int CANCEL_LOGIN = -10004;
    public static final int MUST_UPDATE_FAIL = -10003;
    public static final int CONNECT_SERVER_FAIL = 0x7d2;
    public static final int USER_PASSWORD_ERROR = 8449;

    public interface RoomLoginType {
        int LOGIN_ROOM_DEFAULT = 0;
        int LOGIN_ROOM_THIRD_APP = 2;
        String ROOM_LOGIN_TYPE = "roomLoginType";
    }
}
