/*
 * Shared instance for native room-user data: counts of online and all users, the local user and
 * its id, lookup by id or by name, and writing back a user's video channel info or changed record.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public class UserManager {

	private static UserManager UserMgr = new UserManager();

	public static UserManager getInstance()
	{
		return UserMgr;
	}

	public native long		    getOnlineUserCount();

	public native RoomUserInfo  getLocalUser();

	public native long          getLocalUserID();

	public native RoomUserInfo  getUser(long userId);

	public native RoomUserInfo  getUserByUserName(String userName);

	public native void          writeUserVideoInfo(long lUserID, VideoChannel videoInfo);

	public native long		    getUserCount();

	public native boolean	    modifyUser(long lUserID, RoomUserInfo userInfo);
	
}
