/*
 * Wraps a native key-value configuration store: set, get, remove, clear and size act on it,
 * localGet and localSet use a local variant with conditions, and a GetClientProperty object can be
 * registered for property queries. One lazily created instance is initialised natively in its
 * constructor. release unregisters the query interface and uninitialises it before dropping the
 * instance.
 */
package com.drabefen.nativeapi.interfaces;

import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.GetClientProperty;
import com.drabefen.nativeapi.adaptor.LocalConfig;

public class ConfigChannel {

    private volatile static ConfigChannel instance;
    /**
     * Handle of the registered property query interface; 0 means none is registered.
     */
    private int objId;    //对象指针

    /**
     * Key strings passed to the native store; only HW_DECODE is read in this class.
     */
    public static final String HW_DECODE = "avcore.video.gpu.dec.num";
    public static final String SVC_MAX_SIZE_KEY = "avcore.video.svc2.maxwh";
    public static final String SVC_MAX_FRAME_RATE_KEY = "avcore.video.svc2.maxfr";
    public static final String SVC_ENABLE_KEY = "avcore.video.svc2.onoff";
    public static final String AVCORE_AUDIO_3A_ENGINE_KEY = "avcore.audio.process.engine";
    private ConfigChannel(){
        init();
    }

    /**
     * Volatile double-checked locking, so the native init in the constructor runs once for each
     * live instance.
     */
    public static ConfigChannel getInstance(){
        if (instance == null){
            synchronized (ConfigChannel.class){
                if (instance == null){
                    instance = new ConfigChannel();
                }
            }
        }

        return instance;
    }

    /**
     * 设置监听接口
     */
    public void setPropGetInterface(GetClientProperty getClientProperty){
        // Unregisters the previous interface first, so this object keeps at most one registered.
        if (objId != 0){
            removePropInquiryInterface(objId);
        }

        objId = setPropInquiryInterface(getClientProperty);
    }

    /**
     * 是否支持硬解码
     * @return:true 支持, false 不支持
     */
    public boolean isHardwareDecode(){
        String result = localGet(HW_DECODE);
        if(TextUtils.isEmpty(result)){
            return false;
        }
        // isDigitsOnly rejects signs, so "-1" gives false; "0" gives false and "2" gives true. A
        // digit string beyond int range, such as "3000000000", makes parseInt throw
        // NumberFormatException.
        if(TextUtils.isDigitsOnly(result) && Integer.parseInt(result)>0){
            return true;
        }
        return false;
    }

    /**
     *
      * @param key               : 键
     * @param localConfigs : LocalConfig.Condition的列表
     * @param value             : 值
     * @return 是否写入成功
     */
    public native boolean localSet(String key, LocalConfig.Condition[] localConfigs, String value);
    public native String localGet(String key);
    private native boolean init();
    public native boolean set(String key, String value);
    public native String get(String key);
    public native boolean remove(String key);
    public native boolean clear();
    private native int setPropInquiryInterface(GetClientProperty getClientProperty);
    private native void removePropInquiryInterface(int objId);
    public native int size();
    private native void unInit();

    /**
     * This unregisters the interface, calls unInit, and clears instance and objId.
     * getInstance then creates and initialises a new object, and a second release does nothing.
     */
    public  static  void  release(){
        // The unlocked check lets repeat calls return quickly; the check inside the lock covers
        // another thread releasing first.
        if (instance == null) return;

        synchronized (ConfigChannel.class){
            if (instance == null){
                return;
            }

            if (instance.objId != 0){
                instance.removePropInquiryInterface(instance.objId);
                instance.objId = 0;
            }

            instance.unInit();
            instance = null;
        }
    }
}
