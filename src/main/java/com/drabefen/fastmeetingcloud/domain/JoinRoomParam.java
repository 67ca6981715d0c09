/*
 * Carries the settings for joining a meeting room and lets them cross Android component boundaries
 * as a Parcelable. Callers fill it through setters. writeToParcel flattens every field in a fixed
 * order, and CREATOR rebuilds an instance through the Parcel constructor, which reads the fields
 * back in that same order. The join-type constants give the named values for joinType.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabefen.nativeapi.adaptor.RoomInfo;

public class JoinRoomParam implements Parcelable {

    /**
     * Values for joinType; a new instance starts at 0, the same as JOIN_NORMAL, until setJoinType
     * is called.
     */
    public static final int JOIN_NORMAL = 0;
    public static final int JOIN_CALL = 1;
    public static final int JOIN_CUSTOM = 2;

    // 加入方式,对应启动方式出现多场景，为了进行区分
    private int joinType;
    // 是否为根据房间ID自己切换会议室，默认为false
    private boolean switchRoom;
    // 是否为匿名登录
    private boolean anonymous;
    // 房间信息
    private RoomInfo info;
    private long roomId;
    private String userName;
    private int callType;
    private boolean peerToPeer;
    private boolean sponsor;
    private boolean videoEnable;
    private boolean audioEnable;
    private boolean saveFlag;

    public JoinRoomParam() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field on one side but not the other misaligns every later read. Each flag comes
     * back from a byte, where any non-zero value means true.
     */
    protected JoinRoomParam(Parcel in) {
        joinType = in.readInt();
        switchRoom = in.readByte() != 0;
        anonymous = in.readByte() != 0;
        // The RoomInfo class loader is passed so the nested Parcelable can be rebuilt; a null info
        // written by writeParcelable reads back as null.
        info = in.readParcelable(RoomInfo.class.getClassLoader());
        roomId = in.readLong();
        userName = in.readString();
        callType = in.readInt();
        peerToPeer = in.readByte() != 0;
        sponsor = in.readByte() != 0;
        videoEnable = in.readByte() != 0;
        audioEnable = in.readByte() != 0;
        saveFlag = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to unmarshal the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<JoinRoomParam> CREATOR = new Creator<JoinRoomParam>() {
        @Override
        public JoinRoomParam createFromParcel(Parcel in) {
            return new JoinRoomParam(in);
        }

        @Override
        public JoinRoomParam[] newArray(int size) {
            return new JoinRoomParam[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(joinType);
        // Each flag is stored as one byte, 1 for true and 0 for false, which matches the != 0 test
        // on the read side.
        dest.writeByte((byte) (switchRoom ? 1 : 0));
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeParcelable(info, flags);
        dest.writeLong(roomId);
        dest.writeString(userName);
        dest.writeInt(callType);
        dest.writeByte((byte) (peerToPeer ? 1 : 0));
        dest.writeByte((byte) (sponsor ? 1 : 0));
        dest.writeByte((byte) (videoEnable ? 1 : 0));
        dest.writeByte((byte) (audioEnable ? 1 : 0));
        dest.writeByte((byte) (saveFlag ? 1 : 0));
    }

    public int getJoinType() {
        return joinType;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public boolean isSwitchRoom() {
        return switchRoom;
    }

    public void setSwitchRoom(boolean switchRoom) {
        this.switchRoom = switchRoom;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public RoomInfo getInfo() {
        return info;
    }

    public void setInfo(RoomInfo info) {
        this.info = info;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public boolean isPeerToPeer() {
        return peerToPeer;
    }

    public void setPeerToPeer(boolean peerToPeer) {
        this.peerToPeer = peerToPeer;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public void setSponsor(boolean sponsor) {
        this.sponsor = sponsor;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public boolean isSaveFlag() {
        return saveFlag;
    }

    public void setSaveFlag(boolean saveFlag) {
        this.saveFlag = saveFlag;
    }
}
