/*
 * Stand-in for the WeChat open SDK's BaseReq (com.tencent.mm.opensdk), not the real SDK.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
