/*
 * Builds the permission tip from one layout. The type fixed at construction picks the title and
 * button text. The body is filled afterwards, either by addTextViewByList with a deduplicated list
 * of permission names or by setSinglePermission with one denial message. Both turn permission
 * strings into string resources through getPermissionNameId, and shownNames remembers which names
 * are already on screen. The button dismisses and then calls whichever listener is set at that
 * moment.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Explains permissions before they are asked for (NEED_PMS_TIP: one line per permission, the
 * button goes on to the request) or tells that one was denied (NO_PMS_CHECK: the button goes to
 * the settings). The button closes the dialog and then runs the click listener.
 */
public class PermissionTipsDialog extends BaseDialog implements View.OnClickListener {

    public enum DialogType {
        NEED_PMS_TIP,
        NO_PMS_CHECK
    }

    /**
     * Final and assigned before initValues runs, because initValues reads it to choose the texts.
     */
    private final DialogType type;
    private TextView titleTextView;
    private LinearLayout permissionListLayout;
    private Button okButton;
    private IDialogClickListener dialogClickListener;
    /**
     * String resource ids already shown as lines. A later permission with the same id is skipped,
     * even across calls; READ_ and WRITE_EXTERNAL_STORAGE, for example, both give
     * fmc_dialog_pms_storage.
     */
    private final List<Integer> shownNames = new ArrayList<>();

    public PermissionTipsDialog(Context context, DialogType type) {
        super(context, R.style.inputRoomPasswordDialog);
        this.type = type;
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.dialog_permission_tips);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        titleTextView = findViewById(R.id.tv_pms_title);
        permissionListLayout = findViewById(R.id.ll_pms_list);
        okButton = findViewById(R.id.btn_pms_ok);
    }

    @Override
    protected void initValues() {
        // Any type other than NEED_PMS_TIP, including null, gets the denied texts.
        if (type == DialogType.NEED_PMS_TIP) {
            titleTextView.setText(R.string.fmc_dialog_pms_need_title);
            okButton.setText(R.string.hst_ok);
        } else {
            titleTextView.setText(R.string.fmc_dialog_pms_denied_title);
            okButton.setText(R.string.hst_to_android_setting);
        }
    }

    @Override
    protected void initListener() {
        okButton.setOnClickListener(this);
    }

    /**
     * Adds one line per permission; permissions of the same group (e.g. read and write storage)
     * share one line.
     */
    public void addTextViewByList(List<String> permissions) {
        // A null list adds nothing and leaves existing lines in place.
        if (permissions == null) {
            return;
        }
        for (String permission : permissions) {
            // Unknown permissions all map to fmc_dialog_pms_other, so several of them still
            // produce a single line.
            int nameId = getPermissionNameId(permission);
            if (shownNames.contains(nameId)) {
                continue;
            }
            shownNames.add(nameId);
            TextView textView = new TextView(context);
            textView.setText(nameId);
            permissionListLayout.addView(textView);
        }
    }

    /**
     * Names the one denied permission in the message.
     */
    public void setSinglePermission(String permission) {
        // Clears both the lines and shownNames, so the message stands alone and a later
        // addTextViewByList starts from an empty set.
        permissionListLayout.removeAllViews();
        shownNames.clear();
        TextView textView = new TextView(context);
        // The permission's name is resolved to a string and passed as the format argument of the
        // denied message; CAMERA, for example, puts the camera name into
        // fmc_dialog_pms_denied_msg.
        textView.setText(context.getString(R.string.fmc_dialog_pms_denied_msg,
                context.getString(getPermissionNameId(permission))));
        permissionListLayout.addView(textView);
    }

    public void setDialogClickListener(IDialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, so a listener that opens the request or the settings
        // screen leaves no dialog behind.
        dismiss();
        if (dialogClickListener != null) {
            dialogClickListener.onClick();
        }
    }

    private static int getPermissionNameId(String permission) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (permission == null) {
            return R.string.fmc_dialog_pms_other;
        }
        switch (permission) {
            case Manifest.permission.CAMERA:
                return R.string.fmc_dialog_pms_camera;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.fmc_dialog_pms_audio;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.fmc_dialog_pms_storage;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return R.string.fmc_dialog_pms_phone;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                return R.string.fmc_dialog_pms_contacts;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return R.string.fmc_dialog_pms_location;
            default:
                return R.string.fmc_dialog_pms_other;
        }
    }

    public interface IDialogClickListener {
        void onClick();
    }
}
