/*
 * Reads the extras of the intent that launched the app and routes the user into login, once the
 * launcher's init tasks have run and the work is back on the main thread. A non-empty user name
 * and password lead to the version request, whose callback opens LoadingActivity with the extras
 * under the action "intent_app_action"; otherwise GuideActivity opens. A supplied server is
 * validated and saved. A missing address or port is not saved: it is filled into the extras with
 * the "SERVER" address or "1089". Unlike the room-id flow, the current server is never set here.
 * The bundle field carries the possibly filled extras to the callback.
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
import com.drabefen.fastmeetingcloud.util.RequestCesVersionUtil;
import com.drabefen.fastmeetingcloud.util.ServerUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.HandlerUtils;

/**
 * MiddleTierActivity is used when a third party starts the app; it
 * starts GuideActivity or LoadingActivity to start the login.
 */

public class StartTheMiddleTierActivity extends Activity {
    private static final String TAG = "MiddleTierActivity";
    /**
     * Assigned in loginByApp and later read by the version callback, so the defaults put into it
     * reach LoadingActivity.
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

    private void loginByApp() {

        // A missing intent or missing extras goes straight to GuideActivity.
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
        // 第三方跳转过来启动的参数
        String cloudName = bundle.getString(ThirdLoginConstant.BUNDLE_USERNAME);
        String cloudPwd = bundle.getString(ThirdLoginConstant.BUNDLE_PASSWORD);
        String svrAddress = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String svrPort = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);
        // Both credentials must be non-empty; for example, a user name with an empty password
        // opens GuideActivity.
        if (!TextUtils.isEmpty(cloudName) && !TextUtils.isEmpty(cloudPwd)) {
            // An illegal server is refused before anything of it is saved.
            if (!TextUtils.isEmpty(svrAddress) && !TextUtils.isEmpty(svrPort)
                    && (!ServerUtils.isLegalServerAddress(svrAddress)
                    || !ServerUtils.isLegalServerPort(svrPort))) {
                ToastUtils.shortToast(R.string.hst_server_setting_illegal);
                return;
            }
            // 重新写入三方传入的服务器地址和端口，
            // 未传入时在参数里补上默认的IP地址和端口号
            if (!TextUtils.isEmpty(svrAddress)) {
                WriteLoginParamUtils.setServerAddress(svrAddress);
            } else {
                // The default goes into the extras, not the saved settings, so LoadingActivity
                // always finds both server keys; e.g. only "svrAddress" given adds "svrPort" =
                // "1089".
                bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS,
                        ServerConfig.getAddress(ApplicationInstance.getInstance().getApplicationContext(),
                                "SERVER"));
            }
            if (!TextUtils.isEmpty(svrPort)) {
                try {
                    // A port sent without an address was not validated above, so a non-numeric
                    // value makes Long.valueOf throw, which is logged and leaves the port unsaved.
                    WriteLoginParamUtils.setServerPort(Long.valueOf(svrPort));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            } else {
                bundle.putString(ThirdLoginConstant.BUNDLE_SERVER_PORT, "1089");
            }

            // Reached with any mix of supplied and default server values; login waits for this
            // request's callback.
            requestCesVersion();
        } else {
            startLoginActivity(null);
        }

    }

    /**
     * 获取版本号信息
     */
    private void requestCesVersion() {
        new RequestCesVersionUtil(this, () -> startLoginActivity(bundle));
    }

    /**
     * 启动登录页面
     */
    private void startLoginActivity(Bundle bundle) {
        Intent intent;
        // The action string differs from the room-id flow's "intent_app_room_action".
        if (bundle != null) {
            intent = new Intent(this, LoadingActivity.class);
            intent.setAction("intent_app_action");
            intent.putExtras(bundle);
        } else {
            intent = new Intent(this, GuideActivity.class);
        }
        startActivity(intent);
        // Finishing removes this screen so Back does not return to it.
        finish();
    }

    /**
     * 第三方登录参数常量类
     */
    public interface ThirdLoginConstant {
        /**
         * Keys read from the launching extras; the same names stay in the bundle forwarded to
         * LoadingActivity.
         */
        String BUNDLE_USERNAME = "userName";
        String BUNDLE_PASSWORD = "userPwd";
        String BUNDLE_SERVER_ADDRESS = "svrAddress";
        String BUNDLE_SERVER_PORT = "svrPort";
    }
}
