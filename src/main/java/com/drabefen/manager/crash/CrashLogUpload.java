/*
 * Runs one upload attempt. It gathers every file under the Java and native crash directories and
 * packs them, an XML report and optionally the app logs into a temporary zip in the app cache. The
 * zip goes over FTP into a per-day folder, and the gathered crash files are deleted only after the
 * upload call returns. Any failure is logged and leaves the crash files in place, so the next
 * start tries again.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.CommonConstants;

import org.zeroturnaround.zip.FileSource;
import org.zeroturnaround.zip.ZipEntrySource;
import org.zeroturnaround.zip.ByteSource;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import it.sauronsoftware.ftp4j.FTPClient;

/**
 * Uploads the crash files left by earlier runs (Java crash logs and native dumps) to the crash FTP
 * server as one zip: <ftpCrashDir>/<yyyy-MM-dd>/crash-<version>-<time>.zip, holding the crash files
 * and a report (ftpReportName) with the user, room and company of the crash. The crash files are
 * deleted once the upload succeeds. With monitorEvent the app log directory goes into the zip too.
 */
public class CrashLogUpload {

    private static final String TAG = "CrashLogUpload";

    public void uploadCrashLog(Context context, boolean monitorEvent, String nativeLibDir, CrashUploadParam param) {
        if (param == null || TextUtils.isEmpty(param.ftpServer)) {
            return;
        }
        // This one list is both what goes into the zip and what is deleted afterwards, so crash
        // files written after this scan stay for a later run.
        List<File> crashFiles = CrashLogUtil.listFiles(CrashHandler.FSMEETING_CACHE_DIR,
                CrashHandler.FSMEETING_NATIVE_CRASH_PATH);
        if (crashFiles.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        File zip = new File(context.getCacheDir(), "crash-" + CrashLogUtil.getAppVersionName() + "-" + now + ".zip");
        List<ZipEntrySource> entries = new ArrayList<>();
        for (File file : crashFiles) {
            entries.add(new FileSource("crash/" + file.getName(), file));
        }
        // Log files are only added to the zip; they are never deleted here.
        if (monitorEvent) {
            for (File file : CrashLogUtil.listFiles(CommonConstants.APP_LOG_DIR)) {
                entries.add(new FileSource("log/" + file.getName(), file));
            }
        }
        String reportName = TextUtils.isEmpty(param.ftpReportName) ? "Report.xml" : param.ftpReportName;
        entries.add(new ByteSource(reportName, buildReport(param, nativeLibDir).getBytes(StandardCharsets.UTF_8)));

        FTPClient client = new FTPClient();
        try {
            // Packing runs inside the try, so a zip failure is logged like an upload failure and
            // nothing is deleted.
            ZipUtil.pack(entries.toArray(new ZipEntrySource[0]), zip);
            client.connect(param.ftpServer);
            client.login(param.ftpUserName, param.ftpUserPwd);
            if (!TextUtils.isEmpty(param.ftpCrashDir)) {
                client.changeDirectory(param.ftpCrashDir);
            }
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
            // The day folder may already exist from an earlier upload that day, so changing into
            // it is tried first and it is created only when that fails; a failure while creating
            // it ends in the outer catch.
            try {
                client.changeDirectory(day);
            } catch (Exception e) {
                client.createDirectory(day);
                client.changeDirectory(day);
            }
            client.upload(zip, null);
            // Reached only after upload returns without throwing; a file that cannot be deleted
            // here is uploaded again next time.
            for (File file : crashFiles) {
                if (!file.delete()) {
                    Logger.warn(TAG, "delete uploaded crash file fail: " + file);
                }
            }
            Logger.info(TAG, "crash log uploaded: " + zip.getName());
        } catch (Exception e) {
            Logger.error(TAG, "upload crash log fail", e);
        } finally {
            try {
                client.disconnect(true);
            } catch (Exception e) {
                // Not connected, or the server already closed the connection.
                Logger.info(TAG, "ftp disconnect: " + e.getMessage());
            }
            // The temporary zip is removed on success and failure alike; the crash files
            // themselves stay unless the upload got through.
            zip.delete();
        }
    }

    private static String buildReport(CrashUploadParam param, String nativeLibDir) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>\n"
                + tag("appkey", param.appkey)
                + tag("version", CrashLogUtil.getAppVersionName())
                + tag("device", CrashLogUtil.getDeviceDescription())
                + tag("userId", param.userId)
                + tag("roomId", param.roomId)
                + tag("companyId", param.companyId)
                + tag("nativeLibDir", nativeLibDir)
                + "</report>\n";
    }

    private static String tag(String name, String value) {
        // The ampersand is replaced first so the entities added for < and > are not escaped again;
        // for example a<b&c becomes a&lt;b&amp;c, and a null value gives an empty element.
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "  <" + name + ">" + text + "</" + name + ">\n";
    }
}
