/*
 * Holds one participant's state in a room: identity, rights, terminal type, share state and
 * chat-permission flags, plus a VideoChannelManager and an AudioChannel for that user's media. The
 * constants are the codes these fields are compared against. The is and has methods turn a single
 * field, or a scan of the video channels, into a boolean. Video queries look up channel ids from 0
 * up to vclmgr's channel count, and audio is read from the single audioChannel.
 */
package com.drabefen.nativeapi.adaptor;

public class RoomUserInfo {

    public static final byte STATE_NONE = 0x00;
    public static final byte STATE_WAITING = 0x01;
    public static final byte STATE_DONE = 0x02;

    /**
     * Casting 0xFF to byte gives -1, so a byte field holding this value compares as -1 once
     * widened to int.
     */
    public static final byte STATE_INITIALIZE = (byte) 0xFF;

    public static final byte STATE_BOOL_FALSE = 0x00;
    public static final byte STATE_BOOL_TRUE = 0x01;

    public static final byte STATE_DIS_ENABLE = 0x00;//禁止
    public static final byte STATE_ENABLE = 0x01;// 允许

    public static final byte SHARE_STATE_NONE = 0;
    public static final byte SHARE_STATE_PAUSE = 1;
    public static final byte SHARE_STATE_DONE = 2;

    public static final byte MEDIA_SHARE_NONE = 0;
    public static final byte MEDIA_SHARE_PAUSE = 1;
    public static final byte MEDIA_SHARE_DONE = 2;

    /**
     * userRight is a byte that widens to int when compared with these constants; the values 1 to 3
     * fit in a byte unchanged.
     */
    public static final int USERRIGHT_LISTENER = 1;
    public static final int USERRIGHT_ATTENDER = 2;
    public static final int USERRIGHT_CHAIR = 3;

    /**
     * Within each group the specific codes end in the group's digit: 13, 23 and 33 pair with
     * MOBILE_CLIENT 3, and 21 and 31 pair with DESKTOP_CLIENT 1. isH323User and isPhoneUser test
     * terminalType for exact equality, so a group code does not match its specific codes.
     */
    public static final int ERMINAL_HARD = 2; // 硬件 （其中有DSP和ARM）
    public static final int HARDWARE_CLIENT = 2;
    public static final int HARDWARE_X3 = 12; //DSP
    public static final int HARDWARE_H323 = 14; //DSP
    public static final int HARDWARE_V5 = 22;   //ARM 三星6410
    public static final int HARDWARE_X5 = 32;   //ARM 高通androi
    public static final int DESKTOP_CLIENT = 1; // 桌面客户端
    public static final int DESKTOP_MAC = 31; // macos桌面客户端
    public static final int DESKTOP_WIN = 21; // windos桌面客户端
    public static final int MOBILE_CLIENT = 3; // 移动端
    public static final int MOBILE_IOS = 13; // ios
    public static final int MOBILE_ANDROID = 23; // 安卓手机
    public static final int MOBILE_ANDROID_TV = 33; // TV
    public static final int MOBILE_ANDROID_A2 = 43; // robot
    public static final int MOBILE_ANDROID_D1 = 53; // 数字人
    public static final int TERMINAL_TELEPHONE = 4; // 云电话
    public static final int TELEPHONE_CLIENT = 4;
    public static final int NONE_CLIENT = 5; // 临时 typeode = 5


    public static final int VIRTUAL_HH = 6; //虚拟人标志
    public static final int TERMINAL_UNKNOWN = 0;
    public static final int TERMINAL_DESKTOP = 1;
    public static final int TERMINAL_MOBILE = 3;
    public static final int VIRTUAL_SHARESCREEN = 16;//屏幕共享用户标志

    public static final int TERMINAL_WEB_CTRL_PROXY = 0x1a;//(26) Controllable web 用户

    public static final int USER_ONLINE = 0;         // 用户在线
    public static final int USER_OFFLINE = 1;        // 用户离线

    public static final int VIRTUAL_USER_MARK =   0x0006;                // 虚拟用户标记

    public static final byte ROOM_CHAT_PERMISSION_TYPE = 11; // 房间聊天权限
    public static final byte USER_CHAT_PERMISSION_TYPE = 12; // 用户聊天权限

    // 服务器权限, 只使用整数位
    public static final long BUYSERVER_TELPHONEINVITE = 0x01;
    /**
     * Each flag is its own bit, so dwBuyServer can combine them with OR and test them with AND.
     * For example, 0x05 is telephone invite plus recording.
     */
    public static final long BUYSERVER_H323ACCESS = 0x02;
    public static final long BUYSERVER_RECODE = 0x04;
    public static final long BUYSERVER_FACE = 0x08;

    public byte isEnableChat;
    public byte superManager;
    public byte managerState;

    public byte groupState;
    public byte audioShareID;
    public byte videoShareID;
    public byte vncState;
    public byte speakerState;

    public long dwUserID;
    public String strUserName;
    public String strMobile;
    public String strUserIP;
    public String strTel;
    public String strNodeID;
    public String strDeptID;

    public String strEMail;
    public String strLanguageCode;
    public byte sex;
    public byte userState;
    public byte userType;
    public byte userRight;
    public byte userLevel;

    public byte dataState;
    public byte callRight;
    public int terminalType;
    public byte mediaShareState;

    //辅流
    public byte dataSharer; //辅流发起者
    public byte recordState;
    public byte wbMarkState;

    public byte audioOutMute;
    public byte vncAudioId;
    public byte defVideoDevId;

    public VideoChannelManager vclmgr;
    public AudioChannel audioChannel;

    //用户加入密语加入组的房间（比如老师加入小组针对小组内某个人发送密语；旁听者加入房间时所属的小组的针对学生发起）
    public long dwPrivateTalkDstUserID;
    //密语允许状态
    public byte privateTalkState;
    // 权限状态
    public byte hasRoomPubChatPermission = 1;           // 1表示有对应的权限
    public byte hasRoomPrivateChatPermission = 1;
    public byte hasUserPubChatPermission = -1;          // -1表示未值
    public byte hasUserPrivateChatPermission = -1;
    public String strNickName = "";
    public String strRole;
    public String strNickNamePinyin;
    public String strNickNamePinyinHead;

    //使用的人员名册中的哪一个座席；
    public int seatList;
    // 使用服务器权限
    public long dwBuyServer;
    public byte enableOnlineInvitation;//是否允许在线邀请， 0x00 不允许， 0x01 允许

    // 是否已经设置文件水印
    public byte enableWaterMark;

    /**
     * Both holders are created here so that the query methods below can call into vclmgr and
     * audioChannel on a fresh object without null checks.
     */
    public RoomUserInfo() {
        vclmgr = new VideoChannelManager();
        audioChannel = new AudioChannel();
    }


    // 是否是广播视频的
    public boolean isVideoBroacast() {
        // getChannel matches by channel id, not by list position, so this loop looks up ids 0 to
        // count minus one. With two channels numbered 1 and 2, only id 1 is examined, and id 0 is
        // skipped by the null check. Returns true at the first channel whose state equals
        // STATE_DONE (2).
        for (int i = 0; i < vclmgr.getChannelCount(); ++i) {
            VideoChannel vChannel = vclmgr.getChannel((byte) i);
            if (null == vChannel) continue;
            if (vChannel.state == STATE_DONE) {
                return true;
            }
        }
        return false;
    }

    // 是否是在申请中的视频
    public boolean isVideoWaiting() {
        // Uses the same id-range walk as isVideoBroacast but matches STATE_WAITING (1).
        for (int i = 0; i < vclmgr.getChannelCount(); ++i) {
            VideoChannel vChannel = vclmgr.getChannel((byte) i);
            if (null == vChannel) continue;
            if (vChannel.state == STATE_WAITING) {
                return true;
            }
        }
        return false;
    }

    // 是否是主授课人
    public boolean isChair() {
        boolean ret = false;
        if (RoomUserInfo.USERRIGHT_CHAIR == userRight) {
            ret = true;
        }
        return ret;
    }

    public boolean isListener() {
        boolean ret = false;
        if (RoomUserInfo.USERRIGHT_LISTENER == userRight) {
            ret = true;
        }
        return ret;
    }

    public boolean isAttender() {
        boolean ret = false;
        if (RoomUserInfo.USERRIGHT_ATTENDER == userRight) {
            ret = true;
        }
        return ret;
    }

    // 是否正在共享屏幕
    public boolean isSpeaker() {
        boolean ret = false;
        // Only dataState equal to SHARE_STATE_DONE (2) counts; a paused share (1) returns false.
        if (RoomUserInfo.SHARE_STATE_DONE == dataState) {
            ret = true;
        }
        return ret;
    }

    public boolean isH323User() {
        boolean ret = false;
        // Exact match on 14, so other hardware codes such as HARDWARE_X3 (12) return false.
        if (RoomUserInfo.HARDWARE_H323 == terminalType) {
            ret = true;
        }
        return ret;
    }

    public boolean isPhoneUser() {
        boolean ret = false;
        // Exact match on 4. TELEPHONE_CLIENT has the same value, so either constant identifies
        // these users.
        if (RoomUserInfo.TERMINAL_TELEPHONE == terminalType) {
            ret = true;
        }
        return ret;
    }

    public boolean hasAudioDevice() {
        boolean ret = false;
        // Any nonzero hasAudio byte counts as having a device, not only 1.
        if (audioChannel.hasAudio != 0) {
            ret = true;
        }
        return ret;
    }

    public boolean hasVideoDevice() {
        boolean ret = false;
        // Uses the same id-range lookup as isVideoBroacast and stops at the first channel with a
        // nonzero hasVideo.
        for (int i = 0; i < vclmgr.getChannelCount(); ++i) {
            VideoChannel vChannel = vclmgr.getChannel((byte) i);
            if (null == vChannel) continue;
            if (vChannel.hasVideo != 0) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
