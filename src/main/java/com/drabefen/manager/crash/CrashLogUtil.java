/*
 * Static helpers shared by the crash writer and the crash upload: app version and device text for
 * reports, a recursive file listing, and reading a whole file as UTF-8 text.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the crash handler and the crash uploads.
 */
public class CrashLogUtil {

    private static final String TAG = "CrashLogUtil";

    private CrashLogUtil() {
    }

    /**
     * Version name of the app, or "unknown" when the package cannot be read.
     */
    public static String getAppVersionName() {
        try {
            Context context = ApplicationInstance.getInstance().getApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package can have no version name; that case and any failure to read the package
            // both end in unknown.
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            Logger.error(TAG, "read version name fail", e);
        }
        return "unknown";
    }

    public static String getDeviceDescription() {
        // Gives text of the form <manufacturer> <model>, Android <release> (API <sdk>), built from
        // the platform's Build fields on each call.
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * All files below the given directories (sub-directories included); missing ones are skipped.
     */
    public static List<File> listFiles(String... dirs) {
        List<File> files = new ArrayList<>();
        for (String dir : dirs) {
            // Null paths are skipped; files of all directories go into one list in argument order,
            // and nothing is sorted.
            if (dir != null) {
                collect(new File(dir), files);
            }
        }
        return files;
    }

    private static void collect(File file, List<File> out) {
        File[] children = file.listFiles();
        // File.listFiles gives null for a missing path, a plain file or an unreadable directory,
        // so all three add nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Sub-directories are walked recursively and only files are added, never the
            // directories themselves.
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }

    public static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length at open time; an empty file gives a
            // zero-length buffer and an empty string.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file shrank after its length was read, the loop stops at end of stream
                // and only the bytes actually read are decoded.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        }
    }
}
