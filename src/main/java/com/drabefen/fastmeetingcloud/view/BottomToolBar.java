/*
 * Shows the meeting screen's bottom row of six buttons (speech, video, share, users, chat, more)
 * and a video container. It sends each click to an injected BottomToolModel after role-permission
 * checks, and clicks do nothing until setBottomToolModel has been called. The model drives the bar
 * back through the public show and set methods, which open dialogs, raise toasts and swap button
 * drawables. The audio, camera, share and video menu dialogs are created lazily and reused.
 * Opening or dismissing any of them goes through notifyDialogState, which tells the optional
 * DialogStateListener and asks the model to recheck the camera and mic.
 */
package com.drabefen.fastmeetingcloud.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.dialog.AudioMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CamerasMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.PermissionTipsDialog;
import com.drabefen.fastmeetingcloud.dialog.SaveWbDialog;
import com.drabefen.fastmeetingcloud.dialog.ShareMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.dialog.VideoMenuDialog;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.PermissionsPageUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class BottomToolBar extends InterruptibleLinearLayout implements View.OnClickListener {

    /**
     * Unread counts above this value show a fixed string resource instead of the number.
     */
    private static final int MAX_SHOW_UNREAD_MSG_COUNT = 99;
    private Context context;
    private BottomToolModel bottomToolModel;
    /**
     * Time of the last main-speaker toast. A speech toast within 500 ms after it is dropped, so
     * the two do not follow each other immediately.
     */
    private long mainSpeakerToastShowTime = 0L;
    /**
     * The last state passed to setShareButtonState. It stays null until the first call and is read
     * by isShareButtonSharingState.
     */
    private ViewState.ShareState shareState;

    /**
     * Optional. When it is null, dialog open and close events are not reported to anyone.
     */
    private DialogStateListener dialogStateListener;

    @BindView(R.id.meeting_speech_textview)
    TextView speechTextView;
    @BindView(R.id.meeting_video_textview)
    TextView videoTextView;
    @BindView(R.id.layout_video)
    RelativeLayout videoContainer;
    @BindView(R.id.meeting_share_textview)
    TextView shareTextView;
    @BindView(R.id.meeting_users_textview)
    TextView usersTextView;
    @BindView(R.id.meeting_chat_textview)
    TextView chatTextView;
    @BindView(R.id.meeting_more_textview)
    TextView moreTextView;

    /**
     * Badge anchored on the chat button. It is only created in initViews after binding, so it is
     * null before onFinishInflate.
     */
    private BadgeView unreadMsgTextView;
    /**
     * The four menu dialogs start null and are created by their getters on first use. The camera
     * and share dialogs are also re-laid out on orientation change.
     */
    private AudioMenuDialog audioMenuDialog;
    private CamerasMenuDialog camerasMenuDialog;
    private VideoMenuDialog videoMenuDialog;
    private ShareMenuDialog shareMenuDialog;

    /**
     * Inflates main_bottom_toolbar into this view so the child views exist when onFinishInflate
     * binds them. The stored context supplies resources and dialogs, and is cast to Activity when
     * the permission page is opened.
     */
    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.main_bottom_toolbar,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must run before initViews and initListeners, because both dereference the bound
        // view fields.
        ButterKnife.bind(this);

        initViews();
        initListeners();
    }

    private void initViews() {

        unreadMsgTextView = new BadgeView(getContext(),chatTextView);
        unreadMsgTextView.setBadgePosition(6);
        // The badge starts hidden, and setUnreadMsgViewState makes it visible.
        unreadMsgTextView.hide();
    }

    private void initListeners() {
        // All six buttons share the single onClick below, which tells them apart by view id.
        speechTextView.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        usersTextView.setOnClickListener(this);
        chatTextView.setOnClickListener(this);
        moreTextView.setOnClickListener(this);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setCameraLayoutVisible(int visible) {
        videoContainer.setVisibility(visible);
    }

    public void setDialogStateListener(DialogStateListener dialogStateListener) {
        this.dialogStateListener = dialogStateListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the bar becomes visible with a model set, it reruns the camera and mic checks
        // and redraws the users, share and chat buttons for the current role permissions.
        if (visibility == View.VISIBLE && bottomToolModel != null) {
            bottomToolModel.dealCheckCameraDisable();
            bottomToolModel.dealCheckMicDisable();
            buttonState();
        }
    }

    /**
     * Each of the users, share and chat buttons gets its enabled drawable and white text, or its
     * disabled drawable and grey text. When sharing is permitted, the share drawable comes from
     * the local user's share state via setShareButtonState, which also records shareState. Speech,
     * video and more are left as they are.
     */
    private void buttonState() {

        if (RolePermissionUtil.getInstance().attender_showParticipant()) {
            usersTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_user_state, 0, 0);
            usersTextView.setTextColor(Color.WHITE);
        } else {
            usersTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hst_toolbar_user_disable, 0, 0);
            usersTextView.setTextColor(context.getResources().getColor(R.color.textcolor_bottom_disable));
        }
        if (RolePermissionUtil.getInstance().share_createShare()) {
            setShareButtonState(ViewState.getLocalShareState(UserModel.getInstance().getLocalUser()));
            shareTextView.setTextColor(Color.WHITE);
        } else {
            shareTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hst_toolbar_share_disable, 0, 0);
            shareTextView.setTextColor(context.getResources().getColor(R.color.textcolor_bottom_disable));
        }
        if (RolePermissionUtil.getInstance().chat_ChatFeature()) {
            chatTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_chat_state, 0, 0);
            chatTextView.setTextColor(Color.WHITE);
        } else {
            chatTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hst_toolbar_chat_disable, 0, 0);
            chatTextView.setTextColor(context.getResources().getColor(R.color.textcolor_bottom_disable));
        }
    }

    @Override
    public void onClick(View v) {

        // With no model set, every click is ignored. For speech and video, the model acts first,
        // and the permission tip follows only if the OS permission is missing. Video is also
        // skipped when there is no network. Share, users and chat either forward to the model or
        // show the not-permitted toast. More always forwards.
        if (bottomToolModel != null) {
            int viewId = v.getId();
            if (viewId == R.id.meeting_speech_textview) {
                bottomToolModel.dealSpeechDialog();
                showSinglePermissionDialog(Manifest.permission.RECORD_AUDIO);
            } else if (viewId == R.id.meeting_video_textview) {
                if (NetUtils.isNetworkAvailable() && bottomToolModel != null) {
                    bottomToolModel.dealVideo();
                    showSinglePermissionDialog(Manifest.permission.CAMERA);
                }
            } else if (viewId == R.id.meeting_share_textview) {
                if (RolePermissionUtil.getInstance().share_createShare()) {
                    bottomToolModel.dealShare();
                } else {
                    ToastUtils.shortToast(R.string.permission_not_permitted_admin);
                }
            } else if (viewId == R.id.meeting_users_textview) {
                if (RolePermissionUtil.getInstance().attender_showParticipant()) {
                    bottomToolModel.dealUser();
                } else {
                    ToastUtils.shortToast(R.string.permission_not_permitted_admin);
                }
            } else if (viewId == R.id.meeting_chat_textview) {
                if (RolePermissionUtil.getInstance().chat_ChatFeature()) {
                    bottomToolModel.dealChat();
                } else {
                    ToastUtils.shortToast(R.string.permission_not_permitted_admin);
                }
            } else if (viewId == R.id.meeting_more_textview) {
                bottomToolModel.dealMore();
            }
        }
    }

    private void showSinglePermissionDialog(String permissions) {
        // No dialog appears for a null name or a permission already granted. The tip's click opens
        // the app permission page, which needs the context to be an Activity or the cast throws.
        if (permissions == null) {
            return;
        }
        boolean checked = PermissionUtils.checkPermissions(context, permissions);
        if (checked) {
            return;
        }
        PermissionTipsDialog dialog = new PermissionTipsDialog(context, PermissionTipsDialog.DialogType.NO_PMS_CHECK);
        dialog.setSinglePermission(permissions);
        dialog.setDialogClickListener(() -> new PermissionsPageUtils((Activity) context).jumpPermissionPage());
        dialog.show();
    }

    public void setBottomToolModel(BottomToolModel bottomToolModel) {
        this.bottomToolModel = bottomToolModel;
    }

    public void showNormalMainSpeakerDialog() {
        // The normal variant sets its own message text, and the share variant below keeps the
        // dialog's default text.
        new ApplyMainDialog(context).setMsgText(R.string.hst_has_main_operate).show();
    }

    public void showShareMainSpeakerDialog() {
        new ApplyMainDialog(context).show();
    }

    public void showSaveWbDialog() {
        final SaveWbDialog saveWbDialog = new SaveWbDialog(context);
        // Both buttons dismiss the dialog first and then close all whiteboards: the left button
        // passes false, the right passes true.
        saveWbDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                saveWbDialog.dismiss();
                bottomToolModel.closeAllWB(false);
            }

            @Override
            public void onRightButtonClick(View v) {
                saveWbDialog.dismiss();
                bottomToolModel.closeAllWB(true);
            }
        });
        saveWbDialog.show();
    }

    public void showAudioMenu() {
        // Each menu is shown with the current orientation so it lays out for portrait or
        // landscape, and the open state is then reported. The audio dialog receives the model only
        // when it is first built.
        getAudioMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showCameraMenu() {

        getCamerasMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showShareMenu() {

        getShareMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showVideoMenu(Boolean isBroadCastVideo) {

        // The broadcast flag is reapplied on every call, including to a reused dialog.
        getVideoMenuDialog(isBroadCastVideo).show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showSpeechStateToast(ViewState.SpeechState speechState) {
        long currentTime = System.currentTimeMillis();
        // Example: a main-speaker toast at t=1000 followed by a speech state at t=1400 gives a gap
        // of 400, so it is skipped; at t=1600 it shows. The field starts at 0, so the first speech
        // toast always passes.
        if (currentTime - mainSpeakerToastShowTime > 500) {
            ToastUtils.shortToast(speechState.getToastStrResId());
        }
    }

    public void showListenerNoPermissionToast() {
        ToastUtils.shortToast(R.string.hst_wb_wbnoapplicationforpermissiontoattendSpeaker);
    }

    public void showNoPermissionToast() {
        ToastUtils.shortToast(R.string.permission_not_permitted_admin);
    }

    public void showReceiveVideoDisableToast() {
        ToastUtils.shortToast(R.string.hst_reveive_video_disable_toast);
    }

    public void showMainSpeakerToast(ViewState.MainSpeakerState state) {

        mainSpeakerToastShowTime = System.currentTimeMillis();
        ToastUtils.shortToast(state.getToastResId());
    }

    public void setSpeechButtonState(ViewState.SpeechState audioState) {
        setTextViewState(audioState, speechTextView);
    }

    public void setVideoButtonView(ViewState.VideoState videoState) {
        setTextViewState(videoState, videoTextView);
    }

    public void setVideoTextView(String videoText){
        videoTextView.setText(videoText);
    }

    public void setAudioTextView(String audioText){
        speechTextView.setText(audioText);
    }

    public void setShareButtonState(ViewState.ShareState shareState) {
        this.shareState = shareState;
        setTextViewState(shareState, shareTextView);
    }

    public boolean isShareButtonSharingState() {
        // Returns false until a share state has been set.
        if (null != shareState) {
            return shareState.isSharingState();
        }
        return false;
    }

    public void setUnreadMsgViewState(int count) {

        // Example: 5 shows "5", while 100 shows the hst_max_unread_chat_msg string. The badge is
        // shown on every call, including when count is 0.
        if (count > MAX_SHOW_UNREAD_MSG_COUNT) {
            unreadMsgTextView.setText(getResources().getString(R.string.hst_max_unread_chat_msg));
        } else {
            unreadMsgTextView.setText(String.valueOf(count));
        }
        unreadMsgTextView.show();
    }

    public void hideUnreadMsgView(int count) {
        // The text is updated before the badge is hidden, and setUnreadMsgViewState sets it again
        // before the next show.
        unreadMsgTextView.setText(String.valueOf(count));
        unreadMsgTextView.hide();
    }

    public void showGotoSettingDialog() {
        ReceiveDataRules.showGotoSettingDialog(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than portrait is treated as landscape. Only the camera and share
        // menus are re-laid out; the audio and video menus are not.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateCameraDialogIfShowing(true);
            updateShareDialogIfShowing(true);
        } else {
            updateCameraDialogIfShowing(false);
            updateShareDialogIfShowing(false);
        }
    }

    private void updateCameraDialogIfShowing(boolean portrait) {

        // Only a dialog that is currently showing is re-laid out.
        if (UiHelper.isShowing(camerasMenuDialog)) {
            camerasMenuDialog.updateLayoutByOrientation(portrait);
        }
    }

    private void updateShareDialogIfShowing(boolean portrait) {

        if (UiHelper.isShowing(shareMenuDialog)) {
            shareMenuDialog.updateLayoutByOrientation(portrait);
        }
    }


    private AudioMenuDialog getAudioMenuDialog() {
        if (null == audioMenuDialog) {
            audioMenuDialog = new AudioMenuDialog(context,bottomToolModel);
            audioMenuDialog.setOnDismissListener(new DialogDismissListener());
        }
        return audioMenuDialog;
    }


    private CamerasMenuDialog getCamerasMenuDialog() {
        if (null == camerasMenuDialog) {
            camerasMenuDialog = new CamerasMenuDialog(context);
            camerasMenuDialog.setOnDismissListener(new DialogDismissListener());
        }
        return camerasMenuDialog;
    }

    private VideoMenuDialog getVideoMenuDialog(Boolean isBroadCastVideo) {
        // Unlike the other getters, this one also updates the reused dialog on every call.
        if (null == videoMenuDialog) {
            videoMenuDialog = new VideoMenuDialog(context);
            videoMenuDialog.setOnDismissListener(new DialogDismissListener());
        }
        videoMenuDialog.setNeedBroadCastVideo(isBroadCastVideo);
        return videoMenuDialog;
    }

    private ShareMenuDialog getShareMenuDialog() {
        if (null == shareMenuDialog) {
            shareMenuDialog = new ShareMenuDialog(context);
            shareMenuDialog.setOnDismissListener(new DialogDismissListener());
        }
        return shareMenuDialog;
    }

    /**
     * open is true from the show methods and false from DialogDismissListener. The model recheck
     * runs only while the bar is visible and a model is set.
     */
    private void notifyDialogState(boolean open) {
        if (null != dialogStateListener) {
            dialogStateListener.onCameraOrShareDialogStateChanged(open);
        }

        if (getVisibility() == VISIBLE && bottomToolModel != null) {
            bottomToolModel.dealCheckCameraDisable();
            bottomToolModel.dealCheckMicDisable();
        }
    }

    private void setTextViewState(ViewState.BasicState basicState, TextView textView) {
        // Colour and drawable come from the state's resource ids. setCompoundDrawables uses the
        // drawable's own bounds, so they are set to its minimum size first. Only a top drawable is
        // set, and any left, right or bottom drawable is cleared.
        textView.setTextColor(context.getResources().getColor(basicState.getStateTextColorId()));
        Drawable drawable = context.getResources().getDrawable(basicState.getStateDrawableResId());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * A new instance is attached to each menu dialog when it is created, and it reports the closed
     * state on dismissal.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            notifyDialogState(false);
        }
    }

    /**
     * Implemented by the host to learn when a menu dialog opens (true) or closes (false).
     */
    public interface DialogStateListener {
        void onCameraOrShareDialogStateChanged(boolean open);
    }
}
