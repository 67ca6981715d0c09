/*
 * Reads the extras of the intent that launched the app and routes the user into login, once the
 * launcher's init tasks have run and the work is back on the main thread. A nonzero room id with a
 * non-empty nickname leads to LoadingActivity, which gets the extras under the action
 * "intent_app_room_action"; any other input opens GuideActivity. Any server address and port
 * passed in are checked, saved and made the current server, and then the version request runs and
 * its callback opens LoadingActivity. When either value is missing, the "SERVER" address with port
 * "1089" becomes current and LoadingActivity opens at once. The bundle field carries the extras
 * from loginByApp to that callback.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.common.util.LauncherAppThreadPoolExecutor;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.RequestCesVersionUtil;
import com.drabefen.fastmeetingcloud.util.ServerUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.HandlerUtils;

/**
 * TheMeetingRoomActivity is used when a third party starts the app; it
 * starts GuideActivity or LoadingActivity to start the login.
 */

public class StartTheMeetingRoomActivity extends Activity {
    private static final String TAG = "TheMeetingRoomActivity";
    /**
     * Set in loginByApp before requestCesVersion runs, because the version callback reads this
     * field rather than a parameter.
     */
    private Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // run after the app init tasks, then log in on the main thread
        LauncherAppThreadPoolExecutor.getInstance().addTaskByDependInit(() ->
                HandlerUtils.postToMain(this::loginByApp)
        );
    }

    /**
     * A missing intent or missing extras opens GuideActivity with no extras.
     */
    private void loginByApp() {

        Intent intent = getIntent();
        if (intent == null) {
            startLoginActivity(null);
            return;
        }
        bundle = intent.getExtras();
        if (bundle == null) {
            startLoginActivity(null);
            return;
        }
        ConfigModel.getInstance().freshFeatureVersion();
        // 获取三方跳转过来启动App需要传递的参数
        Long roomId = bundle.getLong(ThirdLoginConstant.BUNDLE_ROOMID);
        String nickname = bundle.getString(ThirdLoginConstant.BUNDLE_NICKNAME);
        String svrAddress = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String svrPort = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);
        // getLong returns 0 for a missing key, so extras without "roomId", or with roomId 0 and
        // nickname "a", take the else branch to GuideActivity.
        if (roomId != 0 && !TextUtils.isEmpty(nickname)) {
            // An illegal server is refused before anything of it is saved or made current.
            if (!TextUtils.isEmpty(svrAddress) && !TextUtils.isEmpty(svrPort)
                    && (!ServerUtils.isLegalServerAddress(svrAddress)
                    || !ServerUtils.isLegalServerPort(svrPort))) {
                ToastUtils.shortToast(R.string.hst_server_setting_illegal);
                return;
            }
            // 重新写入三方传入的服务器地址和端口
            if (!TextUtils.isEmpty(svrAddress)) {
                WriteLoginParamUtils.setServerAddress(svrAddress);
            }
            // A port sent without an address skipped the check above, so a non-numeric value such
            // as "12a" makes Long.valueOf throw; the exception is only logged and no port is
            // written.
            if (!TextUtils.isEmpty(svrPort)) {
                try {
                    WriteLoginParamUtils.setServerPort(Long.valueOf(svrPort));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
            // Only when both values are present do they become the current server. With one
            // missing, the default below is used, even though that one value may already have been
            // written above.
            if (!TextUtils.isEmpty(svrAddress) && !TextUtils.isEmpty(svrPort)) {
                ServerManager.getInstance().setCurServer(svrAddress, svrPort);
                requestCesVersion();
            } else {
                // 设置默认使用SERVER地址
                ServerManager.getInstance().setCurServer(
                        ServerConfig.getAddress(ApplicationInstance.getInstance().getApplicationContext(),
                                "SERVER"), "1089");
                // No version request on this path: LoadingActivity gets the extras straight away.
                startLoginActivity(bundle);
            }
        } else {
            startLoginActivity(null);
        }
    }

    /**
     * 启动登录页面
     */
    private void startLoginActivity(Bundle bundle) {
        // A non-null bundle means login parameters exist, so LoadingActivity receives them; null
        // means GuideActivity with nothing attached.
        Intent intent;
        if (bundle != null) {
            intent = new Intent(this, LoadingActivity.class);
            intent.setAction("intent_app_room_action");
            intent.putExtras(bundle);
        } else {
            intent = new Intent(this, GuideActivity.class);
        }
        startActivity(intent);
        // Finishing keeps this screen out of the back stack, so Back does not land here again.
        finish();
    }

    /**
     * 获取版本号信息
     */
    private void requestCesVersion() {
        // When the callback runs, it opens LoadingActivity with the extras stored by loginByApp.
        new RequestCesVersionUtil(this, () -> startLoginActivity(bundle));
    }

    /**
     * 第三方登录常量类
     */
    public interface ThirdLoginConstant {
        // 以下字段是三方登录传递过来的参数
        String BUNDLE_ROOMID = "roomId";
        /**
         * Not read in this class; a value under this key reaches LoadingActivity only inside the
         * forwarded extras.
         */
        String BUNDLE_ROOM_PASSWORD = "roomPassword";
        String BUNDLE_NICKNAME = "nickname";

        String BUNDLE_SERVER_ADDRESS = "svrAddress";
        String BUNDLE_SERVER_PORT = "svrPort";
    }
}
