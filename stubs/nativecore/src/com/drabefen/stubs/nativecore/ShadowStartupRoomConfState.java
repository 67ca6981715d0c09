package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's room entry (StartupRoomConfState): it enters the room
 * Java handed in as current room info, else the one the login cache names. Progress comes as
 * onState 0-3 (connected) and 12 (room checked), then inputRoomPassword while the room's password
 * (setting nativecore.roomPassword.&lt;id&gt;) does not match the cached strRoomPassword, then
 * onState 4-10 and onActionResult(0), or onActionResult with the core's error code. verifyUser
 * reports onState(11) once the user has an id (UserManager.getLocalUserID).
 */
@Implements(StartupRoomConfState.class)
public class ShadowStartupRoomConfState {
    private volatile StartupRoomConfStateNotify notify;
    private int handle;
    /** Bumped by cancel: answers of an older attempt are dropped. */
    private volatile int attempt;

    @Implementation
    protected int setUICallBack(StartupRoomConfStateNotify ui) {
        notify = ui;
        handle = (int) NativeCore.nextId();
        return handle;
    }

    @Implementation
    protected void destroy(int jniObjID) {
        if (jniObjID == handle) {
            notify = null;
            attempt++;
        }
    }

    private void answer(int forAttempt, Runnable r) {
        NativeCore.post(() -> {
            if (notify != null && forAttempt == attempt) {
                r.run();
            }
        });
    }

    @Implementation
    protected void startupMeetingRoom() {
        int a = attempt;
        long roomId = Room.requestedRoomId();
        for (int state = 0; state <= 3; state++) {
            final int s = state;
            answer(a, () -> notify.onState(s));
        }
        if (roomId <= 0) {
            answer(a, () -> notify.onActionResult(Room.ERR_ROOM_NOT_FOUND));
            return;
        }
        answer(a, () -> notify.onState(12));
        checkPasswordAndEnter(a, roomId);
    }

    private void checkPasswordAndEnter(int a, long roomId) {
        LoginParam login = Store.cachedLogin();
        String password = NativeCore.setting(NativeCore.PROP_ROOM_PASSWORD + roomId, null);
        if (password != null && !password.equals(login.strRoomPassword)) {
            boolean wrong = login.strRoomPassword != null && !login.strRoomPassword.isEmpty();
            answer(a, () -> notify.inputRoomPassword(wrong));
            return;
        }
        synchronized (Room.class) {
            if (Room.info != null && Room.info.dwRoomID == roomId && Room.info.roomLock != 0
                    && !Room.inRoom(Room.localUserId)) {
                answer(a, () -> notify.onActionResult(Room.ERR_ROOM_LOCKED));
                return;
            }
        }
        for (int state = 4; state <= 10; state++) {
            final int s = state;
            answer(a, () -> notify.onState(s));
        }
        answer(a, () -> {
            Room.enter(roomId);
            notify.onActionResult(0);
        });
    }

    @Implementation
    protected void startupMeetingRoomWhenInputRoomPassWord(boolean provideUrl) {
        long roomId = Room.requestedRoomId();
        if (roomId <= 0) {
            answer(attempt, () -> notify.onActionResult(Room.ERR_ROOM_NOT_FOUND));
            return;
        }
        checkPasswordAndEnter(attempt, roomId);
    }

    @Implementation
    protected void startupMeetingRoomWhenUserSelectedRoom() {
        startupMeetingRoom();
    }

    @Implementation
    protected void startupMeetingRoomWhenUpdateLater() {
        startupMeetingRoom();
    }

    @Implementation
    protected void verifyUser() {
        Room.localUserId();
        answer(attempt, () -> notify.onState(11));
    }

    @Implementation
    protected void exitStartupMeetingRoom() {
        cancelStartup();
    }

    @Implementation
    protected void cancelStartup() {
        attempt++;
        answer(attempt, () -> notify.onUserCancel());
    }
}
