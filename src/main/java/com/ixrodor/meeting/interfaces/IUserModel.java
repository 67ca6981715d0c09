/*
 * Declares the room's users and the role requests on them. Users can be read singly, as a count or
 * as a list, with or without the virtual ones, and the model offers requests for the main speaker
 * role, the manager role and nicknames.
 */
package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

import java.util.List;

/**
 * The room's users and the role requests on them (main speaker, manager, nickname). int results
 * are 0 when the request was sent and -2 when a role permission is missing.
 */
public interface IUserModel {

    /**
     * The local user, taken from the same user set as the others.
     */
    BaseUser getLocalUser();

    /**
     * The current main speaker, or null.
     */
    BaseUser getHost();

    /**
     * Reports whether getHost would return a user rather than null.
     */
    boolean hasHost();

    /**
     * Finds a user by id.
     */
    BaseUser getUser(long userId);

    int getUserCount();

    /**
     * Users without the virtual ones (such as the screen share user).
     */
    int getVisibleUserCount();

    /**
     * Returns a shared list that the next call overwrites.
     */
    List<BaseUser> getAllUsers();

    /**
     * The list counterpart of getVisibleUserCount.
     */
    List<BaseUser> getVisibleUsers();

    boolean haveBroadcaster();

    /**
     * The local side of the main speaker flow: apply, withdraw the application, or give the role
     * up.
     */
    int applyToBeHost();

    int abandonHostApply();

    int abandonTheHost();

    /**
     * Acts on a remote user, so these calls may return -2 for a missing role.
     */
    int grantTheHostForRemoteUser(BaseUser user);

    int depriveTheHostFromRemoteUser(BaseUser user);

    /**
     * Grants or rejects the destination user's pending application.
     */
    int agreeOrDisAgreeApply(BaseUser dstUser, boolean agree);

    /**
     * @param msg the manager password
     */
    int applyToBeManager(String msg);

    int abandonTheManager();

    int grantTheManagerForRemoteUser(BaseUser dstUser);

    /**
     * Renames a user; the user can be the local one or another.
     */
    int modifyUserNickname(long userId, String newNickname);

    void addListener(UserModelListenerImpl listener);

    void removeListener(UserModelListenerImpl listener);
}
