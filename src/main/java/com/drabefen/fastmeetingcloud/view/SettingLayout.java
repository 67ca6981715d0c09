/*
 * Builds a settings panel: it inflates a fixed layout, binds its rows and check boxes, and lets a
 * subclass decide which rows are visible and what several rows open. Check-box changes go through
 * CheckStateListener into AppCache, ShareUtil or the static rotation flags, and are broadcast as
 * BaseDto events on EventBus. The panel also receives those events while attached to a window and
 * re-reads the stored values. The log upload runs Feedback's pack-and-upload steps on a pool
 * thread and reports progress and results to handleMessage on the main looper, which drives a
 * progress dialog and result dialogs built on first use.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.meetingui.utils.Utils;
import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallSettingDialog;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.dialog.ReceiveDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置界面
 */
public abstract class SettingLayout extends RelativeLayout implements View.OnClickListener, Handler.Callback {

    private static final String TAG = "Setting";

    /**
     * Used to inflate views, build dialogs, read and write stored settings and start activities;
     * onClick casts it to Activity, so the server row needs an Activity context.
     */
    public Context context;

    /**
     * Public rows that subclasses show or hide in their set...Visibility hooks; all are assigned
     * in initView.
     */
    public View rlSetServer, rlScreenRotate;
    public View rlMyDevice, rlMyCallSetting, rlTokenLogin;
    private View rlReceiveVideo, rlAbout, rlFeedback, rlUploadLog, rlShare, disturbView;
    private TextView tvSetServer, tvReceiveVideo;
    private CheckBox screenRotateCheckBox, disturbCheckBox;
    private CheckBox switchMic, switchVideo;
    private CheckBox audioEnhancement;
    private CheckBox localVideoPreview;
    /**
     * Built once in initData and reused on every tap, so its portrait or landscape mode is fixed
     * at construction.
     */
    private ReceiveDialog receiveVideoTypeDialog;

    /**
     * Static, so it is shared by every instance; CheckStateListener writes it together with
     * screenRotateIsOpen.
     */
    public static boolean lastScreenRotateIsOpen = true;
    /**
     * Created on the first upload with this class as callback, so Feedback's messages arrive in
     * handleMessage on the main thread.
     */
    private Handler handler;
    /**
     * Progress dialog, Feedback helper and result dialogs are created on first use and kept, so
     * later uploads reuse them.
     */
    private ProgressDialog progressDialog;
    private Feedback feedBack;
    private Dialog uploadSuccessDialog, uploadFailedDialog;

    /**
     * Static and reset to true by initData, so building a new panel turns rotation back on
     * whatever was chosen before.
     */
    public static boolean screenRotateIsOpen = true;

    /**
     * Receive-video mode, 0 to 2 as mapped in displayReceiveVideoType; 2 applies only until
     * XmlUtil is read in initData.
     */
    private int receiveVideoType = 2;

    /**
     * Shared by both result dialogs, so it tells buttons apart only by id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retry starts a new upload and leaves the failure dialog as it is; ok and cancel fall
            // to the else branch and dismiss whichever result dialogs exist.
            if(v.getId() == R.id.btn_tryout)
                startToUploadLog();
            else {
                if (uploadSuccessDialog != null) {
                    uploadSuccessDialog.dismiss();
                }
                if (uploadFailedDialog != null) {
                    uploadFailedDialog.dismiss();
                }
            }
        }
    };

    public SettingLayout(Context context) {
        this(context, null);
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must run first, because initData reads and wires the views it finds.
        initView();
        initData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Subscribed only while in a window, so events posted while detached are missed;
        // updateSettingState can re-read everything afterwards.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // With attachToRoot true the layout becomes this panel's child, so the lookups below
        // search inside the panel.
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_layout, this, true);
        rlSetServer = view.findViewById(R.id.rl_set_server);
        disturbView = view.findViewById(R.id.disturb_view);
        rlScreenRotate = view.findViewById(R.id.rl_screen_rotate);
        rlReceiveVideo = view.findViewById(R.id.rl_receive_video);
        rlMyDevice = view.findViewById(R.id.rl_my_device);
        rlMyCallSetting = view.findViewById(R.id.rl_my_call);
        rlAbout = view.findViewById(R.id.rl_about);
        tvSetServer = view.findViewById(R.id.tv_set_server);
        tvReceiveVideo = view.findViewById(R.id.tv_receive_video);
        rlFeedback = view.findViewById(R.id.rl_feedback);
        rlShare = view.findViewById(R.id.rl_share);
        rlUploadLog = view.findViewById(R.id.rl_upload_log);
        disturbCheckBox = view.findViewById(R.id.call_setting_switch);
        screenRotateCheckBox = view.findViewById(R.id.screen_setting_rotate);
        switchMic = view.findViewById(R.id.switch_mic);
        switchVideo = view.findViewById(R.id.switch_video);
        audioEnhancement = view.findViewById(R.id.audio_enhancement);
        localVideoPreview = view.findViewById(R.id.local_video_preview);
        rlTokenLogin = view.findViewById(R.id.rl_login_token);
        //        如需分享，可将该控件显示出来
        rlShare.setVisibility(View.GONE);
    }

    private void initData() {
        screenRotateIsOpen = true;
        // These abstract hooks run from the constructor, so in a subclass they run before that
        // subclass's own field initializers.
        setServerVisibility();
        setRotateVisibility();
        setMyDeviceVisibility();
        setLoginTokenVisibility();
        // The call setting defaults to true when nothing has been stored under "callSetting".
        boolean isDisturb = ShareUtil.getBoolean(context, "callSetting", true);
        disturbCheckBox.setChecked(isDisturb);
        // The boxes are set before the listener is attached further down, so these first values
        // are not written back or broadcast.
        switchMic.setChecked(AppCache.isCustomAudioEnable());
        switchVideo.setChecked(AppCache.isCustomVideoEnable());
        audioEnhancement.setChecked(AppCache.isCustomAudioEnhancementEnable());
        localVideoPreview.setChecked(AppCache.isCustomLocalVideoPreviewEnable());
        rlSetServer.setOnClickListener(this);
        rlReceiveVideo.setOnClickListener(this);
        rlMyDevice.setOnClickListener(this);
        rlMyCallSetting.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlUploadLog.setOnClickListener(this);
        rlTokenLogin.setOnClickListener(this);

        CheckStateListener listener = new CheckStateListener();
        disturbCheckBox.setOnCheckedChangeListener(listener);
        screenRotateCheckBox.setOnCheckedChangeListener(listener);
        switchMic.setOnCheckedChangeListener(listener);
        switchVideo.setOnCheckedChangeListener(listener);
        audioEnhancement.setOnCheckedChangeListener(listener);
        localVideoPreview.setOnCheckedChangeListener(listener);

        receiveVideoTypeDialog = new ReceiveDialog(context, ScreenUtils.isPortrait(getContext()));
        receiveVideoTypeDialog.setLayout(this);
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        // Only the dialog's selection is set here; the row's text is set by updateSettingState.
        receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);
        Logger.info(TAG, "isStartRobotService:" + true);
    }

    /**
     * Each setChecked that changes a box fires CheckStateListener, which writes the same value
     * back and posts an event.
     */
    public void updateSettingState() {
        if (ServerManager.getInstance().isUserServerSetting()) {
            tvSetServer.setText(context.getString(R.string.hst_setting_server_opened));
        } else {
            tvSetServer.setText(context.getString(R.string.hst_setting_server_closed));
        }

        receiveVideoType = XmlUtil.getReceiveVideo(context);
        displayReceiveVideoType(receiveVideoType);

        switchMic.setChecked(AppCache.isCustomAudioEnable());
        switchVideo.setChecked(AppCache.isCustomVideoEnable());
        audioEnhancement.setChecked(AppCache.isCustomAudioEnhancementEnable());
        localVideoPreview.setChecked(AppCache.isCustomLocalVideoPreviewEnable());
        disturbCheckBox.setChecked(ShareUtil.getBoolean(context, "callSetting", true));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped row; ids without a branch are ignored.
        int id = v.getId();
        if (id == R.id.rl_set_server) {
            Intent intent = new Intent(context, ServerSettingActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        } else if (id == R.id.rl_receive_video) {
            UmsAgent.onEvent("setting_receive");
            showReceiveVideoTypeDialog();
        } else if (id == R.id.rl_my_device) {
            UmsAgent.onEvent("setting_myDevice");
            showMyDeviceView();
        } else if (id == R.id.rl_about) {
            UmsAgent.onEvent("setting_about");
            showAboutView();
        } else if (id == R.id.rl_feedback) {
            UmsAgent.onEvent("setting_feedback");
            showFeedBackView();
        } else if (id == R.id.rl_upload_log) {
            startToUploadLog();
        } else if (id == R.id.rl_my_call) {
            UmsAgent.onEvent("setting_calling");
            // A new call-setting dialog is created on each tap.
            new CallSettingDialog(context).show();
        } else if (id == R.id.rl_login_token) {
            startTokenLogin();
        }
//        如需分享，可将该控件显示出来
        else if (id == R.id.rl_share) {
            // This row is hidden in initView, so this branch runs only if the row is made visible.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "https://www.vendor.example/Download.html");
            intent.setType("text/html");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.hst_setting_share_app_title)));
        }
    }

    private void startToUploadLog() {
        // Without a network nothing is created and the no-network dialog is shown instead of the
        // progress dialog.
        if (!NetUtils.isNetworkAvailable()) {
            new NoNetDialog(context, R.style.inputRoomPasswordDialog).show();
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), this);
        }

        if (feedBack == null) {
            feedBack = new Feedback(context);
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // A null number format hides the current/max counter, leaving the bar and its
            // percentage.
            progressDialog.setProgressNumberFormat(null);
            // Not cancelable, so only handleMessage closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getString(R.string.hst_sending));
        }
        progressDialog.show();
        // Reset to 0 because the same dialog is reused by each upload.
        progressDialog.setProgress(0);

        // Packing and uploading run off the main thread. All UI feedback returns through handler,
        // which is bound to the main looper, as Feedback's HANLDER_MSG_* codes.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                File file = feedBack.resetTempDir();
                // Without a temp directory nothing can be zipped, so this reports failure through
                // the same HANLDER_MSG_FAIL path as an exception would.
                if (file == null) {
                    Utils.logD("111111111111111111->18");
                    handler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
                    return;
                }
                // Steps must run in this order: write the XML into the temp dir, zip it, then
                // upload, passing the handler so progress and results come back as messages.
                feedBack.createFeedbackXML(file, "", "", "User Upload", null);
                feedBack.zipLogFile(file);
                feedBack.upload2PrivateFtp(handler);
            } catch (Throwable throwable) {
                Logger.error(TAG, throwable);
                Utils.logD("111111111111111111->19");
                // Catching Throwable ensures that any failure, including Errors, still dismisses
                // the progress dialog via HANLDER_MSG_FAIL. Otherwise the dialog, which is not
                // cancelable, would stay up.
                handler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
            }

        });
    }

    private void startTokenLogin() {
        // Appends the access token and an origin of android as query parameters, then lets the
        // system open the address with ACTION_VIEW.
        String url = ServerConfig.getAddress("WS_USER_CENTER");
        Logger.error(TAG, url);
        url += "?accessToken=" + GlobalData.getAccessToken() + "&origin=android";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

     private void showReceiveVideoTypeDialog() {
        // Works as a toggle: a tap while the dialog is open closes it instead.
        if (receiveVideoTypeDialog.isShowing()) {
            receiveVideoTypeDialog.dismiss();
            return;
        }
        // Re-read on each opening so the dialog shows the stored choice even if it changed
        // elsewhere.
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        UmsAgent.onEvent("setting_receive_load");
        receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);
        receiveVideoTypeDialog.show();
    }

    /**
     * Maps the mode to row text, e.g. 1 gives the Wi-Fi-only text; any value outside 0 to 2 leaves
     * the text unchanged.
     */
    public void displayReceiveVideoType(int receiveType) {
        switch (receiveType) {
            case 0:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_no));
                break;
            case 1:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_wifi));
                break;
            case 2:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_wifi_and_data));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // If the hosting activity is gone, every message is dropped and no dialog is touched.
        if (!UiHelper.isActivityActive(UiHelper.scanForActivity(context))) {
            return false;
        }

        // The failure message is sent both by the worker below (no temp dir, or any
        // throwable) and, presumably, by Feedback's upload. It closes the progress bar and opens
        // the retry dialog.
        if (msg.what == Feedback.HANLDER_MSG_FAIL) {
            Utils.logD("111111111111111111->20");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showUploadResultDialog(false);

        }else if(msg.what == Feedback.HANLDER_MSG_TRANSFERRED){
            // arg1 is used as the progress value against the default maximum of 100, so arg1 = 40
            // shows 40%.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(msg.arg1);
            }
        } else if (msg.what == Feedback.HANLDER_MSG_COMPLETED) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showUploadResultDialog(true);

        } else if (msg.what == Feedback.HANLDER_MSG_START) {
            // Start switches the message to the uploading text and resets the bar to zero; the
            // dialog itself is already shown.
            if (progressDialog != null) {
                progressDialog.setMessage(context.getString(R.string.hst_startUpload));
                progressDialog.setProgress(0);
            }
        }
        // Returning false lets the Handler's own handleMessage run, which does nothing for a plain
        // Handler.
        return false;
    }

    /**
     * 显示Feedback提交结果弹窗
     *
     * @param isSuccess ：是否提交成功
     */
    private void showUploadResultDialog(boolean isSuccess) {
        // Each result dialog is built once, so its text and button listeners are set only on the
        // first showing.
        if (isSuccess) {
            if (uploadSuccessDialog == null) {
                uploadSuccessDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
                uploadSuccessDialog.setContentView(R.layout.dialog_feedback_success);
                TextView et = uploadSuccessDialog.findViewById(R.id.tv_content);
                et.setText(R.string.upload_log_completed);
                uploadSuccessDialog.findViewById(R.id.btn_ok).setOnClickListener(listener);
            }
            uploadSuccessDialog.show();
        } else {
            if (uploadFailedDialog == null) {
                uploadFailedDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
                uploadFailedDialog.setContentView(R.layout.dialog_feedback_fail);
                TextView et = uploadFailedDialog.findViewById(R.id.tv_content);
                et.setText(R.string.upload_log_failed);
                uploadFailedDialog.findViewById(R.id.btn_tryout).setOnClickListener(listener);
                uploadFailedDialog.findViewById(R.id.btn_cancel).setOnClickListener(listener);
            }
            uploadFailedDialog.show();
        }
    }

    // 接收特定UI事件
    @Subscribe
    public void onEventMainThread(BaseDto dto) {
        // Both are posted by this class's own switches, and possibly by other screens. The
        // boxes are re-read from storage to stay in step.
        switch (dto.getType()) {
            // AV switches: all four boxes are re-read from AppCache, since the event does not say
            // which one changed.
            case BaseDto.AV_SWITCH_STATE_CHANGED:
                // setChecked fires CheckStateListener again, which writes the same value and posts
                // it again. The loop stops because a CheckBox does not notify when its state is
                // unchanged.
                switchMic.setChecked(AppCache.isCustomAudioEnable());
                switchVideo.setChecked(AppCache.isCustomVideoEnable());
                audioEnhancement.setChecked(AppCache.isCustomAudioEnhancementEnable());
                localVideoPreview.setChecked(AppCache.isCustomLocalVideoPreviewEnable());
                break;
            // The disturb box reads the same "callSetting" key, with the same default of true, as
            // initData.
            case BaseDto.DIS_SWITCH_STATE_CHANGED:
                boolean state = ShareUtil.getBoolean(context, "callSetting", true);
                disturbCheckBox.setChecked(state);
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by a subclass to react to a new receive-video mode.
     */
    public abstract void receiveVideoTypeChanged(int type);

    /**
     * These four visibility hooks are called once, from initData during construction.
     */
    protected abstract void setRotateVisibility();

    protected abstract void setServerVisibility();

    protected abstract void setMyDeviceVisibility();

    protected abstract void setLoginTokenVisibility();

    /**
     * These three hooks are called from onClick when their rows are tapped.
     */
    protected abstract void showMyDeviceView();

    protected abstract void showAboutView();

    protected abstract void showFeedBackView();

    /**
     * One instance serves all six boxes and tells them apart by reference.
     */
    private class CheckStateListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Rotation is not persisted. It lives only in the static flags that other screens
            // read. The event is posted 100 ms later, presumably so the check-box animation
            // finishes before the orientation changes.
            if (buttonView == screenRotateCheckBox) {
                screenRotateIsOpen = isChecked;
                lastScreenRotateIsOpen = screenRotateIsOpen;

                if (screenRotateIsOpen) {
                    HandlerUtils.postDelayedToMain(() -> EventBus.getDefault().post(new BaseDto(BaseDto.SCREEN_ROTATE_OPENED)), 100L);
                    UmsAgent.onEvent("Setting_Screen_Rotate_Open");
                } else {
                    // With rotation off, only the current orientation is logged; no event is
                    // posted, unlike when it is turned on.
                    if (ScreenUtils.isPortrait(context)) {
                        UmsAgent.onEvent("Setting_Screen_Vertical");
                    } else {
                        UmsAgent.onEvent("Setting_Screen_Horizontal");
                    }
                }
            } else if (buttonView == disturbCheckBox) {
                // Stored under "callSetting" before posting, so subscribers that re-read storage
                // see the new value.
                ShareUtil.setShare(context, "callSetting", isChecked);
                EventBus.getDefault().post(new BaseDto(BaseDto.DIS_SWITCH_STATE_CHANGED));
            } else if (buttonView == switchMic) {
                // Each audio or video switch writes to AppCache first and then posts the same
                // AV_SWITCH_STATE_CHANGED type.
                AppCache.setCustomAudioState(isChecked);
                EventBus.getDefault().post(new BaseDto(BaseDto.AV_SWITCH_STATE_CHANGED));

            } else if (buttonView == switchVideo) {
                AppCache.setCustomVideoState(isChecked);
                EventBus.getDefault().post(new BaseDto(BaseDto.AV_SWITCH_STATE_CHANGED));
            } else if (buttonView == audioEnhancement) {
                AppCache.setCustomAudioEnhancementState(isChecked);
                EventBus.getDefault().post(new BaseDto(BaseDto.AV_SWITCH_STATE_CHANGED));
            } else if (buttonView == localVideoPreview) {
                AppCache.setCustomLocalVideoPreviewState(isChecked);
                EventBus.getDefault().post(new BaseDto(BaseDto.AV_SWITCH_STATE_CHANGED));
            }
        }
    }
}
