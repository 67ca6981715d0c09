/*
 * Plain mutable holder with public fields, filled by the caller and read by the crash uploads;
 * nothing is checked here.
 */
package com.drabefen.manager.crash;

/**
 * Where and as whom earlier crashes are uploaded: the analysis server (crash info) and the FTP
 * server (crash log archive with a report file), plus the user, room and company of the crash.
 */
public class CrashUploadParam {

    public String analysisBaseUrl;
    public String appkey;

    /**
     * Null or empty makes CrashLogUpload.uploadCrashLog return at once without uploading.
     */
    public String ftpServer;
    /**
     * Empty keeps the upload in the login directory; the day folder is made below it.
     */
    public String ftpCrashDir;
    public String ftpUserName;
    public String ftpUserPwd;
    /**
     * Empty gives Report.xml as the report's name inside the zip.
     */
    public String ftpReportName;

    public String userId;
    public String roomId;
    public String companyId;

    @Override
    public String toString() {
        // The FTP password is left out, the string goes to the log.
        return "CrashUploadParam{analysisBaseUrl=" + analysisBaseUrl + ", appkey=" + appkey
                + ", ftpServer=" + ftpServer + ", ftpCrashDir=" + ftpCrashDir
                + ", ftpReportName=" + ftpReportName + ", userId=" + userId + ", roomId=" + roomId
                + ", companyId=" + companyId + '}';
    }
}
