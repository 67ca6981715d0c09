/*
 * Keeps the local registry of meeting users: BaseUser objects built from native RoomUserInfo
 * records sit in a concurrent map keyed by user id, alongside the local user, the main speaker,
 * the VNC virtual user, a virtual-user count and a count of visible, non-virtual users. Adds,
 * updates and removals pass through updateUserAndNotify, which adjusts the visible count, rechecks
 * the main speaker and then notifies listeners, each filtered by its update-type mask and called
 * either on the calling thread or through runOnUiThread. Presenter and nickname operations check
 * the local user's rights with RolePermissionEngine, returning -2 on refusal, and send state
 * changes through getConfState. getLocalUser builds the local user lazily when init could not.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.UserFactory;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Callers see BaseUser objects; the native RoomUserInfo inside each one is updated in place rather
 * than replaced.
 */
public class UserModel extends ModelBase implements IUserModelInner {

    private static final String TAG = "UserModel";

    /**
     * The map is the source of truth for users; both list getters copy out of it.
     */
    private final ConcurrentHashMap<Long, BaseUser> users = new ConcurrentHashMap<>(4096);

    /**
     * Shared buffer returned by getAllUsers and getVisibleUsers; each call clears and refills it,
     * so a list returned earlier changes on the next call.
     */
    private final ArrayList<BaseUser> userList = new ArrayList<>();

    /**
     * Adding, removing and notifying all lock this list.
     */
    private final ArrayList<UserModelListenerImpl> listeners = new ArrayList<>();

    /**
     * Holds a virtual user with terminal type 16 while it is in the map; removeUser clears it when
     * that id leaves.
     */
    private final AtomicReference<BaseUser> vncVirtualUser = new AtomicReference<>();

    private BaseUser mainSpeakerUser = null;

    private BaseUser localBaseUser = null;

    /**
     * Changed only by ADD_USER, BATCH_ADD_USER and REMOVE_USER events for non-virtual users.
     */
    private int totalVisibleUserCount = 0;

    /**
     * Rises when a virtual user is stored and falls when a virtual entry is replaced or removed;
     * at zero getVisibleUsers skips filtering.
     */
    private int virtualUserCount;

    @Override
    public void init() {
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        // With no local user or name yet nothing is stored, and getLocalUser tries again later.
        if(localUser == null || localUser.strUserName == null){
            Log.i(TAG, "localUser = null");
        }else{
            Log.i(TAG, "localUser.strNickName = " + localUser.strNickName);
            // localBaseUser is assigned before updateUserAndNotify, so the getLocalUser check in
            // calcTotalUsersAndNotify passes and the local user is counted; notifyUi false only
            // suppresses the ADD_USER event, not the count event.
            BaseUser baseUser = localBaseUser = putUserToMap(localUser);
            updateUserAndNotify(false, baseUser, UserModelListenerImpl.ADD_USER);
        }
    }

    @Override
    public void release() {
        users.clear();
        userList.clear();
        synchronized (listeners) {
            listeners.clear();
        }

        // After release the local user is rebuilt by the next getLocalUser call.
        mainSpeakerUser = null;
        localBaseUser = null;
    }

    @Override
    public BaseUser getLocalUser() {
        if (localBaseUser == null) {
            RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
            if (localUser != null) {
                BaseUser baseUser = getUser(localUser.dwUserID);
                // Reuses a map entry for the same id; otherwise addUser stores it, counts it and
                // sends ADD_USER.
                localBaseUser = baseUser == null ? addUser(localUser) : baseUser;
            }
        }
        return localBaseUser;
    }

    @Override
    public BaseUser getHost() {
        return mainSpeakerUser;
    }

    @Override
    public boolean hasHost() {
        return mainSpeakerUser != null;
    }

    @Override
    public BaseUser getUser(long userId) {
        // Returns null for an id that is not in the map.
        return users.get(userId);
    }

    @Override
    public BaseUser getVncVirtualUser() {
        return vncVirtualUser.get();
    }

    @Override
    public int getUserCount() {
        // Counts virtual users too, unlike getVisibleUserCount.
        return users.size();
    }

    @Override
    public int grantTheManagerForRemoteUser(BaseUser dstUser) {
        return 0;
    }

    @Override
    public int getVisibleUserCount() {
        return totalVisibleUserCount;
    }

    @Override
    public List<BaseUser> getAllUsers() {
        userList.clear();
        userList.addAll(users.values());
        return userList;
    }

    @Override
    public List<BaseUser> getVisibleUsers() {
        // filter a copy so virtual users stay in the user map
        Collection<BaseUser> userValues = new ArrayList<>(users.values());
        // Filtering copies from the map, so with no virtual users it is skipped.
        if (virtualUserCount > 0){
            Iterator<BaseUser> iterator = userValues.iterator();
            while (iterator.hasNext()) {
                BaseUser user = iterator.next();
                if (user.isVirtualUser()) {
                    iterator.remove();
                }
            }
        }
        userList.clear();
        userList.addAll(userValues);
        return userList;
    }

    @Override
    public int applyToBeHost() {
        BaseUser localUser = getLocalUser();
        // Requires APPLY_PRESENTER; on refusal no state is sent and -2 is returned.
        boolean allow = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.APPLY_PRESENTER});
        if (!allow) {
            Log.w(TAG, "local User does not have APPLY_PRESENTER permission");
            return -2;
        }
        getConfState().userDataState(localUser.getUserId(), (byte) 1);
        return 0;
    }

    @Override
    public int applyToBeManager(String msg) {

        // No permission check is made; the request goes out with the message and 0 is returned.
        getConfState().reqChairRight((byte) 1, msg);
        return 0;
    }

    @Override
    public void onApplyManagerResult(long userId, int code) {
        BaseUser user = null;

        // A userId of 0 or less, or an id UserManager does not know, still reports the result but
        // with a null user.
        if (userId > 0) {
            RoomUserInfo roomUserInfo = UserManager.getInstance().getUser(userId);
            // An id the native layer does not know also reports the result with a null user.
            if (roomUserInfo != null) {
                user = users.get(roomUserInfo.dwUserID);
            }
        }

        // The code travels in the errorCode slot and reaches listeners through
        // onApplyManagerDefeated, whatever its value.
        notifyUserChangedByType(UserModelListenerImpl.APPLY_MANAGER_FAILURE_STATE,
                user, null, 0, code);
    }

    @Override
    public void initMeetingRoomChatPermission(RolePermission permission, boolean allow) {
        BaseUser localUser = getLocalUser();

        // Calls made before a local user exists are ignored.
        if (localUser == null) return;

        RoomUserInfo roomUserInfo = localUser.getRoomUserInfo();
        // Writes straight into the local user's RoomUserInfo without sending any event; other
        // permissions are ignored.
        if (permission == RolePermission.OPERATE_PRIVATE_CHAT) {
            roomUserInfo.hasRoomPrivateChatPermission = allow ? (byte) 1 : (byte) 0;
            Log.d("Debug", "对象—>" + roomUserInfo + "初始化会议室私聊权限:" + (allow ? 1 : 0));
        } else if (permission == RolePermission.OPERATE_PUBLIC_CHAT) {
            roomUserInfo.hasRoomPubChatPermission = allow ? (byte) 1 : (byte) 0;
            Log.d("Debug", "初始化会议室公聊权限聊权限:" + (allow ? 1 : 0));
        }
    }

    @Override
    public int abandonHostApply() {
        return abandonTheHost();
    }

    @Override
    public int abandonTheHost() {
        BaseUser localUser = getLocalUser();
        boolean allow = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.APPLY_PRESENTER});
        if (!allow) {
            Log.w(TAG, "local User does not have APPLY_PRESENTER permission");
            return -2;
        }
        getConfState().userDataState(localUser.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public int abandonTheManager() {
        BaseUser localUser = getLocalUser();
        // Sent without a permission check.
        getConfState().managerState(localUser.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public int grantTheHostForRemoteUser(BaseUser user) {
        BaseUser baseUser = getLocalUser();
        boolean allow = RolePermissionEngine.getInstance().hasPermissions(baseUser.getUserId(),
                new RolePermission[]{RolePermission.CONFIG_OTHERS_PRESENTER});
        if (!allow) {
            Log.w(TAG, "local User does not have CONFIG_OTHERS_PRESENTER permission to operate others");
            return -2;
        }
        getConfState().userDataState(user.getUserId(), (byte) 2);
        return 0;
    }

    @Override
    public int agreeOrDisAgreeApply(BaseUser dstUser, boolean agree) {
        // Both branches require CONFIG_OTHERS_PRESENTER and return -2 without it.
        if (agree) {
            return grantTheHostForRemoteUser(dstUser);
        } else {
            return depriveTheHostFromRemoteUser(dstUser);
        }
    }

    @Override
    public int depriveTheHostFromRemoteUser(BaseUser user) {
        BaseUser baseUser = getLocalUser();
        boolean allow = RolePermissionEngine.getInstance().hasPermissions(baseUser.getUserId(),
                new RolePermission[]{RolePermission.CONFIG_OTHERS_PRESENTER});
        if (!allow) {
            Log.w(TAG, "local User does not have CONFIG_OTHERS_PRESENTER permission to operate others");
            return -2;
        }
        getConfState().userDataState(user.getUserId(), (byte) 0);
        return 0;
    }

    @Override
    public int modifyUserNickname(long userId, String newNickname) {
        BaseUser localUser = getLocalUser();
        // Renaming oneself needs no permission; renaming anyone else needs MODIFY_USER_INFO.
        if (userId != localUser.getUserId()) {
            boolean allow = RolePermissionEngine.getInstance().hasPermissions(localUser.getUserId(),
                    new RolePermission[]{RolePermission.MODIFY_USER_INFO});
            if (!allow) {
                Log.w(TAG, "local User does not have MODIFY_USER_INFO permission to operate others");
                return -2;
            }
        }
        BaseUser baseUser = getUser(userId);
        // An id not in the map returns 0 without sending anything.
        if (baseUser != null) {
            RoomUserInfo userInfo = baseUser.getRoomUserInfo();
            // The stored RoomUserInfo is changed locally before the update is sent.
            userInfo.strNickName = newNickname;
            getConfState().userUpdateInfo(userInfo);
        }
        return 0;
    }



    @Override
    public void addListener(UserModelListenerImpl listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(UserModelListenerImpl listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public BaseUser addUser(RoomUserInfo user) {
        return addUserWithNotify(user, true);
    }

    @Override
    public BaseUser[] addUsers(RoomUserInfo[] users) {
        // A null or empty array returns null and sends no event.
        if (users == null || users.length == 0) {
            return null;
        }

        BaseUser[] baseUsers = new BaseUser[users.length];
        int index = 0;
        for (RoomUserInfo user : users) {
            // Each user is stored without its own ADD_USER event; one BATCH_ADD_USER event then
            // carries the whole array.
            baseUsers[index++] = addUserWithNotify(user, false);
        }

        notifyUserChangedByType(UserModelListenerImpl.BATCH_ADD_USER,
                null, baseUsers, 0, -1);

        return baseUsers;
    }

    @Override
    public BaseUser removeUser(long userId) {
        // Removing an unknown id returns null and changes nothing.
        BaseUser remove = users.remove(userId);
        if (remove != null) {
            if (remove.isVirtualUser()) {
                virtualUserCount--;
            }

            // The VNC user is cleared only when its id matches the removed user.
            if (vncVirtualUser.get() != null && vncVirtualUser.get().getUserId() == remove.getUserId()) {
                vncVirtualUser.set(null);
            }
            Log.i(TAG, "remove user, name = " + remove.getNickName());

            // REMOVE_USER lowers the visible count by one for non-virtual users and may clear the
            // main speaker.
            updateUserAndNotify(true, remove, UserModelListenerImpl.REMOVE_USER);
        }

        return remove;
    }

    @Override
    public BaseUser updateUser(long userId, int updateType) {
        RoomUserInfo roomUserInfo = UserManager.getInstance().getUser(userId);
        if (roomUserInfo == null) {
            // A user the native layer does not know returns EMPTY_USER without touching the map.
            return BaseUser.EMPTY_USER;
        }
        Log.d("Debug", "roomUserInfo::->" + roomUserInfo.managerState);
        return updateUser(roomUserInfo, updateType);
    }

    @Override
    public BaseUser updateUser(RoomUserInfo user, int updateType) {
        BaseUser user1 = users.get(user.dwUserID);
        if (user1 != null) {
            // The existing BaseUser is refreshed in place, so references to it, such as
            // mainSpeakerUser, keep pointing at the stored object.
            user1.updateRoomInfo(user);

            // The caller's updateType is passed through; the visible count moves only for add and
            // remove types.
            updateUserAndNotify(true, user1, updateType);

            Log.i(TAG, "updateUserInfo, user = " + user1.getNickName());
        }else{
            Log.w(TAG, "the user is not in user map, user = " + user.strNickName + "USER.ID = " + user.dwUserID +"USER.RIGHT = " +user.userRight);
            // A user missing from the map is added only when UserManager still knows it; addUser
            // then sends ADD_USER instead of updateType.
            if(UserManager.getInstance().getUser(user.dwUserID) != null){
                user1 = addUser(user);
            }else{
                user1 = BaseUser.EMPTY_USER;
            }
        }
        return user1;
    }

    private void chatPermissionRecover(RoomUserInfo user, BaseUser user1) {
        RoomUserInfo originUserInfo = user1.getRoomUserInfo();

        user.hasRoomPrivateChatPermission = originUserInfo.hasRoomPrivateChatPermission;
        user.hasRoomPubChatPermission = originUserInfo.hasRoomPubChatPermission;
        user.hasUserPrivateChatPermission = originUserInfo.hasUserPrivateChatPermission;
        user.hasUserPubChatPermission = originUserInfo.hasUserPubChatPermission;
    }

    @Override
    public boolean haveBroadcaster() {
        // Scans all users, virtual ones included, and stops at the first broadcaster.
        Collection<BaseUser> userValues = users.values();
        for (BaseUser baseUser:userValues) {
            if(baseUser.isBroadcaster()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateUserAndNotify(boolean notifyUi, BaseUser user, int updateType) {
        if (user == null) {
            return;
        }

        // The count and the main speaker are settled before the change event, so listeners see
        // both updated; a count event goes out before the change event.
        calcTotalUsersAndNotify(user, updateType);

        updateMainSpeakAfterUpdateUsers(user);

        if (notifyUi) {
            notifyUserChangedByType(updateType, user, null, 0, -1);
        }
    }

    private BaseUser putUserToMap(RoomUserInfo roomUserInfo) {
        BaseUser user = UserFactory.createUser(roomUserInfo);
        // put replaces an existing entry with the same id; addUserWithNotify checks for such an
        // entry so it is not counted twice.
        users.put(roomUserInfo.dwUserID, user);
        return user;
    }

    /**
     * Three cases: a virtual user is counted as virtual and sends no event; a real user replacing
     * a real entry only refreshes the main speaker and may send ADD_USER; any other real user, new
     * or replacing a virtual one, goes through updateUserAndNotify with a +1 count. For example,
     * adding real user 7 twice raises the visible count once.
     */
    private BaseUser addUserWithNotify(RoomUserInfo roomUserInfo, boolean notifyUI) {
        BaseUser previous = users.get(roomUserInfo.dwUserID);
        BaseUser user = putUserToMap(roomUserInfo);
        // Undoes the virtual count for a virtual entry being overwritten before the new user is
        // counted.
        if (previous != null && previous.isVirtualUser()) {
            virtualUserCount--;
        }
        if (user.isVirtualUser()) {
            virtualUserCount++;
            // terminal type 16 marks the VNC virtual user
            if (user.getRoomUserInfo().terminalType == 16) {
                vncVirtualUser.set(user);
            }
        } else if (previous != null && !previous.isVirtualUser()) {
            updateMainSpeakAfterUpdateUsers(user);
            if (notifyUI) {
                notifyUserChangedByType(UserModelListenerImpl.ADD_USER, user, null, 0, -1);
            }
        } else {
            Log.i(TAG, "addUser, user = " + user.getNickName());
            updateUserAndNotify(notifyUI, user, UserModelListenerImpl.ADD_USER);
        }
        return user;
    }

    /**
     * 计算总参会人数，虚拟用户不统计
     */
    private void calcTotalUsersAndNotify(BaseUser baseUser, int updateType) {
        // Virtual users, and any update before the local user is known, leave the count unchanged.
        if (getLocalUser() == null || baseUser == null || baseUser.isVirtualUser()) {
            return;
        }

        if (judgeCalcTotalUserByUpdateType(updateType)) {
            return;
        }

        int count = 0;
        switch (updateType) {
            case UserModelListenerImpl.ADD_USER:
            case UserModelListenerImpl.BATCH_ADD_USER:
                // Adds, single or batch, count +1 each and a removal -1. For example, addUsers with
                // 3 real users gives 3 separate +1 steps, so 3 count events are sent.
                count = 1;
                break;

            case UserModelListenerImpl.REMOVE_USER:
                count = -1;
                break;
        }
        Log.i(TAG, "calcTotalUsersAndNotify : VisibleUserCount = " + count);

        int total = totalVisibleUserCount + count;
        // A count event is sent only when the total actually changes.
        if (totalVisibleUserCount != total) {
            totalVisibleUserCount = total;
            notifyUserChangedByType(UserModelListenerImpl.USER_COUNT_CHANGED,
                    null, null, totalVisibleUserCount, -1);
        }
    }

    /**
     * 更新用户列表之后，更新主讲人
     */
    private void updateMainSpeakAfterUpdateUsers(BaseUser user) {
        // The identity check means a removed user, or a stale object replaced in the map, can
        // never become main speaker; a removed main speaker falls to the next branch and is
        // cleared.
        if (user.isMainSpeakerDone() && users.get(user.getUserId()) == user) {
            mainSpeakerUser = user;
            Log.i(TAG, "main speaker = " + mainSpeakerUser.getNickName());
        } else if (mainSpeakerUser != null && mainSpeakerUser == user) {
            // 如果用户本身是主讲人，但是不再符合为主讲人的条件
            mainSpeakerUser = null;
            Log.i(TAG, "do not have main speaker");
        }
    }

    /**
     * Returns true when updateType is none of the three counting types, which makes the caller
     * return early.
     */
    private boolean judgeCalcTotalUserByUpdateType(int updateType) {
        return updateType != UserModelListenerImpl.ADD_USER
                && updateType != UserModelListenerImpl.BATCH_ADD_USER
                && updateType != UserModelListenerImpl.REMOVE_USER;
    }

    private void notifyUserChangedByType(int updateType, BaseUser user, BaseUser[] users, int total, int errorCode) {
        // Checked without the lock, only as a fast exit.
        if (listeners.isEmpty()) {
            return;
        }

        synchronized (listeners) {
            // Iterates a copy, so a listener may add or remove listeners from its callback on this
            // thread without breaking the loop.
            for (UserModelListenerImpl listener : new ArrayList<>(listeners)) {
                // A listener is called only if every bit of updateType is in its mask; for
                // example, type 0b100 passes mask 0b110 but not 0b010.
                if ((updateType & listener.getUpdateTypeMask()) != updateType) {
                    continue;
                }
                // Listeners with any other thread mode receive nothing.
                if (listener.getThreadMode() == UserModelListenerImpl.ThreadMode.POSTING) {
                    notifyOnPostingThread(listener, updateType, user, users, total, errorCode);
                } else if (listener.getThreadMode() == UserModelListenerImpl.ThreadMode.MAIN) {
                    notifyOnMainThread(listener, updateType, user, users, total, errorCode);
                }
            }
        }
    }

    private void notifyOnPostingThread(UserModelListenerImpl listener, int updateType, BaseUser user, BaseUser[] users, int total, int errorCode) {
        // Each type is sent to its own callback: the count to onUserCountChanged, the array to
        // onBatchUserChanged, errorCode to onApplyManagerDefeated, and a single user otherwise.
        if (updateType == UserModelListenerImpl.USER_COUNT_CHANGED) {
            listener.onUserCountChanged(total);
        } else if (updateType == UserModelListenerImpl.BATCH_ADD_USER) {
            listener.onBatchUserChanged(updateType, users);
        } else if (updateType == UserModelListenerImpl.APPLY_MANAGER_FAILURE_STATE) {
            listener.onApplyManagerDefeated(updateType, errorCode);
        } else {
            listener.onUserChanged(updateType, user);
        }
    }

    private void notifyOnMainThread(UserModelListenerImpl listener, int updateType, BaseUser user, BaseUser[] users, int total, int errorCode) {
        if (updateType == UserModelListenerImpl.USER_COUNT_CHANGED) {
            // Posted with runOnUiThread, so the listener runs later with the values captured here.
            runOnUiThread(() -> listener.onUserCountChanged(total));
        } else if (updateType == UserModelListenerImpl.BATCH_ADD_USER) {
            runOnUiThread(() -> listener.onBatchUserChanged(updateType, users));
        } else if (updateType == UserModelListenerImpl.APPLY_MANAGER_FAILURE_STATE) {
            runOnUiThread(() -> listener.onApplyManagerDefeated(updateType, errorCode));
        } else {
            runOnUiThread(() -> listener.onUserChanged(updateType, user));
        }
    }
}
