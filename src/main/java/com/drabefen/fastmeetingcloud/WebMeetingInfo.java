/*
 * Answers the meeting-info web page's initPage request by sending it the room number, token,
 * server domain and authorization value held in the JavaScript bridge's shared parameters.
 */
package com.drabefen.fastmeetingcloud;

import com.bravodex.meetingui.Log;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebMeetingInfo;

public class WebMeetingInfo extends BaseProtocol implements IWebMeetingInfo {
    private static final String PAGE = "roomInfo";

    @Override
    public void initPage() {
        Log.d("WebMeetingInfo", "initPage");
        callJsInitPage();
    }

    @Override
    public void callJsInitPage() {
        // Sets the page and action names before the data map is filled and turned into JSON.
        createJsonBuilder(PAGE, "initPage");
        String token = (String) JavaScriptBridge.getInstance().getJsBridgeParam("token");
        String interfaceDomain = (String) JavaScriptBridge.getInstance().getJsBridgeParam("interfaceDomain");
        String oauthVerify = (String) JavaScriptBridge.getInstance().getJsBridgeParam("oauthVerify");
        // Casting to Long and unboxing means a missing room parameter throws NullPointerException,
        // and a value stored as any type other than Long throws ClassCastException.
        long room = (Long) JavaScriptBridge.getInstance().getJsBridgeParam("room");

        buildDataMap.put("room", room);
        buildDataMap.put("token", token);
        buildDataMap.put("interfaceDomain", interfaceDomain);
        buildDataMap.put("oauthVerify", oauthVerify);
        setDataBean(buildDataMap);

        Log.d("WebMeetingInfo", "" + buildJsonString());
        // The JSON is built a second time for the call rather than reusing the string logged
        // above.
        JavaScriptBridge.getInstance().callJavaScript(buildJsonString());
    }
}
