/*
 * Shows a bottom menu with three local-video actions: watch own local video, a middle item (main
 * speaker or broadcast), and disable/enable camera. show first sets each item's text, icon and
 * alignment from the local user and VideoModel state, then registers a listener with UserModel;
 * dismiss unregisters it. Every click dismisses the menu before acting. needBroadCastVideo chooses
 * whether the middle item broadcasts local video or only shows a main-speaker notice. While
 * registered, the listener closes the menu on main-speaker or local video changes if the local
 * video is being watched.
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
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.wbtech.ums.UmsAgent;

public class VideoMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    @BindView(R2.id.local_video_textview)
    TextView localVideoTextView;
    @BindView(R2.id.main_speaker_textview)
    TextView mainSpeakerTextview;
    @BindView(R2.id.disable_video_textview)
    TextView disableVideoTextview;
    @BindView(R2.id.main_speaker_linearlayout)
    LinearLayout mainSpeakerContainer;
    @BindView(R2.id.local_video_linearlayout)
    LinearLayout localVideoContainer;
    @BindView(R2.id.disable_video_linearlayout)
    LinearLayout disableVideoContainer;
    /**
     * Resources used to load the top drawables of the menu items.
     */
    private Resources res;

    /**
     * Read by show (through dealTextViewState) and by onClick, so set it before the menu is shown.
     */
    private Boolean needBroadCastVideo;
    private UserModel userModel;
    /**
     * The local user is fetched once at construction, and later state checks read this same
     * object.
     */
    private BaseUser localUser;
    private MainAndVideoListener listener;

    public VideoMenuDialog(Context context) {
        super(context);
        this.userModel = UserModel.getInstance();
        this.localUser = userModel.getLocalUser();
        res = context.getResources();
        setContentView(R.layout.dialog_video_menu);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    public void setNeedBroadCastVideo(Boolean needBroadCastVideo) {
        this.needBroadCastVideo = needBroadCastVideo;
    }

    @Override
    protected void initViews() {

        mainSpeakerContainer.setVisibility(View.VISIBLE);
        localVideoContainer.setVisibility(View.VISIBLE);

        disableVideoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initValues() {
        // The listener is created here, before any call to show, because show registers it.
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initListener() {
        localVideoTextView.setOnClickListener(this);
        mainSpeakerTextview.setOnClickListener(this);
        disableVideoTextview.setOnClickListener(this);
    }

    @Override
    public void show() {
        //update proper text for camera menu item, before showing the dialog
        dealTextViewState();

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
        // Dismissing first removes the state listener before the chosen action changes any video
        // state.
        this.dismiss();
        int id = v.getId();
        if (id == R.id.local_video_textview) {
            UmsAgent.onEvent("attendees_participant_viewing");
            dealLocalVideo();
        } else if (id == R.id.main_speaker_textview) {
            if (needBroadCastVideo) {
                // 广播本地视频
                if (ReceiveDataRules.isReceiveVideoEnable()) {
                    // Passes true only when the local user's video state is none, and false
                    // otherwise.
                    boolean doBroadcast = localUser.isVideoNone();
                    CameraDeviceController.getInstance().broadcastLocalVideo(doBroadcast);
                } else {
                    // When receiving video is disabled, a dialog pointing to settings is shown and
                    // nothing is broadcast.
                    ReceiveDataRules.showGotoSettingDialog(context);
                }
            } else {
                dealMainSpeaker();
            }
        } else if (id == R.id.disable_video_textview) {
            UmsAgent.onEvent("disable_camera");
            dealDisableVideo();
        }
    }

    private void dealLocalVideo() {
        // When the local device is already pushing video, a toast is shown and the local view is
        // left unchanged.
        if (localUser.isVideoDone()) {
            // 设备已经推流时，不可以开启本地视频查看
            ToastUtils.shortToast(R.string.hst_not_support_check_local);
            this.dismiss();
            return;
        }
        // Works as a toggle on video id 0 of the local user: if it is being watched, it is removed
        // and the camera is switched; otherwise it is added.
        if (localUser.hasWatchVideo()) {
            // 关闭本地视频
            VideoModel.getInstance().removeVideoById(localUser.getUserID(), (byte) 0);
            // 切换前后摄像头
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
        } else {
            // 开启本地视频
            VideoModel.getInstance().addVideoById(localUser.getUserID(), (byte) 0);
        }
    }

    private void dealDisableVideo() {
        // 切换摄像头设置
        VideoModel.getInstance().setDisableCamera(!VideoModel.getInstance().isDisableCamera());
    }

    private void dealMainSpeaker() {
        // 有主讲人，提示无法操作
        ApplyMainDialog applyMainDialog = new ApplyMainDialog(context);
        applyMainDialog.setMsgText(R.string.hst_has_main_operate).show();
    }

    /**
     * 处理视频设置弹窗的Item显示和UI状态
     */
    private void dealTextViewState() {
        // 处理Item的对齐样式
        updateItemViewLayout();

        // 处理本地视频 显示
        if (localUser.hasWatchVideo()) {
            // 自己正在看本地视频
            localVideoTextView.setText(R.string.hst_close_video_local);
        } else {
            // 自己没看本地视频
            localVideoTextView.setText(R.string.hst_show_video_local);
        }

        // 摄像头已被禁用时显示开启项
        if (VideoModel.getInstance().isDisableCamera()) {
            // When the camera is disabled the item offers to enable it, and the reverse otherwise.
            disableVideoTextview.setText(R.string.hst_open_camera_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_enable);
        } else {
            disableVideoTextview.setText(R.string.hst_disable_video_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_disable);
        }

        // 判断本地用户的视频状态，并对该菜单的文本和状态进行更新
        if (localUser.isVideoWaiting()) {
            // 视频申请中
            mainSpeakerTextview.setText(R.string.hst_video_apply);
            // Priority is waiting, then broadcast, then main speaker. For example, if the video is
            // waiting and needBroadCastVideo is true, the apply text is shown.
            setTextViewTopDrawable(mainSpeakerTextview, R.drawable.hst_camera_applying);
        } else if (needBroadCastVideo) {
            // 广播本地视频
            mainSpeakerTextview.setText(R.string.hst_broadcast_video);
            setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_brocast_state);
        } else {
            // 主讲人
            mainSpeakerTextview.setText(R.string.hst_title_mainspeck);
            setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_speaker_state);
        }

    }

    /**
     * 处理视频设置弹窗的Item对齐样式
     */
    private void updateItemViewLayout() {
        // 35 dp converted to pixels, used as the inner margin between the two aligned items.
        int margin = DensityUtil.dp2pxOver(context, 35.0F);
        // The local video item is pushed to the end with a right margin, and the main speaker item
        // to the start with a left margin.
        setViewLayoutParams(localVideoTextView, Gravity.END,
                new int[]{0, 0, margin, 0});
        setViewLayoutParams(mainSpeakerTextview, Gravity.START,
                new int[]{margin, 0, 0, 0});
    }

    /**
     * 根据需求设置 View 的 LayoutParams
     *
     * @param view   指定 View
     * @param gravity   新的 gravity
     * @param margins   新的 margins 属性，分别是左上右下的 margin 值
     */
    private void setViewLayoutParams(View view, int gravity, int[] margins) {
        // The cast requires the view's parent to be a LinearLayout; any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
        // 设置新的 gravity 和 margins
        params.gravity = gravity;
        // Margins are read at indexes 0 to 3 as left, top, right, bottom, so the array needs at
        // least four entries.
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }

    /**
     * 添加3个Item的 Drawable 设置
     *
     * @param textview   该Item的菜单文本
     * @param checkedResId  选中时候的 Drawable 资源
     * @param uncheckedResId   未选中的 Drawable 资源
     * @param checked     是否选中
     */
    private void setTextViewTopDrawable(TextView textview, int checkedResId, int uncheckedResId, boolean checked) {
        Drawable drawable;
        // checked chooses which of the two resource ids is loaded.
        if (checked) {
            drawable = res.getDrawable(checkedResId);
        } else {
            drawable = res.getDrawable(uncheckedResId);
        }
        // 这一步必须要做，否则不会显示。
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //往上画 drawable
        textview.setCompoundDrawables(null, drawable, null, null);
    }
    /**
     * 直接设置一个 drawable
     *
     * @param textview      目标TextView
     * @param drawableResId      此 textView 想要设置的 Drawable 资源
     */
    private void setTextViewTopDrawable(TextView textview, int drawableResId) {
        // This single-resource form is the one dealTextViewState uses for each item's icon.
        Drawable drawable = res.getDrawable(drawableResId);

        // 这一步必须要做，否则不会显示。
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //往上画 drawable
        textview.setCompoundDrawables(null, drawable, null, null);
    }

    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {
        private MainAndVideoListener() {
            // Any state other than a main-speaker change is handled as a video change.
            super(UserModelListenerImpl.VIDEO_STATE | UserModelListenerImpl.MAIN_SPEAKER,
                    UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int state, BaseUser target, BaseUser[] users) {
            // Only an exact MAIN_SPEAKER value goes to the main-speaker path; any other value,
            // including combined flags, takes the video path.
            if (state == UserModelListenerImpl.MAIN_SPEAKER) {
                onUserMainSpeakerChanged();
            } else {
                onUserVideoChanged(target);
            }
        }

        private void onUserMainSpeakerChanged() {
            // 主讲人变化，且当前“观看本地”视频时，当前弹框自动关闭
            if (localUser.hasWatchVideo() && VideoMenuDialog.this.isShowing()) {
                VideoMenuDialog.this.dismiss();
            }
        }
        private void onUserVideoChanged(BaseUser target) {
            // Acts only for the local user when checkHighestPermission is true; updates for other
            // users are ignored.
            if (target.isLocalUser() && target.checkHighestPermission()) {
                if (VideoMenuDialog.this.isShowing() && localUser.hasWatchVideo()) {
                    // 有视频变化，本地用户正在“观看本地”，关闭当前弹框
                    VideoMenuDialog.this.dismiss();
                }
            }
        }
    }
}
