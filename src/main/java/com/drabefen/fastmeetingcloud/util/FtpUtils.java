package com.drabefen.fastmeetingcloud.util;

import android.text.TextUtils;
import android.util.Log;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * ftp上传文件的工具
 */
public class FtpUtils {


    private FtpUtils() {

    }

    /**
     * 进入目录(不存在则新建),进行操作
     *
     * @param ftp
     * @param path
     * @return True if the client has changed to that new directory successfully
     */
    public static boolean goDir(FTPClient ftp, String path) throws Exception {
        // Returns false for a null client or an empty name without touching the server; failures
        // of createDirectory or changeDirectory are thrown to the caller.
        if (null == ftp || TextUtils.isEmpty(path)) {
            return false;
        }
        // Creation is skipped when a directory of that name already exists here, so repeating the
        // call with the same name is harmless.
        if (!isExistDir(ftp, path)) {
            // 创建目录
            ftp.createDirectory(path);
        }
        // 切换到指定目录
        ftp.changeDirectory(path);
        // Reaching this line means changeDirectory did not throw, so the client is now inside
        // path.
        return true;
    }

    /**
     * 根据文件夹路径，新建/进入文件夹
     *
     * @param ftp  客户端
     * @param path 文件夹路径：会议名称/用户名
     * @return
     */
    public static boolean goDirs(FTPClient ftp, String path) throws Exception {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // "meeting/user" splits into "meeting" and "user", and each is created if needed and then
        // entered, leaving the client in meeting/user under its starting directory. An empty
        // segment, as in "a//b" or "/a", makes goDir return false and stops the walk at the last
        // level entered.
        String[] paths = path.split("/");
        for (String childPath : paths) {
            // 创建，并进入文件夹
            if (!goDir(ftp, childPath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 文件目录是否存在，判断是否文件夹，最好不要循环调用
     *
     * @param files
     * @param dirName
     * @return
     */
    public static boolean isExistDir(FTPFile[] files, String dirName) {
        if (null == files) {
            return false;
        }
        // Matching is case-sensitive, and only entries typed as directories count, so a plain file
        // with the same name gives false.
        for (int i = 0, len = files.length; i < len; i++) {
            FTPFile file = files[i];
            if (file.getType() == FTPFile.TYPE_DIRECTORY
                    && file.getName().equals(dirName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 服务器上目录是否存在
     *
     * @param ftp     ftp客户端
     * @param dirName 文件夹名称，不是全路径
     * @return
     */
    public static boolean isExistDir(FTPClient ftp, String dirName) {
        if (null == ftp) {
            return false;
        }

        try {
            // 判断文件夹在当前用户目录下是否存在
            FTPFile[] files = ftp.list();
            return isExistDir(files, dirName);
        } catch (Exception e) {
            // A listing error is printed and reported as not found, so goDir will then try to
            // create the directory.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 清除ftp的临时文件zip包
     */
    public static void clearTempFiles(File logDir) {
        if (null == logDir) {
            return;
        }
        // listFiles returns null when logDir is not a readable directory, and then nothing is
        // deleted.
        File[] tempFiles = logDir.listFiles();
        if (null == tempFiles) {
            return;
        }
        for (File oldFile : tempFiles) {
            // Only names ending in lowercase ".zip" match; other files are kept, and a failed
            // delete is just logged with result false.
            if (oldFile.getName().endsWith(".zip")) {
                boolean result = oldFile.delete();
                Log.i("FtpUtils", "delete zip file : " + oldFile.getName() + "," + result);
            }
        }
    }


    private static final String TAG = "FtpUtils";


    /**
     * 建立ftp连结
     *
     * @return
     */
    public static FTPClient connet(String servers) throws FTPException, IOException,
            FTPIllegalReplyException, NoSuchAlgorithmException, KeyManagementException {
        // An empty server string returns null instead of throwing, so callers must check for null
        // as well as catch FTPException.
        if (TextUtils.isEmpty(servers)) {
            Log.i(TAG, "createFTPClient failed : host is empty");
            return null;
        }

        Log.i(TAG, "servers : " + servers);

        // 依次尝试连接的服务器地址
        String[] serverList = servers.split(";");
        boolean ifCanConnect = false;

        // One client is reused for every attempt; its security mode is set again for each entry
        // before connecting.
        FTPClient client = new FTPClient();

        // 使用系统默认的证书校验
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, null, new SecureRandom());
        SSLSocketFactory sockets = sc.getSocketFactory();

        for (String ftpServer : serverList) {
            boolean isSuccess = true;

            if (ftpServer.startsWith("ftp://")) {
                ftpServer = ftpServer.substring("ftp://".length());
                client.setSecurity(FTPClient.SECURITY_FTP);
            } else if (ftpServer.startsWith("ftps://")) {
                ftpServer = ftpServer.substring("ftps://".length());
                client.setSSLSocketFactory(sockets);
                client.setSecurity(FTPClient.SECURITY_FTPS);
            } else {
                client.setSecurity(FTPClient.SECURITY_FTP);
            }
            String[] serverArr = ftpServer.split(":");

            // 非法数据跳过该连接地址
            if (serverArr.length > 2) {
                // An entry with more than one colon, such as "host:21:x", is skipped without a
                // connection attempt.
                continue;
            }

            String ftpIp = "";
            int ftpPort = -1;
            // 端口号存在，按照指定的端口号连接
            if (serverArr.length == 2) {
                ftpIp = serverArr[0];
                ftpPort = Integer.parseInt(serverArr[1]);
            } else {// 端口号不存在，按默认端口号连接
                ftpIp = serverArr[0];
                // Without a port, FTPS uses 990 and plain FTP uses 21, based on the security mode
                // just set for this entry.
                ftpPort = client.getSecurity() == FTPClient.SECURITY_FTPS ? 990 : 21;
            }
            try {
                Log.i(TAG, "connect start : " + ftpServer);
                // Any connect exception marks this entry as failed and the loop moves to the next
                // one; the cause is only printed.
                client.connect(ftpIp, ftpPort);
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }

            // 连接成功，跳出循环结束连接
            if (isSuccess) {
                ifCanConnect = true;
                break;
            }

        }
        // 这些服务地址都连接不上
        if (!ifCanConnect) {
            // When every entry failed or was skipped, the caller gets an FTPException with code -2
            // rather than null.
            throw new FTPException(-2, "connect failed");
        }

        return client;
    }
}
