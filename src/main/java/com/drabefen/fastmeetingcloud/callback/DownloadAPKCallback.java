package com.drabefen.fastmeetingcloud.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

import java.io.File;

/**
 * Shows the progress of an APK download (DownloadManager calls it on the main thread) and hands
 * the finished APK to the system installer. At the end the dismiss callback says whether the
 * caller may go on: never after the installer was started, and after a failure or a cancel only
 * when the update was optional (a forced update cannot be cancelled).
 */
public class DownloadAPKCallback {

    private static final String TAG = "DownloadAPKCallback";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Activity activity;
    private final boolean isForceUpdate;
    private DismissCallback dismissCallback;
    private ProgressDialog progressDialog;
    private volatile boolean canceled;

    public DownloadAPKCallback(Activity activity, boolean isForceUpdate) {
        this.activity = activity;
        this.isForceUpdate = isForceUpdate;
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /** True once the user cancelled the download; DownloadManager then stops. */
    public boolean isCanceled() {
        return canceled;
    }

    public void onStart() {
        if (!UiHelper.isActivityActive(activity)) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(!isForceUpdate);
        progressDialog.setOnCancelListener(dialog -> {
            canceled = true;
            finish(true);
        });
        progressDialog.show();
    }

    /** Percent done, 0 to 100. */
    public void onProgress(int percent) {
        if (progressDialog != null) {
            progressDialog.setProgress(percent);
        }
    }

    public void onSuccess(File apk) {
        if (canceled) {
            return;
        }
        dismissProgress();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file URI may not leave the app, so the APK goes as a content URI.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.error(TAG, e);
            onFailure();
            return;
        }
        finish(false);
    }

    public void onFailure() {
        if (canceled) {
            return;
        }
        dismissProgress();
        ToastUtils.shortToast(R.string.hst_netError);
        finish(true);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private void finish(boolean failedOrCanceled) {
        if (dismissCallback != null) {
            dismissCallback.canContinueAfterDismiss(failedOrCanceled && !isForceUpdate);
        }
    }

    public interface DismissCallback {
        void canContinueAfterDismiss(boolean canContinue);
    }
}
