/*
 * Collects device identity and hardware details as strings. getDeviceId walks a chain of sources:
 * the telephony ID, then the build serial, then the secure Android ID. Last comes getIdentity,
 * which stores a random identifier in shared preferences so later calls can return the same value.
 * The other methods each format one kind of information: OS version, the first CPU info line,
 * memory totals and camera count.
 */
package com.drabefen.manager.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

public final class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static final String OS_PREFIX = "Android ";

    private static final String SHARED_PREFERENCES_DEVICE_ID = "MEETING_DEVICE_ID";

    public static String getDeviceId(Context context) {
        String deviceId = "0123456789";
        try {
            // The telephony ID is read only when READ_PHONE_STATE is granted. Without it, the
            // initial value is neither empty nor "unknown", so it is returned unchanged.
            if (PermissionUtils.checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Build.SERIAL;
        }

        // A serial of "unknown" counts as missing here, so ANDROID_ID is tried next. Only if that
        // is also empty is the stored random identity used.
        if (TextUtils.isEmpty(deviceId) || "unknown".equals(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getIdentity(context);
            }
        }
        return deviceId;
    }

    public static String getOsWithPrefix() {
        return OS_PREFIX + Build.VERSION.SDK_INT;
    }

    public static String getOSVersion() {
        String mOsVer;
        StringBuilder osVersion = new StringBuilder();
        // Builds semicolon-separated key:value pairs such as
        // "SDK_INT:30;RELEASE:11;DISPLAY:<display>;MODEL<model>". The MODEL key is written
        // directly before its value, with no colon.
        osVersion.append("SDK_INT:").append(Build.VERSION.SDK_INT).append(";");
        osVersion.append("RELEASE:").append(Build.VERSION.RELEASE).append(";");
        osVersion.append("DISPLAY:").append(Build.DISPLAY).append(";");
        osVersion.append("MODEL").append(Build.MODEL);
        mOsVer = osVersion.toString();
        return mOsVer;
    }

    public static String getCPUInfo() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String cpuInfo = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);

            // Only the first line of /proc/cpuinfo is read. It is split once at a colon followed
            // by whitespace, so "Processor\t: AArch64 rev 4" yields "AArch64 rev 4". Only
            // IOException is caught, and in that case null is returned.
            String[] kvArray = bufferedReader.readLine().split(":\\s+", 2);
            cpuInfo = kvArray[1];
        } catch (IOException e) {
            Logger.error("CrashUtil", "catch exception");
        } finally {
            IoUtils.closeIo(fileReader);
            IoUtils.closeIo(bufferedReader);
        }

        return cpuInfo;
    }

    public static String getMemoryInfo() {
        ActivityManager am = (ActivityManager) ApplicationInstance.getInstance().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        // 填充MemoryInfo对象
        am.getMemoryInfo(outInfo);
        StringBuilder memoryInfo = new StringBuilder();
        // 总内存
        memoryInfo.append("Total:").append(outInfo.totalMem).append(";");
        // 剩余内存
        memoryInfo.append("Avail:").append(outInfo.availMem);

        return memoryInfo.toString();
    }

    public static String getCameraNumberToString() {
        StringBuilder numberInfo = new StringBuilder();
        // 摄像头数量
        numberInfo.append("Number:").append(Camera.getNumberOfCameras());
        return numberInfo.toString();
    }

    /**
     * 获取本地保存的设备标识，不存在时生成一个新的
     *
     * @param context 上下文
     * @return 设备标识
     */
    private static String getIdentity(Context context) {
        SharedPreferencesUtils.init(context);
        String identity = SharedPreferencesUtils.getString(SHARED_PREFERENCES_DEVICE_ID, null);
        if (identity == null) {
            // The identity is a random UUID with its four hyphens removed, so it is 32 hex
            // characters. It is written only when absent, so later calls return the same value for
            // as long as the preferences persist.
            identity = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.putString(SHARED_PREFERENCES_DEVICE_ID, identity);
        }
        return identity;
    }

}
