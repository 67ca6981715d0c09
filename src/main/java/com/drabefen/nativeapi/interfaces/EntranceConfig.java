/*
 * Requests entrance configuration from native code and delivers at most one outcome per request to
 * an EntranceCallback on a chosen Looper. requestEntranceConfig starts the native request and arms
 * a timeout message. The native notifier posts either a result or a failure message to the same
 * handler. Whichever message is handled first calls release, which destroys the native object and
 * removes pending messages, so any later message finds no callback and is dropped.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class EntranceConfig implements Handler.Callback {

    public static final String SERVER_PUBLIC = "public";
    public static final String SERVER_PRIVATE = "private";
    /** 解析入口网址或域名失败 */
    public static final int PARSE_ERROR = -1;
    /** 请求入口超时 */
    public static final int TIMEOUT = -2;
    /** 未知错误*/
    public static final int UNKNOWN = -3;

    /** 底层返回连接断开错误 **/
    public static final int SESSION_EVENT_CLOSED = 0x1003;
    /** 底层返回连接失败错误 **/
    public static final int SESSION_EVENT_CREATE_FAIL = 0x1002;

    private int objId = 0;
    private Handler handler;
    private EntranceCallback callback;

    /**
     * Can run more than once: objId 0 marks that no native object is held. Removing all handler
     * messages cancels a pending timeout along with any undelivered result.
     */
    public synchronized void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
        callback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs on whatever thread native code calls it from and only posts messages. What 1 carries
     * the three strings in the message Bundle; what 0 carries the error in arg1, the same what the
     * timeout uses.
     */
    private EntranceConfigNotify notify = new EntranceConfigNotify() {
        @Override
        public void onEntranceConfigRep(String platformType, String serverVersion, String configCenterAddress) {
            Message msg = handler.obtainMessage(0x01);
            Bundle bundle = msg.getData();
            bundle.putString("platformType", platformType);
            // A null version is left out of the bundle, so getString later yields null for it.
            if (serverVersion != null) {
                bundle.putString("serverVersion", serverVersion.trim());
            }
            bundle.putString("configCenterAddress", configCenterAddress);
            handler.sendMessage(msg);
        }

        @Override
        public void onEntranceConfigFailed(int error) {
            Message msg = handler.obtainMessage(0x00);
            msg.arg1 = error;
            handler.sendMessage(msg);
        }
    };

    /**
     * 请求入口配置信息
     *
     * @param timeLimit 超时时间，单位毫秒
     */
    public synchronized void requestEntranceConfig(Looper looper, int timeLimit, EntranceCallback callback) {
        release();
        this.callback = callback;
        // A new Handler is built only when there is none or the looper changed; this object serves
        // as its Callback.
        if (handler == null || handler.getLooper() != looper) {
            handler = new Handler(looper, this);
        }
        objId = startRequestEntranceConfig(notify);
        Message msg = handler.obtainMessage(0x00);
        // objId 0 means the native request did not start, so UNKNOWN is posted at once. Otherwise
        // TIMEOUT fires after timeLimit ms (for example, 5000 gives five seconds) unless a result
        // is handled first.
        if (objId == 0) {
            // 若调用对象获取失败，返回 UNKNOWN 信息
            msg.arg1 = UNKNOWN;
            handler.sendMessage(msg);
        } else {
            msg.arg1 = TIMEOUT;
            handler.sendMessageDelayed(msg, timeLimit);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The callback is read before release clears it. For a message arriving after release it
        // is already null, and the message is ignored.
        EntranceCallback callback = this.callback;

        release(); // 移除超时消息，并释放对象

        if (callback == null) {
            return false;
        }
        switch (msg.what) {

            case 0x00:
                callback.onEntranceRequestFailed(msg.arg1);
                break;
            case 0x01:
                Bundle bundle = msg.getData();
                callback.onEntranceRequestRep(bundle.getString("platformType"),
                        bundle.getString("serverVersion"),
                        bundle.getString("configCenterAddress"));
                break;
            default:
                break;
        }
        return false;
    }

    private native int startRequestEntranceConfig(EntranceConfigNotify notify);

    private native void destroy(int objId);
}
