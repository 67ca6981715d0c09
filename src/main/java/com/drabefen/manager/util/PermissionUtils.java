/*
 * Checks and requests Android runtime permissions for an activity. Each single check goes through
 * checkPermissions(Context, String), which the list builders call once per permission.
 * requestAllPermissions asks for every missing item of its fixed set at once.
 * requestMeetingPermission and requestBeforeMeetingPermission only collect the missing permissions
 * and leave the actual request to requestPermission. Every request sent from a list uses request
 * code 1, so the activity's result handler cannot tell those requests apart by code.
 */
package com.drabefen.manager.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 动态权限申请工具
 */

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * 申请用户指定的Manifest.permission中的一个
     *
     * @param activity 上下文参数
     * @param permission 权限名称
     * @param requestCode 请求码
     */
    public static void requestPermissions(Activity activity, String permission, int requestCode) {
        // A null activity or an empty permission name is reported as a NullPointerException
        // instead of being passed on to the framework.
        if (activity == null || TextUtils.isEmpty(permission)) {
            throw new NullPointerException("传入参数不能为空!");
        }
        int result = ContextCompat.checkSelfPermission(activity, permission);
        // Only a permission that is not yet granted triggers the system dialog; the outcome
        // arrives in the activity's onRequestPermissionsResult with the caller's requestCode.
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 申请所有常用权限
     *
     * @param activity
     */
    public static void requestAllPermissions(Activity activity) {
        Objects.requireNonNull(activity, "传入参数不能为空!");
        // Runtime permissions exist only from API 23 (Marshmallow); earlier systems grant them at
        // install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        //权限申请
        try {
            // Collects, in a fixed order, just the permissions not yet granted, so the system
            // dialog is shown only for those.
            List<String> permissionsList = new ArrayList<>();
            if (!checkPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!checkPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (!checkPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!checkPermissions(activity, Manifest.permission.CALL_PHONE)) {
                permissionsList.add(Manifest.permission.CALL_PHONE);
            }
            if (!checkPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!checkPermissions(activity, Manifest.permission.CAMERA)) {
                permissionsList.add(Manifest.permission.CAMERA);
            }

            // An empty list means everything is already granted and no request is made; otherwise
            // all missing permissions go out in one request with code 1.
            if (permissionsList.size() >= 1) {
                ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), 1);
            }

        } catch (Exception e) {
            // Any failure while checking or requesting is logged and swallowed, so the caller gets
            // no signal that the request did not go out.
            Logger.error(TAG, e);
        }
    }

    /**
     * 申请会议需要的权限
     *
     * @param activity
     */
    public static List<String> requestMeetingPermission(Activity activity) {
        // Builds the request but does not send it: returns the missing permissions among phone
        // calls, camera and microphone, which the caller then passes to requestPermission.
        Objects.requireNonNull(activity, "传入参数不能为空!");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 this returns null, not an empty list, so callers must test for null
            // before using the result, for example before calling requestPermission, which reads
            // the list's size.
            return null;
        }
        //权限申请
        List<String> permissionsList = new ArrayList<>();
        // If a check throws, the entries already added are still returned, so the list may be
        // partial.
        try {

            if (!checkPermissions(activity, Manifest.permission.CALL_PHONE)) {
                permissionsList.add(Manifest.permission.CALL_PHONE);
            }

            if (!checkPermissions(activity, Manifest.permission.CAMERA)) {
                permissionsList.add(Manifest.permission.CAMERA);
            }

            if (!checkPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return permissionsList;
    }

    /**
     * 申请会议之前需要的权限
     *
     * @param activity
     */
    public static List<String> requestBeforeMeetingPermission(Activity activity) {
        // Follows the same pattern as requestMeetingPermission for storage, coarse location and
        // phone state: returns only the missing entries, or null below API 23.
        Objects.requireNonNull(activity, "传入参数不能为空!");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        //权限申请
        List<String> permissionsList = new ArrayList<>();
        try {
            if (!checkPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!checkPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!checkPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return permissionsList;
    }

    /**
     * 权限申请
     *
     * @param activity
     * @param permissionsList
     */
    public static void requestPermission(Activity activity, List<String> permissionsList) {
        // Sends nothing for an empty list, and the list must not be null; all entries share
        // request code 1.
        if (permissionsList.size() >= 1) {
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), 1);
        }
    }

    /**
     * 检测指定的权限是否被允许
     *
     * @param context 上下文参数
     * @param permissionName 权限名称
     * @return true：授权通过 false：未授权不通过
     */
    public static boolean checkPermissions(Context context, String permissionName) {
        if (context == null || TextUtils.isEmpty(permissionName)) {
            throw new NullPointerException("传入参数不能为空");
        }
        int result = ContextCompat.checkSelfPermission(context, permissionName);
        return result == PackageManager.PERMISSION_GRANTED; // 授权，返回true，否则返回false
    }

    /**
     * 检测常用权限是否授权
     *
     * @param context 上下文参数
     * @return true：允许 false
     */
    public static boolean checkPermissions(Context context) {
        // Returns false at the first denied permission, checking in this order: storage read,
        // storage write, microphone, fine location, coarse location, phone state. Camera and phone
        // calls are not part of this set.
        Objects.requireNonNull(context, "传入参数不能为空");
        if (!checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!checkPermissions(context, Manifest.permission.RECORD_AUDIO)) {
            return false;
        }
        // Only the two location checks are wrapped in try blocks: an exception there is logged and
        // the method moves on, so a failed location check does not count as a denial.
        try {
            if (!checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        try {
            if (!checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        if (!checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }
        // Reached only when every check above passes.
        return true;
    }
}
