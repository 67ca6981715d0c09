/*
 * Checks and requests Android runtime permissions for the meeting UI, and for storage shows a tips
 * dialog that leads to settings. The list builders test a fixed set of permissions through the
 * single-permission checkPermissions and keep only those not yet granted. requestMeetingPermission
 * and requestBeforeMeetingPermission only collect; their result is meant for requestPermission,
 * which asks the system with request code 1. requestStoragePermissions and
 * showStoragePermissionDeniedDialog share one static dialog reference, so only the latest denial
 * dialog is tracked.
 */
package com.bravodex.meetingui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.dialog.SimpleTipsDialog2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * Last storage denial dialog shown; it is replaced on each show and set back to null when
     * either button closes it.
     */
    private static SimpleTipsDialog2 sStoragePermissionDeniedDialog;
    /**
     *
     * @param activity 传入Activity上下文
     * @param permission 传入权限参数
     * @param requestCode 设置访问码
     */
    public static void requestPermissions(Activity activity, String permission, int requestCode){
        // A null activity or a null or empty permission string is rejected with
        // NullPointerException instead of being passed to the system.
        if(activity == null|| TextUtils.isEmpty(permission)){
            throw new NullPointerException("传入参数不能为空!");
        }
        int permission_granted = ContextCompat.checkSelfPermission(activity,permission);
        // The system prompt is raised only when the permission is missing; if it is already
        // granted no request is made, so no result arrives for requestCode.
        if(permission_granted != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(activity, new String[]{permission},requestCode);

        }

    }

    /**
     * 首次申请时
     */
    public static void requestAllPermissions(Activity activity){
        Objects.requireNonNull(activity,"传入参数不能为空!");
        // Below API 23 permissions are granted at install time, so there is nothing to request.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        try{
            // Permissions are added in the order checked; for example, with only RECORD_AUDIO and
            // CAMERA missing, the request array is {RECORD_AUDIO, CAMERA}, sent with request code
            // 1.
            List<String> all_permission = new ArrayList<>();
            if(!checkPermissions(activity,Manifest.permission.READ_EXTERNAL_STORAGE))
                all_permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if(!checkPermissions(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE))
                all_permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(!checkPermissions(activity,Manifest.permission.RECORD_AUDIO))
                all_permission.add(Manifest.permission.RECORD_AUDIO);
            if(!checkPermissions(activity,Manifest.permission.ACCESS_FINE_LOCATION))
                all_permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if(!checkPermissions(activity,Manifest.permission.ACCESS_COARSE_LOCATION))
                all_permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if(!checkPermissions(activity,Manifest.permission.CALL_PHONE))
                all_permission.add(Manifest.permission.CALL_PHONE);
            if(!checkPermissions(activity,Manifest.permission.READ_PHONE_STATE))
                all_permission.add(Manifest.permission.READ_PHONE_STATE);
            if(!checkPermissions(activity,Manifest.permission.CAMERA))
                all_permission.add(Manifest.permission.CAMERA);

            // Skipped when everything is granted, so no empty request is sent.
            if(all_permission.size()>=1)
                ActivityCompat.requestPermissions(activity, all_permission.toArray(new String[all_permission.size()]),1);


        }catch (Exception e){
            // Any exception from the checks or the request is logged and swallowed, so the caller
            // gets no sign of failure.
            Log.e(TAG,e.getMessage());
        }

    }
    /**
     * 所需权限 拍照权限 录制语音权限 电话权限
     */
    public static List<String> requestMeetingPermission(Activity activity){
        Objects.requireNonNull(activity,"传入参数不能为空!");

        // Returns null, not an empty list, below API 23; callers must tell this apart from an
        // empty list, which means all three are granted.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)return null;

        List<String> all_permission = new ArrayList<>();
        try {

            if(!checkPermissions(activity,Manifest.permission.CALL_PHONE))
                all_permission.add(Manifest.permission.CALL_PHONE);
            if(!checkPermissions(activity,Manifest.permission.CAMERA))
                all_permission.add(Manifest.permission.CAMERA);
            if(!checkPermissions(activity,Manifest.permission.RECORD_AUDIO))
                all_permission.add(Manifest.permission.RECORD_AUDIO);

        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
        // Holds only the missing permissions in the order CALL_PHONE, CAMERA, RECORD_AUDIO; if a
        // check throws, it holds what was collected before the exception.
        return all_permission;
    }

    /**
     * 所需权限 存储权限 粗略定位权限 电话状态权限
     */
    public static List<String> requestBeforeMeetingPermission(Activity activity) {
        Objects.requireNonNull(activity, "传入参数不能为空!");

        // Same contract as requestMeetingPermission: null below API 23, otherwise the missing
        // subset of storage, coarse location and phone state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;

        List<String> permissions = new ArrayList<>();
        try {
            if (!checkPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!checkPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION))
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!checkPermissions(activity, Manifest.permission.READ_PHONE_STATE))
                permissions.add(Manifest.permission.READ_PHONE_STATE);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return permissions;
    }

    public static void requestPermission(Activity activity,List<String> permissions){
        // An empty list makes no request. The fixed request code 1 matches requestAllPermissions,
        // so results from both arrive under the same code.
        if(permissions.size()<1) return;
        ActivityCompat.requestPermissions(activity,permissions.toArray(new String[permissions.size()]),1);
    }

    /**
     *
     * @param context 传入上下文件
     * @param permission 传入权限参数
     */
    public static boolean checkPermissions(Context context,String permission){
        // Empty permission strings are treated like null and rejected.
        if(context == null||TextUtils.isEmpty(permission)){
            throw new NullPointerException("传入参数不能为空");
        }
        return ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * 检查权限工具
     */
    public static boolean checkPermissions(Context context){
        // Returns false at the first permission not granted, in the order read storage, write
        // storage, audio, fine location, coarse location, phone state; true only when all six are
        // granted. CALL_PHONE and CAMERA are not part of this check.
        Objects.requireNonNull(context,"传入参数不能为空");
        //检查存储权限
        if(!checkPermissions(context,Manifest.permission.READ_EXTERNAL_STORAGE)) return false;
        if(!checkPermissions(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) return  false;
        //检查声音权限
        if(!checkPermissions(context,Manifest.permission.RECORD_AUDIO)) return false;
        //检查精确位置权限
        try{
            // If a location check throws, the exception is logged and checking continues, so that
            // permission does not cause a false result.
            if(!checkPermissions(context,Manifest.permission.ACCESS_FINE_LOCATION)) return false;
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
        //检查粗略位置权限
        try{
            if(!checkPermissions(context,Manifest.permission.ACCESS_COARSE_LOCATION)) return false;
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }
        //检查电话状态权限
        if(!checkPermissions(context,Manifest.permission.READ_PHONE_STATE)) return false;

        return true;
    }

    /**
     * 请求存储权限
     *
     * @param activity    Activity对象
     * @param fragment    Fragment对象
     * @param requestCode 请求码
     * @return true表示需要申请存储权限，false表示已经拥有存储权限
     */
    public static boolean requestStoragePermissions(Activity activity, Fragment fragment, int requestCode) {
        // With neither an activity nor a fragment there is nothing to ask from, so it reports that
        // no request is needed.
        if (activity == null && fragment == null) {
            return false;
        }
        boolean isFragment = false;
        // When only a fragment is given, its host activity is used for the checks, and the
        // fragment itself issues the request so the result reaches the fragment's callback.
        if (activity == null) {
            activity = fragment.getActivity();
            isFragment = true;
        }
        boolean storage_permissions = false;
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request path runs only when both read and write are not granted; if either one is
        // granted the method returns false.
        if (readPermission != PackageManager.PERMISSION_GRANTED
                && writePermission != PackageManager.PERMISSION_GRANTED) {
            // When the system reports that a rationale should be shown, both storage permissions
            // are requested again; otherwise the denial dialog pointing to settings is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (isFragment) {
                    fragment.requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);
                } else {
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);
                }
            } else {
                showStoragePermissionDeniedDialog(activity);
            }
            // True is returned whether a request was made or the dialog was shown instead.
            storage_permissions = true;
        }
        return storage_permissions;
    }

    private static void showStoragePermissionDeniedDialog(final Activity activity) {

        // The dialog needs a support FragmentManager, so other activities get no dialog and no
        // feedback.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }

        // A still-open earlier dialog is dismissed first, so the field only ever refers to the
        // newest one.
        if (sStoragePermissionDeniedDialog != null) {
            sStoragePermissionDeniedDialog.dismiss();
            sStoragePermissionDeniedDialog = null;
        }
        // Touches outside do not close it; the left button only dismisses, the right button goes
        // to the permission page.
        sStoragePermissionDeniedDialog = new SimpleTipsDialog2.Builder()
                .title(activity.getString(R.string.meetingui_no_storage_permission))
                .btnLeft(activity.getString(R.string.meetingui_cancel))
                .btnRight(activity.getString(R.string.meetingui_setting))
                .tips(activity.getString(R.string.meetingui_open_storage_permission))
                .cancelOnTouchOutside(false)
                .interactionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onLeftBtnClick(DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        // Clearing the static field stops it from holding the dismissed dialog
                        // and, through the listener, the activity.
                        sStoragePermissionDeniedDialog = null;

                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialogFragment) {

                        // Calls jumpPermissionPage on a PermissionsPageUtils for this activity
                        // before closing the dialog.
                        new PermissionsPageUtils(activity).jumpPermissionPage();
                        dialogFragment.dismiss();
                        sStoragePermissionDeniedDialog = null;
                    }
                }).build();
        sStoragePermissionDeniedDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "storage_permission_dialog");
    }

}
