package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stands in for the native meeting core's view of the meeting room: the room the local user
 * entered (the current room info Java handed over, else the login cache's room), its users, flags,
 * rights, permissions and documents, and the notifies that hear the room's reports. Reports are
 * delivered to the local client, for its own requests as for everyone's, the way the room sends
 * them to all its members; a chat goes only to its recipients.
 */
final class Room {
    /** Error codes of the core (ClientErrorString). */
    static final int ERR_USER_NOT_FOUND = 0x1005;
    static final int ERR_PASSWORD = 0x2101;
    static final int ERR_ROOM_NOT_FOUND = 0x2102;
    static final int ERR_ROOM_LOCKED = 0x210A;
    static final int ERR_CHAIR_PASSWORD = 0x2114;
    static final int ERR_NO_CHAIR = 0x2117;
    static final int PERMISSION_OCCUPIED = 8478;

    private static final Map<String, Long> userIds = new HashMap<>();
    static long localUserId;
    static boolean entered;
    static RoomInfo info;
    static final LinkedHashMap<Long, RoomUserInfo> users = new LinkedHashMap<>();
    static final Map<Integer, MeetingRoomConfStateNotify> notifies = new LinkedHashMap<>();
    /** "category:index" of a right and the user who holds it. */
    static final Map<String, Long> rights = new HashMap<>();
    /** Permissions taken away from a role, or from one user. */
    static final Map<String, Set<String>> revokedByRole = new HashMap<>();
    static final Map<Long, Set<String>> revokedByUser = new HashMap<>();
    static final List<WbFileListItem> files = new ArrayList<>();
    /** Page pictures of the room's converted documents, by file guid. */
    static final Map<String, List<String>> pagePictures = new HashMap<>();
    static final String NO_PARENT_GUID = "00000000,0000,0000,00,00,00,00,00,00,00,00";

    private Room() {
    }

    static synchronized void reset() {
        userIds.clear();
        localUserId = 0;
        entered = false;
        info = null;
        users.clear();
        notifies.clear();
        rights.clear();
        revokedByRole.clear();
        revokedByUser.clear();
        files.clear();
        pagePictures.clear();
    }

    /** The server gives each user name one id for the whole session. */
    static synchronized long localUserId() {
        if (localUserId == 0) {
            LoginParam login = Store.cachedLogin();
            String name = login.strLastUserName != null && !login.strLastUserName.isEmpty()
                    ? login.strLastUserName : login.strLastNickName;
            Long id = name == null ? null : userIds.get(name);
            if (id == null) {
                id = NativeCore.nextId();
                if (name != null) {
                    userIds.put(name, id);
                }
            }
            localUserId = id;
        }
        return localUserId;
    }

    static synchronized RoomUserInfo localUser() {
        return users.get(localUserId);
    }

    /** The room Java handed in as current room info, else the one the login cache names. */
    static synchronized long requestedRoomId() {
        if (Store.currentRoom != null && Store.currentRoom.dwRoomID > 0) {
            return Store.currentRoom.dwRoomID;
        }
        return Store.cachedLogin().dwLoginRoomID;
    }

    /** The local user enters: the first user of the room becomes its chair, unless it has a chair password. */
    static synchronized void enter(long roomId) {
        LoginParam login = Store.cachedLogin();
        RoomConfig config = Store.clientConfig().config;
        if (info == null || info.dwRoomID != roomId) {
            users.clear();
            rights.clear();
            files.clear();
            pagePictures.clear();
            info = Store.currentRoom != null && Store.currentRoom.dwRoomID == roomId
                    ? NativeCore.copy(Store.currentRoom) : new RoomInfo();
            info.dwRoomID = roomId;
            if (info.strRoomName == null || info.strRoomName.isEmpty()) {
                info.strRoomName = String.valueOf(roomId);
            }
            if (info.inviteCode == null || info.inviteCode.isEmpty()) {
                // the service's own data uses the room number as the room's invite code
                info.inviteCode = String.valueOf(roomId);
            }
            info.isEnableChat = info.isEnablePubChat = info.isEnableP2PChat = 1;
            info.isEnableSendFile = info.isEnableSaveWB = info.isEnableServerRecord = 1;
            info.startTime = System.currentTimeMillis();
            WbFileListItem root = new WbFileListItem();
            root.guidFile = newGuid();
            root.guidParent = NO_PARENT_GUID;
            root.fileType = 4;
            root.wszFileName = root.wszFileDisplayName = info.strRoomName;
            files.add(root);
        }
        boolean chair = users.isEmpty() && NativeCore.setting(NativeCore.PROP_CHAIR_PASSWORD + roomId, null) == null;
        RoomUserInfo user = new RoomUserInfo();
        user.dwUserID = localUserId();
        user.strUserName = login.strLastUserName != null && !login.strLastUserName.isEmpty()
                ? login.strLastUserName : login.strLastNickName;
        // a guest join (userLoginType 2) goes by its nickname, an account login by the account
        user.strNickName = login.userLoginType == 2 && login.strLastNickName != null
                && !login.strLastNickName.isEmpty() ? login.strLastNickName : user.strUserName;
        user.terminalType = RoomUserInfo.MOBILE_ANDROID;
        user.userRight = chair ? (byte) RoomUserInfo.USERRIGHT_CHAIR : (byte) RoomUserInfo.USERRIGHT_ATTENDER;
        user.managerState = chair ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE;
        user.strRole = chair ? "host" : "mentee";
        user.isEnableChat = RoomUserInfo.STATE_ENABLE;
        user.audioChannel.hasAudio = config.isEnableAudio;
        user.audioChannel.dwSourceID = user.dwUserID;
        VideoChannel camera = new VideoChannel();
        camera.hasVideo = config.isEnableVideo;
        user.vclmgr.addChannel(camera);
        users.put(user.dwUserID, user);
        info.dwRoomUserID = user.dwUserID;
        info.dwCurUserCount = users.size();
        Store.currentRoom = NativeCore.copy(info);
        entered = true;
        // until a normal leave: a start after the process died in the room finds it unset
        login.isExitNormalOnMeetingRoom = Store.loginParam().isExitNormalOnMeetingRoom = false;
    }

    static synchronized void leave() {
        if (info != null) {
            users.remove(localUserId);
            for (Map.Entry<String, Long> right : new ArrayList<>(rights.entrySet())) {
                if (right.getValue() == localUserId) {
                    rights.remove(right.getKey());
                }
            }
            info.dwCurUserCount = users.size();
        }
        if (entered) {
            Store.cachedLogin().isExitNormalOnMeetingRoom = Store.loginParam().isExitNormalOnMeetingRoom = true;
        }
        entered = false;
    }

    /** A guid in the core's form, e.g. 1a2b3c4d,5e6f,7a8b,9c,0d,1e,2f,3a,4b,5c,6d. */
    static String newGuid() {
        String hex = java.util.UUID.randomUUID().toString().replace("-", "");
        StringBuilder guid = new StringBuilder(hex.substring(0, 8)).append(',').append(hex, 8, 12)
                .append(',').append(hex, 12, 16);
        for (int i = 16; i < 32; i += 2) {
            guid.append(',').append(hex, i, i + 2);
        }
        return guid.toString();
    }

    static synchronized boolean inRoom(long userId) {
        return entered && users.containsKey(userId);
    }

    /** Tells the local client, later, what the room reports. */
    static void report(Consumer<MeetingRoomConfStateNotify> event) {
        List<MeetingRoomConfStateNotify> targets;
        synchronized (Room.class) {
            targets = new ArrayList<>(notifies.values());
        }
        for (MeetingRoomConfStateNotify notify : targets) {
            NativeCore.post(() -> event.accept(notify));
        }
    }

    static synchronized boolean hasPermission(long userId, String permission) {
        RoomUserInfo user = users.get(userId);
        if (user == null) {
            return false;
        }
        if (user.userRight == RoomUserInfo.USERRIGHT_CHAIR) {
            return true;
        }
        Set<String> byRole = revokedByRole.get(user.strRole);
        Set<String> byUser = revokedByUser.get(userId);
        return (byRole == null || !byRole.contains(permission)) && (byUser == null || !byUser.contains(permission));
    }

    static synchronized <K> void revoke(Map<K, Set<String>> map, K key, String[] grant, String[] revoke) {
        Set<String> set = map.computeIfAbsent(key, k -> new HashSet<>());
        if (grant != null) {
            for (String g : grant) {
                set.remove(g);
            }
        }
        if (revoke != null) {
            for (String r : revoke) {
                set.add(r);
            }
        }
    }
}
