package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's user list (UserManager): the users of the room the
 * local user is in, handed out as copies.
 */
@Implements(UserManager.class)
public class ShadowUserManager {

    @Implementation
    protected long getOnlineUserCount() {
        return getUserCount();
    }

    @Implementation
    protected long getUserCount() {
        synchronized (Room.class) {
            return Room.entered ? Room.users.size() : 0;
        }
    }

    @Implementation
    protected RoomUserInfo getLocalUser() {
        synchronized (Room.class) {
            return NativeCore.copy(Room.localUser());
        }
    }

    /** Known from verifyUser or room entry on. */
    @Implementation
    protected long getLocalUserID() {
        return Room.localUserId;
    }

    @Implementation
    protected RoomUserInfo getUser(long userId) {
        synchronized (Room.class) {
            return NativeCore.copy(Room.users.get(userId));
        }
    }

    @Implementation
    protected RoomUserInfo getUserByUserName(String userName) {
        synchronized (Room.class) {
            for (RoomUserInfo user : Room.users.values()) {
                if (user.strUserName != null && user.strUserName.equals(userName)) {
                    return NativeCore.copy(user);
                }
            }
        }
        return null;
    }

    @Implementation
    protected void writeUserVideoInfo(long lUserID, VideoChannel videoInfo) {
        synchronized (Room.class) {
            RoomUserInfo user = Room.users.get(lUserID);
            if (user != null && videoInfo != null && !user.vclmgr.modifyChannel(videoInfo.id, videoInfo)) {
                user.vclmgr.addChannel(NativeCore.copy(videoInfo));
            }
        }
    }

    @Implementation
    protected boolean modifyUser(long lUserID, RoomUserInfo userInfo) {
        synchronized (Room.class) {
            if (userInfo == null || !Room.users.containsKey(lUserID)) {
                return false;
            }
            RoomUserInfo copy = NativeCore.copy(userInfo);
            copy.dwUserID = lUserID;
            Room.users.put(lUserID, copy);
            return true;
        }
    }
}
