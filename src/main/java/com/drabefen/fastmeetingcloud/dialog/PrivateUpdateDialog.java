/*
 * Shows a prompt for an app update described by an UpdateResponse and, on confirmation, downloads
 * the new APK to external storage. The caller sets the response with setUpdateResponse before
 * show, and show fills the title, the description and the cancel button text from it. Whether the
 * update is optional decides what every dismissal does. For a mandatory update, declining finishes
 * the host activity; in other cases the optional DialogDismissCallback is told. Choosing to update
 * closes the dialog without any callback, and the download callback later re-enters the same
 * dismissal logic.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.fastmeetingcloud.model.DownloadManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

public class PrivateUpdateDialog extends BaseDialog implements View.OnClickListener {

    @BindView(5818)
    TextView tvTitle;
    @BindView(5683)
    TextView tvDesc;
    @BindView(4378)
    Button btnUpdateLater;
    @BindView(4379)
    Button btnUpdateNow;

    /**
     * Host activity, used for strings, toasts, finishing after a refused mandatory update, and as
     * the download callback's context.
     */
    private Activity activity;
    /**
     * Null until setUpdateResponse is called; show and downloadAPK skip their work while it is
     * null.
     */
    private UpdateResponse updateResponse;
    private DialogDismissCallback dialogDismissCallback;

    public PrivateUpdateDialog(Activity activity, int themeResId) {
        this(activity, themeResId, null);
    }

    public PrivateUpdateDialog(Activity activity, int themeResId,
                               DialogDismissCallback dialogDismissCallback) {
        super(activity, themeResId);
        this.activity = activity;
        // Touching outside cannot close the dialog, so every dismissal goes through the rules in
        // dismissWithFinishActivity.
        this.setCanceledOnTouchOutside(false);
        this.dialogDismissCallback = dialogDismissCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initListener() {
        btnUpdateLater.setOnClickListener(this);
        btnUpdateNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // "Later" counts as a refusal: a mandatory update finishes the activity, and otherwise the
        // dismiss callback runs.
        if (viewId == R.id.btn_update_later) {
            dismissWithFinishActivity(true);
        } else if (viewId == R.id.btn_update_now) {
            // breakCallback suppresses the dismiss callback for both update types, because the
            // download flow decides the outcome later through DownloadAPKCallbackDismissCallback.
            dismissWithFinishActivity(false, true);
            downloadAPK();
        }
    }

    /**
     * Overridden so back presses and outside dismiss calls follow the same rules as "later". The
     * helpers call super.dismiss rather than dismiss so they do not recurse into this method.
     */
    @Override
    public void dismiss() {
        dismissWithFinishActivity(true);
    }

    private void dismissWithFinishActivity(boolean canContinue) {
        super.dismiss();
        dismissWithFinishActivity(canContinue, false);
    }

    /**
     * For a mandatory update, canContinue true finishes the activity and false runs the callback.
     * For an optional or missing update the callback runs in either case. breakCallback true skips
     * the callback but never prevents activity.finish.
     */
    private void dismissWithFinishActivity(boolean canContinue, boolean breakCallback) {
        super.dismiss();
        if (updateResponse != null && !updateResponse.optionalUpdate) {
            if (canContinue) {
                activity.finish();
            } else {
                if (dialogDismissCallback != null && !breakCallback) {
                    dialogDismissCallback.dismiss();
                }
            }
        } else {
            if (dialogDismissCallback != null && !breakCallback) {
                dialogDismissCallback.dismiss();
            }
        }
    }

    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            // An empty title falls back to the version string from the same response.
            title = updateResponse.newVersion;
        }
        tvTitle.setText(title);
    }

    private void setDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            // Empty server text is replaced by a local message that matches the update type.
            if (updateResponse.optionalUpdate) {
                desc = activity.getString(R.string.hst_find_new_version_optional_update);
            } else {
                desc = activity.getString(R.string.hst_find_new_version_must_update);
            }
        }
        tvDesc.setText(desc);
    }

    public void setUpdateResponse(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
    }

    private void downloadAPK() {
        if (updateResponse == null) {
            return;
        }
        String downloadUrl = updateResponse.downloadUrl;
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // The dialog has already closed without calling the callback, so the toast is the only
        // result when storage is absent.
        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.hst_no_sd_card));
            return;
        }
        File path = Environment.getExternalStorageDirectory();
        File file = new File(path.getPath(), "fsmeeting.apk");
        // Any earlier fsmeeting.apk is removed first so the download writes to a fresh target. A
        // failed delete is only logged, and the download still goes ahead.
        boolean isFileDeleted = true;
        if (file.exists()) {
            isFileDeleted = file.delete();
            if (isFileDeleted) {
                Logger.info("PrivateUpdateDialog", "File deleted success");
            } else {
                Logger.info("PrivateUpdateDialog", "File deleted fail");
            }
        }
        // The second argument is true exactly when the update is mandatory.
        DownloadAPKCallback downloadAPKCallback = new DownloadAPKCallback(activity,
                updateResponse.optionalUpdate ? false : true);
        downloadAPKCallback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        DownloadManager.downloadAPK(downloadUrl, file, downloadAPKCallback);
    }

    @Override
    public void show() {
        super.show();
        // The views are filled after super.show, which creates the content view on the first show.
        // With no response set, the layout's default texts remain.
        if (updateResponse != null) {
            setTitle(updateResponse.title);
            setDesc(updateResponse.desc);
            setCancelButtonText();
        }
    }

    private void setCancelButtonText() {
        if (updateResponse.optionalUpdate) {
            btnUpdateLater.setText(activity.getString(R.string.hst_updateLater));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.hst_update_quit));
        }
    }

    public interface DialogDismissCallback {
        void dismiss();
    }

    /**
     * Maps the download flow's answer onto the dialog's rules. True becomes canContinue false,
     * which runs the dismiss callback for either update type. False becomes canContinue true,
     * which finishes the activity for a mandatory update.
     */
    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            if (canContinue) {
                dismissWithFinishActivity(false);
            } else {
                dismissWithFinishActivity(true);
            }
        }
    }
}
