/*
 * Shows one contact's name, phone, email, rank, company and address, and turns taps on its
 * controls into actions for a caller-supplied DialogInterface.OnClickListener. Edit and call taps
 * go straight to the listener with WHICH_EDIT or WHICH_CALL. A save tap first needs the
 * WRITE_CONTACTS permission. If the permission is missing, the dialog asks for it through
 * PermissionRequestActivity, and WHICH_SAVE reaches the listener only when the result comes back
 * granted. The dialog passes itself as the DialogInterface, so the listener receives both the
 * dialog and the chosen action.
 */
package com.bravodex.meetingui.dialog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.activity.PermissionCallback;
import com.bravodex.meetingui.activity.PermissionRequestActivity;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

public class LocalContactInfoDialog extends BaseFullScreenDialog implements View.OnClickListener,
        DialogInterface, PermissionCallback {

    /**
     * Request code passed to PermissionRequestActivity and checked again in
     * onRequestPermissionsResult, so only the answer to this dialog's own request can start a
     * save.
     */
    private static final int PERMISSION_REQUEST_CODE = 0xa572;

    /**
     * Action codes delivered as the "which" argument of the listener's onClick.
     */
    public static final int WHICH_EDIT = 1;
    public static final int WHICH_CALL = 2;
    public static final int WHICH_SAVE = 3;

    private final ImageView backIv;
    private final TextView editTv;
    private final TextView nameTv;
    private final TextView phoneTv;
    private final TextView emailTv;
    private final TextView rankTv;
    private final TextView companyTv;
    private final TextView addressTv;
    private final View startCallView;

    // 保存通信录
    private final TextView saveTv;

    /**
     * Single receiver for edit, call and save actions; while it is null those taps do nothing, but
     * back still dismisses.
     */
    private DialogInterface.OnClickListener listener;

    private CallUserInfo userInfo;

    public LocalContactInfoDialog(Context context) {
        super(context);

        setContentView(R.layout.meetingui_local_contact_info_dialog);
        backIv = findViewById(R.id.back_iv);
        editTv = findViewById(R.id.tv_edit);
        nameTv = findViewById(R.id.tv_name);
        phoneTv = findViewById(R.id.tv_phone);
        emailTv = findViewById(R.id.tv_email);
        rankTv = findViewById(R.id.tv_rank);
        companyTv = findViewById(R.id.tv_company);
        addressTv = findViewById(R.id.tv_address);
        startCallView = findViewById(R.id.layout_start_call);
        saveTv = findViewById(R.id.tv_save_phone_book);

        backIv.setOnClickListener(this);
        editTv.setOnClickListener(this);
        startCallView.setOnClickListener(this);
        saveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backIv) {
            dismiss();
        } else if (view == editTv) {
            if (listener != null) {
                listener.onClick(LocalContactInfoDialog.this, WHICH_EDIT);
            }
        } else if (view == startCallView) {
            if (listener != null) {
                listener.onClick(LocalContactInfoDialog.this, WHICH_CALL);
            }
        } else if (view == saveTv) {
            // 通信录写权限 需要动态获取
            if (!Utils.checkPermissions(getContext(), Manifest.permission.WRITE_CONTACTS)) {
                // Without the permission the save is deferred: the request runs in a separate
                // activity and this tap returns. WHICH_SAVE is sent later from
                // onRequestPermissionsResult, and only if the permission was granted.
                String[] permission = new String[] { Manifest.permission.WRITE_CONTACTS };
                PermissionRequestActivity.launch(getContext(), PERMISSION_REQUEST_CODE, permission, this);
                return;
            }

            // With the permission already held, the save is reported at once.
            if (listener != null) {
                listener.onClick(LocalContactInfoDialog.this, WHICH_SAVE);
            }
        }
    }

    public void setUserInfo(CallUserInfo userInfo) {
        // A null contact is ignored, so the previous contact and its displayed text stay in place.
        if (userInfo == null) {
            return;
        }

        this.userInfo = userInfo;
        nameTv.setText(userInfo.userNickname);
        phoneTv.setText(userInfo.userPhoneNumber);
        emailTv.setText(userInfo.email);
        rankTv.setText(userInfo.rank);
        companyTv.setText(userInfo.company);
        addressTv.setText(userInfo.address);
    }

    public CallUserInfo getUserInfo() {
        return userInfo;
    }

    public void setDialogClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            try {
                // Only the first result is read, since the request asked for a single permission.
                // An empty array throws here and the catch swallows it, so neither a save nor a
                // toast follows.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (listener != null) {
                        listener.onClick(LocalContactInfoDialog.this, WHICH_SAVE);
                    }

                } else {
                    // On denial the user only sees a toast; the listener is not called.
                    ToastUtils.shortToast(getContext(), R.string.meetingui_please_authorize_write_contacts);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPermissionsRequestCanceled(int requestCode, String[] permissions) {

    }
}
