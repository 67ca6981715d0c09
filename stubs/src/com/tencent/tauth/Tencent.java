/*
 * Stand-in for the QQ sign-in SDK's Tencent (com.tencent.tauth), not the real SDK. It cannot reach
 * a QQ app, so single sign-on is reported as unsupported, no session is ever valid, and login()
 * answers through the listener with an error. It never reports a successful sign-in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    /** Request code of the QQ sign-in activity result. */
    private static final int REQUEST_LOGIN = 11101;
    /** Error code given when no QQ app can take the sign-in. */
    private static final int ERROR_QQ_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** False: no QQ app is reachable for single sign-on. */
    public boolean isSupportSSOLogin(Activity activity) {
        return false;
    }

    /** False: no sign-in ever completes, so there is no access token. */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * Reports to the listener that QQ sign-in is not available.
     *
     * @return -1, no sign-in was started
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ sign-in is not available (app id " + appId + ")"));
        }
        return -1;
    }

    /**
     * Hands a sign-in activity result to the listener. No sign-in is ever started, so a result
     * with the sign-in request code carries no answer and is reported as cancelled.
     *
     * @return true when the result belonged to a sign-in request
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }
}
