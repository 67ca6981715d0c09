package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for the native meeting core's permission checks (RolePermissionEngine): the chair
 * may do everything; other users everything that MeetingRoomConfState.setRolePermission or
 * setUserPermission has not taken from their role or from them. User id 0 is the local user.
 */
@Implements(RolePermissionEngine.class)
public class ShadowRolePermissionEngine {

    private static String name(int rolePermission) {
        RolePermission p = RolePermission.convert(rolePermission);
        return p == null ? "" : p.value();
    }

    private static long user(long userId) {
        return userId == 0 ? Room.localUserId : userId;
    }

    private static boolean byRole(int rolePermission, String role) {
        synchronized (Room.class) {
            if ("host".equals(role)) {
                return true;
            }
            Set<String> revoked = Room.revokedByRole.get(role);
            return revoked == null || !revoked.contains(name(rolePermission));
        }
    }

    @Implementation
    protected boolean isRolePermissionEngineCompleted() {
        return Room.entered;
    }

    @Implementation
    protected String[] getSystemRoleSet() {
        return new String[]{"host", "mentee"};
    }

    @Implementation
    protected String[] getMeetingRoleSet() {
        Set<String> roles = new LinkedHashSet<>();
        synchronized (Room.class) {
            for (RoomUserInfo user : Room.users.values()) {
                roles.add(user.strRole);
            }
        }
        return roles.toArray(new String[0]);
    }

    @Implementation
    protected String getRolePermissionString(int rolePermission) {
        return name(rolePermission);
    }

    @Implementation
    protected boolean checkRolePermission(int rolePermission, String role) {
        return byRole(rolePermission, role);
    }

    @Implementation
    protected boolean checkRolePermissions(byte[] result, int[] rolePermission, String role) {
        for (int i = 0; i < rolePermission.length && i < result.length; i++) {
            result[i] = (byte) (byRole(rolePermission[i], role) ? 1 : 0);
        }
        return true;
    }

    @Implementation
    protected boolean checkUserPermission(int rolePermission, long userId) {
        return Room.hasPermission(user(userId), name(rolePermission));
    }

    @Implementation
    protected boolean checkUserPermissions(byte[] operateRight, int[] rolePermission, long userId) {
        for (int i = 0; i < rolePermission.length && i < operateRight.length; i++) {
            operateRight[i] = (byte) (checkUserPermission(rolePermission[i], userId) ? 1 : 0);
        }
        return true;
    }

    @Implementation
    protected boolean checkUserPermissionByUser(int rolePermission, RoomUserInfo userInfo) {
        return userInfo != null && checkUserPermission(rolePermission, userInfo.dwUserID);
    }

    @Implementation
    protected boolean checkUserPermissionsByUser(byte[] result, int[] rolePermission, RoomUserInfo userInfo) {
        return userInfo != null && checkUserPermissions(result, rolePermission, userInfo.dwUserID);
    }
}
