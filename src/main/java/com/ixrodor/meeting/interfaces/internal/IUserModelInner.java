/*
 * Extends the user model with the calls that apply room changes: users join, leave and change,
 * manager application results arrive, and chat permission is set up. Each update names the changed
 * field with a UserModelListenerImpl bit.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * Internal side of the user model: users entering, leaving and changing in the room are applied
 * here; updateType is a UserModelListenerImpl bit.
 */
public interface IUserModelInner extends IUserModel {

    BaseUser addUser(RoomUserInfo user);

    /**
     * Adds several users in one call and returns their wrappers.
     */
    BaseUser[] addUsers(RoomUserInfo[] users);

    /**
     * Returns the removed user.
     */
    BaseUser removeUser(long userId);

    /**
     * One overload finds the user by id, the other takes fresh room info.
     */
    BaseUser updateUser(long userId, int updateType);

    BaseUser updateUser(RoomUserInfo user, int updateType);

    /**
     * notifyUi chooses whether listeners are told of the change.
     */
    void updateUserAndNotify(boolean notifyUi, BaseUser user, int updateType);

    /**
     * code is the result of a manager application.
     */
    void onApplyManagerResult(long userId, int code);

    void initMeetingRoomChatPermission(RolePermission permission, boolean allow);

    /**
     * The virtual user that stands for the screen share and is not counted as visible.
     */
    BaseUser getVncVirtualUser();
}
