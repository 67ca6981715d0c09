/*
 * Process-wide setup for the native meeting stack, reached through an eagerly created singleton.
 * init records the platform, loads the shared libraries for the Android and D1 platforms, and
 * initialises JNI. It then starts a thread named native_thread whose Looper backs the
 * MeetingCoreMessage handler, starts that handler's native side, and passes the product details to
 * ConfDataContainer.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.HandlerThread;

public class MeetingCore {
    public static MeetingCore instance = new MeetingCore();

    public static MeetingCore getInstance() {
        return instance;
    }

    private int platform;

    public int getPlatform() {
        return platform;
    }

    public static final int PLATFORM_ANDROID = 0x01;
    public static final int PLATFORM_TV = 0x02;
    public static final int PLATFORM_D1 = 0x03;
    public static final int PLATFORM_A3 = 0x04;

    public void init(String appkey, String company, String version, String platformID, int platform) {
        // 装载共享库
        this.platform = platform;
        // Only PLATFORM_ANDROID and PLATFORM_D1 load libraries here. D1 skips audio_processing,
        // and other platform values load none.
        if (platform == PLATFORM_ANDROID) {
            System.loadLibrary("avdevice");
            System.loadLibrary("avnet");
            System.loadLibrary("vcodecwrapper");
            System.loadLibrary("vncmp");
            System.loadLibrary("audio_processing");
            System.loadLibrary("framecore");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("wmultiwhiteboard");
        } else if (platform == PLATFORM_D1) {
            System.loadLibrary("avdevice");
            System.loadLibrary("avnet");
            System.loadLibrary("vcodecwrapper");
            System.loadLibrary("vncmp");
            System.loadLibrary("framecore");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("wmultiwhiteboard");
        }


        // Runs after loading, since native methods link only once their libraries are loaded.
        initJNI();

        // 切换到主线程
        HandlerThread handlerThread = new HandlerThread("native_thread");
        handlerThread.start();
        // Must come before getInstance().init(), which otherwise finds no handler.
        MeetingCoreMessage.initMessageLooper(handlerThread.getLooper());

        // 初始化连接主线程
        MeetingCoreMessage.getInstance().init();

        // 设置产品渠道信息
        ConfDataContainer.getInstance().init(appkey, company, version, platformID);
    }

    public static native void initJNI();

    public static native void releaseJNIObject(Object obj);

}
