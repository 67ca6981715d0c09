/*
 * Links the registration web page with the native app. initPage gathers the server home-page
 * address and authorization value and hands them, with fixed client labels, to callJsInitPage,
 * which sends them to the page. When the page reports a finished registration, registSuccess opens
 * the account login activity with the new credentials. openUrl passes a link to the system viewer,
 * and back only logs. Both launching methods fall back to the application context with a new-task
 * flag when no activity is current.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebRegister;

public class WebRegister extends BaseProtocol implements IWebRegister {
    private static final String TAG = "WebRegister";
    private static final String PAGE = "register";

    @Override
    public void callJsInitPage(String interfaceDomain, String oauthVerify, String clientVersion, String clientSource, String agentVersion) {
        createJsonBuilder(PAGE, "initPage");
        buildDataMap.put("interfaceDomain", interfaceDomain);
        buildDataMap.put("oauthVerify", oauthVerify);
        buildDataMap.put("clientVersion", clientVersion);
        buildDataMap.put("clientSource", clientSource);
        // The agentVersion argument goes out under the key agentCode.
        buildDataMap.put("agentCode", agentVersion);
        setDataBean(buildDataMap);

        JavaScriptBridge.getInstance().callJavaScript(buildJsonString());
    }

    @Override
    public void initPage() {
        Log.d(TAG, "initPage: ");
        String oauth = NetworkXML.getAuthorization(ApplicationInstance.getInstance().getApplicationContext());
        // Arguments follow callJsInitPage's order: home-page address as interfaceDomain, the
        // authorization value, client version 1.0, then Android as both client source and agent.
        callJsInitPage(ServerConfig.getHomePageAddr(), oauth, "1.0", "Android", "Android");
    }

    @Override
    public void registSuccess(String userName, String password) {
        Log.d(TAG, "registSuccess: " + userName);

        Context application = ApplicationInstance.getInstance().getApplication();
        // The action and three extras ask AccountLoginActivity to log in at once with the new
        // username and password using the password grant type; these string keys must match what
        // that activity reads.
        Intent intent = new Intent(application, AccountLoginActivity.class);
        intent.setAction("INTENT_ACTION_REGISTER_SUCCESS_LOGIN");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", userName);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE", "password");

        Activity activity = ApplicationInstance.getInstance().getCurrentActivity();
        // On Android, starting an activity from a non-activity context requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is set only on this path.
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void openUrl(String target, String url) {
        // target is only logged; every url is opened the same way through ACTION_VIEW, letting the
        // system pick the handler.
        Log.d(TAG, "openUrl: " + target + " - > " + url);

        Activity activity = ApplicationInstance.getInstance().getCurrentActivity();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationInstance.getInstance().getApplication().startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void back() {
        // Only logs; no navigation takes place.
        Log.d(TAG, "back: to main");
    }
}
