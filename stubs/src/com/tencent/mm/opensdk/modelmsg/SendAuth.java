/*
 * Stand-in for the WeChat open SDK's SendAuth (com.tencent.mm.opensdk), not the real SDK.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendAuth {

    private SendAuth() {
    }

    /** Authorization request: scope (e.g. snsapi_userinfo) and a state echoed back. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
