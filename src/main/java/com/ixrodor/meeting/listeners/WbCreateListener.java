/*
 * Reports the outcome of creating a whiteboard, either the created WhiteBoard or a failure code;
 * both callbacks do nothing by default.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.WhiteBoard;

public interface WbCreateListener {

    /**
     * Local codes 1 to 6 lie apart from the hexadecimal SDK codes below.
     */
    int UNKNOWN_ERROR = 1;
    int UNSUPPORTED_FILE_FORMAT = 2;
    int FILE_NOT_FOUND = 3;
    int EMPTY_FILE = 4;
    int FILE_SIZE_LIMIT = 5;
    int CONVERT_BUSY = 6;

    //******************对应的是sdk抛出的错误码***********************************************************
    /** 权限被拒 */
    public static final  int PERMISSION_DENIED            = 0x1007;

    /** 权限被占用 */
    public static final  int PERMISSION_OCCUPIED          = 0x211e;

    /** 已有人在共享 */
    public static final  int SOMEONE_ALREADY_SHARING      = 0x2126;

    default void onWbCreated(WhiteBoard whiteBoard) {
    }

    default void onWbCreateFailed(int errorCode) {
    }
}
