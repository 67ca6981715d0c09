/*
 * Keeps room number, nickname and room password in shared preferences, and maps login error codes
 * to display strings. The FM server and a private server each get their own set of keys. Every
 * call picks the key set from ServerManager.isCurFMServer at that moment. Values saved on one
 * server type are read back only while that same type is current.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.util.ShareUtil;

public final class LoginHelper {
    private static final String XML_FM_ROOM_NUM = "fmRoomNum";
    private static final String XML_FM_NICKNAME = "fmNickName";
    private static final String XML_FM_PASSWORD = "fmPassword";

    private static final String XML_PRIVATE_NICKNAME = "privateNickName";
    private static final String XML_PRIVATE_ROOM_NUM = "privateRoomNum";
    private static final String XML_PRIVATE_PASSWORD = "privatePassword";

    /**
     * 获取账号登录的错误提示
     *
     * @param curErrCode 错误码
     * @return 错误提示
     */
    public static String getAccountLoginErrorString(Context context, int curErrCode) {
        // Only MUST_UPDATE_FAIL and CONNECT_SERVER_FAIL have messages. Any other code,
        // USER_PASSWORD_ERROR included, yields an empty string, which means no message is mapped.
        if (curErrCode == LoginConstant.MUST_UPDATE_FAIL) {
            return context.getString(R.string.hst_login_utils_must_update);
        } else if (curErrCode == LoginConstant.CONNECT_SERVER_FAIL) {
            return context.getString(R.string.hst_login_utils_connect_fail);
        }
        return "";
    }

    /**
     * 保存房间号和昵称
     */
    public static void saveRoomNumAndNickname(String roomNum, String nickname, String password) {
        // All three values are written together, so each call overwrites the previous room number,
        // nickname and password for that server type.
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(context, XML_FM_ROOM_NUM, roomNum);
            ShareUtil.setShare(context, XML_FM_NICKNAME, nickname);
            ShareUtil.setShare(context, XML_FM_PASSWORD, password);
        } else {
            ShareUtil.setShare(context, XML_PRIVATE_ROOM_NUM, roomNum);
            ShareUtil.setShare(context, XML_PRIVATE_NICKNAME, nickname);
            ShareUtil.setShare(context, XML_PRIVATE_PASSWORD, password);
        }
    }

    /**
     * Writes only the password and leaves the saved room number and nickname as they were.
     */
    public static void saveRoomPasswordByInputPasswordDialog(String password) {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(context, XML_FM_PASSWORD, password);
        } else {
            ShareUtil.setShare(context, XML_PRIVATE_PASSWORD, password);
        }
    }

    /**
     * 获取房间号和昵称
     */
    public static String[] getRoomNumAndNickname() {
        // Index 0 holds the room number, 1 the nickname and 2 the password. Each is an empty
        // string when it was never saved.
        String[] ret = new String[3];
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            ret[0] = ShareUtil.getString(context, XML_FM_ROOM_NUM, "");
            ret[1] = ShareUtil.getString(context, XML_FM_NICKNAME, "");
            ret[2] = ShareUtil.getString(context, XML_FM_PASSWORD, "");
        } else {
            ret[0] = ShareUtil.getString(context, XML_PRIVATE_ROOM_NUM, "");
            ret[1] = ShareUtil.getString(context, XML_PRIVATE_NICKNAME, "");
            ret[2] = ShareUtil.getString(context, XML_PRIVATE_PASSWORD, "");
        }
        return ret;
    }
}
