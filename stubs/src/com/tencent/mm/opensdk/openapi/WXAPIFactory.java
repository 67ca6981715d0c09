/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk), not the real SDK.
 * Its API reports WeChat as not installed and sends nothing, so no sign-in ever succeeds.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * The context, app id and checkSignature are all ignored in this stub, while the SDK uses them
     * to register and check the app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
