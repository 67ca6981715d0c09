/*
 * Sets up process-wide state when the app starts and tracks which activity is in front. onCreate
 * records the static instance, platform and constants, then gives work to
 * LauncherAppThreadPoolExecutor: initJni as the init task, StrictMode and ARouter setup as plain
 * tasks, and init through addTaskByDependInit. initJni loads the server config, starts the native
 * meeting core, fills and caches the login and network parameters, then sets up UMS analytics.
 * init sets up logging, resets the server from the last config and installs the crash handler, and
 * only then sets isInitComplete. A lifecycle callback keeps currentActivity up to date, and a
 * connectivity receiver is registered in onCreate and unregistered in onTerminate.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabefen.common.util.LauncherAppThreadPoolExecutor;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.wbtech.ums.CommonUtil;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.UmsHolder;

import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

public class HstApplication extends BaseApplication {
    private NetworkReceiver networkChangeReceiver;
    private IntentFilter intentFilter;

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static HstApplication instance;

    public static HstApplication getInstance() { return instance; }

    // isInitComplete 初始化是否完成
    public boolean isInitComplete = false;

    /**
     * Static state is set before work is queued, and the queued tasks run off this call, so
     * onCreate can return before init finishes; callers use isInitComplete to check.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        ApplicationInstance.getInstance().setApplication(this);
        DevicePlatform.setPlatform(Platform.ANDROID);
        CommonConstants.init(this);
        // FutureTask with the result true wraps the Runnable initJni so it can be passed to
        // addInitTask; init below is queued separately through addTaskByDependInit.
        LauncherAppThreadPoolExecutor.getInstance().addInitTask(new FutureTask<>(this::initJni, true));
        LauncherAppThreadPoolExecutor.getInstance().addTask(this::initPhotoError)
            .addTask(this::initArouter);
        LauncherAppThreadPoolExecutor.getInstance().addTaskByDependInit(this::init);

        // callbacks is a field set at declaration, and field initializers run before onCreate, so
        // it is non-null here.
        registerActivityLifecycleCallbacks(callbacks);
        registReceiver();

        AndroidUiHelper.closeAndroidPApiWarningDialog();
    }

    private void initArouter() {
        ARouter.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * The receiver and filter are kept in fields so onTerminate can unregister the same receiver
     * object.
     */
    private void registReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The stop event is posted only while VNC sending is active. The log line
        // below is written on every low-memory call.
        if (VncSendModel.getInstance().isVnc()) {
            // stop vnc send
            EventBus.getDefault().post(new BaseDto(BaseDto.REQUEST_STOP_VNC));

        }
        Log.d("HstApplication", "onLowMemory: avoid to be kill , stop vnc send.");
    }

    /**
     * Only logs the level and releases nothing.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d("HstApplication", "onTrimMemory: " + level);
    }

    /**
     * 当服务杀死时 终止广播接收
     */
    @Override
    public void onTerminate() {

        // The guard skips unregistering when registReceiver never set the field.
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }

        super.onTerminate();
    }

    // 耗时操作，通过线程管理的方式运行起来
    private void initJni() {
        // The isSaveDefaultServer and serverIp values from this config decide the login server
        // below.
        ConfigEntity config = ConfigService.loadConfig("android_server_config", this);
        // The trailing slash makes the native core get a directory path that ends in a separator.
        String appPath = getFilesDir().getAbsolutePath()+"/";
        String strNativeLib = getApplicationInfo().nativeLibraryDir;
        Log.d("MeetingCoreInit", "11111111111111111111111111 : " + CommonConstants.PLATFORM_LOG_DIR);
        // read the config file
        String strContent = ClientConfigUtils.readConfigToString(this, "config.xml");
        // The core is started before ConfConfig reads the login and network parameters below.
        MeetingCore.getInstance().init(strNativeLib,
                strContent,
                appPath,
                CommonConstants.PLATFORM_LOG_DIR,
                1);

        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // 是否设置服务器
        if (config.isSaveDefaultServer) {
            loginParam.isSetServerAddr = false;
        } else {
            loginParam.isSetServerAddr = true;
            loginParam.strLastServerAddr = config.serverIp;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        // The port flag is forced to false whatever was stored, before the parameters are cached.
        networkParam.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfConfig.getInstance().setDeviceId(DeviceUtils.getDeviceId(this));
        // Runs at the end of the same background task, after the device id is set.
        initUMS();
    }

    /**
     * isInitComplete is set only after all three steps return, so an exception in any of them
     * leaves it false.
     */
    public void init() {
        initLogger();
        ServerManager.getInstance().resetServerByLastConfig();
        initCrashHandle();
        isInitComplete = true;
    }

    private void initCrashHandle() {
        initCrashHandler(true, true, null, createCrashUploadParam());
    }

    /**
     * Any exception from the package lookup or UMS setup is caught and logged, so an analytics
     * failure does not stop initJni.
     */
    private void initUMS() {
        try {
            // 获取app的版本号
            String versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // 读取meta-data中的ums配置
            UmsUtils.initUMSData(getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData, versionCode);
            UmsAgent.init(this, UmsUtils.getAppKey(), UmsUtils.getBaseUrl(), DevicePlatform.getPlatformName(), CommonUtil.getDeviceID(this), CommonUtil.getVersion(this));
            // Both URLs are read from ServerConfig each time they are asked for, so they follow
            // the server address in effect at that moment.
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
            UmsAgent.setDefaultReportPolicy(1);
            UmsAgent.postClientData();
        } catch (Exception e) {
            Logger.error(TAG, "catch exception");
        }
    }

    /**
     * Combines manifest values, fixed upload settings and the user, room and company ids saved in
     * ShareUtil; each id becomes an empty string when it was never saved.
     */
    private CrashUploadParam createCrashUploadParam() {
        CrashUploadParam crashParam = new CrashUploadParam();
        crashParam.analysisBaseUrl = ManifestUtils.getAnalysisBaseUrl();
        crashParam.appkey = ManifestUtils.getUmsAppKey();

        crashParam.ftpServer = "crash-upload.example";
        crashParam.ftpCrashDir = "android/crash";
        crashParam.ftpUserName = "ftp_user";
        crashParam.ftpUserPwd = "FTP_PASSWORD_PLACEHOLDER";
        crashParam.ftpReportName = "Report.xml";

        // 上传用户信息
        crashParam.userId= ShareUtil.getString(this, "crashUserId", "");
        crashParam.roomId = ShareUtil.getString(this, "crashRoomId", "");
        crashParam.companyId = ShareUtil.getString(this, "crashCompanyId", "");
        Log.i(TAG, crashParam.toString());
        return crashParam;
    }

    private static final String TAG = "HstApplication";

    /**
     * Holds the most recently created or started activity and is cleared only when that same
     * activity is destroyed.
     */
    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity;
    }

    /**
     * Created sets the activity unconditionally, started sets it when it differs, and destroyed
     * clears it only on a match. For example, if A starts, then B starts, then A is destroyed, the
     * current activity stays B.
     */
    private ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (currentActivity == null || currentActivity != activity) {
                currentActivity = activity;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    };

    /**
     * 初始化日志配置
     */
    private void initLogger() {
        // The current log is applog1.txt with applog0.txt as backup, the maximum file length is
        // 1048576 bytes (1 MiB), and the memory cache size is 0.
        LogCacheTree.LogCacheConfig cacheConfig = new LogCacheTree.LogCacheConfig();
        cacheConfig.logFileDir = CommonConstants.getDeviceLogDir();
        cacheConfig.curWriteFile = "applog1.txt";
        cacheConfig.backupFile = "applog0.txt";
        cacheConfig.maxLogFileLength = 1048576L;
        cacheConfig.maxLogMemoryCacheSize = 0;

        Logger.init(1024,
                new LogcatTree(2),
                new LogCacheTree(2, cacheConfig));
    }

    /**
     * The class is compared with ==, so a subclass of the given class gives false, and no current
     * activity also gives false.
     */
    public boolean isSpecifiedActivity(Class<? extends Activity> activity) {
        if (currentActivity == null) {
            return false;
        }
        return currentActivity.getClass() == activity;
    }

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
}
