/*
 * Mutable bean describing a meeting invitation: invite type, meeting id and invite code, room
 * creation time and company, a force flag, a proxy user, the Inviter and a display string for the
 * code. Each field has a plain getter and setter with no validation.
 */
package com.drabefen.nativeapi.adaptor;

public class InviteData {

    /**
     * Values for inviteType. 0 means audio and 1 also requests the camera, as the field comment
     * says; 2 is a further value for no media.
     */
    public static final int INVITE_AUDIO = 0;
    public static final int INVITE_VIDEO = 1;
    public static final int INVITE_NONE = 2;

    private int inviteType; // 是否请求开启摄像头设备, 0:不需要, 1:需要
    private long meetingId;
    /**
     * Numeric code, held separately from displayInviteCode; each is set on its own, so the two can
     * differ.
     */
    private long inviteCode;
    private long roomCreateTime;
    private long roomCompanyId;
    private boolean force;
    private long proxyUserId;

    private Inviter inviter;
    private String displayInviteCode;

    public int getInviteType() {
        return inviteType;
    }

    /**
     * Stores any int without checking it against the INVITE_ constants.
     */
    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(long meetingId) {
        this.meetingId = meetingId;
    }

    public long getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(long inviteCode) {
        this.inviteCode = inviteCode;
    }

    public long getRoomCreateTime() {
        return roomCreateTime;
    }

    public void setRoomCreateTime(long roomCreateTime) {
        this.roomCreateTime = roomCreateTime;
    }

    public long getRoomCompanyId() {
        return roomCompanyId;
    }

    public void setRoomCompanyId(long roomCompanyId) {
        this.roomCompanyId = roomCompanyId;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public long getProxyUserId() {
        return proxyUserId;
    }

    public void setProxyUserId(long proxyUserId) {
        this.proxyUserId = proxyUserId;
    }

    public Inviter getInviter() {
        return inviter;
    }

    public void setInviter(Inviter inviter) {
        this.inviter = inviter;
    }

    public String getDisplayInviteCode() {
        return displayInviteCode;
    }

    public void setDisplayInviteCode(String displayInviteCode) {
        this.displayInviteCode = displayInviteCode;
    }

}
