/*
 * Bottom menu dialog for the local user's camera, with items to switch to the front or rear
 * camera, stop the local video and toggle a camera-disable flag. Each time it is shown it
 * recomputes item states from UserModel, VideoModel, CameraDeviceController and role permissions,
 * then registers a listener for video and main-speaker events. dismiss() unregisters that
 * listener, so it is active only while the dialog is open. A click always dismisses first and then
 * runs the chosen action, recording analytics events through UmsAgent along the way.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.wbtech.ums.UmsAgent;

/**
 * 1、和底部弹框统一选用此布局
 * 2、操作栏右侧摄像头弹框
 * <p>
 */

public class CamerasMenuDialog extends BottomMenuDialog implements View.OnClickListener {
    @BindView(R.id.front_camera_textview)
    TextView frontTextView;

    @BindView(R.id.back_camera_textview)
    TextView backTextView;

    @BindView(R.id.back_camera_linearlayout)
    LinearLayout backCameraContainer;

    @BindView(R.id.close_camera_textview)
    TextView closeTextView;
    @BindView(R.id.close_camera_linearlayout)
    LinearLayout closeCameraContainer;

    @BindView(R.id.disable_video_textview)
    TextView disableVideoTextview;
    @BindView(R.id.disable_video_linearlayout)
    LinearLayout disableVideoContainer;

    /**
     * Created once in initValues and reused, so the same instance is added on every show and
     * removed on every dismiss.
     */
    private MainAndVideoListener listener;
    private Resources res;

    public CamerasMenuDialog(Context context) {
        super(context);
        res = context.getResources();
        setContentView(R.layout.dialog_cameras_menu);

        // Binding must come after setContentView and before initViews, which reads
        // backCameraContainer.
        ButterKnife.bind(this);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // 如果只有一个摄像头，则不显示 后摄像头
        int backViewVisibility = CameraDeviceController.getInstance().hasMultipleCameras() ?
                View.VISIBLE : View.GONE;
        // Computed once in the constructor; later shows do not re-check whether the back camera
        // item should appear.
        backCameraContainer.setVisibility(backViewVisibility);
    }

    @Override
    protected void initValues() {
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initListener() {
        frontTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        closeTextView.setOnClickListener(this);
        disableVideoTextview.setOnClickListener(this);
    }

    @Override
    public void show() {
        UmsAgent.onEvent("cam_menu_load");
        // States are refreshed before super.show, so the menu opens with the current selection and
        // labels rather than those from its last opening.
        dealCameraTextViewState();
        super.show();
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first also unregisters the state listener before the chosen camera action
        // runs.
        dismiss();

        switch (v.getId()) {
            case R.id.front_camera_textview:
                dealFrontCamera();
                break;
            case R.id.back_camera_textview:
                dealBackCamera();
                break;
            case R.id.close_camera_textview:
                dealCloseCamera();
                break;
            case R.id.disable_video_textview:
                UmsAgent.onEvent("disable_camera");
                dealDisableVideo();
                break;
            default:
                break;
        }
    }

    private void dealFrontCamera() {
        UmsAgent.onEvent("cam_menu_fore");

        // The front item is marked selected right away, without waiting for the camera switch to
        // finish.
        setFrontTextViewState(true);

        CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
    }

    private void dealBackCamera() {
        UmsAgent.onEvent("cam_menu_back");

        setBackTextViewState(true);

        CameraDeviceController.getInstance().switchRearAndFrontCamera(false);
    }

    private void dealCloseCamera() {
        UmsAgent.onEvent("cam_menu_close");

        // Both camera items are shown unselected whichever branch below runs, including when
        // neither runs.
        setFrontTextViewState(false);
        setBackTextViewState(false);

        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Only one branch applies: a user broadcasting their own camera stops it, and otherwise a
        // user whose video is being watched has that stream removed and the camera choice reset to
        // front. With neither condition, nothing more happens.
        if (localUser.isVideoDone()) {
            // 本地用户摄像头开启，才主动关闭
            CameraDeviceController.getInstance().broadcastLocalVideo(false);
        } else if (localUser.hasWatchVideo()) {
            // 没有打开摄像头，但是主讲人有本地用户的远端摄像头画面，则关闭这一路
            VideoModel.getInstance().removeVideoById(localUser.getUserID(),
                    (byte) 0);

            // 并将本地前后摄像头状态设为前
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
        }
    }

    private void dealDisableVideo() {
        // Flips the current flag, so each click alternates between disabled and enabled.
        VideoModel.getInstance().setDisableCamera(!VideoModel.getInstance().isDisableCamera());
    }

    private void dealCameraTextViewState() {
        updateItemViewLayout();
        BaseUser localUser = UserModel.getInstance().getLocalUser();

        // The front/back highlight follows the controller's rear-camera flag only when local video
        // is running or being watched; otherwise both items appear unselected.
        if (localUser.isVideoDone() || localUser.hasWatchVideo()) {
            if (CameraDeviceController.getInstance().isRearCamera()) {
                // 前摄像头文字置为非选中，后摄像头文字置为选中状态
                setFrontTextViewState(false);
                setBackTextViewState(true);
            } else {
                setFrontTextViewState(true);
                setBackTextViewState(false);
            }
        } else {
            setFrontTextViewState(false);
            setBackTextViewState(false);
        }
        // The label and icon offer the opposite action: when the camera is disabled the item
        // offers to open it, and otherwise it offers to disable it.
        if (VideoModel.getInstance().isDisableCamera()) {
            disableVideoTextview.setText(R.string.hst_open_camera_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_enable);
        } else {
            disableVideoTextview.setText(R.string.hst_disable_video_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_disable);
        }
    }

    private void updateItemViewLayout() {
        // 原来关闭摄像头view是隐藏的，但现在要变为显示，则需要调整布局为居中
        int beforeVisible = closeCameraContainer.getVisibility();
        int sureVisible = setCloseViewVisible();

        // Recentering happens only on a change to VISIBLE; if the item was already visible, or
        // becomes GONE, the front and back items keep their current gravity and margins.
        if (beforeVisible != sureVisible && sureVisible == View.VISIBLE) {
            setViewLayoutParams(frontTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
            setViewLayoutParams(backTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
        }
    }

    /**
     * 设置控件的位置
     */
    private void setViewLayoutParams(View view, int gravity, int[] paddings) {
        // The cast requires the view's parent to be a LinearLayout, and paddings must have four
        // entries, applied as left, top, right and bottom margins.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
        params.setMargins(paddings[0], paddings[1], paddings[2], paddings[3]);

        view.setLayoutParams(params);
    }

    /**
     * Applies the permission result to the close-camera container and returns the visibility, so
     * the caller can compare it with the previous one.
     */
    private int setCloseViewVisible() {
        // 如果有权限打开摄像头，则打开关闭摄像头的视图
        int visibility = shouldShowCloseVideoView() ? View.VISIBLE : View.GONE;
        closeCameraContainer.setVisibility(visibility);
        return visibility;
    }

    private boolean shouldShowCloseVideoView() {
        BaseUser baseUser = UserModel.getInstance().getLocalUser();
        boolean broadcastCameraPermission = RolePermissionUtil.getInstance()
                .video_broadcastVideo(baseUser.getUserID());
        boolean closeCameraPermission = RolePermissionUtil.getInstance()
                .video_stopBroadcastVideoOwn();
        // The close item needs both permissions: the local user may broadcast video and may stop
        // their own broadcast.
        return broadcastCameraPermission && closeCameraPermission;
    }

    private int getTextColorBySelect(boolean isSelect) {
        return isSelect ? res.getColor(R.color.pop_tv_select_color) :
                res.getColor(R.color.textColorGray_666666);
    }

    private void setFrontTextViewState(boolean isSelect) {
        setTextViewTopDrawable(frontTextView, R.drawable.hst_menu_video_frontcamera_sel,
                R.drawable.front_camera_state, isSelect);
    }

    private void setTextViewTopDrawable(TextView textView,
                                        int drawableRes, int resFalse, boolean isSelect) {
        // Picks the selected or unselected drawable; the bounds below use its minimum size because
        // setCompoundDrawables draws with the drawable's own bounds.
        Drawable drawable = isSelect ? res.getDrawable(drawableRes) : res.getDrawable(resFalse);
        // / 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private void setTextViewTopDrawable(TextView textView, int drawableRes) {
        Drawable drawable = res.getDrawable(drawableRes);
        // / 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private void setBackTextViewState(boolean isSelect) {
        setTextViewTopDrawable(backTextView, R.drawable.hst_menu_video_rearcamera_sel,
                R.drawable.back_camera_state, isSelect);
    }

    /**
     * 监听主讲人和摄像头的变化
     */
    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        /**
         * Receives main-speaker and video changes, delivered on the main thread.
         */
        private MainAndVideoListener() {
            // The bit mask limits delivery to video-state and main-speaker events, and
            // ThreadMode.MAIN lets the handlers touch views directly.
            super(UserModelListenerImpl.VIDEO_STATE | UserModelListenerImpl.MAIN_SPEAKER, ThreadMode.MAIN);
        }

        /**
         * Every received event other than a main speaker change is treated as a video change.
         */
        @Override
        public void onUserStateUpdate(int operateType, BaseUser baseUser, BaseUser[] otherUser) {
            if (operateType == UserModelListenerImpl.MAIN_SPEAKER) {
                onUserMainSpeakerChanged(baseUser);
            } else {
                onUserVideoChanged(baseUser);
            }
        }

        private void onUserMainSpeakerChanged(BaseUser user) {
            // Recomputes close-camera visibility and item centering, which depend on the local
            // user's role permissions.
            updateItemViewLayout();
        }

        private void onUserVideoChanged(BaseUser user) {
            // 判断是否是我自己,自己摄像头消失,而且列表显示,就关闭
            if (user.isLocalUser() && user.isAttender() &&
                    user.isVideoNone() && isShowing()) {
                // This dismiss also removes this listener from UserModel.
                dismiss();
            }
        }
    }
}
