/*
 * Forwards the result of a native entrance-config lookup to an Android Handler. The Handler
 * receives a Message whose what is the given code and whose data Bundle holds a success flag, plus
 * either the failure result or the server type, version and address. Both callbacks lock the
 * instance and return early when no handler is set. By default they clear the handler after the
 * first delivery, so only one of success or failure ever reaches the caller.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

public class ConfigCenterCallBack implements EntranceConfigNotify {
    /**
     * config center get success
     */
    public static final String CONFIG_CENTER_RESULT = "isSuccess";
    /**
     * config center address
     */
    public static final String CONFIG_CENTER_ADDRESS = "address";
    public static final String RESULT_NUMBER = "result";

    public static final String SERVER_TYPE = "server";

    public static final String SERVER_VERSION = "server_version";

    /**
     * Set to null after a delivery when releaseAfterCallback is true; once null, every later
     * callback on this instance is ignored.
     */
    Handler handler = null;
    int handlerWhat = 0;
    /**
     * Defaults to true through the two shorter constructors; false lets one instance deliver
     * several callbacks to the same handler.
     */
    boolean releaseAfterCallback = true;
    /**
     * Optional caller Bundle; the result keys are written into it, so extra data the caller put
     * there reaches the Handler alongside the result.
     */
    private Bundle bundle = null;

    public ConfigCenterCallBack(Handler handler, int what) {
        this(handler, what, true, null);
    }

    public ConfigCenterCallBack(Handler handler, int what, Bundle bundle) {
        this(handler, what, true, bundle);
    }

    public ConfigCenterCallBack(Handler handler, int what, boolean releaseAfterCallback, Bundle bundle) {
        this.handler = handler;
        this.handlerWhat = what;
        this.releaseAfterCallback = releaseAfterCallback;
        this.bundle = bundle;
    }

    @Override
    public void onEntranceConfigFailed(int result) {
        // Locking on the instance serializes a failure and a success that arrive together, so with
        // release enabled the second sees a null handler and sends nothing.
        synchronized (this) {
            if (handler == null) {
                return;
            }
            Logger.info("ConfigCenter", "onEntranceConfigFailed result: " + result);
            Message msg = new Message();
            msg.what = handlerWhat;
            // A Bundle created here is stored in the field, so any later callback on this instance
            // writes into the same Bundle.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean(CONFIG_CENTER_RESULT, false);
            // Carries the native failure code, e.g. a failure with result 3 sends isSuccess=false
            // and result=3.
            bundle.putInt(RESULT_NUMBER, result);
            msg.setData(bundle);
            handler.sendMessage(msg);
            if (releaseAfterCallback) {
                handler = null;
            }
        }
    }

    @Override
    public void onEntranceConfigRep(String serverType, String serversion, String address) {
        synchronized (this) {
            if (handler == null) {
                return;
            }
            Logger.info("ConfigCenter", "onEntranceConfigRep platformType: " + serverType +
                    ". address: " + address +
                    ". serversion: " + serversion);
            Message msg = new Message();
            msg.what = handlerWhat;
            // Unlike the failure path, a Bundle created here stays local and the field remains
            // null.
            Bundle bundle = this.bundle == null ? new Bundle() : this.bundle;
            bundle.putString(CONFIG_CENTER_ADDRESS, address);
            bundle.putString(SERVER_TYPE, serverType);
            bundle.putString(SERVER_VERSION, serversion);
            bundle.putBoolean(CONFIG_CENTER_RESULT, true);
            msg.setData(bundle);
            handler.sendMessage(msg);
            if (releaseAfterCallback) {
                handler = null;
            }
        }
    }
}
