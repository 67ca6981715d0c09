/*
 * Implements the meeting SDK entry points on Android. initSDK hands the Application to the UI
 * module and to ApplicationInstance, then queues startup work on LauncherAppThreadPoolExecutor:
 * native core setup is added as the init task, init is added with addTaskByDependInit, and the
 * StrictMode and ARouter setup are added as ordinary tasks. init sets up logging, restores the
 * last server, starts analytics and installs crash handling. The join methods build an Intent for
 * LoadingActivity whose action picks the room-list, account-login or anonymous-join path.
 * setServer drives a server-setting presenter through a short-lived view adapter.
 */
package com.drabefen.fastmeetingcloud.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.UiEntrance;
import com.drabefen.common.util.LauncherAppThreadPoolExecutor;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.dialog.DialogHelper;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.presenter.ServerSettingPresenterImpl;
import com.drabefen.fastmeetingcloud.receiver.NetworkReceiver;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.PackageInfoUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.crash.AnalysisCrashInfoUpload;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.SharedPreferencesUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;
import com.wbtech.ums.CommonUtil;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.UmsHolder;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

public class CloudMeetingOpenApiImpl implements CloudMeetingOpenApi {

    private static final String TAG = CloudMeetingOpenApiImpl.class.getSimpleName();

    /**
     * Set true inside init only after crash handling is installed, and just before
     * SharedPreferencesUtils is initialized.
     */
    private static boolean isInitComplete = false;

    private static void setIsInitComplete(boolean isInitComplete) {
        CloudMeetingOpenApiImpl.isInitComplete = isInitComplete;
    }

    public static boolean isIsInitComplete() {
        return isInitComplete;
    }

    /**
     * Created and registered on the Application in registReceiver so the SDK hears connectivity
     * changes; both are kept as fields.
     */
    private NetworkReceiver networkChangeReceiver;

    private IntentFilter intentFilter;

    /**
     * Passed to UiEntrance so that log calls from the UI module go through this app's Logger, with
     * the tag and message unchanged at each level.
     */
    private Log.ILog meetingLogger = new Log.ILog() {
        @Override
        public void verbose(String tag, String message) {
            Logger.verbose(tag, message);
        }

        @Override
        public void debug(String tag, String message) {
            Logger.debug(tag, message);
        }

        @Override
        public void info(String tag, String message) {
            Logger.info(tag, message);
        }

        @Override
        public void warn(String tag, String message) {
            Logger.warn(tag, message);
        }

        @Override
        public void error(String tag, String message) {
            Logger.error(tag, message);
        }
    };

    /**
     * CloudMeetingOpenApiManager, in the same package, creates the instance it delegates to
     * through this protected constructor.
     */
    protected CloudMeetingOpenApiImpl() {

    }


    /**
     * Must be called before the other methods, because doOnCreate and every queued task read the
     * Application back from ApplicationInstance. The UI logger is attached before any of that work
     * is queued.
     */
    @Override
    public void initSDK(Application application) {
        UiEntrance.getInstance().init(application);
        UiEntrance.getInstance().setLogger(meetingLogger);

        ApplicationInstance.getInstance().setApplication(application);

        doOnCreate();
    }



    /**
     * Logger comes first so that the later steps can log. This normally runs on the launcher pool,
     * queued by doOnCreate rather than called directly.
     */
    @Override
    public void init() {
        initLogger();
        ServerManager.getInstance().resetServerByLastConfig();
        initUMS();
        initCrashHandle();
        setIsInitComplete(true);
        SharedPreferencesUtils.init(ApplicationInstance.getInstance().getApplication());
    }

    @Override
    public void setServer(Activity activity, String host, String port, OnSetServerListener listener) {
        // An empty or null host or port makes the input illegal; the presenter's onBack receives
        // the inverse value, !illegal.
        boolean illegal = TextUtils.isEmpty(host) || TextUtils.isEmpty(port);
        // A minimal view for the presenter. It supplies the given host and port, shows toasts for
        // errors, and reports success to the listener only through quitServerSetting. The list,
        // input and presenter callbacks do nothing.
        IServerSettingContract.IServerSettingView settingView = new IServerSettingContract.IServerSettingView() {
            @Override
            public void quitServerSetting() {
                listener.onSuccess();
            }

            @Override
            public void showServerSettingIllegal() {
                ToastUtils.shortToast(R.string.hst_server_setting_illegal);
            }

            @Override
            public String getCurAddress() {
                return host;
            }

            @Override
            public String getCurPort() {
                return port;
            }

            @Override
            public void showServerHistoryListEmpty() {
                ToastUtils.shortToast(R.string.hst_no_server_history_list_empty);
            }

            @Override
            public void hideServerList() {

            }

            @Override
            public void setServerSwitchButtonState(boolean setState) {

            }

            @Override
            public void setServerPort(String port) {

            }

            @Override
            public void setServerInputAndSoftInputDisable() {

            }

            @Override
            public void setServerInputAndSoftInputEnable() {

            }

            @Override
            public void setPresenter(IServerSettingContract.IServerSettingPresenter presenter) {

            }

            @Override
            public void setServerAddress(String serverAddress) {

            }

            @Override
            public void showServerList(List<ServerParam> addressList) {

            }

            @Override
            public void showUseSpecificAppDialog() {
                DialogHelper.showLowVersionApkDialog(activity, new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        setServerAddress("");
                        setServerPort("");
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // The right button launches the low-version app if it is installed;
                        // otherwise it opens that app's download URL with an ACTION_VIEW intent.
                        if (PackageInfoUtil.isPackageExist(activity, Constant.getLowVersionPackageName())) {
                            Intent mainIntent = activity.getPackageManager()
                                    .getLaunchIntentForPackage(Constant.getLowVersionPackageName()); // class:包名.入口活动类
                            activity.startActivity(mainIntent);
                        } else {
                            Uri uri = Uri.parse(Constant.getLowVersionDownloadUrl());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(it);
                        }
                    }
                });
            }

            @Override
            public void showEntranceConfigFail() {
                String errorInfo = activity.getString(R.string.RESULT_NET_ERROR_OR_NOT_SUPPORT);
                ToastUtils.shortToast(errorInfo);
            }
        };
        // A new presenter is created for each call. onBack starts its work, and the presenter
        // reports back through settingView.
        IServerSettingContract.IServerSettingPresenter settingPresenter = new ServerSettingPresenterImpl(settingView);
        settingPresenter.onBack(!illegal);
    }

    @Override
    public void joinMeeting(Activity activity, String meetingNumber, String nickname, String pwd, int requestCode) {

        // An empty or null meeting number becomes -1 so that parseLong has a number. A non-numeric
        // value such as "12a" still throws NumberFormatException here, before any activity starts.
        String roomIdString = TextUtils.isEmpty(meetingNumber) ? "-1" : meetingNumber;
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("roomId", Long.parseLong(roomIdString));
        intent.putExtra("anony", false);
        intent.putExtra("nickname", nickname);
        // If an account is already logged in, LoadingActivity opens the room list and the password
        // is not passed. The early return also skips the PaaS logout below.
        if (GlobalData.isAccountLogin()) {
            intent.setAction("INTENT_ACTION_ROOM_LIST");
            activity.startActivityForResult(intent, requestCode);
            return;
        }

        // Otherwise the PaaS session is logged out and the login-pass flag is cleared.
        // LoadingActivity then performs an account login, using the nickname as the user name, pwd
        // as the password and "password" as the grant type.
        InstantMeetingModel.getInstance().logoutPaas();
        GlobalData.setLoginPass(false);

        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", nickname);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", pwd);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE", "password");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void joinMeetingAnonymous(Activity activity, String meetingNumber, String nickname, String pwd, int requestCode) {
        InstantMeetingModel.getInstance().logoutPaas();
        GlobalData.setLoginPass(false);

        Intent intent = new Intent(activity, LoadingActivity.class);
        // Unlike joinMeeting, meetingNumber is parsed as given. A null or empty value throws
        // NumberFormatException after the logout above but before the activity starts.
        intent.putExtra("roomId", Long.parseLong(meetingNumber));
        intent.putExtra("nickname", nickname);
        intent.putExtra("meetingPassword", pwd);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Platform and CommonConstants are set up on the calling thread before any task is queued,
     * because initJni and initLogger read CommonConstants directories. initJni is wrapped in a
     * FutureTask whose result is true. The network receiver is also registered on the calling
     * thread.
     */
    private void doOnCreate() {
        DevicePlatform.setPlatform(Platform.ANDROID);
        CommonConstants.init(ApplicationInstance.getInstance().getApplicationContext());
        LauncherAppThreadPoolExecutor.getInstance()
                .addInitTask(new FutureTask<Boolean>(this::initJni, true));
        LauncherAppThreadPoolExecutor.getInstance()
                .addTask(this::initPhotoError)
                .addTask(this::initArouter);
        LauncherAppThreadPoolExecutor.getInstance()
                .addTaskByDependInit(this::init);

        registReceiver();
        AndroidUiHelper.closeAndroidPApiWarningDialog();
    }

    /**
     * Initializes MeetingCore with four inputs: the native library dir, the text of config.xml,
     * the files dir with a trailing slash, and the platform log dir. Only after that does it read
     * the login and network params from ConfConfig and store them back in ConfDataContainer's
     * cache.
     */
    private void initJni() {

        Application application = ApplicationInstance.getInstance().getApplication();
        ConfigEntity config = ConfigService.loadConfig("android_server_config", application);
        String filesDirAbsolutePath = application.getFilesDir().getAbsolutePath() + "/";
        String nativeLibraryDir = application.getApplicationInfo().nativeLibraryDir;

        android.util.Log.d("MeetingCoreInit", "11111111111111111111111111");

        String config_xml = ClientConfigUtils.readConfigToString(application, "config.xml");

        MeetingCore.getInstance().init(nativeLibraryDir,
                config_xml,
                filesDirAbsolutePath, CommonConstants.PLATFORM_LOG_DIR, 1);

        //登录参数
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // If the loaded config keeps the default server, the login param is marked as having no
        // server address set; otherwise it carries config.serverIp as the last server address.
        if (config.isSaveDefaultServer) {
            loginParam.isSetServerAddr = false;
        } else {
            loginParam.isSetServerAddr = true;
            loginParam.strLastServerAddr = config.serverIp;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);


        //网络参数
        NetworkParam configNetWorkParam = ConfConfig.getInstance().readNetworkParam();
        // The cached network param always has its server port marked as unset, whatever was read.
        configNetWorkParam.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(configNetWorkParam);
        ConfConfig.getInstance().setDeviceId(DeviceUtils.getDeviceId(application));
    }

    /**
     * Fills UmsUtils from the app's versionName and manifest meta-data, then starts UmsAgent with
     * the resulting app key and base URL and posts client data. Any exception from these steps is
     * caught and dropped, and init continues.
     */
    private void initUMS() {
        try {
            Application application = ApplicationInstance.getInstance().getApplication();
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            String version = info.versionName;//获取版本
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = applicationInfo.metaData;
            UmsUtils.initUMSData(data, version);

            UmsAgent.init(application, UmsUtils.getAppKey(), UmsUtils.getBaseUrl(), DevicePlatform.getPlatformName(),
                    CommonUtil.getDeviceID(application), CommonUtil.getVersion(application));

            // The event and client-data URLs are looked up through ServerConfig on every request,
            // so later server changes are picked up.
            UmsAgent.setUmsHolder(new UmsHolder() {
                @Override
                public String getEventUrl() {
                    return ServerConfig.getAddress("ANALYSIS_POST_EVENT");
                }

                @Override
                public String getClientDataUrl() {
                    return ServerConfig.getAddress("ANALYSIS_POST_CLIENTDATA");
                }
            });

            //begintracking
            UmsAgent.setDefaultReportPolicy(1);
            UmsAgent.postClientData();
        } catch (Exception ex) {
        }
    }

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        //检测本地文件暴露
        builder.detectFileUriExposure();
    }

    private void initArouter() {
        ARouter.init(ApplicationInstance.getInstance().getApplication());
    }

    /**
     * Output goes to logcat and to a file cache in the device log directory. The cache writes to
     * applog1.txt, keeps applog0.txt as the backup, and sets a file length limit of 1024 * 1024 =
     * 1,048,576 bytes.
     */
    private void initLogger() {
        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        config.logFileDir = CommonConstants.getDeviceLogDir();
        config.curWriteFile = "applog1.txt";
        config.backupFile = "applog0.txt";
        config.maxLogFileLength = 1024 * 1024;
        config.maxLogMemoryCacheSize = 0;

        Logger.init(1024,
                new LogcatTree(2),
                new LogCacheTree(2, config));
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts through the Application context, so the receiver
     * is not tied to any activity.
     */
    private void registReceiver() {
        //广播接收器监听
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkReceiver();
        ApplicationInstance.getInstance().getApplication().registerReceiver(networkChangeReceiver, intentFilter);
    }


    /**
     * Native crash and event monitoring are both on, and a null native library dir is passed
     * through to both upload steps.
     */
    private void initCrashHandle() {
        boolean monitorNativeCrash = true;
        boolean monitorEvent = true;
        String nativeLibDir = null;

        CrashUploadParam param = createCrashUploadParam();
        initCrashHandler(monitorNativeCrash, monitorEvent, nativeLibDir, param);
    }

    /**
     * The upload target comes from manifest values plus fixed FTP fields. The user, room and
     * company ids are read from the crashUserId, crashRoomId and crashCompanyId preferences, each
     * defaulting to an empty string.
     */
    private CrashUploadParam createCrashUploadParam() {
        CrashUploadParam param = new CrashUploadParam();
        param.analysisBaseUrl = ManifestUtils.getAnalysisBaseUrl();
        param.appkey = ManifestUtils.getUmsAppKey();
        param.ftpServer = "crash.example";
        param.ftpCrashDir = "android/crash";
        param.ftpUserName = "ftp_user";
        param.ftpUserPwd = "FTP_PASSWORD_PLACEHOLDER";
        param.ftpReportName = "Report.xml";

        Context context = ApplicationInstance.getInstance().getApplicationContext();
        param.userId = ShareUtil.getString(context, "crashUserId", "");
        param.roomId = ShareUtil.getString(context, "crashRoomId", "");
        param.companyId = ShareUtil.getString(context, "crashCompanyId", "");
        android.util.Log.i(TAG, param.toString());
        return param;
    }

    /**
     * The native handler (when requested) and then the Java handler are installed synchronously.
     * The crash info upload and then the crash log upload run one after the other on a single
     * ThreadPoolManager task, so startup does not wait for them.
     */
    protected final void initCrashHandler(boolean monitorNativeCrash,
                                          boolean monitorEvent, String nativeLibDir, CrashUploadParam param) {
        if (monitorNativeCrash) {
            initNativeCrash();
        }

        initJavaCrashHandler();

        ThreadPoolManager.getInstance().execute(() -> {
            initCrashInfoUpload(nativeLibDir, param);
            initCrashLogUpload(monitorEvent, nativeLibDir, param);
        });
    }

    /**
     * crash 信息上传。
     */
    protected void initCrashInfoUpload(String nativeLibDir, CrashUploadParam param) {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        AnalysisCrashInfoUpload analysisCrashInfoUpload = new AnalysisCrashInfoUpload();
        analysisCrashInfoUpload.uploadCrashInfo(context, nativeLibDir, param);
    }

    /**
     * crash 日志上传。
     */
    protected void initCrashLogUpload(boolean monitorEvent, String nativeLibDir, CrashUploadParam param) {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        CrashLogUpload crashLogUpload = new CrashLogUpload();
        crashLogUpload.uploadCrashLog(context, monitorEvent, nativeLibDir, param);
    }

    protected void initJavaCrashHandler() {
        CrashHandler.getInstance().init(ApplicationInstance.getInstance().getApplicationContext());
    }


    /**
     * Native crashes go to a per-version directory named from the app version and the Android
     * release; for example, version 2.1 on Android 13 gives <native crash path>/2.1_13. If the
     * directory cannot be created, the native helper is not initialized. Any exception is logged
     * and goes no further.
     */
    private void initNativeCrash() {
        try {
            String crashPath = CrashHandler.FSMEETING_NATIVE_CRASH_PATH
                    + File.separator
                    + CrashLogUtil.getAppVersionName() + "_" + Build.VERSION.RELEASE;
            File crashDir = new File(crashPath);
            if (!crashDir.exists()) {
                if (!crashDir.mkdirs()) {
                    Logger.error("NativeCrashHelper", "create native crash dir fail, so return");
                    return;
                }
            }

            // The callback captures crashPath, so each report names the directory set up here.
            NativeCrashHelper.getInstance().initNative(crashPath, () -> nativeCrashCallback(crashPath));
        } catch (Exception e) {
            Logger.error("NativeCrashHelper", "", e);
        }
    }


    /**
     * Called by the native helper's callback with the crash directory. It only forwards to
     * onNativeCrashed, which logs the path at error level.
     */
    public static void nativeCrashCallback(String filePath) {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        onNativeCrashed(filePath);
    }

    /**
     * Because this method is static, a subclass can only hide it; nativeCrashCallback always calls
     * this version.
     */
    protected static void onNativeCrashed(String crashFilePath) {
        Logger.error(TAG, String.format("onNativeCrashed: crashFilePath=%s", crashFilePath));
    }
}
