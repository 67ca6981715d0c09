/*
 * Plain holder with public fields and no logic: the server address, the login, the report name,
 * and a root folder with crash, feedback and report folders.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * The FTP server for crash and log uploads (from the ERR_HOMEPAGE address) and its folders.
 */
public class FtpInfo {

    public String ftpServer;
    public String ftpUsername;
    public String ftpPassword;
    public String ftpReportName;
    public String rootDir;
    public String crashDir;
    public String feedbackDir;
    public String reportDir;
}
