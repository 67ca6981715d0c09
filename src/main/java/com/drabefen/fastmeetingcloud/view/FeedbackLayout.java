/*
 * Collects a description and a contact, checks them and the network, then on a pool thread builds
 * a temp dir, writes the report XML, zips the logs and uploads through Feedback. Feedback posts
 * its progress and outcome to handler, which runs handleMessage on the main thread. There one
 * reused ProgressDialog is updated, and at the end a success or failure dialog is shown. Success
 * clears the description and leaves through onBack to the FeedbackListener; failure offers a retry
 * that calls submit again with the current text.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.UiHelper;

import java.io.File;

/**
 * Feedback form: description and contact, sent with the zipped logs through Feedback (report XML
 * + logs to the FTP server). Progress and result arrive on the main thread as Feedback's
 * HANLDER_MSG_* codes; a success returns through FeedbackListener.onBack.
 */
public class FeedbackLayout extends LinearLayout implements Handler.Callback, BackToolBar.BackListener {

    private static final String TAG = "FeedbackLayout";

    private final Context context;
    private final EditText descriptionEditText;
    private final EditText contactEditText;
    /**
     * Bound to the main looper so messages sent from the worker thread are handled where views can
     * be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Created on the first submit and reused for later ones, including retries.
     */
    private Feedback feedback;
    private ProgressDialog progressDialog;
    private FeedbackListener feedbackListener;

    public FeedbackLayout(Context context) {
        this(context, null);
    }

    public FeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_feedback_layout, this, true);
        BackToolBar toolBar = findViewById(R.id.feedback_toolbar);
        toolBar.setTitleTextView(context.getString(R.string.fmc_view_feedback_title));
        toolBar.setBackListener(this);
        descriptionEditText = findViewById(R.id.et_feedback_content);
        contactEditText = findViewById(R.id.et_feedback_contact);
        Button submitButton = findViewById(R.id.btn_feedback_submit);
        submitButton.setOnClickListener(v -> submit());
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    /**
     * Forwards both the toolbar's back press and a finished upload to the listener; with no
     * listener set nothing happens.
     */
    @Override
    public void onBack() {
        if (feedbackListener != null) {
            feedbackListener.onBack();
        }
    }

    private void submit() {
        final String description = descriptionEditText.getText().toString().trim();
        final String contact = contactEditText.getText().toString().trim();
        // Only the description is required; an empty contact is sent as the empty string.
        if (TextUtils.isEmpty(description)) {
            ToastUtils.shortToast(R.string.fmc_view_feedback_empty);
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            new NoNetDialog(context, R.style.inputRoomPasswordDialog).show();
            return;
        }
        if (feedback == null) {
            feedback = new Feedback(context);
        }
        // The dialog is built once; later runs only show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getString(R.string.hst_sending));
        }
        progressDialog.show();
        // Resets the bar left over from a previous run, e.g. a full bar after a success.
        progressDialog.setProgress(0);
        // Everything from here runs off the main thread and reports back only through handler
        // messages.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                File tempDir = feedback.resetTempDir();
                // A null temp dir ends the attempt at once with a failure message, so the progress
                // dialog is still closed.
                if (tempDir == null) {
                    handler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
                    return;
                }
                feedback.createFeedbackXML(tempDir, description, contact, "User Feedback", null);
                feedback.zipLogFile(tempDir);
                feedback.upload2PrivateFtp(handler);
            } catch (Throwable throwable) {
                Logger.error(TAG, throwable);
                handler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after the activity has gone are dropped, so no dialog is shown on a
        // finishing window.
        if (!UiHelper.isActivityActive(UiHelper.scanForActivity(context))) {
            return false;
        }
        switch (msg.what) {
            case Feedback.HANLDER_MSG_START:
                if (progressDialog != null) {
                    progressDialog.setMessage(context.getString(R.string.hst_startUpload));
                    progressDialog.setProgress(0);
                }
                break;
            case Feedback.HANLDER_MSG_TRANSFERRED:
                if (progressDialog != null && progressDialog.isShowing()) {
                    // arg1 carries the transferred progress; it is applied only while the dialog
                    // is visible.
                    progressDialog.setProgress(msg.arg1);
                }
                break;
            case Feedback.HANLDER_MSG_COMPLETED:
                dismissProgress();
                showResultDialog(true);
                break;
            case Feedback.HANLDER_MSG_FAIL:
            // An aborted upload is handled the same way as a failure.
            case Feedback.HANLDER_MSG_ABORTED:
                dismissProgress();
                showResultDialog(false);
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showResultDialog(boolean success) {
        Dialog dialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        if (success) {
            dialog.setContentView(R.layout.dialog_feedback_success);
            ((TextView) dialog.findViewById(R.id.tv_content)).setText(R.string.fmc_view_feedback_success);
            dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
                dialog.dismiss();
                // Only the description is cleared; the contact stays for the next report.
                descriptionEditText.setText("");
                onBack();
            });
        } else {
            dialog.setContentView(R.layout.dialog_feedback_fail);
            ((TextView) dialog.findViewById(R.id.tv_content)).setText(R.string.fmc_view_feedback_fail);
            dialog.findViewById(R.id.btn_tryout).setOnClickListener(v -> {
                dialog.dismiss();
                // Retry runs every check again, so an emptied field or a lost network stops it
                // before any upload.
                submit();
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        }
        dialog.show();
    }

    public interface FeedbackListener {
        void onBack();
    }
}
