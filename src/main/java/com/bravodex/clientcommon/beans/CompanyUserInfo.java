/*
 * Holds one company contact and presents it as a node of the organization tree, so tree code can
 * treat members and departments alike. getId and getName return the user id and the display name.
 * Identity rests on userId alone, which keeps equals and hashCode consistent for list and hash
 * lookups.
 */
package com.bravodex.clientcommon.beans;

import java.io.Serializable;

/**
 * A company contact as the contact service returns it (Gson field names). meetingState holds the
 * presence reported by the online service: 0 offline, 1 online, any other value in a meeting.
 */
public class CompanyUserInfo implements IOrgNode, Serializable {

    /**
     * Fixed version id for Java serialization; keep it unchanged unless the field layout changes
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName;
    private String displayName;
    private int depId;
    private int meetingState;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    /**
     * The presence value itself (0 offline, 1 online, other in a meeting), not a flag.
     */
    public int isMeetingState() {
        return meetingState;
    }

    public void setMeetingState(int meetingState) {
        this.meetingState = meetingState;
    }

    @Override
    public long getId() {
        // The node id is userId, the same value equals compares, so tree lookups and selection
        // lists agree on identity.
        return userId;
    }

    @Override
    public String getName() {
        // Tree labels use displayName, not userName; a contact whose displayName is unset shows a
        // null name.
        return displayName;
    }

    /**
     * Contacts are the same person when their user ids match, so lists of selected users can be
     * searched with contains/remove.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof CompanyUserInfo && ((CompanyUserInfo) o).userId == userId;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: contacts with the same userId hash alike whatever their names or
        // presence.
        return Long.hashCode(userId);
    }
}
