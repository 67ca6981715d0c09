/*
 * Requests the audio/video server configuration before login through a native EntranceConfig
 * object, and keeps at most one request open. requestEntranceConfig first releases any earlier
 * request. It then creates a new EntranceConfig on the main looper with the timeOut value and
 * passes a proxy callback. On a reply or a failure, the proxy releases the native object before
 * passing the result to the caller's notify.
 */
package com.drabefen.manager.model;

import android.os.Looper;

import com.drabefen.nativeapi.interfaces.EntranceCallback;
import com.drabefen.nativeapi.interfaces.EntranceConfig;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

/**
 *
 * RequestEntranceConfig用于客户端登录前，请求音视频服务器配置信息。
 *
 */

public final class EntranceConfigModel {
    private EntranceConfig entranceConfig;
    private static EntranceConfigModel instance = new EntranceConfigModel();

    int timeOut = 100000;

    private EntranceConfigModel() {
        entranceConfig = null;
    }

    public static EntranceConfigModel getInstance() {
        return instance;
    }

    public void requestEntranceConfig(EntranceConfigNotify notify){
        cancel();

        ProxyEntranceConfigNotify proxyEntranceConfigNotify = new ProxyEntranceConfigNotify(notify);
        //请求前先释放旧对象,再创建新的EntranceConfig对象.
        entranceConfig = new EntranceConfig();
        entranceConfig.requestEntranceConfig(Looper.getMainLooper(),timeOut, proxyEntranceConfigNotify);
    }


    private class ProxyEntranceConfigNotify implements EntranceCallback {
        private EntranceConfigNotify notify;
        //取消请求并通知失败
        public Runnable runnable = new Runnable() {
            @Override
            public void run() {
                cancel();
                notify.onEntranceConfigFailed(666);
            }
        };

        ProxyEntranceConfigNotify(EntranceConfigNotify notify) {
            this.notify = notify;
        }

        @Override
        public void onEntranceRequestFailed(int error) {
            // Released before notifying, so a notify that starts a new request begins with nothing
            // left from this one.
            release();
            if (notify!=null){
                notify.onEntranceConfigFailed(error);
            }
        }

        @Override
        public void onEntranceRequestRep(String s, String s1, String s2) {
            release();
            if (notify!=null){
                notify.onEntranceConfigRep(s,s1,s2);
            }
        }
    }

    /**
     * 释放entranceConfig对象.
     */
    private void release(){
        // The null check makes repeated release or cancel calls do nothing once the object is
        // gone.
        if (entranceConfig!=null){
            entranceConfig.release();
            entranceConfig =null;
        }
    }

    /**
     * 取消方法
     */
    public void cancel(){
        release();
    }
}
