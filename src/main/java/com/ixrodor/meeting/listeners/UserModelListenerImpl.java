/*
 * Serves as the base class for member-change listeners: a subclass overrides the callbacks it
 * needs, all of which are empty here. It carries a bit mask of change kinds and a thread mode,
 * both fixed at construction and exposed through getters. The constants are single-bit flags from
 * 1 up to 1 << 21, each bit used once, so they combine with bitwise OR.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseUser;

public abstract class UserModelListenerImpl {
    /**
     * Bits are declared out of numeric order: REMOVE_USER is bit 2, ADD_USER bit 0, BATCH_ADD_USER
     * bit 1, and AVINFO_STATE (8) comes before AUDIO_STATE (16); bits 0 to 21 are all taken.
     */
    public static final int REMOVE_USER = 0x1 << 2;
    public static final int ADD_USER = 0x1;
    public static final int BATCH_ADD_USER = 0x1 << 1;
    private static final int BASE_VALUE = 0x1;
    public static final int AUDIO_STATE = BASE_VALUE << 4;
    public static final int AVINFO_STATE = BASE_VALUE << 3;
    public static final int VIDEO_STATE = BASE_VALUE << 5;
    public static final int MAIN_SPEAKER = BASE_VALUE << 6;
    public static final int VNC_STATE = BASE_VALUE << 7;
    public static final int VNC_AUDIO_STATE = BASE_VALUE << 8;
    public static final int MEDIA_SHARE_STATE = BASE_VALUE << 9;
    public static final int USER_INFO = BASE_VALUE << 10;//数字昵称，term等
    public static final int WBMARK_STATE = BASE_VALUE << 11;//水印
    public static final int CHAT_STATE = BASE_VALUE << 12;
    public static final int USER_RIGHT = BASE_VALUE << 13;//成员显示权突变，如讨论
    public static final int ONLINE_INVITATION_STATE = BASE_VALUE << 14;//上线通知
    public static final int USER_COUNT_CHANGED = BASE_VALUE << 15;//在线人数更改
    public static final int MANAGER_CHANGED_STATE = BASE_VALUE << 17;//主持人变更
    public static final int USER_OTHER_STATE = BASE_VALUE << 16;    //其他的三项，如torrent等
    public static final int APPLY_MANAGER_FAILURE_STATE = BASE_VALUE << 18;//申请主持人失败
    public static final int BROADCAST_OWN_AUDIO_STATE = BASE_VALUE << 20;    //本登录用户的声音权限
    public static final int BROADCAST_OWN_VIDEO_STATE = BASE_VALUE << 21;    //本登录用户的视频权限
    public static final int CHAT_MSG_CHECK_STATE = BASE_VALUE << 19;     //消息检查的更新

    private int updateTypeMask;

    private UserModelListenerImpl.ThreadMode threadMode;

    /**
     * A null thread mode falls back to POSTING. For example, a mask of AUDIO_STATE | VIDEO_STATE
     * is 16 | 32 = 48.
     */
    public UserModelListenerImpl(int updateTypeMask, ThreadMode threadMode) {
        this.updateTypeMask = updateTypeMask;
        this.threadMode = threadMode == null ? ThreadMode.POSTING : threadMode;
    }

    public int getUpdateTypeMask() {
        return updateTypeMask;
    }

    public ThreadMode getThreadMode() {
        return threadMode;
    }

    public enum ThreadMode {
        POSTING, MAIN
    }

    public void onUserChanged(int stateValue, BaseUser userInfo) {
    }

    public void onBatchUserChanged(int stateValue, BaseUser[] userInfoList) {
    }

    public void onUserCountChanged(int userCount) {
    }

    public void onApplyManagerDefeated(int managerUserId, int reason) {
    }
}
