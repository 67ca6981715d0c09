package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.nativeapi.interfaces.LoginConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's private-server login (LoginConfState): the login in
 * the login cache succeeds (onActionResult(0)) when it names a user and carries a password or a
 * token; else it fails with the core's "user not found" or "wrong password" code.
 */
@Implements(LoginConfState.class)
public class ShadowLoginConfState {
    private volatile LoginConfStateNotify notify;
    private int handle;
    private volatile int attempt;

    @Implementation
    protected int setUICallBack(LoginConfStateNotify n) {
        notify = n;
        handle = (int) NativeCore.nextId();
        return handle;
    }

    @Implementation
    protected void destroy(int nJniObj) {
        if (nJniObj == handle) {
            notify = null;
        }
    }

    @Implementation
    protected void loginServer() {
        LoginParam login = Store.cachedLogin();
        int result;
        if (login.strLastUserName == null || login.strLastUserName.isEmpty()) {
            result = Room.ERR_USER_NOT_FOUND;
        } else if ((login.strUserPassword == null || login.strUserPassword.isEmpty())
                && (login.token == null || login.token.isEmpty())) {
            result = Room.ERR_PASSWORD;
        } else {
            result = 0;
        }
        int a = ++attempt;
        NativeCore.post(() -> {
            LoginConfStateNotify n = notify;
            if (n != null && a == attempt) {
                n.onActionResult(result);
            }
        });
    }

    /** Selecting a room follows a login: nothing to answer here. */
    @Implementation
    protected void startSelectRoom() {
    }

    @Implementation
    protected void cancelLogin() {
        attempt++;
    }
}
