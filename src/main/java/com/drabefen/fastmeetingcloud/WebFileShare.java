/*
 * Connects the file-share web page to native code for sharing one server recording. initPage reads
 * fileName and resId from the bridge parameters, stores them in fields, and sends the page a token
 * plus one resource entry. shareFinished later uses the stored resId to ask the server to share
 * that resource with the selected users. Because of this shared state, shareFinished uses whatever
 * resId initPage last stored, which is 0 before any initPage call.
 */
package com.drabefen.fastmeetingcloud;

import android.util.Log;

import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.webinterface.BaseProtocol;
import com.drabefen.webview.webinterface.IWebFileShare;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;

public class WebFileShare extends BaseProtocol implements IWebFileShare {

    private static final String TAG = "WebFileShare";
    private static final String PAGE = "fileShare";

    private String currentFileName;
    private int currentResId;

    @Override
    public void callJsInitPage(String token, String type, int manual, int returnViewer, Object[] resource) {
        createJsonBuilder(PAGE,"initPage");
        buildDataMap.put("token",token);
        buildDataMap.put("type",type);
        buildDataMap.put("manual",manual);
        buildDataMap.put("returnViewer",returnViewer);
        buildDataMap.put("resource",resource);
        setDataBean(buildDataMap);
        JavaScriptBridge.getInstance().callJavaScript(buildJsonString());
    }

    @Override
    public void initPage() {
        //获取token
        GlobalData.getCurrentUserInfo();

        HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
        // Missing login info gives an empty token rather than failing.
        String token = null != httpLoginInfo ? httpLoginInfo.getAccessToken() : "";

        // The casts expect fileName as a String and resId as an Integer; a null resId fails when
        // it is unboxed into the int field.
        Object fileObject = JavaScriptBridge.getInstance().getJsBridgeParam("fileName");
        currentFileName = (String)fileObject;
        // The page receives the fixed type "serverRecordFile" with manual 0 and returnViewer 1,
        // and a resource array holding exactly one ShareObj.
        currentResId = (Integer)JavaScriptBridge.getInstance().getJsBridgeParam("resId");
        //通知 H5 页面刷新 token
        callJsInitPage(token,"serverRecordFile",0,1,new Object[]{new ShareObj(currentFileName,currentResId)});
    }

    @Override
    public void back() {

    }

    @Override
    public void shareFinished(int result, String userId, JSONArray users) {
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        Log.d(TAG, "shareFinished: users: "+users.toString() + "  -> result :" + result);
        // The log above runs first and needs users to be non-null; without current user info, no
        // request is sent.
        if (null == currentUserInfo) return;

        JSONArray resouceIds = new JSONArray();
        resouceIds.put(currentResId);
        // The request is sent whatever the result value. It is subscribed on the io scheduler and
        // the response is logged on the computation scheduler. Errors are only printed.
        NetApiManager.shareToOther(Long.parseLong(currentUserInfo.getUserId()), resouceIds, users)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(resp -> {
                    Log.d(TAG, "shareFinished: " + resp.toString());
                }, Throwable::printStackTrace);
    }

    /**
     * Carries the file name and resource id as the single entry of the resource array passed to
     * the page.
     */
    private static class ShareObj{
        public String fileName;
        public int rescId;

        public ShareObj(String fileName, int rescId) {
            this.fileName = fileName;
            this.rescId = rescId;
        }
    }
}
