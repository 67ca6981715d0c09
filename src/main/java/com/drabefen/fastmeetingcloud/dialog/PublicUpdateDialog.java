/*
 * Shows an update prompt built from an UpdateResultDto, which can also be made from an
 * UpdateResponse, and downloads the APK to external storage when the user accepts. The caller sets
 * the data and an optional DismissCallback before show, and show fills the title, the description
 * and the cancel button text. Every dismissal reports to the callback whether the app may carry
 * on: false after a refused mandatory update, true otherwise. Accepting closes the dialog without
 * reporting and leaves the answer to the download flow, whose result is passed on unchanged.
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
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

public class PublicUpdateDialog extends BaseDialog implements View.OnClickListener {

    @BindView(5818)
    TextView tvTitle;
    @BindView(5683)
    TextView tvDesc;
    @BindView(4378)
    Button btnUpdateLater;
    @BindView(4379)
    Button btnUpdateNow;

    private Activity activity;
    private UpdateResultDto updateResultDto;
    /**
     * Optional listener. With none set, dismissals and download results only close the dialog.
     */
    DismissCallback dismissCallback = null;

    public PublicUpdateDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        // Touching outside is disabled so that closing always goes through
        // dismissWithFinishActivity.
        this.setCanceledOnTouchOutside(false);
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
        if (viewId == R.id.btn_update_later) {
            // "Later" reports false for a mandatory update and true for an optional one.
            dismissWithFinishActivity(true);
        } else if (viewId == R.id.btn_update_now) {
            // canContinue false only closes the dialog, and the report waits for
            // DownloadAPKCallbackDismissCallback.
            dismissWithFinishActivity(false);
            downloadAPK();
        }
    }

    /**
     * Routes back presses and external dismiss calls through the same reporting as "later". The
     * helper uses super.dismiss so it does not recurse into this method.
     */
    @Override
    public void dismiss() {
        dismissWithFinishActivity(true);
    }

    /**
     * Example: a mandatory update refused with "later" takes the first branch and reports false.
     * With no data set, the else branch reports true.
     */
    private void dismissWithFinishActivity(boolean canContinue) {
        super.dismiss();
        if (!canContinue) {
            return;
        }
        if (updateResultDto != null && !updateResultDto.isOptionalUpdate()) {
            if (dismissCallback != null)
                dismissCallback.canContinueAfterDismiss(false);
        } else {
            if (dismissCallback != null)
                dismissCallback.canContinueAfterDismiss(true);
        }
    }

    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = updateResultDto.getTitle();
        }
        tvTitle.setText(title);
    }

    private void setDesc(String desc) {
        // For a mandatory update the must-update message always comes first. For example, server
        // text "Bug fixes" becomes that message, a blank line, then "Bug fixes". An optional
        // update shows the server text, or the optional-update message if the text is empty.
        if (updateResultDto.isOptionalUpdate()) {
            if (TextUtils.isEmpty(desc)) {
                desc = activity.getString(R.string.hst_find_new_version_optional_update);
            }
        } else {
            String optionalDesc = activity.getString(R.string.hst_find_new_version_must_update);
            if (TextUtils.isEmpty(desc)) {
                desc = optionalDesc;
            } else {
                desc = optionalDesc + "\n\n" + desc;
            }
        }
        tvDesc.setText(desc);
    }

    public void setUpdateResponse(UpdateResultDto updateResponse) {
        this.updateResultDto = updateResponse;
    }

    /**
     * Copies each field into a new UpdateResultDto, so later field assignments on the
     * UpdateResponse are not seen. A null argument throws NullPointerException at the first read.
     */
    public void setUpdateResponse(UpdateResponse updateResponse) {
        UpdateResultDto updateResultDto = new UpdateResultDto();
        updateResultDto.setDesc(updateResponse.desc);
        updateResultDto.setUpdateUrl(updateResponse.downloadUrl);
        updateResultDto.setNewVersion(updateResponse.newVersion);
        updateResultDto.setOptionalUpdate(updateResponse.optionalUpdate);
        updateResultDto.setTitle(updateResponse.title);
        this.updateResultDto = updateResultDto;
    }

    private void downloadAPK() {
        if (updateResultDto == null) {
            return;
        }
        String downloadUrl = updateResultDto.getUpdateUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.hst_no_sd_card));
            return;
        }
        File path = Environment.getExternalStorageDirectory();
        File file = new File(path.getPath(), "fsmeeting.apk");
        // Any earlier fsmeeting.apk is removed so the download writes to a fresh target. A failed
        // delete is only logged, and the download still proceeds.
        boolean isFileDeleted = true;
        if (file.exists()) {
            isFileDeleted = file.delete();
            if (isFileDeleted) {
                Logger.info("PublicUpdateDialog", "File deleted success");
            } else {
                Logger.info("PublicUpdateDialog", "File deleted fail");
            }
        }
        // The second argument is true exactly when the update is mandatory.
        DownloadAPKCallback downloadAPKCallback = new DownloadAPKCallback(activity,
                updateResultDto.isOptionalUpdate() ? false : true);
        downloadAPKCallback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        DownloadManager.downloadAPK(downloadUrl, file, downloadAPKCallback);
    }

    @Override
    public void show() {
        super.show();
        // The views are filled after super.show, which creates the content view on the first show.
        // Nothing changes when no data has been set.
        if (updateResultDto != null) {
            setTitle(updateResultDto.getTitle());
            setDesc(updateResultDto.getDesc());
            setCancelButtonText();
        }
    }

    private void setCancelButtonText() {
        if (updateResultDto.isOptionalUpdate()) {
            btnUpdateLater.setText(activity.getString(R.string.hst_updateLater));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.hst_update_quit));
        }
    }

    /**
     * Passes the download flow's answer on unchanged, unlike the dismissal paths, which derive it
     * from the update type.
     */
    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            if (dismissCallback != null)
                dismissCallback.canContinueAfterDismiss(canContinue);
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Receives true when the app may carry on and false when a mandatory update was refused.
     */
    public interface DismissCallback {

        void canContinueAfterDismiss(boolean canContinue);
    }
}
