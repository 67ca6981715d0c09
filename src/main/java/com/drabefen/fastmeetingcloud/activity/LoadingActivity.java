/*
 * Runs the loading screen that turns one launch intent into a signed-in session, and then either
 * opens the room list or starts the meeting room. getIntentAction reads the intent action and
 * picks a flow: room number, room list or search, link, app account, binding token, account and
 * password, or tryout. Most flows go through transferTypeByNextAction, which stores the flow kind
 * on updateCallback and its parameters on getServerAddressCallback. Asynchronous HTTP, PaaS and
 * room-startup callbacks read that shared state and report back as UIHandler messages on the main
 * thread. The usual order is entry config, then server address list, then login or room lookup,
 * then update check, then network config, then judgeType. Back or the cancel text stops whichever
 * stage is running.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.bravodex.meetingui.UiEntrance;
import com.drabefen.common.util.LauncherAppThreadPoolExecutor;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.contract.JoinRecordContract;
import com.drabefen.fastmeetingcloud.dialog.DialogHelper;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.PermissionTipsDialog;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfo;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfoResultDto;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.HstLinkParser;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigCenterCallBack;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetResultDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressResultDto;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.plugins.AppPlugin;
import com.drabefen.fastmeetingcloud.presenter.JoinRecordPresenter;
import com.drabefen.fastmeetingcloud.sdk.SdkConfig;
import com.drabefen.fastmeetingcloud.service.JobSchedulerService;
import com.drabefen.fastmeetingcloud.util.AppUtil;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.PackageInfoUtil;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.RequestCesVersionUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.beans.PaasAuthInfoDto;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.interfaceclass.UiStartupRoomConfStateNotify;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnOnlineStateCallBack so that requestLoginPaas can register this activity and receive
 * PaaS online, offline and reconnect events.
 */
public class LoadingActivity extends BaseActivity implements InstantMeetingModel.OnOnlineStateCallBack {
    private static final String TAG = "Loading2Activity";

    /**
     * Message codes handled by UIHandler.handleMessage. Each value must stay distinct because the
     * handler switches on msg.what. Failure codes carry an error code in arg1, which
     * sendAccountLoginFailMsg sets.
     */
    private static final int HANDLER_MSG_LOGIN_SUCCESS = 1;
    private static final int HANDLER_MSG_LOGIN_FAIL = 2;
    private static final int HANDLER_MSG_CHECK_UPDATE = 3;
    private static final int HANDLER_MSG_ENTER_ROOM = 4;
    private static final int HANDLER_MSG_SHOW_UPDATE_DIALOG = 5;
    private static final int HANDLER_MSG_GET_ROOM_NOT_EXIT = 6;
    private static final int HANDLER_MSG_CONFIG_CENTER_ADDRESS = 7;
    private static final int HANDLER_MSG_GET_PAAS = 8;
    private static final int HANDLER_MSG_LOGIN_PAAS = 9;
    private static final int HANDLER_MSG_GET_PAAS_FAIL = 17;
    private static final int HANDLER_MSG_ILLEGAL_CONFIGURATION_FAIL = 18;
    private static final int HANDLER_MSG_LOGIN_PAAS_FAIL = 19;
    private static final int HANDLER_MSG_CASCADE_ENABLE = 20;
    private static final int HANDLER_MSG_VERITY_ROOM = 16;
    /**
     * Login type values stored in loginType. onLoginSuccess branches on them.
     * handleEnterRoomActionFail remaps an error only for the room list, search and tryout types.
     * dealSessionFail switches servers only for LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM.
     */
    private static final int LOGIN_TYPE_APP_ACCOUNT = 2;
    private static final int LOGIN_TYPE_ACCOUNT = 0;
    private static final int LOGIN_TYPE_ROOM_LIST = 5;
    private static final int LOGIN_TYPE_ROOM_SEARCH = 6;
    private static final int LOGIN_TYPE_TRYOUT = 7;
    private static final int LOGIN_TYPE_LINK_ACCOUNT = 1;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ACCOUNT = 3;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM = 4;

    // 第三方登录设置true
    private static boolean isThirdLogin = false;
    /**
     * Starts as LOGIN_TYPE_ACCOUNT. Flows that are not plain account login overwrite it before
     * their requests go out, because callbacks read it later.
     */
    private int loginType = LOGIN_TYPE_ACCOUNT;
    /**
     * Counts every password prompt from the room startup. A stored password is tried automatically
     * only while this is at most 1, so a second prompt opens the dialog with an error message.
     */
    private int passwordErrorCount = 0;
    /**
     * Index of the next entry in privateServers to try. setPrivateRoomLinkLoginServer increments
     * it after each switch.
     */
    private int privateRoomLoginServerIndex = 0;
    /**
     * Bound by ButterKnife.bind in onCreate. initData and all later code depend on these views, so
     * bind must run before them.
     */
    @BindView(R.id.loadingIv)
    ImageView loadingImageView;
    // 取消文本控件
    @BindView(R.id.cancelText)
    TextView cancelTextView;

    // 登录进度文本
    @BindView(R.id.tvProgress)
    TextView progressTextView;
    /**
     * Last state reported by onState. cancelLogin ignores a cancel once this reaches 5 or more.
     */
    private int enterRoomState = 0;
    /**
     * Set to false while an AccountLoginManager login is in flight. cancelLogin checks it first
     * and cancels that login instead of room startup.
     */
    private boolean isPrivateAccountLoginFinished = true;// 私有账号登录是否完成
    /**
     * Set on the first cancel so that repeated taps or back presses cannot start a second
     * teardown.
     */
    private boolean isLoginCanceling = false;
    /**
     * True for anonymous room-number joins. It registers the PaaS user as unregistered, lets a
     * PaaS failure fall back to entering the room directly, and makes onOnline continue room
     * startup instead of reporting login success.
     */
    private boolean isNumberLogin = false;
    /**
     * Password passed in with the join intent. It is the first candidate in inputRoomPassword and
     * is cleared once the meeting UI launches.
     */
    private String meetingPasswordByJoinMeeting;

    /**
     * Remembered from the last inputRoomPassword call, so that the password dialog's OK button
     * restarts with the same verify mode.
     */
    private boolean frontVerify = false;
    /**
     * startRoomListActivity opens the room list only while this is false.
     */
    private boolean isForceLogin = false;

    private RotateAnimation rotateAnimation;

    /**
     * Shared buffer that joins multi-address results. ServerAddressCallback.success clears it
     * before building each entry.
     */
    private StringBuffer urlBuilder = new StringBuffer();

    /**
     * Count of one. onCreate queues a countDown behind dependent initialization and waits on it,
     * so the wait ends when init finishes.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    private DoubleButtonDialog loginTipDialog;

    // 中间层进入房间密码.
    private String startMiddleTierPassword;
    /**
     * Same object as this, set in onCreate, so that anonymous callbacks and dialogs can reach the
     * activity.
     */
    private LoadingActivity context;

    /**
     * Created in initData. All asynchronous results go through this handler so that UI work runs
     * on the main thread.
     */
    private UIHandler handler;
    /**
     * Created on demand by initStartupRoomConfState. releaseStartUpRoom sets it back to null, and
     * null means no room startup is running, which cancelLogin and timeoutRunnable check.
     */
    private StartupRoomConfState startupRoomConfState;

    /**
     * Kept across recreations of startupRoomConfState so a new state reuses the same notify
     * wrapper. The wrapper holds the activity only through a WeakReference.
     */
    private StartupRoomConfStateNotify startupRoomCallback;
    /**
     * Set only by dealLinkMode. Non-null marks a link launch and supplies the key flag, room ID
     * and room password used later.
     */
    private HstLinkParser linkParser;
    /**
     * Server list from a private guest link. dealSessionFail walks it through
     * setPrivateRoomLinkLoginServer.
     */
    private List<ServerParam> privateServers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 依赖的初始化完成后再设置为忙碌状态
        LauncherAppThreadPoolExecutor.getInstance()
                .addTaskByDependInit(() -> InstantMeetingModel.getInstance().setBusy(true));
        // Must be called before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loding);
        Log.d(TAG, "onCreate: waiting jni init thread , at most 5000 ms.");
        long startTime = System.currentTimeMillis();
        // 等待初始化线程完成，最多等待5秒
        LauncherAppThreadPoolExecutor.getInstance().addTaskByDependInit(() -> countDownLatch.countDown());
        // Blocks the main thread until the queued countDown runs or 5 seconds pass. The boolean
        // result of await is ignored, so startup continues after a timeout anyway. An interrupt is
        // logged and the thread's interrupt flag is restored.
        try {
            countDownLatch.await(5, TimeUnit.SECONDS);
            Log.d(TAG, "onCreate: waiting init thread end. waiting " + (System.currentTimeMillis() - startTime) + " ms");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        // Registered here and unregistered in onDestroy. The empty BaseDto subscriber below keeps
        // registration valid.
        EventBus.getDefault().register(this);
        Logger.info(TAG, "onCreate()");
        context = this;

        ButterKnife.bind(this);

        initData();

        // The returned list decides what happens next. If it is non-null and lacks RECORD_AUDIO,
        // the flow starts now; otherwise the permission dialog is shown. A null list shows
        // nothing, because showPermissionDialog returns on null.
        List<String> permissionList = PermissionUtils.requestMeetingPermission(this);

        // 会议界面未退出时，需要等待其关闭后再入会
        needWaiting = ActivityManager.getInstance().getActivityByClass(MeetingActivity.class) != null;

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // A launch without an action has no flow to run, so the page closes at once.
            if (action == null) {
                finishWithAnimation();
                return;
            }
            // Below API 23 there are no runtime permissions, so dispatch goes straight to
            // getIntentAction without the audio check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getIntentAction();
                return;
            }
            // Join-style actions need the audio permission first. Granting or denying it comes
            // back through onRequestPermissionsResult, which resumes dispatch.
            switch (action) {
                case "INTENT_ACTION_SEARCH_ROOM":
                case "intent_app_room_action":
                case "INTENT_ACTION_ROOM_LIST":
                case "INTENT_ACTION_TRYOUT_MEETING":
                case Intent.ACTION_VIEW:
                case "INTENT_ACTION_JOIN_MEETING":
                case "INTENT_ACTION_ROOM_LIST_JOIN_MEETING":
                    if ((permissionList != null) && !permissionList.contains(Manifest.permission.RECORD_AUDIO)) {
                        getIntentAction();
                    } else {
                        showPermissionDialog(permissionList);
                    }
                    break;
                // App-account launches wait for the privacy agreement. If it is not yet accepted,
                // the flag makes onActivityResult dispatch after the guide returns.
                case "intent_app_action":
                    resumeFromGuide = true; //标记从引导页返回
                    if (ShareUtil.getBoolean(this, "privacy_protocol", false)) {
                        getIntentAction();
                    }
                    break;
                default:
                    getIntentAction();
            }
        }
        // Runs apart from the switch above. The guide opens with request code 11 whenever the
        // privacy agreement has not been accepted.
        if (!ShareUtil.getBoolean(this, "privacy_protocol", false)) {
            Logger.info(TAG, "INTENT_ACTION_FIRST_START_LINK_LOGIN");
            Intent intent1 = new Intent(this, GuideActivity.class);
            intent1.setAction("INTENT_ACTION_FIRST_START_LINK_LOGIN");
            startActivityForResult(intent1, 11);
        }
    }

    /**
     * Read by onActivityResult. Only the app-account action sets it, so other actions are not
     * dispatched a second time when the guide closes.
     */
    private boolean resumeFromGuide; //标记是否从引导页回来

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + resultCode);
        // The result code is ignored. Only the guide request and the flag decide whether to
        // dispatch.
        if (requestCode == 11 && resumeFromGuide) {
            getIntentAction();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        // Dispatches whatever the grant results are, so the flow goes on even when a permission is
        // denied.
        getIntentAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the busy flag that onCreate queued. It runs unconditionally, even if the queued
        // setBusy(true) has not run yet.
        InstantMeetingModel.getInstance().setBusy(false);
        Logger.info(TAG, "onDestroy()");
        EventBus.getDefault().unregister(this);
        rotateAnimation.cancel();

        if (loginTipDialog != null) {
            loginTipDialog = null;
        }
        // Releases the native startup state if a room startup was still alive when the activity
        // died.
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
            startupRoomConfState = null;
        }
    }

    private void initData() {
        handler = new UIHandler(this);

        // Pivots at the view centre. 3600 degrees over 20 seconds is ten turns, and a repeat count
        // of -1 makes it loop until onDestroy cancels it.
        rotateAnimation = new RotateAnimation(0, 3600, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(20 * 1000);
        rotateAnimation.setRepeatCount(-1);
        loadingImageView.startAnimation(rotateAnimation);

        cancelTextView.setOnClickListener(view -> cancelLogin());
    }

    private void initStartupRoomConfState() {
        // Idempotent. The state and its notify wrapper are created only once, so calling this
        // before every startup step does not reset an attempt already running.
        if (startupRoomConfState == null) {
            startupRoomConfState = new StartupRoomConfState();
            if (startupRoomCallback == null) {
                startupRoomCallback = new UiStartupRoomConfStateNotify(new StartupRoomConfStateNotifyImpl(), new WeakReference<>(this));
            }
            startupRoomConfState.initAction(startupRoomCallback);
        }
    }

    private boolean finishByIntentNull(Intent intent) {
        // Returns true after starting to finish, so callers can stop their own work at once.
        if (intent == null) {
            finishWithAnimation();
            return true;
        }
        return false;
    }

    /**
     * 结束页面；非第三方接入且本页位于栈底时，先启动IssueActivity
     */
    private void finishWithAnimation() {
        // Opens IssueActivity first when this page is the bottom of the stack outside third-party
        // SDK mode, so finishing does not leave an empty task.
        Activity bottomActivity = ActivityManager.getInstance().getBottomActivity();
        if (!SdkConfig.getSdkConfig().isThirdParty() && bottomActivity instanceof LoadingActivity) {
            startActivity(new Intent(this, IssueActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    private void getIntentAction() {
        // Central dispatcher. onCreate, onActivityResult and onRequestPermissionsResult can each
        // call it, so it may run more than once per instance.
        Intent intent = getIntent();
        if (finishByIntentNull(intent)) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            finishWithAnimation();
            return;
        }
        Logger.info(TAG, "getIntentAction() action=" + action);

        switch (action) {
            // A normal room-number join clears the static third-login flag, which later selects a
            // roomLoginType of 0.
            case "INTENT_ACTION_JOIN_MEETING":
                isThirdLogin = false;
                roomNumberEnterMeeting(intent);
                break;
            case "INTENT_ACTION_ROOM_LIST_JOIN_MEETING":
                roomNumberEnterMeeting(intent);
                break;
            // Link launches count as third-party logins. The broadcast goes out before
            // dealLinkMode tears down any earlier session.
            case Intent.ACTION_VIEW:
                isThirdLogin = true;
                sendEnterMeetingBroadcast();
                dealLinkMode(intent);
                break;
            // External account launches first drop any PaaS session and the login-pass flag, so
            // the new account does not inherit the previous online state.
            case "intent_app_action":
            case "INTENT_EXTRA_LOGIN_TYPE":
                isThirdLogin = true;
                InstantMeetingModel.getInstance().logoutPaas();
                GlobalData.setLoginPass(false);
                sendEnterMeetingBroadcast();
                if (!dealAPPMode(intent.getExtras())) {
                    finishWithAnimation();
                }
                break;
            case "intent_app_room_action":
                isThirdLogin = true;
                InstantMeetingModel.getInstance().logoutPaas();
                GlobalData.setLoginPass(false);
                sendEnterMeetingBroadcast();
                if (!dealAppRoomMode(intent)) {
                    finishWithAnimation();
                }
                break;
            // The room list and search use the same join path. Only loginType differs, and it
            // matters for the error remap in handleEnterRoomActionFail.
            case "INTENT_ACTION_ROOM_LIST":
                loginType = LoadingActivity.LOGIN_TYPE_ROOM_LIST;
                accountEnterMeeting(intent);
                break;
            case "INTENT_ACTION_SEARCH_ROOM":
                loginType = LoadingActivity.LOGIN_TYPE_ROOM_SEARCH;
                accountEnterMeeting(intent);
                break;
            case "INTENT_ACTION_TRYOUT_MEETING":
                isThirdLogin = false;
                loginType = LoadingActivity.LOGIN_TYPE_TRYOUT;
                tryoutEnterMeeting();
                break;
            // Uses the stored binding response instead of intent extras. Only the flow type is
            // set, and requestQqWeChatLogin runs after the server address list arrives.
            case "INTENT_QQ_WX_LOGIN":
                isThirdLogin = true;
                progressTextView.setText(getString(R.string.hst_waiting));
                updateCallback.setType(UpdateHttpCallback.TENCENT_LOGIN);
                EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
                break;
            case "INTENT_ACCOUNT_AND_PASSWORD_LOGING":
                isThirdLogin = false;
                loginByAccountPassword(intent);
                break;
            default:
                finishWithAnimation();
                break;
        }
    }

    /**
     * True when a MeetingActivity was still open at onCreate. requestEnterMeeting and verityUser
     * then poll every 500 ms until MeetingRoomNotify stops running.
     */
    private boolean needWaiting;

    /**
     * 账号密码登录
     */
    private void loginByAccountPassword(Intent intent) {
        String account = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
        String password = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");

        // Empty credentials start the finish, but the code below still runs. requestAccountLogin
        // then returns early on the same empty check.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            finishWithAnimation();
        }
        progressTextView.setText(getString(R.string.hst_loging));
        loginType = LoadingActivity.LOGIN_TYPE_ACCOUNT;
        requestAccountLogin(account, password, intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE"));
    }


    private void transferTypeByNextAction(int type, Bundle nextAction, boolean isGetVersion) {
        // Stores the bundle and flow type before the request goes out, because the later callbacks
        // read both. Only account login passes true, which also forwards the bundle to
        // ConfigCenterCallBack.
        getServerAddressCallback.setBundle(nextAction);
        updateCallback.setType(type);
        if (isGetVersion) {
            EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS, nextAction));
        } else {
            EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
        }
    }


    private void requestAccountLogin(String account, String password, String grantType) {
        // Returns without finishing on empty input, so callers must validate first if they want
        // the page closed.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        Bundle nextAction = new Bundle();
        nextAction.putString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", account);
        nextAction.putString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        nextAction.putString("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE", grantType);
        // The grant type may be null here. It is carried in the bundle and handed to
        // fmAccountLogin unchanged.
        transferTypeByNextAction(UpdateHttpCallback.ACCOUNT_LOGIN, nextAction, true);
    }

    /**
     * Shared by every flow. Its type field is the single record of which flow is running, and
     * judgeType and ServerAddressCallback.success both read it.
     */
    protected UpdateHttpCallback updateCallback = new UpdateHttpCallback();

    @Override
    protected void onPause() {
        Logger.error(TAG, "on Pause");
        super.onPause();
    }

    @Override
    public void onOnline() {
        Logger.verbose("Online", "onOnline");
        // Set before posting, so a room startup that begins on the main thread already sees the
        // session as logged in.
        GlobalData.setLoginPass(true);

        HandlerUtils.postToMain(() -> {
            // Anonymous joins were waiting in room verification for PaaS. Going online resumes
            // startup for the selected room instead of reporting an account login.
            if (isNumberLogin) {
                if (startupRoomConfState == null) {
                    initStartupRoomConfState();
                }
                startupRoomConfState.startupMeetingRoomWhenUserSelectedRoom();
            } else {
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
            }
        });
    }

    @Override
    public void onOffline(int reason) {
        Logger.verbose("Online", "onOffline" + reason);
        GlobalData.setLoginPass(false);

        HandlerUtils.postToMain(() -> {
            if (isNumberLogin) {
                // Reason 0 skips the failure toast, but the page still closes through
                // HANDLER_MSG_LOGIN_PAAS_FAIL.
                if (reason != 0) {
                    ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                }
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_PAAS_FAIL);
            } else {
                // Reason 36 is the only code that asks the user. Inside a meeting the dialog can
                // only dismiss or close the page. Otherwise the right button retries with
                // reLogin(true) and the left button closes the page.
                if (reason == 36) {
                    if (InstantMeetingModel.getInstance().isInMeeting()) {
                        DialogHelper.showForceFailByMeeting(context, new DoubleButtonDialog.IOnClickListener() {
                            @Override
                            public void leftButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void rightButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                finishWithAnimation();
                            }
                        });
                    } else {
                        DialogHelper.showForceLoginDialog(context, new DoubleButtonDialog.IOnClickListener() {
                            @Override
                            public void leftButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_PAAS_FAIL);
                            }

                            @Override
                            public void rightButtonClick(Dialog dialog) {
                                InstantMeetingModel.getInstance().reLogin(true);
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    if (reason != 0) {
                        ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                    }
                    handler.sendEmptyMessage(HANDLER_MSG_LOGIN_PAAS_FAIL);
                }
            }
        });
    }


    @Override
    public void onReadyReconnect() {
        Logger.verbose("Online", "onReadyReconnect");
    }


    @Override
    public void onReconnectStart() {
        Logger.verbose("Online", "onReconnectStart");
        // Marks the session as not logged in while reconnecting, so setLoginParamForRoomIdLogin
        // treats a join started now as anonymous.
        GlobalData.setLoginPass(false);
    }


    @Override
    public void onReconnectSuccess() {
        Logger.verbose("Online", "onReconnectSuccess");
        GlobalData.setLoginPass(true);
    }


    @Override
    public void onReconnectFail(int reason) {
        Logger.verbose("Online", "onReconnectFail :" + reason);

    }


    @Override
    public void onStopReconnect() {
        // Posted to the main thread because the toast and exitRoomList touch the UI.
        HandlerUtils.postToMain(() -> {
            ToastUtils.shortToast(R.string.hst_loading_relogin);
            exitRoomList(false);
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 保存用户名和密码到登录参数缓存
     */

    private void setLoginInfoToCache(String userName, String passWord) {
        // Empty input leaves the cached login parameters untouched.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
            return;
        }
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.strLastUserName = userName;
        loginParam.strUserPassword = passWord;
        loginParam.isSaveUserPassword = false;
        loginParam.userLoginType = 1;
        loginParam.isLoginWithUnRegister = false;

        // Copies the normal-exit flag from the persisted parameters, so overwriting the cache with
        // new credentials does not change how the last meeting exit is recorded.
        LoginParam oldLoginParam = ConfConfig.getInstance().readLoginParam();
        loginParam.isExitNormalOnMeetingRoom = oldLoginParam.isExitNormalOnMeetingRoom;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private boolean isIllegalConfiguration() {
        // True only when SS is on and FSP is off. With FSP on, or SS off, the configuration passes
        // this check.
        ConfigChannelModel configModel = ConfigChannelModel.getInstance();
        return !configModel.getFspConfigState() && configModel.getSSConfigState();
    }

    private boolean isCascadeServer() {
        ConfigChannelModel configModel = ConfigChannelModel.getInstance();
        return configModel.isCascadeServer();
    }

    private boolean isUseSSServer() {
        ConfigChannelModel configModel = ConfigChannelModel.getInstance();
        Logger.error(TAG, "是否走SS服务器：" + (configModel.getFspConfigState() || configModel.getSSConfigState()));
        // Returns true when either FSP or SS is enabled, and logs the same value before returning.
        return configModel.getFspConfigState() || configModel.getSSConfigState();
    }

    /**
     * Receives the update check. A newer version shows the update dialog. Otherwise it fetches the
     * network config, and configCenterCallback then calls judgeType. type 0 is never acted on by
     * judgeType.
     */
    class UpdateHttpCallback implements HttpCallback {
        public static final int ACCOUNT_LOGIN = 1;
        public static final int ROOM_NUMBER_LOGIN = 2;
        public static final int TENCENT_LOGIN = 3;
        public static final int ROOM_LIST_JOIN = 4;
        private int type = 0;

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void success(Call call, Response response) {
            UpdateResultDto resultDto = null;
            try {
                String responseBody = response.body().string();
                Logger.info(TAG, "UpdateHttpCallback (616): " + responseBody);

                Gson gson = new Gson();
                resultDto = gson.fromJson(responseBody, UpdateResultDto.class);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            // An unreadable response is treated as no update, so login continues with the network
            // config instead of stopping.
            if (resultDto == null) {
                // 解析失败时直接获取网络配置
                AnalysisRequest request = new AnalysisRequest();
                ConfigNetRequestDto requestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());
                request.getNetConfigFromConfigCenter(configCenterCallback, requestDto);
                return;
            } else {
                if (resultDto.isHasNewVersion()) {
                    Message message = new Message();
                    message.what = HANDLER_MSG_SHOW_UPDATE_DIALOG;
                    message.obj = resultDto;
                    handler.sendMessage(message);
                } else {
                    AnalysisRequest request = new AnalysisRequest();
                    ConfigNetRequestDto requestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());
                    request.getNetConfigFromConfigCenter(configCenterCallback, requestDto);
                }
                // Records availability only when parsing worked. A parse failure leaves the
                // updatable flag as it was.
                CheckUpdateHelper.setUpdatable(resultDto.isHasNewVersion());
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // A failed update check is not fatal and goes on to the network config like a
            // no-update answer.
            AnalysisRequest request = new AnalysisRequest();
            ConfigNetRequestDto requestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());
            request.getNetConfigFromConfigCenter(configCenterCallback, requestDto);
        }

        /**
         * 根据配置与登录类型决定下一步
         */
        public void judgeType() {
            // 检测级联
            if (isCascadeServer() && type == ROOM_NUMBER_LOGIN) {
                // Cascade servers are refused only for room-number logins. Account, binding and
                // room-list flows pass this check.
                handler.sendEmptyMessage(HANDLER_MSG_CASCADE_ENABLE);
                return;
            }

            // 检测集群连接是否合法
            if (isIllegalConfiguration()) {
                //无效配置
                handler.sendEmptyMessage(HANDLER_MSG_ILLEGAL_CONFIGURATION_FAIL);
                return;
            }

            // 有效配置
            switch (type) {
                // Example: ACCOUNT_LOGIN with FSP enabled fetches PaaS credentials next; with FSP
                // off it reports login success at once without PaaS.
                case ACCOUNT_LOGIN:
                case TENCENT_LOGIN:
                    if (ConfigChannelModel.getInstance().getFspConfigState()) {
                        handler.sendEmptyMessage(HANDLER_MSG_GET_PAAS);
                    } else {
                        handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
                    }
                    break;
                case ROOM_NUMBER_LOGIN:
                    handler.sendEmptyMessage(HANDLER_MSG_ENTER_ROOM);
                    break;
                // Room-list joins and room-number joins both continue to HANDLER_MSG_ENTER_ROOM.
                case ROOM_LIST_JOIN:
                    handler.sendEmptyMessage(HANDLER_MSG_ENTER_ROOM);
                    break;
                default:
                    break;
            }

        }
    }

    private ServerAddressCallback getServerAddressCallback = new ServerAddressCallback();

    /**
     * Holds the next-step bundle from transferTypeByNextAction and the list of address endpoints.
     * index marks which endpoint is in use, so a failure can move to the next one.
     */
    class ServerAddressCallback implements HttpCallback {

        Bundle bundle = null;
        String[] urls = null;
        int index = 0;

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * A new list always restarts at its first entry.
         */
        public void setUrls(String[] urls) {
            this.urls = urls;
            this.index = 0;
        }

        private void requestQqWeChatLogin() {
            // Needs the binding response stored earlier. Without it, or with an empty openId,
            // token or type, the page closes.
            LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
            if (loginResponse == null) {
                finishWithAnimation();
                return;
            }
            String openId = loginResponse.getOpenId();
            String token = loginResponse.getToken();
            LoginResponse.LoginType loginTypeByWeChat = loginResponse.getType();

            if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token) || loginTypeByWeChat == null) {
                finishWithAnimation();
                return;
            }

            // Maps the two binding types to their grant strings. Any other type sends an empty
            // grant type.
            String loginType = "";
            if (loginTypeByWeChat == LoginResponse.LoginType.QQ) {
                loginType = "third_party_qq";
            } else if (loginTypeByWeChat == LoginResponse.LoginType.WeChat) {
                loginType = "third_party_wx";
            }
            HttpRequest httpRequest = new HttpRequest(context);
            httpRequest.loginRequest(openId, token, loginType, 0, qqWeChatCallback);
        }

        private void fmAccountLogin(String userName, String passWord, String grantType) {
            // Caches the credentials before the request, because httpCallback later reads them
            // back from the cache for the private account login.
            setLoginInfoToCache(userName, passWord);
            int keyFlag = 0;
            // 非链接登录时传0
            if (linkParser != null) {
                keyFlag = linkParser.getKeyUmd5Pwd();
            }
            HttpRequest httpRequest = new HttpRequest(context);
            httpRequest.loginRequest(userName, passWord, grantType, keyFlag, httpCallback);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String json = response.body().string();
                Log.i("ConfigCenter", json);
                Gson gson = new Gson();
                ServerAddressResultDto serverAddressResultDto = gson.fromJson(json, ServerAddressResultDto.class);
                Map<String, String> configMap = new HashMap<>();
                List<ServerAddressResultDto.Result> results = serverAddressResultDto.getResult();

                // Results without addresses are skipped. ERR_HOMEPAGE goes to GlobalData instead
                // of the config map.
                for (ServerAddressResultDto.Result result : results) {
                    List<ServerAddressResultDto.Result.Address> addressList = result.getAddresses();
                    if (addressList == null || addressList.isEmpty()) {
                        continue;
                    }
                    if ("ERR_HOMEPAGE".equals(result.getType())) {
                        GlobalData.parseFtpServer(addressList);
                    } else {
                        // Multi-address entries are joined with ';' and null URLs are skipped. For
                        // example, addresses a, null and b are stored as "a;b".
                        if (result.isMultiAddress()) {
                            urlBuilder.delete(0, urlBuilder.length());
                            for (ServerAddressResultDto.Result.Address address : addressList) {
                                if (address.getUrl() != null) {
                                    if (urlBuilder.length() > 0) {
                                        urlBuilder.append(";");
                                    }
                                    urlBuilder.append(address.getUrl());
                                }
                            }
                            configMap.put(result.getType(), urlBuilder.toString());
                        } else {
                            // Only addresses whose attrs mark terminal MOBILE are used. Their page
                            // attribute selects one of five fixed config keys, and unknown pages
                            // are dropped.
                            if ("MEETING_H5_PAGE".equals(result.getType())) {
                                for (ServerAddressResultDto.Result.Address address : addressList) {
                                    Map<String, Object> attrs = address.getAttrs();
                                    if (attrs == null) {
                                        continue;
                                    }
                                    if ("MOBILE".equals(attrs.get("terminal"))) {
                                        Object page = attrs.get("page");
                                        if ("register".equals(page)) {
                                            configMap.put("MEETING_H5_REGISTER_PAGE", address.getUrl());
                                        } else if ("meetingDetail".equals(page)) {
                                            configMap.put("MEETING_H5_MEETING_DETAIL_PAGE", address.getUrl());
                                        } else if ("createMeeting".equals(page)) {
                                            configMap.put("MEETING_H5_CREATE_MEETING_PAGE", address.getUrl());
                                        } else if ("fileShare".equals(page)) {
                                            configMap.put("MEETING_H5_FILE_SHARE_PAGE", address.getUrl());
                                        } else if ("roomInfo".equals(page)) {
                                            configMap.put("MEETING_H5_USER_INFO_PAGE", address.getUrl());
                                        }
                                    }
                                }
                            } else {
                                // For single-address types only the first address is kept.
                                configMap.put(result.getType(), addressList.get(0).getUrl());
                            }
                        }
                    }
                }

                ServerConfig.updateAddress(LoadingActivity.this, configMap, true);


            } catch (Exception e) {
                Logger.error(TAG, e);
                sendAccountLoginFailMsg(ProtocolError.NET_ERROR);
                return;
            }
            Logger.info(TAG, "updateCallback.type" + updateCallback.type);
            ConfigModel configModel = ConfigModel.getInstance();
            switch (updateCallback.type) {

                case UpdateHttpCallback.ACCOUNT_LOGIN: {
                    if (bundle == null) {
                        return;
                    }

                    String userName = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                    String passWord = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                    String grantType = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE");

                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                        return;
                    }
                    configModel.obtainLocalConfig();
                    // Falls back to the AccountLoginManager login when the server is an old
                    // private one or has no OAUTH_GET_TOKEN address. That login's success then
                    // drives HANDLER_MSG_LOGIN_SUCCESS.
                    if (GlobalData.isOldPrivateServer() || ServerConfig.getAddressList("OAUTH_GET_TOKEN") == null) {
                        isPrivateAccountLoginFinished = false;
                        AccountLoginManager.getInstance().login(userName, passWord, new PrivateLoginCallback());
                    } else {
                        fmAccountLogin(userName, passWord, grantType);
                    }
                    break;
                }
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN: {
                    if (bundle == null) {
                        return;
                    }
                    long roomId = bundle.getLong("roomId");
                    if (roomId <= 0) {
                        return;
                    }
                    // isCurFMServer looks up the room first, and getRoomInfoCallback then asks for
                    // the update check. Other servers skip the lookup and send the update request
                    // at once, with a null company ID.
                    if (ServerManager.getInstance().isCurFMServer()) {
                        configModel.obtainLocalConfig();
                        //登录房号
                        HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                        httpRequest.getRoomInfo(getRoomInfoCallback, roomId + "");
                    } else {
                        configModel.obtainLocalConfig();
                        UpdateCenterModel updateCenterModel = UpdateCenterModel.getInstance();
                        UpdateRequestDto updateRequestDto = updateCenterModel.getUpdateRequestDto(null);
                        AnalysisRequest request = new AnalysisRequest();
                        request.getUpdateRequest(updateCallback, updateRequestDto);
                    }
                    break;
                }
                case UpdateHttpCallback.TENCENT_LOGIN: {

                    configModel.obtainLocalConfig();
                    requestQqWeChatLogin();
                    break;
                }
                // Room-list joins have no login step left, so they go straight to the update
                // check.
                case UpdateHttpCallback.ROOM_LIST_JOIN: {
                    handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
                    break;
                }
                default:
                    break;
            }
            // Dropped after a dispatch so that a later response cannot replay the same parameters.
            // The early returns above leave it set.
            bundle = null;
        }

        @Override
        public void fail(Call call, int httpcode) {
            // Retries the next address endpoint only off isCurFMServer. Example with three URLs:
            // failures at index 0 and 1 move to index 1 and then 2, and a failure at index 2
            // reports NET_ERROR.
            if (ServerManager.getInstance().isCurFMServer() || urls == null || !isUrlsNoNull()) {
                Logger.info("ConfigCenter", "getServerAddressCallback errorCode: " + httpcode);
                sendAccountLoginFailMsg(ProtocolError.NET_ERROR);
            } else {
                index++;
                AnalysisRequest request = new AnalysisRequest();
                ServerAddressRequestDto requestDto = new ServerAddressRequestDto();
                request.getServerAddress(getServerAddressCallback, requestDto, urls[index]);
            }
        }

        private boolean isUrlsNoNull() {
            // True while at least one URL remains after index. For length 3 that is index 0 or 1.
            return !(urls.length <= index + 1);
        }

        /**
         * Continues after the private update dialog closes. Account logins use the old private
         * login, and room joins start the room directly.
         */
        public void enterOldPrivateCloudMeeting() {
            switch (updateCallback.type) {

                case UpdateHttpCallback.ACCOUNT_LOGIN: {
                    String userName = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                    String passWord = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                        return;
                    }
                    //老私有云方式
                    isPrivateAccountLoginFinished = false;
                    AccountLoginManager.getInstance().login(userName, passWord, new PrivateLoginCallback());
                    break;
                }
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN:
                case UpdateHttpCallback.ROOM_LIST_JOIN:
                    requestEnterMeeting();
                    break;
                case UpdateHttpCallback.TENCENT_LOGIN:
                default:
                    break;
            }
        }
    }

    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // Replaces the whole channel config with the fetched map. Success, parse failure and
            // request failure all end in judgeType, so login goes on with whatever config is
            // present.
            try {
                String json = response.body().string();
                Gson gson = new Gson();
                ConfigNetResultDto configNetResultDto = gson.fromJson(json, ConfigNetResultDto.class);
                LogUtil.i(TAG, "Config_Set " + gson.toJson(configNetResultDto.resultToMap()));
                ConfigChannelModel configChannelModel = ConfigChannelModel.getInstance();
                Map<String, String> configNetResult = configNetResultDto.resultToMap();
                configChannelModel.clear();
                configChannelModel.setConfigByMap(configNetResult);
            } catch (Exception e) {
                Logger.error(TAG, e);
                //解析失败
            }
            updateCallback.judgeType();
        }

        @Override
        public void fail(Call call, int responseCode) {
            // 获取失败时按现有配置继续
            updateCallback.judgeType();
        }
    };

    private HttpCallback qqWeChatCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // Stores the login info and fetches the current user. getCurrentUserCallback then
            // moves the flow to the update check.
            try {
                String json = response.body().string();
                Gson gson = new Gson();
                HttpLoginInfo httpLoginInfo = gson.fromJson(json, HttpLoginInfo.class);
                GlobalData.setHttpLoginInfo(httpLoginInfo);
                //登录成功
                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                Logger.error(TAG, e);
                sendAccountLoginFailMsg(ProtocolError.NET_ERROR);
                //解析失败
            }
        }

        @Override
        public void fail(Call call, int responseCode) {
            // HTTP 400 from the binding login opens LoginSuccessActivity and closes this page. Any
            // other code ends as a login failure.
            if (responseCode == 400) {
                Intent intent = new Intent(LoadingActivity.this, LoginSuccessActivity.class);
                startActivity(intent);
                finishWithAnimation();
            } else {
                sendAccountLoginFailMsg(responseCode);
            }
        }
    };

    private HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String json = response.body().string();
                Logger.error(TAG, "login response received");
                Gson gson = new Gson();
                HttpLoginInfo httpLoginInfo = gson.fromJson(json, HttpLoginInfo.class);
                // Stores the token info first, because the user-info request sent next depends on
                // the signed-in session.
                GlobalData.setHttpLoginInfo(httpLoginInfo);
                //登录成功
                HttpRequest httpRequest = new HttpRequest(LoadingActivity.this);
                httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);

                // Off isCurFMServer, a second login through AccountLoginManager runs alongside the
                // user-info request, using the credentials cached by fmAccountLogin.
                if (!ServerManager.getInstance().isCurFMServer()) {
                    isPrivateAccountLoginFinished = false;
                    LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                    AccountLoginManager.getInstance().login(loginParam.strLastUserName, loginParam.strUserPassword, new PrivateLoginCallback());
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
                //解析失败
            }
        }

        @Override
        public boolean fail(Call call, Response response) {
            // Starts as LOGIN_FAILED. Only a body containing invalid_grant turns it into
            // USER_PASSWORD_ERROR, and an unreadable body keeps LOGIN_FAILED.
            int error = ProtocolError.LOGIN_FAILED;
            try {
                String body = response.body().string();
                if (body.contains("invalid_grant")) {
                    //密码错误
                    error = ProtocolError.USER_PASSWORD_ERROR;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendAccountLoginFailMsg(error);
            return true;
        }

        @Override
        public void fail(Call call, int responseCode) {
            sendAccountLoginFailMsg(responseCode);
        }
    };

    private void sendAccountLoginFailMsg(int errorCode) {
        // arg1 carries the error code to finishForLoginFailResult. obtainMessage reuses a pooled
        // message already targeted at this handler.
        Message message = handler.obtainMessage();
        message.arg1 = errorCode;
        message.what = HANDLER_MSG_LOGIN_FAIL;
        handler.sendMessage(message);
    }

    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String json = response.body().string();
                Gson gson = new Gson();
                CurrentUserInfo currentUserInfo = gson.fromJson(json, CurrentUserInfo.class);
                // Throws on a missing userInfo or a user ID that is not numeric. Like every other
                // path here, that still leads to the update check.
                GlobalData.setCurrentUserInfo(currentUserInfo.getUserInfo());
                PaasOnlineParam paasOnlineParam = GlobalData.getPassInfo();
                paasOnlineParam.setUserId(Integer.parseInt(currentUserInfo.getUserInfo().getUserId()));
                paasOnlineParam.setCompanyId(currentUserInfo.getUserInfo().getCompanyId());
                GlobalData.setPaasInfo(paasOnlineParam);

                XmlUtil.saveUserName(LoadingActivity.this, currentUserInfo.getUserInfo().getUserName());
                XmlUtil.saveUserId(LoadingActivity.this, currentUserInfo.getUserInfo().getUserId());
                XmlUtil.saveUserLevel(LoadingActivity.this, currentUserInfo.getUserInfo().getUserLevel());

                // Marks a private account login only for new-style private servers. Old private
                // servers and isCurFMServer are left alone.
                if (!GlobalData.isOldPrivateServer() && !ServerManager.getInstance().isCurFMServer()) {
                    GlobalData.setPrivateAccountLogin(true);
                }

                // Every outcome of this callback moves on to the update check, so user info is
                // optional for login.
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
                //解析失败
            }
        }

        @Override
        public void fail(Call call, int responseCode) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    /**
     * 请求获取paas认证信息
     */
    private HttpCallback getPaasCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String body = response.body().string();
                Logger.info(TAG, "get Paas auth info success");
                Gson gson = new Gson();
                PaasAuthInfoDto paasAuthInfoDto = gson.fromJson(body, PaasAuthInfoDto.class);
                PaasOnlineParam passInfo = GlobalData.getPassInfo();
                passInfo.setAppId(paasAuthInfoDto.getResult().getAppId());
                passInfo.setToken(paasAuthInfoDto.getResult().getToken());
                // The terminal type is fixed at 23. The mutex terminal falls back to "2" when the
                // server sends no exclusion group.
                passInfo.setTerminalType(23);
                if (paasAuthInfoDto.getResult().getExclusionGroup() != null) {
                    passInfo.setMutexTerminal(String.valueOf(paasAuthInfoDto.getResult().getExclusionGroup().getTerminalAndroid()));
                }else {
                    passInfo.setMutexTerminal("2");
                }
                passInfo.setDeviceId(DeviceUtils.getDeviceId(getApplicationContext()));
                passInfo.setServerAddrLink(ServerConfig.getAddress("FSP_ACCESS"));
                // Anonymous room-number joins must register as unregistered users. Every other
                // flow logs into PaaS as a registered user.
                if (isNumberLogin) {
                    /* 缺省值为匿名用户 需要在登录时传入false*/
                    passInfo.setRegisterUser(false);
                } else {
                    /* 实名用户*/
                    passInfo.setRegisterUser(true);
                }

                passInfo.setCompanyId(GlobalData.getCompanyId());
                GlobalData.setPaasInfo(passInfo);

                // 登录PaaS, 成功后回调onOnline
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_PAAS);
            } catch (Exception e) {
                // Any missing field, such as a null result, counts as a failed fetch. Anonymous
                // joins then go on without PaaS, and other flows close the page.
                Logger.info(TAG, Log.getStackTraceString(e.fillInStackTrace()));
                handler.sendEmptyMessage(HANDLER_MSG_GET_PAAS_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errcode) {
            Logger.error(TAG, "get Paas auth info error : " + errcode);
            handler.sendEmptyMessage(HANDLER_MSG_GET_PAAS_FAIL);
        }
    };


    private void requestLoginPaas(boolean isForceLogin) {
        // Registered before login so that onOnline and onOffline reach this activity, even when
        // the login result comes back fast.
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(this);
        boolean isSucess = InstantMeetingModel.getInstance().loginPaas(GlobalData.getPassInfo(), isForceLogin);
        // An immediate false result counts as failure only when FSP is configured. Without FSP the
        // flow waits for the online callbacks.
        if (ConfigChannelModel.getInstance().getFspConfigState() && !isSucess) {
            // 已配置FSP但登录PaaS失败
            handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
        }
    }

    /**
     * 登录成功后，跳转到会议列表
     */
    private void startRoomListActivity() {
        // The 400 ms delay lets the loading view settle. The check inside skips the switch if the
        // page was finished or destroyed in the meantime.
        if (!isForceLogin) {
            handler.postDelayed(() -> {
                if (UiHelper.isActivityActive(LoadingActivity.this)) {
                    turnToRoomListActivity();
                }
            }, 400);
        }
    }

    private void turnToRoomListActivity() {
        Intent intent = new Intent(LoadingActivity.this, RoomListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        // Result code 103 tells the caller that login went on to the room list.
        setResult(103);
        finish();
    }

    /**
     * 体验会议
     */
    private void tryoutEnterMeeting() {
        // The tryout room ID comes from local settings. An empty value stops here without closing
        // the page, and an unparseable one joins room 0.
        String roomId = NetworkXML.getTryoutRoomId(LoadingActivity.this).trim();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        long dwLoginRoomID = 0;
        try {
            dwLoginRoomID = Long.parseLong(roomId);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "", e);
        }

        // nextInt(899) gives 0 to 898, so the suffix is 100 to 998. For example, a model name of X
        // with a value of 417 gives the nickname "X用户417".
        int value = new Random().nextInt(899) + 100;
        setLoginParamForRoomIdLogin(dwLoginRoomID, Build.MODEL + "用户" + value, null);

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // Written after setLoginParamForRoomIdLogin, which stored a null room password, so this
        // fixed password replaces it.
        loginParam.strRoomPassword = "111111";
        setLoginParam(loginParam);
        if (!setCurrentRoomInfo(dwLoginRoomID)) {
            return;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
        Bundle nextAction = new Bundle();
        nextAction.putLong("roomId", dwLoginRoomID);
        transferTypeByNextAction(UpdateHttpCallback.ROOM_NUMBER_LOGIN, nextAction, false);
    }

    /**
     * 设置当前房间信息
     */
    private boolean setCurrentRoomInfo(long roomId) {
        RoomInfo currentRoomInfo = new RoomInfo();
        // Only the room ID is filled in. The container holds the rest of the room info.
        currentRoomInfo.dwRoomID = roomId;
        return ConfDataContainer.getInstance().setCurrentRoomInfo(currentRoomInfo);
    }


    private void showPermissionDialog(List<String> permissionList) {
        if ((permissionList == null) || permissionList.isEmpty()) {
            return;
        }

        PermissionTipsDialog permissionTipsDialog = new PermissionTipsDialog(this, PermissionTipsDialog.DialogType.NEED_PMS_TIP);
        permissionTipsDialog.addTextViewByList(permissionList);
        // Asking for permissions leads to onRequestPermissionsResult, which dispatches the intent
        // whatever the outcome.
        permissionTipsDialog.setDialogClickListener(() -> PermissionUtils.requestPermission(this, permissionList));

        permissionTipsDialog.show();
    }

    private void dealSessionFail() {
        // For private link guest logins each session failure moves to the next server and re-arms
        // the timeout. Example with two servers: linkLogin uses the first, the first failure moves
        // to the second, and the second failure gives up with NET_ERROR.
        if (loginType == LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM && setPrivateRoomLinkLoginServer()) {
            // 私有化链接登录时尝试下一个服务器地址
            Logger.info(TAG, "private link login room, so try other address");
            handler.removeCallbacks(timeoutRunnable);
            startupRoomConfState.startupMeetingRoom();
            handler.postDelayed(timeoutRunnable, TO_TIME);
        } else {
            Logger.info(TAG, "startup timeout  cancelLogin startup");
            // Records a normal exit before giving up, so the next launch does not treat this
            // attempt as an interrupted meeting.
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finishForEnterRoomFailResult(ProtocolError.NET_ERROR);
        }
    }

    private void turnToMeetingActivityAndFinish(Intent intent, JoinRoomParam joinRoomParam) {
        launchMeetingUi(joinRoomParam);
        /* 通知服务器当前为忙碌状态 */
        meetingPasswordByJoinMeeting = "";
        InstantMeetingModel.getInstance().reportUserState(2);
        if (isNormalDevice()) {
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }
        // Released without setting the field to null. onDestroy then calls release on the same
        // object again.
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
        }
        finish();
    }

    /**
     * 拉起会议UI
     */
    private void launchMeetingUi(JoinRoomParam joinRoomParam) {
        UiEntrance iUiEntrance = UiEntrance.getInstance();
        AppPlugin appPlugin = new AppPlugin();
        // One AppPlugin instance serves as both the external holder and the meeting listener.
        iUiEntrance.setExternalHolder(appPlugin);
        iUiEntrance.setMeetingListener(appPlugin);

        Bundle bundle = new Bundle();
        // roomLoginType is 2 for third-party logins and 0 otherwise, the same rule
        // startMeetingActivity puts on its intent.
        bundle.putInt("roomLoginType", isThirdLogin ? 2 : 0);
        iUiEntrance.launchMobileUi(context, bundle, true);
    }

    /**
     * 使用房间号登录
     */
    private void setLoginParamForRoomIdLogin(long roomId, String nickname, String pwd) {
        // An empty nickname leaves the cache untouched. Callers still continue, using whatever
        // parameters were cached before.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // A logged-in session joins as a registered user. A pending invite sets joinRoomType 1 and
        // is used up by resetting the invite ID to -1. Without a login the join is anonymous with
        // joinRoomType 0.
        if (GlobalData.getLoginPass()) {
            //房间号进入
            loginParam.userLoginType = 1;
            loginParam.isLoginWithUnRegister = false;
            long inviteId = InstantMeetingModel.getInstance().getInviteId();
            if (inviteId != -1) {
                loginParam.joinRoomType = 1;
                InstantMeetingModel.getInstance().setInviteId(-1L);
            }
        } else {
            loginParam.userLoginType = 2;
            loginParam.isLoginWithUnRegister = true;
            loginParam.joinRoomType = 0;
        }
        Logger.info(TAG, "setLoginParamForRoomIdLogin joinRoomType = " + loginParam.joinRoomType);
        loginParam.dwLoginRoomID = roomId;
        loginParam.strLastNickName = nickname;
        loginParam.strRoomPassword = pwd;
        loginParam.isExitNormalOnMeetingRoom = true;

        // If the container rejects the room, the updated parameters are not cached or saved.
        if (!setCurrentRoomInfo(roomId)) {
            return;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private void setLoginParam(LoginParam loginParam) {
        // Null is ignored. Otherwise the cache is updated and then written to storage, in that
        // order.
        if (loginParam == null) {
            return;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private void requestEnterMeeting() {
        if (isFinishing()) {
            return;
        }

        // Polls every 500 ms until the earlier meeting room stops, because joining while it still
        // runs would overlap the two sessions.
        if (needWaiting && MeetingRoomNotify.isRunning()) {
            Logger.info(TAG, "requestEnterMeeting : Waiting to exit meeting room");
            HandlerUtils.postDelayedToMain(this::requestEnterMeeting, 500);
            return;
        }
        Logger.info(TAG, "requestEnterMeeting");
        try {
            // 将本地配置设置到底层
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        initStartupRoomConfState();
        startupRoomConfState.startupMeetingRoom();
        // Arms the 30-second timeout. onState removes it at state 3, and otherwise timeoutRunnable
        // calls dealSessionFail.
        handler.postDelayed(timeoutRunnable, TO_TIME);
    }

    private void verityUser() {
        if (isFinishing()) {
            return;
        }

        // Uses the same wait as requestEnterMeeting, for the same reason.
        if (needWaiting && MeetingRoomNotify.isRunning()) {
            Logger.info(TAG, "verityUser : Waiting to exit meeting room");
            HandlerUtils.postDelayedToMain(this::verityUser, 500);
            return;
        }
        Logger.info(TAG, "verityUser");

        initStartupRoomConfState();
        try {
            // 将本地配置设置到底层
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Verification reports state 11, and for anonymous FSP joins onState then requests the
        // anonymous PaaS credentials.
        startupRoomConfState.verifyUser();
    }

    private void roomNumberEnterMeeting(Intent intent) {
        if (intent == null) {
            return;
        }

        finishByIntentNull(intent);
        // The anony extra defaults to true, so an intent without it is treated as an anonymous
        // join.
        meetingPasswordByJoinMeeting = intent.getStringExtra("meetingPassword");
        long roomId = intent.getLongExtra("roomId", -1);
        String account = intent.getStringExtra("nickname");
        isNumberLogin = intent.getBooleanExtra("anony", true);

        // A missing nickname or roomId extra, read with a default of -1, closes the page.
        if (TextUtils.isEmpty(account) || roomId == -1) {
            finishWithAnimation();
            return;
        }
        setLoginParamForRoomIdLogin(roomId, account, meetingPasswordByJoinMeeting);
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        transferTypeByNextAction(UpdateHttpCallback.ROOM_NUMBER_LOGIN, bundle, false);
    }

    private void accountEnterMeeting(Intent intent) {
        if (intent == null) {
            return;
        }

        finishByIntentNull(intent);
        long roomId = intent.getLongExtra("roomId", -1);
        if (roomId == -1) {
            finishWithAnimation();
            return;
        }

        // Room-list joins are always registered. They use the current access token, with
        // joinRoomType 0.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.userLoginType = 1;
        loginParam.isLoginWithUnRegister = false;
        loginParam.dwLoginRoomID = roomId;
        loginParam.joinRoomType = 0;
        loginParam.token = GlobalData.getAccessToken();
        String roomNodeId = intent.getStringExtra("roomNodeId");
        Logger.info(TAG, "accountEnterMeeting joinRoomType = " + loginParam.joinRoomType);
        // A room node ID, when supplied, selects the node-aware lookup. Either lookup failing
        // closes the page without the exit animation.
        if (roomNodeId == null) {
            if (!setCurrentRoomInfo(roomId)) {
                finish();
                return;
            }
        } else {
            if (!ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(roomId, roomNodeId)) {
                finish();
                return;
            }
        }
        setLoginParam(loginParam);

        // 已有绑定登录信息时, 用当前用户信息更新账号和密码
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
        // With both a bound login and current user info on isCurFMServer, the cached credentials
        // are replaced by that user's and saved again.
        if (currentUserInfo != null && loginResponse != null) {
            if (ServerManager.getInstance().isCurFMServer()) {
                loginParam.strLastUserName = currentUserInfo.getUserName();
                loginParam.strUserPassword = currentUserInfo.getPassword();
                setLoginParam(loginParam);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        transferTypeByNextAction(UpdateHttpCallback.ROOM_LIST_JOIN, bundle, false);
    }

    private void startUpRoomWithPassword(boolean isFrontVerify, String pWord) {
        // An empty password is ignored and startup is not resumed.
        if (TextUtils.isEmpty(pWord)) {
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.strRoomPassword = pWord;
        setLoginParam(loginParam);
        initStartupRoomConfState();
        startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord(isFrontVerify);
    }


    private boolean dealLinkMode(Intent intent) {
        if (intent == null) {
            return false;
        }

        finishByIntentNull(intent);
        Uri uri = intent.getData();
        linkParser = new HstLinkParser();
        // A URI the parser cannot read leaves the page open with no further step.
        if (!linkParser.parserUri(uri)) {
            return false;
        }

        // Tears down the previous session: closes the room list, detaches the online callback,
        // logs out of PaaS and releases the instant-meeting operation before the link flow starts.
        ActivityManager.getInstance().killActivity(RoomListActivity.class);
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(null);
        InstantMeetingModel.getInstance().logoutPaas();
        GlobalData.setLoginPass(false);
        InstantMeetingOperation.getInstance().release();

        processLinkStep();

        return false;
    }

    /**
     * 30,000 ms, the time allowed for room startup to reach state 3.
     */
    private static final int TO_TIME = 30 * 1000;
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing once startup has been released, so a stale timeout cannot fail a
            // cancelled attempt.
            if (startupRoomConfState == null) {
                return;
            }
            dealSessionFail();
        }
    };

    private void processLinkStep() {
        if (isFinishing()) {
            return;
        }
        ConfigModel.getInstance().freshFeatureVersion();
        List<ServerParam> serverParams = linkParser.getServers();
        // Private links point the server at their first entry and check the server version before
        // logging in. Public links restore the last configured server and log in at once.
        if (linkParser.isPrivateServer()) {
            ServerManager.getInstance().setCurServer(serverParams.get(0).serverAddress, serverParams.get(0).serverPort);
            // The version check's completion posts linkLogin to the main thread, because it may
            // finish on another thread.
            new RequestCesVersionUtil(this, () -> HandlerUtils.postToMain(this::linkLogin));
        } else {
            ServerManager.getInstance().resetServerByLastConfig();
            linkLogin();
        }
    }

    private boolean linkLogin() {
        if (isFinishing()) {
            return false;
        }
        List<ServerParam> serverParams = linkParser.getServers();
        long roomId = linkParser.getRoomId();
        String account = linkParser.getUserName();

        // Account links set the private server list and the room before the account login. Guest
        // links go through the room-number flow.
        if (linkParser.isAccountLogin()) {
            Logger.info(TAG, "accountLogin now");
            if (linkParser.isPrivateServer()) {
                AccountLoginManager.getInstance().setServers(serverParams);
            }
            loginType = LoadingActivity.LOGIN_TYPE_LINK_ACCOUNT;
            if (!setCurrentRoomInfo(roomId)) {
                return false;
            }
            requestAccountLogin(account, linkParser.getUserPassword(), "password");
        } else if (linkParser.isGuestLogin()) {
            Logger.info(TAG, "GuestLogin now");
            isNumberLogin = true;
            setLoginParamForRoomIdLogin(roomId, account, linkParser.getRoomPassword());
            if (linkParser.isPrivateServer()) {
                // 私有化房间号登录, 记录服务器列表以便失败时切换地址
                loginType = LoadingActivity.LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM;
                privateServers = serverParams;
                setPrivateRoomLinkLoginServer();
            }

            Bundle nextActionBundle = new Bundle();
            nextActionBundle.putLong("roomId", roomId);
            transferTypeByNextAction(UpdateHttpCallback.ROOM_NUMBER_LOGIN, nextActionBundle, false);
        } else {
            Logger.info(TAG, "loginType error");
            return false;
        }
        progressTextView.setText(getString(R.string.hst_loging));
        return true;
    }

    private boolean setPrivateRoomLinkLoginServer() {
        // Example: with two servers and an index of 0, the first call applies servers[0] and moves
        // to 1, the second applies servers[1] and moves to 2, and the third returns false.
        if (!privateServers.isEmpty() && privateRoomLoginServerIndex < privateServers.size()) {
            ServerParam serverParam = privateServers.get(privateRoomLoginServerIndex);
            ServerManager.getInstance().setCurServer(serverParam.serverAddress, serverParam.serverPort);
            privateRoomLoginServerIndex++;
            return true;
        }
        return false;
    }

    private boolean dealAppRoomMode(Intent intent) {
        Bundle mBundle = intent.getExtras();
        if (mBundle == null) {
            return false;
        }
        // The Long box holds a primitive read. A 0 room ID or an empty nickname rejects the
        // intent, and the caller then closes the page.
        Long roomId = mBundle.getLong("roomId", 0);
        String account = mBundle.getString("nickname", null);
        // The room password becomes a fallback in inputRoomPassword, tried after the join
        // password.
        if (intent.getStringExtra("roomPassword") != null) {
            startMiddleTierPassword = intent.getStringExtra("roomPassword");
        }
        if (roomId == 0 || TextUtils.isEmpty(account)) {
            return false;
        }
        roomNumberEnterMeeting(intent);
        return true;
    }

    /**
     * 第三方登录
     */
    private boolean dealAPPMode(Bundle mBundle) {
        if (mBundle == null) {
            return false;
        }
        String userName = mBundle.getString("userName", null);
        String passWord = mBundle.getString("userPwd", null);
        String svrAddr = mBundle.getString("svrAddress", null);
        String svrPort = mBundle.getString("svrPort", null);
        // All four extras are needed. The server is switched to the given address before the
        // account login, so every later request goes there.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord) || TextUtils.isEmpty(svrAddr) || TextUtils.isEmpty(svrPort)) {
            return false;
        }
        ServerManager.getInstance().setCurServer(svrAddr, svrPort);
        requestAccountLogin(userName, passWord, "password");
        progressTextView.setText(getString(R.string.hst_loging));
        return true;
    }

    private HttpCallback getRoomInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String responseMsg = response.body().string();
                LogUtil.i(TAG, responseMsg);

                Gson gson = new Gson();
                PreRoomInfoResultDto preRoomInfoResultDto = gson.fromJson(responseMsg, PreRoomInfoResultDto.class);
                // Result code 20401 is treated as room not found. Other codes store the room info,
                // using an empty PreRoomInfo when none is sent, so later getPreRoomInfo calls see
                // a value.
                if (preRoomInfoResultDto.getResCode() == 20401L) {
                    handler.sendEmptyMessage(HANDLER_MSG_GET_ROOM_NOT_EXIT);
                } else {
                    PreRoomInfo preRoomInfo = preRoomInfoResultDto.getRoomInfo();
                    if (preRoomInfo == null) {
                        preRoomInfo = new PreRoomInfo();
                    }
                    GlobalData.setPreRoomInfo(preRoomInfo);
                    handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }

        @Override
        public void fail(Call call, int responseCode) {
            // Lookup failures and parse errors still go on to the update check, so the join is not
            // blocked by the lookup.
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }
    };

    private void finishForEnterRoomFailResult(int errorCode) {
        Logger.info(TAG, "finishForEnterRoomFailResult: " + errorCode);

        String errorInfo = ProtocolError.switchResult(this, errorCode);
        // An unrecognized code shows the generic text with the number added, for example "<unknown
        // text> - 8469". Known codes show their own text.
        ToastUtils.shortToast(getResources().getString(R.string.RESULT_UNKNOWN).equals(errorInfo) ? errorInfo + " - " + errorCode : errorInfo);
        // 取消入会并结束页面
        cancelRoomLogin();
    }

    private boolean showLinkedOrThirdLoginFailToast(int errCode) {
        Intent intent = getIntent();
        String action = intent.getAction();
        // 链接登录和第三方登录时，直接提示错误原因
        if (Intent.ACTION_VIEW.equals(action) || "intent_app_action".equals(action)) {
            if (errCode == 400 || errCode == ProtocolError.USER_PASSWORD_ERROR) {
                errCode = ProtocolError.USER_PASSWORD_ERROR;
            }
            ToastUtils.shortToast(ProtocolError.switchResult(this, errCode));
            return true;
        }
        return false;
    }

    private void sendEnterMeetingBroadcast() {
        Intent intent = new Intent("BROADCAST_INTENT_ENTER_MEETING");
        sendBroadcast(intent);
    }

    /**
     * Maps startup states 0 to 12 to progress strings. States 11 and 12 are the verification
     * steps. Any other state shows the literal "hst_loading".
     */
    private String getEnterMeetingProgress(final int state) {
        String progress;
        switch (state) {
            case 0:
                progress = getString(R.string.hst_enterProgess0);
                break;
            case 1:
                progress = getString(R.string.hst_enterProgess1);
                break;
            case 2:
                progress = getString(R.string.hst_enterProgess2);
                break;
            case 3:
                progress = getString(R.string.hst_enterProgess3);
                break;
            case 4:
                progress = getString(R.string.hst_enterProgess4);
                break;
            case 5:
                progress = getString(R.string.hst_enterProgess5);
                break;
            case 6:
                progress = getString(R.string.hst_enterProgess6);
                break;
            case 7:
                progress = getString(R.string.hst_enterProgess7);
                break;
            case 8:
                progress = getString(R.string.hst_enterProgess8);
                break;
            case 9:
                progress = getString(R.string.hst_enterProgess9);
                break;
            case 10:
                progress = getString(R.string.hst_enterProgess10);
                break;
            case 11:
                progress = getString(R.string.roomlist_verity_user);
                break;
            case 12:
                progress = getString(R.string.roomlist_verity_roominfo);
                break;
            default:
                progress = "hst_loading";
                break;
        }
        return progress;
    }

    /**
     * Brand substrings matched case-insensitively by isNormalDevice. On a matching device the
     * meeting screen starts after a 400 ms delay and without the custom transition.
     */
    private static final String[] SPECIAL_DEVICES = {"oppo"};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        // Only the first key-down of a back press cancels, so holding back does not repeat the
        // cancel. The event still goes to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && repeatCount == 0) {
            cancelLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*取消登录*/
    private boolean cancelLogin() {
        // Checked in order: a cancel already running, then a private account login in flight, then
        // room startup. Startup at state 5 or later cannot be cancelled. With nothing started, the
        // page just closes. Every branch returns true.
        if (isLoginCanceling) {
            return true;
        }
        if (!isPrivateAccountLoginFinished) {
            cancelPrivateAccountLogin();
            return true;
        }
        if (startupRoomConfState != null) {
            if (enterRoomState >= 5) {
                return true;
            } else {
                setNormalExitAndCancelRoomLogin();
                return true;
            }
        } else {
            resetHandlerAndFinish();
            return true;
        }
    }

    private void setNormalExitAndCancelRoomLogin() {
        // Marks a normal exit before tearing down, so the next launch does not treat this as an
        // interrupted meeting.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        cancelRoomLogin();
    }

    private void cancelPrivateAccountLogin() {
        setLoginCancelingAndCancelingText();
        // On isCurFMServer there is nothing to cancel remotely. Otherwise the page closes only
        // once AccountLoginManager confirms the cancel.
        if (ServerManager.getInstance().isCurFMServer()) {
            resetHandlerAndFinish();
        } else {
            AccountLoginManager.getInstance().cancelLogin(this::resetHandlerAndFinish);
        }
    }

    private void cancelRoomLogin() {
        setLoginCancelingAndCancelingText();
        releaseStartUpRoom();
        // Anonymous joins drop the PaaS session they opened. Registered sessions stay online.
        if (isNumberLogin && GlobalData.getLoginPass()) {
            InstantMeetingModel.getInstance().logoutPaas();
            GlobalData.setLoginPass(false);
        }
        // Posted, not called directly, so the cancel text shows before the handler is cleared and
        // the page closes.
        handler.post(this::resetHandlerAndFinish);
    }

    private void setLoginCancelingAndCancelingText() {
        isLoginCanceling = true;
        progressTextView.setText(R.string.hst_cancel_login_tip);
    }

    private void resetHandlerAndFinish() {
        // 清除所有待处理的消息后结束页面
        handler.removeCallbacksAndMessages(null);
        finishWithAnimation();
    }


    private void releaseStartUpRoom() {
        if (startupRoomConfState != null) {
            // Cancels before releasing, then drops the reference so that other code sees no
            // startup in progress.
            startupRoomConfState.cancelStartup();
        }
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
        }
        startupRoomConfState = null;
    }


    private boolean isNormalDevice() {
        String currentBrand = Build.BRAND;
        for (String brand : SPECIAL_DEVICES) {
            if (currentBrand.toLowerCase().contains(brand)) {
                return false;
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runOnMainThread(BaseDto baseDto) {
        // no-op
    }

    /**
     * Holds the activity weakly and drops any message that arrives after it is finished or
     * destroyed.
     */
    private class UIHandler extends Handler {

        private WeakReference<LoadingActivity> weakReference;

        public UIHandler(LoadingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = weakReference.get();
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            switch (msg.what) {
                case LoadingActivity.HANDLER_MSG_LOGIN_SUCCESS:
                    onLoginSuccess(activity);
                    break;
                case LoadingActivity.HANDLER_MSG_ENTER_ROOM:
                    // Without a PaaS login and with FSP on, the join must first verify the user,
                    // which leads to anonymous PaaS credentials. Otherwise startup begins
                    // directly.
                    if (!GlobalData.getLoginPass() && ConfigChannelModel.getInstance().getFspConfigState()) {
                        LoadingActivity.this.verityUser();
                    } else {
                        LoadingActivity.this.requestEnterMeeting();
                    }
                    break;
                case LoadingActivity.HANDLER_MSG_LOGIN_PAAS:
                    LoadingActivity.this.requestLoginPaas(false);
                    break;
                case LoadingActivity.HANDLER_MSG_GET_PAAS_FAIL:
                    // Anonymous joins go on without PaaS. Registered flows treat the failed
                    // credential fetch as fatal.
                    if (isNumberLogin) {
                        requestEnterMeeting();
                    } else {
                        ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                        finishWithAnimation();
                    }
                    break;
                case LoadingActivity.HANDLER_MSG_LOGIN_PAAS_FAIL:
                    finishWithAnimation();
                    break;
                case LoadingActivity.HANDLER_MSG_LOGIN_FAIL:
                    finishForLoginFailResult(msg.arg1);
                    break;
                case LoadingActivity.HANDLER_MSG_CHECK_UPDATE:
                    onCheckUpdate();
                    break;
                case LoadingActivity.HANDLER_MSG_SHOW_UPDATE_DIALOG:
                    onShowUpdateDialog(msg);
                    break;
                case LoadingActivity.HANDLER_MSG_GET_ROOM_NOT_EXIT:
                    finishForEnterRoomFailResult(ProtocolError.ROOM_NOT_FOUND);
                    break;
                case LoadingActivity.HANDLER_MSG_CONFIG_CENTER_ADDRESS:
                    onConfigCenterCallback(msg);
                    break;
                case LoadingActivity.HANDLER_MSG_GET_PAAS:
                    // PaaS needs the FSP_ACCESS address from the server list. Without it the flow
                    // stops with a PaaS failure toast.
                    if (!TextUtils.isEmpty(ServerConfig.getAddress("FSP_ACCESS"))) {
                        requestGetPaas();
                    } else {
                        ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                        finishWithAnimation();
                    }
                    break;
                case LoadingActivity.HANDLER_MSG_VERITY_ROOM:
                    if (!TextUtils.isEmpty(ServerConfig.getAddress("FSP_ACCESS"))) {
                        requestGetAnonymousPaas();
                    } else {
                        ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                        finishWithAnimation();
                    }
                    break;
                case LoadingActivity.HANDLER_MSG_ILLEGAL_CONFIGURATION_FAIL:
                    ToastUtils.shortToast(R.string.load_illegal_configuration_tip);
                    finishWithAnimation();
                    break;
                case LoadingActivity.HANDLER_MSG_CASCADE_ENABLE:
                    ToastUtils.shortToast(R.string.login_cascard_only_by_user);
                    finishWithAnimation();
                    break;
                default:
            }
        }

        private void finishForLoginFailResult(int error) {
            // A toast replaces the result code, so callers of link or app-account launches get no
            // error code back.
            if (!showLinkedOrThirdLoginFailToast(error)) {
                setResult(error);
            }
            finishWithAnimation();
        }

        private void showUpdateDialog(UpdateResponse updateResponse) {
            // Guards against showing a dialog on a closing window, which Android would reject.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            PrivateUpdateDialog dialog = new PrivateUpdateDialog(context, R.style.inputRoomPasswordDialog, new PrivateUpdateDialogDismissCallback());
            dialog.setUpdateResponse(updateResponse);
            dialog.show();
        }


        private void onConfigCenterCallback(Message msg) {
            Logger.info(TAG, "ConfigCenterCallback");
            if (msg == null) {
                return;
            }

            Bundle bundle = msg.getData();
            // isSuccess comes from ConfigCenterCallBack's data bundle. A failure ends the login
            // with NET_ERROR_OR_NOT_SUPPORT.
            boolean isSuccess = bundle.getBoolean("isSuccess");
            Logger.info(TAG, "ConfigCenterCallback isSuccess:" + isSuccess);
            if (isSuccess) {
                String serverVersion = bundle.getString("server_version");
                String serverType = bundle.getString("server");
                // A private server whose version this app cannot handle stops here with the
                // low-version dialog, and no address request is sent.
                if ("private".equals(serverType) && !AppUtil.isServerVersionSupport(serverVersion)) {
                    showUseSpecificAppDialog();
                    return;
                }
                GlobalData.setIsOldPrivateServer(false);
                ShareUtil.setShare(getApplicationContext(), "server_private_setting", false);
                // A public-cloud answer while off isCurFMServer records the last used server
                // address as a public cloud server.
                if ("public".equals(serverType) && !ServerManager.getInstance().isCurFMServer()) {
                    LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                    ServerConfig.addPublicCloudServer(LoadingActivity.this, loginParam.strLastServerAddr);
                }
                String address = bundle.getString("address");
                // The address string may list several endpoints joined by ';'. For example, "a;b"
                // tries a first, and ServerAddressCallback.fail moves on to b.
                String[] urls = address.split(";");
                getServerAddressCallback.setUrls(urls);

                String url = urls[0];
                AnalysisRequest request = new AnalysisRequest();
                ServerAddressRequestDto requestDto = new ServerAddressRequestDto();
                request.getServerAddress(getServerAddressCallback, requestDto, url);
            } else {
                sendAccountLoginFailMsg(ProtocolError.NET_ERROR_OR_NOT_SUPPORT);
            }
        }

        private void showUseSpecificAppDialog() {
            DialogHelper.showLowVersionApkDialog(LoadingActivity.this, new DoubleButtonDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    // Closing the dialog with the left button ends the login with error code 0.
                    sendAccountLoginFailMsg(0);
                }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    //已安装低版本应用则启动，否则打开下载地址
                    if (PackageInfoUtil.isPackageExist(LoadingActivity.this, Constant.getLowVersionPackageName())) {
                        // 启动已安装的低版本应用
                        Intent intent = getPackageManager().getLaunchIntentForPackage(Constant.getLowVersionPackageName());
                        startActivity(intent);
                    } else {
                        // 跳转到浏览器
                        Uri url = Uri.parse(Constant.getLowVersionDownloadUrl());
                        Intent i = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(i);
                    }
                }
            });
        }

        private void onShowUpdateDialog(Message msg) {
            UpdateResultDto updateResultDto = (UpdateResultDto) msg.obj;

            PublicUpdateDialog dialog = new PublicUpdateDialog(LoadingActivity.this, R.style.inputRoomPasswordDialog);
            // The dismiss callback decides whether the flow goes on to the network config or
            // closes the page.
            dialog.setDismissCallback(new PublicUpdateDialogDismissCallback());
            dialog.setUpdateResponse(updateResultDto);
            dialog.show();
        }

        private void onCheckUpdate() {
            AnalysisRequest request = new AnalysisRequest();
            UpdateCenterModel updateCenterModel = UpdateCenterModel.getInstance();
            // Sends the company ID here, unlike the room-number path in ServerAddressCallback,
            // which passes null.
            UpdateRequestDto updateRequestDto = updateCenterModel.getUpdateRequestDto(GlobalData.getCompanyId());
            Logger.info(TAG, "onCheckUpdate (1035): " + updateRequestDto.getCurversion());
            request.getUpdateRequest(updateCallback, updateRequestDto);
        }

        private void requestGetPaas() {
            new HttpRequest().getPaasAuthInfo(getPaasCallBack);
        }

        private void requestGetAnonymousPaas() {
            Logger.info(TAG, "requestGetAnonymousPaas");
            // The native local user ID is cast to int for the PaaS parameters, and the full long
            // is sent in the credential request.
            long userID = UserManager.getInstance().getLocalUserID();
            PaasOnlineParam paasOnlineParam = GlobalData.getPassInfo();
            paasOnlineParam.setUserId((int) userID);
            GlobalData.setPaasInfo(paasOnlineParam);
            new HttpRequest().getAnonymousPaasAuthInfo(userID, getPaasCallBack);
        }

        private void onLoginSuccess(LoadingActivity activity) {
            // Clears the cached room lists so that the new account does not see the previous
            // account's rooms.
            RoomListManager.clearAll();
            MyRoomListManager.clearAll();
            GlobalData.setIsAccountLogin(true);
            JobSchedulerService.scheduleJobService(getApplicationContext());

            if (activity.loginType == LOGIN_TYPE_ACCOUNT) {
                // In third-party SDK mode an account login goes straight into the room named by
                // the launch intent. Its action is rewritten to the room-list action, and
                // accountEnterMeeting closes the page if the roomId extra is missing.
                if (!SdkConfig.getSdkConfig().isThirdParty()) {
                    activity.startRoomListActivity();
                } else {
                    loginType = LOGIN_TYPE_ROOM_LIST;
                    Intent intent = getIntent();
                    intent.setAction("INTENT_ACTION_ROOM_LIST");
                    accountEnterMeeting(intent);
                }
            } else if (activity.loginType == LOGIN_TYPE_LINK_ACCOUNT) {
                if (activity.linkParser != null) {
                    // 链接中带有房间号时直接入会
                    if (activity.linkParser.getRoomId() != -1) {
                        requestEnterMeeting();
                    } else {
                        // 否则跳转到会议列表
                        activity.startRoomListActivity();
                    }
                }
            } else if (activity.loginType == LOGIN_TYPE_APP_ACCOUNT) {
                activity.startRoomListActivity();
            }
        }
    }


    private class PrivateLoginCallback implements AccountLoginManager.OnLoginCallback {
        @Override
        public void onLoginSuccess() {
            Logger.info(TAG, "private hst_loading is success");
            isPrivateAccountLoginFinished = true;
            GlobalData.setPrivateAccountLogin(true);

            // This callback drives login success only when the private login is the main path.
            // Otherwise httpCallback's user-info step moves the flow on.
            if (GlobalData.isOldPrivateServer() || ServerConfig.getAddressList("OAUTH_GET_TOKEN") == null) {
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
            }
        }

        @Override
        public void onLoginFailed(int errorCode) {
            Logger.info(TAG, "private hst_loading is fail, code = " + errorCode);
            isPrivateAccountLoginFinished = true;
            // Failure always ends the login, even when it runs alongside a successful token login.
            sendAccountLoginFailMsg(errorCode);
        }
    }

    class PrivateUpdateDialogDismissCallback implements PrivateUpdateDialog.DialogDismissCallback {
        @Override
        public void dismiss() {
            // 老私有云连接
            getServerAddressCallback.enterOldPrivateCloudMeeting();
        }
    }

    class PublicUpdateDialogDismissCallback implements PublicUpdateDialog.DismissCallback {
        @Override
        public void canContinueAfterDismiss(boolean isCanContinue) {
            // Continuing fetches the network config, which leads to judgeType. Declining closes
            // the page without the exit animation.
            if (isCanContinue) {
                AnalysisRequest request = new AnalysisRequest();
                ConfigNetRequestDto requestDto = new ConfigNetRequestDto(GlobalData.getCompanyId());
                request.getNetConfigFromConfigCenter(configCenterCallback, requestDto);
            } else {
                finish();
            }
        }
    }

    /**
     * 入会流程状态回调
     */
    private class StartupRoomConfStateNotifyImpl implements StartupRoomConfStateNotify {

        /**
         * Created on first use, when a join record is reported.
         */
        private JoinRecordContract.IPresenter joinRecordPresenter;

        private InputPasswordDialog getInputPasswordDialog() {
            InputPasswordDialog inputPasswordDialog;
            // Below API 23 the dialog uses the room-password style; on newer versions it uses
            // NormalDialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                inputPasswordDialog = new InputPasswordDialog(context, R.style.inputRoomPasswordDialog);
            } else {
                inputPasswordDialog = new InputPasswordDialog(context, R.style.NormalDialog);
            }
            inputPasswordDialog.addButtonCallback(new InputPasswordDialog.ButtonCallback() {
                @Override
                public void okOnClick(final String password) {
                    // Saves the entered password, then restarts startup with the verify mode from
                    // the last prompt.
                    LoginHelper.saveRoomPasswordByInputPasswordDialog(password);
                    LoadingActivity.this.startUpRoomWithPassword(frontVerify, password);
                }

                @Override
                public void cancelOnClick() {
                    LoadingActivity.this.setNormalExitAndCancelRoomLogin();
                }
            });
            return inputPasswordDialog;
        }

        @Override
        public void onUserCancel() {
            Logger.info(TAG, "OnUserCancel()");
            // no-op
        }

        @Override
        public void onState(int state) {
            // Stored for cancelLogin. Reaching state 3 removes the startup timeout, so later
            // stages are not bound by the 30 seconds.
            enterRoomState = state;
            Logger.info(TAG, "OnState() state=" + state);
            if (state == 3) {
                handler.removeCallbacks(timeoutRunnable);
            }

            Logger.info(TAG, "verity room isNumberLogin:" + isNumberLogin);
            Logger.info(TAG, "verity room fsp state:" + ConfigChannelModel.getInstance().getFspConfigState());
            // State 11 starts the anonymous PaaS credential fetch, but only for anonymous joins
            // with FSP enabled.
            if (state == 11 && isNumberLogin && ConfigChannelModel.getInstance().getFspConfigState()) {
                handler.sendEmptyMessage(HANDLER_MSG_VERITY_ROOM);
            }
            String progress = getEnterMeetingProgress(state);
            progressTextView.setText(progress);
        }

        @Override
        public void onSessionCreateFailed() {
            Logger.info(TAG, "OnSessionCreateFailed()");
            // Session creation failure and session close are both handled by dealSessionFail,
            // which may move to another server.
            dealSessionFail();
        }

        @Override
        public void onSessionClosed() {
            Logger.info(TAG, "OnSessionClosed()");
            dealSessionFail();
        }

        @Override
        public void onComponentFail(int succeed, int err) {
            Logger.error(TAG, "onComponentFail : component = " + succeed + ", err = " + err);
        }

        @Override
        public void onNeedUpdate(boolean bForceUpdate, String strUpgradeVersion, String[] arrayUrls) {
            Logger.info(TAG, "OnNeedUpdate() mustUpdate=" + bForceUpdate + " strUpgradeVersion=" + strUpgradeVersion);
            // Always continues with update-later, even when bForceUpdate is true.
            startupRoomConfState.startupMeetingRoomWhenUpdateLater();
        }

        @Override
        public void onActionResult(int errorCode) {
            Logger.info(TAG, "OnActionResult() result=" + errorCode);
            // Error code 0 means success. A join record is reported only when join_param asks for
            // it and the pre-room info is missing or has meeting type 0. joinValue is the roomId
            // extra, or -1 when it is absent.
            if (errorCode == 0) {
                // 需要保存时上报入会记录
                Intent intent = getIntent();
                JoinRoomParam joinRoomParam = intent.getParcelableExtra("join_param");
                if (joinRoomParam != null && joinRoomParam.isSaveFlag()) {
                    if (GlobalData.getPreRoomInfo() == null || GlobalData.getPreRoomInfo().getMeetingType() == 0) {
                        RoomInfo currentRoomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
                        JoinMeetingRecord joinMeetingRecord = new JoinMeetingRecord();
                        joinMeetingRecord.roomName = currentRoomInfo.strRoomName;
                        joinMeetingRecord.joinValue = String.valueOf(intent.getLongExtra("roomId", -1));
                        if (joinRecordPresenter == null) {
                            joinRecordPresenter = new JoinRecordPresenter();
                        }
                        joinRecordPresenter.reportRecord(joinMeetingRecord);
                    }
                }
                startMeetingActivity(joinRoomParam);
            } else {
                // Detaches the online callback before failing, so later PaaS events do not reach a
                // closing page.
                InstantMeetingModel.getInstance().setOnOnlineStateCallBack(null);
                handleEnterRoomActionFail(errorCode);
            }

        }

        @Override
        public void inputRoomPassword(boolean isFrontVerify) {
            frontVerify = isFrontVerify;
            Logger.info(TAG, "InputRoomPassword() isFrontVerify = " + isFrontVerify);
            // Candidates are tried in this order: the join password, then the middle-tier
            // password, then the link password, and only on the first prompt. Example: if join
            // password "123" is rejected, the second prompt opens the dialog with the error text.
            passwordErrorCount++;
            if ((meetingPasswordByJoinMeeting != null && !meetingPasswordByJoinMeeting.isEmpty()) && passwordErrorCount <= 1) {
                startUpRoomWithPassword(isFrontVerify, meetingPasswordByJoinMeeting);
            } else if ((startMiddleTierPassword != null && !startMiddleTierPassword.isEmpty()) && passwordErrorCount <= 1) {
                // 若密码输入错误超过一次,弹出密码框重新输入
                startUpRoomWithPassword(isFrontVerify, startMiddleTierPassword);
            } else if ((linkParser != null && linkParser.getRoomPassword() != null) && passwordErrorCount <= 1) {
                startUpRoomWithPassword(isFrontVerify, linkParser.getRoomPassword());
            } else {
                InputPasswordDialog inputPasswordDialog = getInputPasswordDialog();
                inputPasswordDialog.show();
                if (passwordErrorCount > 1) {
                    inputPasswordDialog.setError(getString(R.string.hst_passwordError));
                }
            }
        }

        private void startMeetingActivity(JoinRoomParam joinRoomParam) {
            GlobalData.setIsMeetingEnter(true);
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            //清掉房间密码
            loginParam.strRoomPassword = null;
            setLoginParam(loginParam);
            // This local variable is a roomLoginType of 2 or 0, not the activity's loginType
            // field.
            int loginType = LoadingActivity.isThirdLogin ? 2 : 0;
            Intent intent = new Intent(context, MeetingActivity.class);
            intent.putExtra("roomLoginType", loginType);
            intent.putExtra("join_param", joinRoomParam);
            if (isNormalDevice()) {
                turnToMeetingActivityAndFinish(intent, joinRoomParam);
            } else {
                handler.postDelayed(() -> {
                    if (UiHelper.isActivityActive(LoadingActivity.this)) {
                        turnToMeetingActivityAndFinish(intent, joinRoomParam);
                    }
                }, 400);
            }
        }

        private void handleEnterRoomActionFail(int errorCode) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            int result = errorCode;
            // 8450 becomes 8469 only for the room list, search and tryout types. Other flows
            // report the code unchanged.
            if ((loginType == LOGIN_TYPE_ROOM_LIST || loginType == LOGIN_TYPE_ROOM_SEARCH || loginType == LOGIN_TYPE_TRYOUT)
                    && errorCode == 8450) {
                result = 8469;
            }
            finishForEnterRoomFailResult(result);
        }
    }
}
