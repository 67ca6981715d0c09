package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native meeting core's private-server room list (SelectRoomConfState): the
 * list holds the rooms the core knows, i.e. the current room Java set and the room entered.
 */
@Implements(SelectRoomConfState.class)
public class ShadowSelectRoomConfState {
    private SelectRoomConfStateNotify notify;
    private int handle;

    @Implementation
    protected int setUICallBack(SelectRoomConfStateNotify ui) {
        notify = ui;
        handle = (int) NativeCore.nextId();
        return handle;
    }

    @Implementation
    protected void destroy(int jniObjID) {
        if (jniObjID == handle) {
            notify = null;
        }
    }

    @Implementation
    protected void selectRoom() {
        List<RoomInfo> rooms = new ArrayList<>();
        synchronized (Room.class) {
            if (Room.info != null) {
                rooms.add(NativeCore.copy(Room.info));
            }
            RoomInfo current = Store.currentRoom;
            if (current != null && (Room.info == null || current.dwRoomID != Room.info.dwRoomID)) {
                rooms.add(NativeCore.copy(current));
            }
        }
        SelectRoomConfStateNotify n = notify;
        if (n == null) {
            return;
        }
        NativeCore.post(n::resetRoomList);
        NativeCore.post(() -> n.loadRoomList(rooms.toArray(new RoomInfo[0]), true));
        NativeCore.post(() -> n.onActionResult(0));
    }

    @Implementation
    protected void cancelSelectRoom() {
        notify = null;
    }
}
