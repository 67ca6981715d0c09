/*
 * Connects the meeting-detail web page to native actions. initPage reads the token, room, media
 * flags, domain, authorization and user id from the bridge parameters and sends them back to the
 * page through callJsInitPage. startMeeting checks the network and login state, then opens
 * LoadingActivity for the room. copyInvitation writes text to the clipboard and popMeetingShare
 * opens a share chooser. Both launches prefer the current activity, then the top activity from
 * ActivityManager, and finally the application context with a new-task flag.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebMeetingDetail;

public class WebMeetingDetail extends BaseProtocol implements IWebMeetingDetail {

    private static final String TAG = "WebMeetingDetail";

    @Override
    public void callJsStartMeetingResult(int statusCode) {

    }

    @Override
    public void callJsInitPage(String token, Long room, int openAudio, int openCamera, String interfaceDomain, String oauthVerify, Long userId) {
        // Built in the same order as the other pages: page and method first, data entries next,
        // then setDataBean before buildJsonString.
        createJsonBuilder("meetingDetail","initPage");
        buildDataMap.put("token",token);
        buildDataMap.put("room",room);
        buildDataMap.put("openAudio",openAudio);
        buildDataMap.put("openCamera",openCamera);
        buildDataMap.put("interfaceDomain",interfaceDomain);
        buildDataMap.put("oauthVerify",oauthVerify);
        buildDataMap.put("userId",userId);
        setDataBean(buildDataMap);
        JavaScriptBridge.getInstance().callJavaScript(buildJsonString());
    }

    @Override
    public void initPage() {
        Log.d(TAG, "initPage: ");
        String token = (String)JavaScriptBridge.getInstance().getJsBridgeParam("token");
        // roomId, openAudio and openCamera must arrive as Integer, and roomId is widened to long.
        // userId must be a numeric string for Long.parseLong. A null for any of them fails on
        // unboxing or parsing.
        long roomId = (Integer)JavaScriptBridge.getInstance().getJsBridgeParam("roomId");
        int openAudio = (Integer) JavaScriptBridge.getInstance().getJsBridgeParam("openAudio");
        int openCamera = (Integer) JavaScriptBridge.getInstance().getJsBridgeParam("openCamera");
        String interfaceDomain = (String)JavaScriptBridge.getInstance().getJsBridgeParam("interfaceDomain");
        String oauthVerify = (String)JavaScriptBridge.getInstance().getJsBridgeParam("oauthVerify");
        String userId = (String)JavaScriptBridge.getInstance().getJsBridgeParam("userId");
        //通知 H5 页面刷新 token
        callJsInitPage(token,roomId,openAudio,openCamera, interfaceDomain, oauthVerify, Long.parseLong(userId));
    }

    @Override
    public void back() {
        Log.d(TAG, "back: ");
    }

    @Override
    public void startMeeting(Integer roomId) {

        Log.d(TAG, "startMeeting: ");

        // Guards run in order: no network shows a network error. With the config state flag on and
        // login not passed, a reconnect toast is shown. Either guard returns before any activity
        // starts.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }

        if (ConfigChannelModel.getInstance().getFspConfigState() && !GlobalData.getLoginPass()){
            ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
            return;
        }

        Application app = ApplicationInstance.getInstance().getApplication();
        Intent intent = new Intent(app, LoadingActivity.class);
        // LoadingActivity receives this action and a long roomId extra; the cast unboxes the
        // Integer, so a null roomId fails here.
        intent.setAction("INTENT_ACTION_ROOM_LIST");
        intent.putExtra("roomId", (long)roomId);

        // Falls back to the top activity when the application reports no current activity.
        Activity currentActivity = ApplicationInstance.getInstance().getCurrentActivity();
        if (null == currentActivity){
            currentActivity = ActivityManager.getInstance().getTopActivity();
        }

        if (null == currentActivity){
            // Starting from the application context requires the new-task flag; the error log
            // records that neither source supplied an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
            Logger.error(TAG,"current activity is null!");
        }else {
            currentActivity.startActivity(intent);
        }
    }

    @Override
    public void cancelStartup(Integer roomId) {

    }

    @Override
    public void copyInvitation(String invitation) {
        Log.d(TAG, "copyInvitation: ");
        Application app = ApplicationInstance.getInstance().getApplication();
        ClipboardManager cmb = (ClipboardManager) app
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, the copy does nothing; the clip is stored with
        // a null label.
        if (cmb != null) {
            ClipData clipData = ClipData.newPlainText(null, invitation);
            cmb.setPrimaryClip(clipData);
        }
    }

    @Override
    public void popMeetingShare(String shareContent) {
        Logger.debug(TAG, "popMeetingShare:" + shareContent);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

        Activity currentActivity = ApplicationInstance.getInstance().getCurrentActivity();
        if (null == currentActivity){
            currentActivity = ActivityManager.getInstance().getTopActivity();
        }

        // Uses the same activity fallback as startMeeting. addFlags adds the new-task flag without
        // clearing flags already set on the chooser intent.
        Intent chooserIntent = Intent.createChooser(sendIntent, "");
        if (null == currentActivity) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationInstance.getInstance().getApplication()
                    .startActivity(chooserIntent);
            Logger.error(TAG,"current activity is null!");
        } else {
            currentActivity.startActivity(chooserIntent);
        }
    }

    @Override
    public void editMeeting(Integer roomId) {
        Logger.debug(TAG, "editMeeting:" + roomId);
    }
}
