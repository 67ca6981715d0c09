/*
 * Bridges the meeting-creation web page to native code. initPage gathers the access token, display
 * name, home page address, authorization value and user id, and passes them to callJsInitPage.
 * callJsInitPage packs them into an "initPage" message for the "createMeeting" page and sends it
 * through JavaScriptBridge. back and copyInvitation only log, and popMeetingShare opens the system
 * share chooser with the given content.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebReservation;

public class WebCreateMeeting extends BaseProtocol implements IWebReservation {

    private static final String TAG = "WebCreateMeeting";

    private static final String PAGE = "createMeeting";

    @Override
    public void callJsInitPage(String token, String nickName, String interfaceDomain, String oauthVerify, Long userId) {
        // Each call builds one message in this order: page and method name first, then the data
        // entries, then setDataBean attaches the map before buildJsonString serializes it for
        // sending.
        createJsonBuilder(PAGE,"initPage");
        buildDataMap.put("token",token);
        buildDataMap.put("nickName",nickName);
        buildDataMap.put("interfaceDomain",interfaceDomain);
        buildDataMap.put("oauthVerify",oauthVerify);
        buildDataMap.put("userId",userId);
        setDataBean(buildDataMap);
        JavaScriptBridge.getInstance().callJavaScript(buildJsonString());
    }

    @Override
    public void initPage() {
        //通知 H5 页面刷新 token
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
        // Missing login info sends an empty token. The current user info is used without a null
        // check, and its user id string must parse as a long.
        callJsInitPage(
                null != httpLoginInfo ? httpLoginInfo.getAccessToken() : "",
                currentUserInfo.getDisplayName(),
                ServerConfig.getHomePageAddr(),
                NetworkXML.getAuthorization(ApplicationInstance.getInstance().getApplicationContext()),
                Long.valueOf(currentUserInfo.getUserId()));
    }

    @Override
    public void back() {
        Log.d(TAG, "WebCreateMeeting back");
    }

    @Override
    public void copyInvitation(String invitation) {
        Log.d(TAG, "WebCreateMeeting copyInvitation ："+invitation);
    }

    @Override
    public void popMeetingShare(String shareContent) {
        Logger.debug(TAG, "popMeetingShare:" + shareContent);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        Activity activity = ApplicationInstance.getInstance().getCurrentActivity();
        // With no current activity, the chooser starts from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK; otherwise it starts from that activity.
        Intent chooserIntent = Intent.createChooser(sendIntent, "");
        if (null == activity) {
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationInstance.getInstance().getApplication()
                    .startActivity(chooserIntent);
        } else {
            activity.startActivity(chooserIntent);
        }
    }
}
