/*
 * Contract shared by every shared item: an id unique in ShareBeanManager, a data type, title,
 * owning user and shown flag.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * A shared item of the old meeting UI (whiteboard, screen share, media share, vote), kept in
 * ShareBeanManager. At most one of them is shown at a time.
 */
public interface BaseShareBean {

    long getId();

    RoomWndState.DataType getType();

    String getTitle();

    long getUserId();

    boolean isShow();

    void setShow(boolean show);
}
