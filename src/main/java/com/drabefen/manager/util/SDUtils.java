/*
 * Builds paths under external storage for cache, pictures, logs, uploaded logs and configuration.
 * Each getter first checks that external storage is mounted and returns null otherwise, so callers
 * must handle null. The cache, pictures and config getters also create their directory, while the
 * two log getters only compose a path.
 */
package com.drabefen.manager.util;

import android.os.Environment;

import com.drabefen.manager.config.DevicePlatform;

import java.io.File;

public class SDUtils {

    public static final String FSMEETING_LOG = "log";

    /**
     * 判断sd卡是否存在
     *
     * @return
     */
    public static boolean isExistSD() {
        // Only MEDIA_MOUNTED counts as present; a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getCacheDir() {
        if (!isExistSD()) {
            return null;
        }
        //获取缓存目录
        String cachePath = CommonConstants.FSMEETING_DIR
                + File.separator + "cache"
                + File.separator + DevicePlatform.getPlatformName();

        // The path is FSMEETING_DIR/cache/<platform name>, and it is returned whether or not
        // mkdirs succeeds.
        File fsCacheDir = new File(cachePath);
        if (!fsCacheDir.exists()) {
            fsCacheDir.mkdirs();
        }

        return fsCacheDir.getPath();
    }

    public static String getPicturesDir() {
        if (!isExistSD()) {
            return null;
        }
        //获取图片目录
        String cachePath = CommonConstants.SD_DIR
                + File.separator + Environment.DIRECTORY_PICTURES;

        // Pictures live under SD_DIR rather than FSMEETING_DIR and have no platform subfolder.
        File fsCacheDir = new File(cachePath);
        if (!fsCacheDir.exists()) {
            fsCacheDir.mkdirs();
        }

        return fsCacheDir.getPath();
    }

    public static String getLogPath() {
        if (!isExistSD()) {
            return null;
        }
        // Rooted at the external storage directory itself, not at FSMEETING_DIR; the directory is
        // not created here.
        return Environment.getExternalStorageDirectory().getPath() + "/" + FSMEETING_LOG;
    }

    public static String getUploadLogPath(){
        if (!isExistSD()){
            return null;
        }

        return Environment.getExternalStorageDirectory().getPath() + "/uploadLog";
    }

    public static String getConfigDir() {
        if (!isExistSD()) {
            return null;
        }
        //获取配置目录
        String cachePath = CommonConstants.FSMEETING_DIR
                + File.separator + "config"
                + File.separator + DevicePlatform.getPlatformName();

        // Uses the same layout as the cache directory, with config in place of cache.
        File fsCacheDir = new File(cachePath);
        if (!fsCacheDir.exists()) {
            fsCacheDir.mkdirs();
        }

        return fsCacheDir.getPath();
    }

}
