/*
 * Stand-in for the QQ sign-in SDK's IUiListener (com.tencent.tauth), not the real SDK.
 */
package com.tencent.tauth;

public interface IUiListener {
    /** Sign-in succeeded; the response's toString() is the JSON answer (openid, access_token). */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
