/*
 * Assorted file helpers: extracting a zip bundled in assets, deleting directory trees, stripping
 * extensions, naming timestamped recording files and checking free external storage. The video
 * directory path is computed once at class load from CommonConstants.SD_DIR. getNewSaveFileName
 * records each new path in a static field that getLastSaveFileName returns, which holds an empty
 * string before the first call.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.drabefen.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Description: 文件工具类
 */

public class FileUtils {

    /**
     * 存放拍摄视频文件夹地址
     */
    public static final String SD_DCIM_DIR = CommonConstants.SD_DIR + File.separator + "DCIM" + File.separator + "Fsmeeting";

    /**
     * 上次保存视频文件地址
     */
    private static String lastSaveFileName = "";

    private FileUtils() {
        // The private constructor throws, so even reflective instantiation fails; every member is
        // static.
        throw new UnsupportedOperationException("不支持该操作");
    }

    /**
     * 解压文件
     */
    public static void unZip(Context context, String fileName, String filePath, boolean cover) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        InputStream is = null;
        ZipInputStream zipStream = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            zipStream = new ZipInputStream(is);
            ZipEntry ze = zipStream.getNextEntry();
            // One 1 MiB buffer is reused for every entry.
            byte[] buffer = new byte[1024 * 1024];
            while (ze != null) {
                String fn = ze.getName();
                // Entries whose names contain "../" are skipped without being written.
                if (fn.contains("../")) {
                    ze = zipStream.getNextEntry();
                    continue;
                }
                if (ze.isDirectory()) {
                    file = new File(filePath + File.separator + ze.getName());
                    // When cover is false, an existing directory or file is left as it is and the
                    // entry is skipped. When it is true, files are rewritten from the start.
                    if (!cover && file.exists()) {
                        ze = zipStream.getNextEntry();
                        continue;
                    }
                    // mkdir creates only the last level, so it relies on parent directories
                    // already existing, for example from earlier directory entries.
                    file.mkdir();
                    ze = zipStream.getNextEntry();
                    continue;
                }
                file = new File(filePath + File.separator + ze.getName());
                if (!cover && file.exists()) {
                    ze = zipStream.getNextEntry();
                    continue;
                }
                // createNewFile does not create parent directories. If it throws, the outer catch
                // ends the whole extraction, whereas a write error ends only the current entry.
                file.createNewFile();
                try {
                    fos = new FileOutputStream(file);
                    int len = 0;
                    // Reading a ZipInputStream returns bytes of the current entry only and stops
                    // at its end, so each file receives just its own data.
                    while ((len = zipStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    Logger.warn("FileUtils", e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Logger.warn("FileUtils", e);
                        }
                    }
                }
                ze = zipStream.getNextEntry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除目录(包括该目录)
     *
     * @param dir dir
     * @return ret
     */
    public static boolean deleteDir(File dir) {
        // Children are deleted depth-first before the directory itself. The first failure returns
        // false at once and leaves the remaining children in place. A missing path goes straight
        // to delete() and gives false; a plain file is simply deleted.
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            int i = 0;
            for (int length = children.length; i < length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * 获取文件名称(无后缀)
     *
     * @param name 文件名
     * @return 无后缀文件名
     */
    public static String getFileNameNoFormat(String name) {
        String fileName = null;
        if (TextUtils.isEmpty(name)) {
            return fileName;
        }
        // Cuts at the last dot: "a.b.txt" gives "a.b" and ".profile" gives an empty string. An
        // empty name or one with no dot gives null.
        int index = name.lastIndexOf(".");
        if (index < 0) {
            return fileName;
        }
        return name.substring(0, index);
    }

    public static String getLastSaveFileName() {
        return lastSaveFileName;
    }

    /**
     * 创建新的录制文件完整路径
     *
     * @return 文件路径
     */
    public static String getNewSaveFileName() {
        // 使用系统默认时区和默认语言环境为格式设置日期和时间。
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // Names have one-second resolution, so two calls within the same second produce the same
        // path. The directory is not created here.
        lastSaveFileName = SD_DCIM_DIR + File.separator + format.format(new Date()) + ".mp4";
        return lastSaveFileName;
    }

    /**
     * 检测SD卡剩余大小（阈值150M）
     *
     * @return true:足够 false:不足
     */
    public static boolean checkFreeSpace() {
        // 150 * 1024 * 1024 is 157,286,400 bytes and fits in an int. Exactly 150 MiB free counts
        // as not enough.
        return getSDFreeSpace() > 150 * 1024 * 1024;
    }

    /**
     * 获取SD卡剩余存储大小
     *
     * @return 剩余存储大小，单位byte
     */
    public static long getSDFreeSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long sdFreeSize;
        // From API 18 the long-returning StatFs methods are used, so the product of block size and
        // available blocks is computed in long. Older versions use File.getFreeSpace on the same
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSizeLong = stat.getBlockSizeLong();
            //返回空闲的字节数
            sdFreeSize = blockSizeLong * stat.getAvailableBlocksLong();
        } else {
            //返回空闲的字节数
            sdFreeSize = Environment.getExternalStorageDirectory().getFreeSpace();
        }
        return sdFreeSize;
    }
}
