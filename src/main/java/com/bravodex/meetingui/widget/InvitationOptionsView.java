/*
 * A popup content view that offers invitation choices: close, back, meeting info, online (address
 * book) invitation and phone invitation. The constructor inflates the layout, picks portrait or
 * landscape constraints for the container, and routes all five children's clicks to this view.
 * While attached, it observes GlobalObservable and switches the container layout whenever a
 * Configuration is posted. Phone invitation passes a chain of service, right, role and
 * runtime-permission checks before a lazily created CallInvitationPopup is shown. A READ_CONTACTS
 * request resumes through onRequestPermissionsResult.
 */
package com.bravodex.meetingui.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.ContextCompat;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.activity.PermissionCallback;
import com.bravodex.meetingui.activity.PermissionRequestActivity;
import com.bravodex.meetingui.dialog.CallInvitationPopup;
import com.bravodex.meetingui.dialog.InvitationPopup;
import com.bravodex.meetingui.utils.GlobalObservable;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.Observable;
import java.util.Observer;

public class InvitationOptionsView extends BasePopupWindowContentView implements Observer, View.OnClickListener, PermissionCallback, View.OnAttachStateChangeListener {
    /**
     * Identifies this view's READ_CONTACTS request, so onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_CODE = 54212;
    private final ImageView closeIv;
    private final TextView meetingInfoTv;
    private final TextView addressBookTv;
    private final TextView callInvitationTv;
    private final View containerView;
    private final ImageView backImageView;
    /**
     * Both popups are created on first use and then reused by later clicks.
     */
    private InvitationPopup invitationPopup;
    private CallInvitationPopup callInvitationPopup;

    public InvitationOptionsView(Context context) {
        super(context);
        // Registered before inflation, so an orientation change can reach update() before the
        // child fields are assigned. Attaching registers again, so a view detached and attached
        // again keeps receiving orientation changes.
        GlobalObservable.getInstance().addObserver(this);
        View.inflate(context, R.layout.meetingui_invitation_options_view, this);
        containerView = findViewById(R.id.container);
        backImageView = findViewById(R.id.back_image_view);
        closeIv = findViewById(R.id.close_iv);
        meetingInfoTv = findViewById(R.id.tv_meeting_info);
        addressBookTv = findViewById(R.id.tv_address_book);
        callInvitationTv = findViewById(R.id.tv_call_invitation);
        // Only the starting layout is chosen here; later switches come through update().
        if (Utils.isPortrait(context)) {
            initPortraitLayoutParams();
        } else {
            initLandLayoutParams();
        }
        setChildrenClickListener(this);
        // Both attach-state callback bodies below are empty, so the attach and detach work lives
        // in the onAttachedToWindow and onDetachedFromWindow overrides.
        addOnAttachStateChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // java.util.Observable skips an observer that is already registered, so registering in
        // both the constructor and here does not double the update() calls.
        GlobalObservable.getInstance().addObserver(this);
        // The external flag is read again on each attach, so the address book entry reflects its
        // value at attach time; when it is off, the entry is both unclickable and greyed.
        if (UiEntrance.getInstance().getExternalHolder().isAllowOnlineInvite()) {
            addressBookTv.setEnabled(true);
            addressBookTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
        } else {
            addressBookTv.setEnabled(false);
            addressBookTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_686D7C));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the observer stops configuration updates to a detached view and drops the
        // singleton's reference to it.
        GlobalObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Non-Configuration notifications are ignored; any orientation other than landscape,
        // undefined included, gets the portrait layout.
        if (arg instanceof Configuration) {
            Configuration configuration = (Configuration) arg;
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onLandscapeListener();
            } else {
                onPortraitListener();
            }
        }
    }

    @Override
    public void onLandscapeListener() {
        initLandLayoutParams();
    }

    @Override
    public void onPortraitListener() {
        initPortraitLayoutParams();
    }

    /**
     * Public, so a caller can route all five children to a different listener in one call.
     */
    public void setChildrenClickListener(View.OnClickListener listener) {
        closeIv.setOnClickListener(listener);
        meetingInfoTv.setOnClickListener(listener);
        addressBookTv.setOnClickListener(listener);
        callInvitationTv.setOnClickListener(listener);
        backImageView.setOnClickListener(listener);
    }

    private void initLandLayoutParams() {
        // Fresh params on each call replace the container's old constraints, so no constraint from
        // the other orientation survives the switch. MATCH_CONSTRAINT lets the anchors set both
        // size dimensions.
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_CONSTRAINT, Constraints.LayoutParams.MATCH_CONSTRAINT);
        layoutParams.rightToRight = Constraints.LayoutParams.PARENT_ID;
        layoutParams.topToTop = Constraints.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = Constraints.LayoutParams.PARENT_ID;

        // The container stretches from the vertical guideline to the parent's right edge and over
        // the full height, making a right-side panel.
        layoutParams.leftToLeft = R.id.guideline_vertical_left;
        containerView.setBackgroundResource(R.drawable.shape_select_shared_right);
        containerView.setLayoutParams(layoutParams);
    }

    private void initPortraitLayoutParams() {
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_CONSTRAINT, Constraints.LayoutParams.MATCH_CONSTRAINT);
        layoutParams.leftToLeft = Constraints.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = Constraints.LayoutParams.PARENT_ID;
        // The container spans the full width from the horizontal guideline down to the parent
        // bottom, making a bottom sheet.
        layoutParams.topToTop = R.id.guideline_horizontal_top;
        layoutParams.bottomToBottom = Constraints.LayoutParams.PARENT_ID;
        containerView.setBackgroundResource(R.drawable.shape_select_shared);
        containerView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_iv) {
            // Close dismisses the whole popup window, while back returns to the previous content;
            // both then call recycle().
            dismissPopupWindow();
            recycle();
        } else if (viewId == R.id.back_image_view) {
            popupWindowBack();
            recycle();
        } else if (viewId == R.id.tv_meeting_info) {

        } else if (viewId == R.id.tv_address_book) {

            // The user model is looked up by its string key and cast to IUserModel.
            IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
            // The role permission is checked against the local user's id; without it, a toast
            // appears and no popup opens.
            if (!RolePermissionEngine.getInstance().hasPermissions(userModel.getLocalUser().getUserId(), RolePermission.ONLINE_INVITATION)) {
                ToastUtils.shortToast(getContext(), R.string.meetingui_permission_not_permitted_admin);
                return;
            }

            if (invitationPopup == null) {
                invitationPopup = new InvitationPopup(getContext());
            }
            invitationPopup.show();
        } else if (viewId == R.id.tv_call_invitation) {

            IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
            BaseUser baseUser = userModel.getLocalUser();
            // The checks run in a fixed order: purchased service 1L, room call right (0 means
            // none), role permission, then the runtime contacts permission. The first failure
            // shows its own toast and returns.
            if (!baseUser.isBuyServer(1L)) {
                ToastUtils.shortToast(getContext(), R.string.meetingui_no_telphone_invite_service);
                return;
            }

            if (baseUser.getRoomUserInfo().callRight == 0) {
                ToastUtils.shortToast(getContext(), R.string.meetingui_no_permission_to_call);
                return;
            }

            if (!RolePermissionEngine.getInstance().hasPermissions(baseUser.getUserId(), RolePermission.PHONE_INVITATION)) {
                ToastUtils.shortToast(getContext(), R.string.meetingui_permission_not_permitted_admin);
                return;
            }

            if (!Utils.checkPermissions(getContext(), Manifest.permission.READ_CONTACTS)) {
                String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
                // This view is passed as the callback, so the grant result comes back to
                // onRequestPermissionsResult tagged with REQUEST_CODE.
                PermissionRequestActivity.launch(getContext(), REQUEST_CODE, permissions, this);
                return;
            }
            showCallInvitationPopup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // If READ_CONTACTS is absent from the array, index stays 0. Example: permissions
        // {READ_CONTACTS} with grants {GRANTED} gives index 0, and the popup is shown.
        int index = 0;
        for (int i = 0; i < permissions.length; i++) {
            String p = permissions[i];
            if (Manifest.permission.READ_CONTACTS.equals(p)) {
                index = i;
                break;
            }
        }
        // An empty grantResults array makes the index access throw. The catch logs it, so neither
        // the popup nor the toast appears.
        try {
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                showCallInvitationPopup();
            } else {
                ToastUtils.shortToast(getContext(), R.string.meetingui_please_authorize_read_contacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPermissionsRequestCanceled(int requestCode, String[] permissions) {

    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    /**
     * Reached both straight from a click and after the contacts permission is granted, so both
     * paths share one popup instance.
     */
    private void showCallInvitationPopup() {
        if (callInvitationPopup == null) {
            callInvitationPopup = new CallInvitationPopup(getContext());
        }
        callInvitationPopup.show();
    }
}
