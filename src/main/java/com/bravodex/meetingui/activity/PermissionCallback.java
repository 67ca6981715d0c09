/*
 * Callback for the outcome of a runtime permission request, whether completed or canceled.
 */
package com.bravodex.meetingui.activity;

/**
 * Result of a permission request made through PermissionRequestActivity.
 */
public interface PermissionCallback {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onPermissionsRequestCanceled(int requestCode, String[] permissions);
}
