/*
 * Connects the meeting UI's holder and meeting callbacks to the instant-meeting model, the address
 * book, the pen model and the app's dialogs. Meeting start clears the busy flag and reports state
 * 2. It then initialises the address book, registers this object for online-state changes and
 * installs the invite callback, which passes each incoming or cancelled invite to the registered
 * listeners. Meeting end reports state 1, releases the address book and drops the online-state
 * listeners. The device, feedback, about, progress and upload-result dialogs are cached and
 * rebuilt only when the caller's activity changes. A log upload packages and sends files on a pool
 * thread, and its main-looper Handler's messages drive the progress and result dialogs.
 */
package com.drabefen.fastmeetingcloud.plugins;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.meetingui.AddressBookCallback;
import com.bravodex.meetingui.IExternalHolder;
import com.bravodex.meetingui.MeetingListener;
import com.bravodex.meetingui.OnlineUserStateChangeListener;
import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.bravodex.meetingui.settings.OnInviteStateChangedListener;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.WebMeetingInfo;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.dialog.AboutDialog;
import com.drabefen.fastmeetingcloud.dialog.FeedbackDialog;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.dialog.RobotPenDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.robotPen.RobotPenNotify;
import com.drabefen.manager.robotPen.RobotPenScanner;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.LibWebView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The online-state interface lets AddressBook push user changes to this object, which passes them
 * on to its own listeners.
 */
public class AppPlugin implements IExternalHolder, MeetingListener, AddressBook.OnlineUserStateChangeListener {

    /**
     * The application context outlives any one activity. It is used for the orientation check when
     * dialogs are built and for the upload-start text.
     */
    private Context applicationcontext;
    /**
     * AddressBook is a shared singleton. onMeetingStart initialises it and onMeetingEnd releases
     * it, so its contact data is meant for use during a meeting.
     */
    private final AddressBook addressBook;

    // 预留给应用层，接收到邀请的监听器
    private ArrayList<OnInviteStateChangedListener> inviteStateChangedListeners;

    /**
     * This list stays null until the first listener is added, so every reader checks for null.
     * Unlike the invite list, it accepts duplicates.
     */
    private ArrayList<OnlineUserStateChangeListener> onlineUserStateChangeListeners;

    /**
     * This holds the subscription of the last invite request. While it is not disposed,
     * inviteUsers refuses to send another.
     */
    private Disposable inviteCall;

    // 机器笔新增相关内容
    // PPT机器笔
    private RobotPenNotify robotPenNotify;
    // 机器笔设备连接 dialog
    private RobotPenDialog robotPenDialog;
    /**
     * onRobotPenCallback replaces this on each call, and closeRobotPen removes only the one held
     * here from RobotPenModel.
     */
    private PenPositionChangedCallback penPositionChangedCallback;
    // 关于
    private AboutDialog aboutDialog;
    // 意见反馈
    private FeedbackDialog feedbackDialog;

    // 意见反馈 上传
    private ProgressDialog progressDialog ;
    /**
     * Created once on the first log upload. Its callback reports through the context of the
     * latest upload call.
     */
    private Handler mainHandler;
    /**
     * This is the context of the newest upload request. The handler callback reads it on the main
     * thread each time a message is delivered.
     */
    private Context uploadContext;
    /**
     * The Feedback is built with the first upload's context and reused for every later upload.
     */
    private Feedback feedBack;
    /**
     * Each result dialog is tied to the activity it was built in and is replaced when a later
     * result comes from another activity.
     */
    private Dialog uploadSuccessDialog;
    private Dialog uploadFailedDialog;

    /**
     * Takes the address book singleton and the application context once. The online-state list
     * stays null until a listener arrives.
     */
    public AppPlugin() {
        inviteStateChangedListeners = new ArrayList<>();
        addressBook = AddressBook.getInstance();
        applicationcontext = ApplicationInstance.getInstance().getApplicationContext();
    }

    @Override
    public void updatePaasOnlineState(int state) {
        InstantMeetingModel.getInstance().reportUserState(state);
    }

    @Override
    public void addOnlineUserStateChangeListener(OnlineUserStateChangeListener l) {
        // A null listener is ignored. The same listener added twice is notified twice.
        if (l == null) {
            return;
        }
        if (onlineUserStateChangeListeners == null) {
            onlineUserStateChangeListeners = new ArrayList<>();
        }
        onlineUserStateChangeListeners.add(l);
    }

    @Override
    public void removeOnlineUserStateChangeListener(OnlineUserStateChangeListener l) {
        if (l != null && onlineUserStateChangeListeners != null) {
            onlineUserStateChangeListeners.remove(l);
        }
    }

    @Override
    public void addInviteStateChangedListener(OnInviteStateChangedListener l) {
        // The contains check keeps each invite listener at most once, so a repeated add does
        // nothing.
        if (l == null) {
            return;
        }
        if (!inviteStateChangedListeners.contains(l)) {
            inviteStateChangedListeners.add(l);
        }
    }

    @Override
    public void removeInviteStateChangedListener(OnInviteStateChangedListener l) {
        if (l == null) {
            return;
        }
        inviteStateChangedListeners.remove(l);
    }

    @Override
    public void loadOrganizationTree(long groupId, AddressBookCallback addressBookCallback) {
        // The method reference adapts the caller's AddressBookCallback to the callback type
        // AddressBook expects.
        addressBook.loadOrganizationTree(groupId, addressBookCallback::onTreeLoadResult);
    }

    @Override
    public List<CompanyUserInfo> getAllContacts() {
        return addressBook.getContactList();
    }

    @Override
    public void updateOnlineState(List<CompanyUserInfo> users) {
        // A null or empty list does nothing. Otherwise each user is passed to the address book on
        // its own, in list order.
        if (users == null || users.isEmpty()) {
            return;
        }
        for (CompanyUserInfo info : users) {
            addressBook.updateInfo(info);
        }
    }

    @Override
    public boolean isCollected(CompanyUserInfo c) {
        return addressBook.isCollected(c);
    }

    @Override
    public java.util.List<CompanyUserInfo> getCollectedList() {
        return addressBook.getCollectedList();
    }

    /**
     * 邀请，上一次邀请未结束时返回 1，否则返回 0
     */
    @Override
    public int inviteUsers(String roomId, java.util.List<CompanyUserInfo> onlineUsers) {

        // RxJava disposes the subscriber once the Flowable completes or errors. So 1 is returned
        // only while the previous request is still running, and a new invite is accepted after its
        // result or error arrives.
        if (inviteCall != null && !inviteCall.isDisposed()) {
            return 1;
        }

        // The invite type and terminal values are fixed constants. roomId is parsed as a long, so
        // a non-numeric roomId throws NumberFormatException here, before any request starts.
        InviteData inviteData = new InviteData();
        inviteData.setInviteType(2);
        inviteData.setInviteCode(Long.parseLong(roomId));
        CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
        inviteData.setRoomCompanyId(userInfo.getCompanyId());

        Inviter inviter = new Inviter();
        // The current user's id is stored as a string and must parse as a long for the inviter.
        inviter.setUserId(Long.parseLong(userInfo.getUserId()));
        inviter.setUserName(userInfo.getDisplayName());
        inviter.setTerminal(String.valueOf(2));
        inviteData.setInviter(inviter);

        // The ids are copied into a primitive array in list order. An empty list gives a
        // zero-length array, which is still sent.
        long[] onlineUserId = new long[onlineUsers.size()];
        for (int i = 0; i < onlineUsers.size(); i++) {
            onlineUserId[i] = onlineUsers.get(i).getUserId();
        }
        // The model call runs on the computation scheduler, and its integer result is logged on
        // the main thread. Errors are only logged. The method returns 0 as soon as the request is
        // scheduled, not when it finishes.
        inviteCall = Flowable.just(inviteData).map(o -> InstantMeetingModel.getInstance().inviteUsers(onlineUserId, o))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> Log.i("AppPlugin", "result inviteId = " + String.valueOf(integer)), e -> Log.w("AppPlugin", String.valueOf(e.getMessage()), e));
        return 0;
    }


    @Override
    public void rejectInvite(long inviterId, long clientId, InviteData w) {
        // Rejecting uses the same model call as accepting, with false. The invite data is not
        // used.
        InstantMeetingModel.getInstance().acceptInvite(inviterId, clientId, false);
    }

    @Override
    public void acceptInvite(long inviterId, long clientId, InviteData inviteData) {
        // After accepting, the user joins the room named by the invite code from the top activity,
        // with the anonymous flag false.
        InstantMeetingModel.getInstance().acceptInvite(inviterId, clientId, true);
        enterRoom(ActivityManager.getInstance().getTopActivity(), inviteData.getInviteCode(), false);
    }


    @Override
    public void onMeetingStart() {
        // 空闲
        InstantMeetingModel.getInstance().setBusy(false);
        // 上传用户状态
        InstantMeetingModel.getInstance().reportUserState(2);
        // The address book is initialised before this object becomes its listener. The invite
        // callback is installed last, so invites reach inviteStateChangedListeners from this point
        // on.
        addressBook.init();
        addressBook.setOnlineUserStateChangeListener(this);
        InstantMeetingModel.getInstance().setOnReciverInviteCallBack(receiveInviteCallback);
    }

    @Override
    public View onGetMeetingInfoWebView(Context context, long roomId) {
        // The bridge gets the token, the server domain, the authorization value and the room id
        // before the web view is built, so the page can read them when it loads.
        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebMeetingInfo.class);
        JavaScriptBridge.getInstance().putJsBridgeParam("token", GlobalData.getAccessToken());
        JavaScriptBridge.getInstance().putJsBridgeParam("interfaceDomain", ServerConfig.getHomePageAddr());
        JavaScriptBridge.getInstance().putJsBridgeParam("oauthVerify", NetworkXML.getAuthorization(context));
        JavaScriptBridge.getInstance().putJsBridgeParam("room", roomId);
        String url = ServerConfig.getAddress("MEETING_H5_USER_INFO_PAGE");
        // The configured page address is passed through GlobalData.addCheckoutAddress before
        // loading. The same key decides visibility in onIsShowMeetingInfoWebView.
        url = GlobalData.addCheckoutAddress(url);
        return new LibWebView(context, url);
    }

    @Override
    public boolean onIsShowMeetingInfoWebView() {
        String url = ServerConfig.getAddress("MEETING_H5_USER_INFO_PAGE");
        // The info web view is offered only when the page address is set and non-empty.
        return url != null && !url.isEmpty();
    }

    @Override
    public void onMeetingEnd() {
        // 会议结束 用户状态变为在线
        InstantMeetingModel.getInstance().reportUserState(1);
        // Listeners registered during a meeting are cleared here and must be added again for the
        // next meeting.
        addressBook.release();
        if (onlineUserStateChangeListeners != null) {
            onlineUserStateChangeListeners.clear();
        }
    }

    @Override
    public void onUserOnlineStateChanged(CompanyUserInfo userInfo) {
        if (onlineUserStateChangeListeners == null) {
            return;
        }
        // Each registered listener is called in the order it was added, on whatever thread
        // AddressBook uses to deliver the change.
        for (OnlineUserStateChangeListener listener : onlineUserStateChangeListeners) {
            listener.onUserOnlineStateChanged(userInfo);
        }
    }

    /**
     * Starts LoadingActivity with the join-meeting action and request code 1. roomLock travels as
     * the "anony" extra.
     */
    private void enterRoom(Activity activity, long roomNumber, boolean roomLock) {

        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("roomId", roomNumber);
        intent.putExtra("anony", roomLock);

        // The nickname prefers the local meeting user's display name and falls back to the
        // logged-in user's.
        if (InstantMeetingOperation.getInstance().getLocalUser() != null) {
            intent.putExtra("nickname", InstantMeetingOperation.getInstance().getLocalUser().getDisplayName());
        } else {
            intent.putExtra("nickname", GlobalData.getCurrentUserInfo().getDisplayName());
        }

        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    // sdk 反馈
    @Override
    public void uploadingLog(Context context) {
        // The context goes straight on to startToUploadLog, so a null context makes the upload do
        // nothing.
        WeakReference<Context> reference = new WeakReference<Context>(context);
        Context activityContext = reference.get();
        startToUploadLog(activityContext);
    }

    // PPT机器笔把服务初始化
    @Override
    public void initAndBindRobotPenService(Activity activity) {
        // Each call builds a new RobotPenNotify for the given activity. unBindRobotPenService
        // releases it and sets the field to null, so a second unbind does nothing.
        robotPenNotify = new RobotPenNotify(activity);
    }

    // 会议结束释放相关对象
    @Override
    public void unBindRobotPenService() {
        if (robotPenNotify != null) {
            robotPenNotify.releaseObj();
            robotPenNotify = null;
        }
    }

    @Override
    public void openMyDevicesPages(Context activityContext) {
        if (!isDialogOf(robotPenDialog, activityContext)) {
            // The dialog is built with the first context and orientation, and again for another
            // activity.
            robotPenDialog = new RobotPenDialog(activityContext, ScreenUtils.isPortrait(applicationcontext));
        }
        // This runs after the dialog has been built or reused, so showRobotPenDialog never sees a
        // null field.
        showRobotPenDialog();
    }

    @Override
    public void updateMyDevicesPageState() {
        // Dismisses the device dialog when Bluetooth is off, and otherwise restarts scanning and
        // refreshes the layout. Nothing happens when the dialog or its scanner is missing.
        if (robotPenDialog != null) {
            RobotPenScanner penScanner = robotPenDialog.getRobotPenScanner();
            if (penScanner != null) {
                if (!penScanner.isBluetoothEnable()) {
                    robotPenDialog.dismiss();
                } else {
                    robotPenDialog.startScanAndUpdateLayout();
                }
            }
        }
    }

    @Override
    public void onRobotPenCallback(MeetingRobotPenWbPointCallback meetingRobotPenWbPointCallback) {
        // A null callback leaves the current registration as it is. Each other call adds a new
        // listener to RobotPenModel, and only the newest is kept for removal.
        if (meetingRobotPenWbPointCallback == null) {
            return;
        }
        penPositionChangedCallback = new PenPositionChangedCallback();
        penPositionChangedCallback.setMeetingRobotPenWbPointCallback(meetingRobotPenWbPointCallback);
        RobotPenModel.getInstance().addPenPositionChangedListener(penPositionChangedCallback);
    }

    @Override
    public void closeRobotPen() {
        // Only the listener held in penPositionChangedCallback is removed.
        RobotPenModel.getInstance().removePenPositionChangedListener(penPositionChangedCallback);
    }

    @Override
    public void openFeedbackPages(Context activityContext) {
        if (!isDialogOf(feedbackDialog, activityContext)) {
            // Orientation is read from the application context when the dialog is built, not each
            // time it is shown.
            feedbackDialog = new FeedbackDialog(activityContext, ScreenUtils.isPortrait(applicationcontext));
        }
        showFeedbackDialog();
    }

    @Override
    public void openAboutPages(Context activityContext) {
        if (!isDialogOf(aboutDialog, activityContext)) {
            aboutDialog = new AboutDialog(activityContext, ScreenUtils.isPortrait(applicationcontext));
        }
        showAboutDialog();
    }

    @Override
    public boolean isAllowOnlineInvite() {
        // 账号登录时才允许在线邀请
        return GlobalData.isAccountLogin();
    }

    // 机器笔设备连接
    private void showRobotPenDialog() {
        // isRobotPenDialogShowing guards against calling show twice on a dialog that is already
        // visible.
        if (!isRobotPenDialogShowing()) {
            robotPenDialog.show();
        }
    }

    // 判断 机器笔弹窗 是否已经弹出
    private boolean isRobotPenDialogShowing() {
        return robotPenDialog != null && robotPenDialog.isShowing();
    }


    // 判断 关于弹窗 是否已经弹出
    private boolean isAboutDialogShowing() {
        return aboutDialog != null && aboutDialog.isShowing();
    }

    // 关于
    private void showAboutDialog() {
        if (!isAboutDialogShowing()) {
            // The toolbar height is applied each time the dialog is shown, not only when it is
            // built.
            aboutDialog.setToolBarHeight();
            aboutDialog.show();
        }
    }

    // 意见反馈
    private void showFeedbackDialog() {
        if (!isFeedbackDialogShowing()) {
            feedbackDialog.show();
        }
    }

    private boolean isFeedbackDialogShowing() {
        return feedbackDialog != null && feedbackDialog.isShowing();
    }

    // 判断弹窗是否属于当前 context 所在的 activity
    private static boolean isDialogOf(Dialog dialog, Context context) {
        // Compares the activities found from the two contexts by reference. A null dialog never
        // belongs, so callers build a new one. If both lookups return null, the dialog counts as
        // belonging.
        return dialog != null && UiHelper.scanForActivity(dialog.getContext()) == UiHelper.scanForActivity(context);
    }

    private void startToUploadLog(final Context activityContent) {
        // Without network, a NoNetDialog is shown and nothing is packaged. Cancelling that dialog
        // shows an upload-failed toast.
        if (activityContent == null) {
            return;
        }

        if (!NetUtils.isNetworkAvailable()) {
            NoNetDialog dialog = new NoNetDialog(activityContent, R.style.inputRoomPasswordDialog);
            dialog.setNoNetDialogListener(new NoNetDialog.NoNetDialogListener() {
                @Override
                public void onCancelListener() {
                    ToastUtils.shortToast(activityContent.getString(R.string.upload_log_failed));
                }
            });
            dialog.show();
            return;
        }

        uploadContext = activityContent;
        // The handler is created only once. Every later upload reuses it, together with the
        // callback that reads uploadContext.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Activity currentActivity = UiHelper.scanForActivity(uploadContext);
                    // A message that arrives after the activity is gone is dropped, and no dialog
                    // is shown.
                    if (!UiHelper.isActivityActive(currentActivity)) {
                        return false;
                    }
                    return handleMsg(uploadContext, msg);
                }
            });
        }
        if (feedBack == null) {
            feedBack = new Feedback(activityContent);
        }
        // A progress dialog from another activity is replaced. One from the same activity is
        // reused and shown again.
        if (!isDialogOf(progressDialog, activityContent)) {
            progressDialog = new ProgressDialog(activityContent);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为横线
            progressDialog.setProgressNumberFormat(null);// 隐藏掉数字提示
            // Cancelling is turned off, so the dialog closes only through a failure or a
            // success message.
            progressDialog.setCancelable(false);// 不能手动取消
            progressDialog.setMessage(activityContent.getString(R.string.hst_sending));  // 初始
        }
        progressDialog.show();
        // The progress is reset after show so that a reused dialog does not start from the last
        // upload's value.
        progressDialog.setProgress(0);// 进度清零
        // 发送日志
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                // A null temp directory ends the task with a failure message, and nothing is
                // uploaded.
                File tempDir = feedBack.resetTempDir();
                if (tempDir == null) {
                    mainHandler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
                    return;
                }
                // The feedback XML is written and the logs are zipped into the temp directory
                // before the upload. Any exception or error in these steps is caught below and
                // reported as a failure message.
                feedBack.createFeedbackXML(tempDir, "", "", "User Upload", null);
                feedBack.zipLogFile(tempDir);
                // This step sends the start, progress (in arg1) and success messages back to
                // mainHandler for handleMsg.
                feedBack.upload2PrivateFtp(mainHandler);
            } catch (Throwable e) {
                Log.e("AppPlugin", String.valueOf(e.getMessage()), e);
                mainHandler.sendEmptyMessage(Feedback.HANLDER_MSG_FAIL);
            }
        });
    }

    private boolean handleMsg(Context activityContent, Message msg) {
        // HANLDER_MSG_TRANSFERRED carries the progress in arg1. Returning false leaves the
        // message unconsumed.
        if (msg.what == Feedback.HANLDER_MSG_FAIL) // 打包上传失败
        {
            // Failure and completion both dismiss the progress dialog only if it is showing, then
            // show the matching result dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showUploadResultDialog(activityContent, false);
        } else if (msg.what == Feedback.HANLDER_MSG_TRANSFERRED) { // 上传进度 返回进度
            if (progressDialog != null && progressDialog.isShowing()) {
                // setMax is never called, so the default maximum of 100 applies. For example, arg1
                // 40 fills the bar to 40%.
                progressDialog.setProgress(msg.arg1);
            }
        } else if (msg.what == Feedback.HANLDER_MSG_COMPLETED) { // 上传成功
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showUploadResultDialog(activityContent, true);
        }  else if (msg.what == Feedback.HANLDER_MSG_START) { // 开始上传 更改提示文字
            if (progressDialog != null) {
                // The start message resets the text and the progress even when the dialog is
                // hidden. The text comes from the application context.
                progressDialog.setMessage(applicationcontext.getString(R.string.hst_startUpload));
                progressDialog.setProgress(0);
            }
        }

        return false;
    }

    // 上传结果 :true 成功，false 失败 动态更改tips
    private void showUploadResultDialog(Context activityContent, boolean ok) {
        // ok chooses between the success dialog, with one OK button, and the failure dialog, with
        // retry and cancel buttons. All three buttons share listener.
        if (ok) {
            if (!isDialogOf(uploadSuccessDialog, activityContent)) {
                // Both result dialogs are built for the current activity and reused while it
                // stays the same.
                uploadSuccessDialog = new Dialog(activityContent, R.style.inputRoomPasswordDialog);
                uploadSuccessDialog.setContentView(R.layout.dialog_feedback_success);
                TextView tv = uploadSuccessDialog.findViewById(R.id.tv_content);
                tv.setText(R.string.upload_log_completed);
                View btnOk = uploadSuccessDialog.findViewById(R.id.btn_ok);
                btnOk.setOnClickListener(listener);
            }
            uploadSuccessDialog.show();
        } else {
            if (!isDialogOf(uploadFailedDialog, activityContent)) {
                uploadFailedDialog = new Dialog(activityContent, R.style.inputRoomPasswordDialog);
                uploadFailedDialog.setContentView(R.layout.dialog_feedback_fail);
                TextView tv = uploadFailedDialog.findViewById(R.id.tv_content);
                tv.setText(R.string.upload_log_failed);
                View tryoutBtn = uploadFailedDialog.findViewById(R.id.btn_tryout);
                tryoutBtn.setOnClickListener(listener);
                View cancelBtn = uploadFailedDialog.findViewById(R.id.btn_cancel);
                cancelBtn.setOnClickListener(listener);
            }
            uploadFailedDialog.show();
        }
    }

    // 反馈 成功或失败 点击事件
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry starts a new upload from the button's own context and leaves the failure
            // dialog open. Any other button closes both result dialogs.
            if (v.getId() == R.id.btn_tryout) {
                startToUploadLog(v.getContext());
            } else {
                if (uploadSuccessDialog != null) {
                    uploadSuccessDialog.dismiss();
                }
                if (uploadFailedDialog != null) {
                    uploadFailedDialog.dismiss();
                }
            }
        }
    };

    /**
     * onMeetingStart installs this callback on the model. It forwards each incoming or cancelled
     * invite to every registered invite listener in order.
     */
    private InstantMeetingModel.OnReciverInviteCallBack receiveInviteCallback = new InstantMeetingModel.OnReciverInviteCallBack() {

        @Override
        public void onInviteIncome(long inviterId, long clientId, InviteData w) {
            for (OnInviteStateChangedListener l : inviteStateChangedListeners) {
                l.onInviteIncome(inviterId, clientId, w);
            }
        }

        @Override
        public void onInviteCanceled(long inviterId, long clientId, int reason) {
            for (OnInviteStateChangedListener l : inviteStateChangedListeners) {
                l.onInviteCanceled(inviterId, clientId, reason);
            }
        }
    };
}
