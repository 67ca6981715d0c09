/*
 * Singleton around the WeChat open SDK API, created once from the application context and
 * registered with the app id. sendLoginReq sends the authorization request through that API.
 */
package com.drabefen.fastmeetingcloud.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: holds the app's WeChat API and sends the authorization request; the answer
 * comes back to the WeChat entry activity of this package. The app id is a placeholder to set
 * for a real build.
 */
public final class WXControl {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String LOGIN_SCOPE = "snsapi_userinfo";
    private static final String LOGIN_STATE = "wechat_sdk_login";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile WXControl instance;

    private final IWXAPI api;

    private WXControl(Context context) {
        // Uses the application context, so the singleton does not keep the caller's activity
        // alive.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    public static WXControl getInstance(Context context) {
        if (instance == null) {
            synchronized (WXControl.class) {
                if (instance == null) {
                    // Only the first caller's context is used; later calls return this instance
                    // whatever context they pass.
                    instance = new WXControl(context);
                }
            }
        }
        return instance;
    }

    public IWXAPI getAPI() {
        return api;
    }

    /** Asks WeChat to authorize the sign-in; false when the request could not be sent. */
    public boolean sendLoginReq() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = LOGIN_SCOPE;
        req.state = LOGIN_STATE;
        // The return value is whatever the SDK's sendReq gives; the authorization result itself
        // does not come back here.
        return api.sendReq(req);
    }
}
