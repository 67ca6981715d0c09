/*
 * Plain holder of one screen share's state, stored in ShareBeanManager; all fields are public and
 * mutable except id, which identifies the item in that list.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * A screen share. The id tells its kind: 1 received through the room's virtual share user,
 * 2 sent by the local user, 3 received from another user. audioId is the share's audio stream
 * (0 or -1 for none) and isOpeningAudio whether it is being received.
 */
public class VncShareBean implements BaseShareBean {

    public final long id;
    public long userId;
    public String title;
    public byte audioId;
    public boolean isOpeningAudio;

    /**
     * Starts hidden until ShareBeanManager.setShowById sets it.
     */
    private boolean show;

    public VncShareBean(long id, long userId, String title) {
        this.id = id;
        this.userId = userId;
        this.title = title;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public RoomWndState.DataType getType() {
        // Always the app-share type, so a lookup by that type returns every screen share, whatever
        // its id.
        return RoomWndState.DataType.DATA_TYPE_APPSHARE;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public boolean isShow() {
        return show;
    }

    @Override
    public void setShow(boolean show) {
        this.show = show;
    }
}
