/*
 * Sends the picture-verification web page its initial data, a mobile number, over the JavaScript
 * bridge, and logs the result the page reports back.
 */
package com.drabefen.fastmeetingcloud;

import android.util.Log;

import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebPictureVerify;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class WebPictureVerify extends BaseProtocol implements IWebPictureVerify {

    private static final String TAG = "WebPictureVerify";

    @Override
    public void callJsInitPage(String phoneNum) {
        createJsonBuilder("pictureVerify", "initPage");

        // Uses its own one-entry map instead of the inherited buildDataMap; only the mobile key is
        // sent.
        Map<String, Object> dataBean = new HashMap<>(1);
        dataBean.put("mobile", phoneNum);

        setDataBean(dataBean);
        String json = buildJsonString();
        JavaScriptBridge.getInstance().callJavaScript(json);
    }

    @Override
    public void initPage() {
        Log.d(TAG, "initPage");
        // No number is at hand here, so the page receives an empty mobile value.
        callJsInitPage("");
    }

    @Override
    public void verifyResult(String type, String result) {
        // Only the result is logged; type is never read and nothing else follows.
        Log.d(TAG, "verifyResult: " + result);
    }
}
