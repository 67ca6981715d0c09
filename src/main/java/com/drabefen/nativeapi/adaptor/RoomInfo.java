/*
 * Carries one room's settings and counters as a Parcelable so the object can be passed between
 * Android components, and sorts rooms by current user count with the busiest first. Parcel stores
 * values without names, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. CREATOR hooks that constructor into Android's unmarshalling.
 * lsService, displayInviteCode and enableMultiLanguage are not in that sequence, so after a round
 * trip they hold null, null and 0.
 */
package com.drabefen.nativeapi.adaptor;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInfo implements Parcelable, Comparable<RoomInfo> {

    public static final byte STATE_NONE = 0x00;
    public static final byte STATE_DONE = 0x01;

    public long dwRoomID;              //房间号
    public long dwRealRoomID;
    public long roomAppID;
    public long dwRoomUserID;          //进入房间用户编号
    public long dwRoomUserCornet;
    public long dwMaxUserCount;        
    public long dwCurUserCount;
    public String strRoomName;
    public boolean isTopNode;
    public String strRoomNodeID;
    public String strRoomSrvNodeID;
    public String strToken;
    public byte roomMode;               //房间模式
    public byte roomLock;               // 锁定状态
    public byte isEnableRecord;
    public byte isEnableChat;           // 文字聊天
    public byte isEnableP2PChat;
    public byte isEnablePubChat;
    public byte isEnableChatCheck;
    public byte isEnableSendFile;
    public byte isEnableSaveWB;
    public byte isReservePresenterVideo;
    public byte isEnableVoiceMotivation;
    public byte isWaterMarkState;
    public byte isUserSrvAVSetting;
    public byte isUserRight;
    public byte isEnableServerRecord;
    public long startTime;

    public RoomServiceInfo[] lsService;        //房间服务器
    public String inviteCode;
    public String displayInviteCode;
    public String companyId;
    public byte enableMultiLanguage;
    public int verifyMode;
    public byte serverRecordState;
    public long dwServerRecordUserID;
    public RoomInfo() {

    }

    /**
     * Reads back the sequence writeToParcel produces, starting with the seven longs. A read that
     * is added or moved without the matching write shifts every later value into the wrong field.
     */
    protected RoomInfo(Parcel in) {
        dwRoomID = in.readLong();
        dwRealRoomID = in.readLong();
        roomAppID = in.readLong();
        dwRoomUserID = in.readLong();
        dwRoomUserCornet = in.readLong();
        dwMaxUserCount = in.readLong();
        dwCurUserCount = in.readLong();
        strRoomName = in.readString();
        // verifyMode follows strRoomName in the stream rather than taking its declared place, and
        // writeToParcel matches that order.
        verifyMode = in.readInt();
        // The boolean travels as a byte. It is written as 1 or 0, and any nonzero byte reads back
        // as true.
        isTopNode = in.readByte() != 0;
        strRoomNodeID = in.readString();
        strRoomSrvNodeID = in.readString();
        strToken = in.readString();
        roomMode = in.readByte();
        roomLock = in.readByte();
        isEnableRecord = in.readByte();
        isEnableChat = in.readByte();
        isEnableP2PChat = in.readByte();
        isEnablePubChat = in.readByte();
        isEnableChatCheck = in.readByte();
        isEnableSendFile = in.readByte();
        isEnableSaveWB = in.readByte();
        isReservePresenterVideo = in.readByte();
        isEnableVoiceMotivation = in.readByte();
        isWaterMarkState = in.readByte();
        isUserSrvAVSetting = in.readByte();
        isUserRight = in.readByte();
        startTime = in.readLong();
        inviteCode = in.readString();
        companyId = in.readString();
        serverRecordState = in.readByte();
        dwServerRecordUserID = in.readLong();
        // isEnableServerRecord comes last in the stream, after dwServerRecordUserID, to match the
        // final write.
        isEnableServerRecord = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeLong(dwRoomID);
        dest.writeLong(dwRealRoomID);
        dest.writeLong(roomAppID);
        dest.writeLong(dwRoomUserID);
        dest.writeLong(dwRoomUserCornet);

        dest.writeLong(dwMaxUserCount);
        dest.writeLong(dwCurUserCount);
        dest.writeString(strRoomName);
        dest.writeInt(verifyMode);
        dest.writeByte((byte) (isTopNode ? 1 : 0));
        dest.writeString(strRoomNodeID);
        dest.writeString(strRoomSrvNodeID);
        dest.writeString(strToken);
        dest.writeByte(roomMode);
        dest.writeByte(roomLock);

        dest.writeByte(isEnableRecord);
        dest.writeByte(isEnableChat);
        dest.writeByte(isEnableP2PChat);
        dest.writeByte(isEnablePubChat);
        dest.writeByte(isEnableChatCheck);

        dest.writeByte(isEnableSendFile);
        dest.writeByte(isEnableSaveWB);
        dest.writeByte(isReservePresenterVideo);
        dest.writeByte(isEnableVoiceMotivation);
        dest.writeByte(isWaterMarkState);

        dest.writeByte(isUserSrvAVSetting);
        dest.writeByte(isUserRight);
        dest.writeLong(startTime);
        dest.writeString(inviteCode);
        dest.writeString(companyId);

        dest.writeByte(serverRecordState);
        dest.writeLong(dwServerRecordUserID);
        dest.writeByte(isEnableServerRecord);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors; only numbers and strings are
        // written.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild single RoomInfo objects and arrays of
     * them.
     */
    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    @Override
    public int compareTo(RoomInfo o) {
        if (this.dwCurUserCount > o.dwCurUserCount) {
            return -1;
        } else if (this.dwCurUserCount == o.dwCurUserCount){
            return 0;
        } else {
            return 1;
        }
    }

}
