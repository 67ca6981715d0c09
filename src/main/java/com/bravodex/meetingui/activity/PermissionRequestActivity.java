/*
 * Asks for runtime permissions on behalf of callers that are not activities. The caller's
 * PermissionCallback waits in a shared static map keyed by request code. The activity takes it out
 * exactly once: either when the result arrives or when the activity finishes without one. Taking
 * it out stops both paths from reporting the same request.
 */
package com.bravodex.meetingui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * Invisible activity that asks for runtime permissions on behalf of a view or dialog (which
 * cannot receive the result itself) and hands the result to its PermissionCallback. An empty
 * result (the request was interrupted) or a finish without a result counts as canceled.
 * Needs a manifest entry with a translucent theme.
 */
public class PermissionRequestActivity extends Activity {

    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * Shared by all instances and guarded by its own lock. A second launch with the same request
     * code replaces the earlier callback, and that earlier callback is never called.
     */
    private static final SparseArray<PermissionCallback> CALLBACKS = new SparseArray<>();

    private int requestCode;
    private String[] permissions;

    public static void launch(Context context, int requestCode, String[] permissions, PermissionCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.put(requestCode, callback);
        }
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // With no permissions to ask for, finishing sends the request through onDestroy, which
        // reports it as canceled, with null permissions when the extra was missing.
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        // On recreation the earlier request is still pending, so asking again would show a second
        // prompt.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Removing the callback here leaves nothing for onDestroy to cancel when finish() follows.
        PermissionCallback callback = takeCallback(requestCode);
        if (callback != null) {
            if (grantResults.length == 0) {
                callback.onPermissionsRequestCanceled(requestCode, permissions);
            } else {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish cancels; destruction for a configuration change keeps the callback
        // for the recreated activity.
        if (isFinishing()) {
            PermissionCallback callback = takeCallback(requestCode);
            if (callback != null) {
                callback.onPermissionsRequestCanceled(requestCode, permissions);
            }
        }
    }

    /**
     * The get and the remove share one lock, so only one caller can receive a given callback.
     */
    private static PermissionCallback takeCallback(int requestCode) {
        synchronized (CALLBACKS) {
            PermissionCallback callback = CALLBACKS.get(requestCode);
            CALLBACKS.remove(requestCode);
            return callback;
        }
    }
}
