/*
 * Holds the state shared by every share tab as plain fields with getters and setters. Subclasses
 * add their own data and can override release to free what they hold; the default release does
 * nothing. The object keeps no listeners, so setting a field changes no view until the owner
 * redraws the tab.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * One share tab of the meeting (whiteboard, screen share, media share or vote). The id is unique
 * among the tabs; the state is a status code shown by the tab's view (for example 13 receiving,
 * 14 paused, 15 video not received, 20 vote running, 21 vote stopped); rightIndex is the share
 * right token the tab holds.
 */
public abstract class BaseShareBean {

    /**
     * Looked up by IShareModel methods such as getShareBean and closeShareTab, so two tabs must
     * not share an id.
     */
    private long id;
    private long userId;
    private RoomWndState.DataType type;
    private String title;
    /**
     * Only a number here; the meaning of each code is read by the tab's view, as in the class
     * comment's examples.
     */
    private int state;
    /**
     * No range check is made, so values outside 0 to 100 are stored as given.
     */
    private int progress;
    /**
     * Zero until setRightIndex is called.
     */
    private int rightIndex;
    /**
     * Nothing here keeps a single tab active; clearing the flag on the other tabs is up to the
     * caller.
     */
    private boolean active;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The user who shares this tab. */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public RoomWndState.DataType getType() {
        return type;
    }

    public void setType(RoomWndState.DataType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Upload, download or conversion progress in percent. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
    }

    /** True for the tab shown in front. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Frees what the tab holds when it goes to the background (isCache false) or is closed
     * (isCache true); tabs without resources keep nothing to free.
     */
    public void release(boolean isCache) {
    }
}
