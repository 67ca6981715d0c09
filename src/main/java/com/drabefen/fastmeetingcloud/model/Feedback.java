/*
 * Collects diagnostics for a user feedback report and sends them to an FTP server, reporting
 * progress to an Android Handler. A caller clears a temp directory and writes Report.xml into it.
 * zipLogFile then copies the last seven days of platform logs, plus the app and crash logs, into a
 * given directory and packs it into a zip whose File is kept in uploadFile. uploadFTP or
 * upload2PrivateFtp run on a pool thread, enter a per-day folder and upload that zip, relaying
 * START, TRANSFERRED, COMPLETED, FAIL or ABORTED codes to the handler they were given. The zip is
 * deleted once a transfer ends, and the private-server path also posts the log's location over
 * HTTP.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.bravodex.meetingui.utils.Utils;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LogUploadParam;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.FeedbackParam;
import com.drabefen.fastmeetingcloud.util.FtpUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.xmlpull.v1.XmlSerializer;
import org.zeroturnaround.zip.ZipUtil;

public class Feedback {

	private static final String TAG = "Feedback";
	/**
	 * Message what codes sent to uiHandler; only TRANSFERRED carries data, a percentage in arg1.
	 */
	public static final int HANLDER_MSG_START = 101;
	public static final int HANLDER_MSG_FAIL = 102;
	public static final int HANLDER_MSG_COMPLETED = 103;
	public static final int HANLDER_MSG_TRANSFERRED = 104;
	public static final int HANLDER_MSG_ABORTED = 105;
	private Context context;
	/**
	 * The zip produced by zipFile; both upload methods send FAIL at once when it is null or gone,
	 * so zipLogFile must run before them.
	 */
	private File uploadFile = null;
	/**
	 * Bytes sent so far in the current transfer, shared by both listeners; reset when a transfer
	 * starts or fails.
	 */
	private int uploadSize;
	/**
	 * Assigned by the upload methods before the pool task starts, so listener callbacks on the
	 * worker thread post to the caller's handler.
	 */
	private Handler uiHandler;
	private HttpRequest httpRequest;

	/**
	 * Listener used by uploadFTP; failure, completion and abort each also delete the zip so it is
	 * not left on disk.
	 */
	private FTPDataTransferListener ftpListener = new FTPDataTransferListener() {

		@Override
		public void transferred(int i) {
			uploadSize +=i;
			Message msg = uiHandler.obtainMessage();
			// Percentage of the zip sent, e.g. 5120 of 10240 bytes gives 50; capped at 99 so that
			// 100 is signalled only by COMPLETED.
			msg.arg1 = (int) (((double)uploadSize) / uploadFile.length() * 100);
			if (msg.arg1 >=100) {
				msg.arg1 = 99;
			}
			msg.what = HANLDER_MSG_TRANSFERRED;
			uiHandler.sendMessage(msg);
		}

		@Override
		public void started() {
			uploadSize = 0;
			uiHandler.sendEmptyMessage(HANLDER_MSG_START);
		}

		@Override
		public void failed() {
			uploadSize = 0;
			uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
			deleteZipFile();
		}

		@Override
		public void completed() {
			uiHandler.sendEmptyMessage(HANLDER_MSG_COMPLETED);
			deleteZipFile();
		}

		@Override
		public void aborted() {
			uiHandler.sendEmptyMessage(HANLDER_MSG_ABORTED);
			deleteZipFile();
		}
	};

	public Feedback(Context context) {
		this.context = context;
	}

	/**
	 * Returns the emptied "temp" folder under the cache dir, or null when there is no cache dir or
	 * it cannot be recreated; mkdirs reports false if the folder still exists, so a leftover that
	 * deleteDir could not remove also yields null.
	 */
	public File resetTempDir() {
		// 创建缓存文件夹; without external storage there is none
		String cacheDir = SDUtils.getCacheDir();
		if (cacheDir == null) {
			return null;
		}
		String tempPath = cacheDir + "/temp";
		File tempFile = new File(tempPath);
		FileUtils.deleteDir(tempFile);
		boolean result = tempFile.mkdirs();
		Logger.info(TAG, "create temp dir : " + result + ", path = " + tempPath);
		if (!result) {
			return null;
		} else {
			return tempFile;
		}
	}

	/**
	 * Writes Report.xml into tempDir. Any exception is printed and swallowed, so the caller gets
	 * no signal and the file may be incomplete.
	 */
	public void createFeedbackXML(File tempDir, String description, String contact,
								  String errmsg, RoomUserInfo selfRoomUserInfo) {
		File xmlFile = new File(tempDir.getPath(), "Report.xml");
		xmlFile.deleteOnExit();
		XmlSerializer serializer = Xml.newSerializer();
		FeedbackParam param = new FeedbackParam();
		try {
			FileOutputStream os = new FileOutputStream(xmlFile);
			serializer.setOutput(os, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "root");

			addXMLTag(serializer, "time", param.getCurrentTime());
			addXMLTag(serializer, "osinfo", param.getOSVersion());
			addXMLTag(serializer, "cpuinfo", param.getCPUInfo());
			addXMLTag(serializer, "meminfo", param.getMemoryInfo());
			addXMLTag(serializer, "productid", param.getProductId());
			addXMLTag(serializer, "product", param.getProductName());
			addXMLTag(serializer, "version", param.getClientConfigAPPVersion());
			// The run info depends on the caller's own RoomUserInfo.
			addXMLTag(serializer, "runinfo", param.getRunInfoByState(selfRoomUserInfo));
			// The audio capture and playback tags are always written empty.
			addXMLTag(serializer, "audiocap", "");
			addXMLTag(serializer, "audioplay", "");
			addXMLTag(serializer, "videocap", param.getCameraNumberToString());

			serializer.startTag(null, "error");
			serializer.startTag(null, "item");
			// The error item's code is fixed; only its text varies with errmsg.
			addXMLTag(serializer, "code", "2001");
			addXMLTag(serializer, "text", errmsg);
			serializer.endTag(null, "item");
			addXMLTag(serializer, "desc", description);
			serializer.endTag(null, "error");

			addXMLTag(serializer, "contact", contact);
			CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
			// User fields are written only when a current user is known; otherwise the report ends
			// after contact.
			if (currentUserInfo != null) {
				addXMLTag(serializer, "userId", String.valueOf(currentUserInfo.getUserId()));
				addXMLTag(serializer, "userName", currentUserInfo.getUserName());
				addXMLTag(serializer, "tel", currentUserInfo.getMobile());
				addXMLTag(serializer, "phoneNumber", currentUserInfo.getTelephone());
				addXMLTag(serializer, "email", currentUserInfo.getEmail());
			}
			serializer.endTag(null, "root");

			serializer.endDocument();
			os.flush();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serializer errors are printed and skipped, so one bad field does not stop the rest of the
	 * report.
	 */
	private void addXMLTag(XmlSerializer serializer, String tag, String value){
		// value为null时写入空字符串
		if (TextUtils.isEmpty(value)) {
			value = "";
		}
		try {
			serializer.startTag(null, tag);
			serializer.text(value);
			serializer.endTag(null, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies logs into logFileParentDir first so the zip contains them; returns null when the
	 * argument is not a directory, otherwise the zip that is also stored in uploadFile.
	 */
	public File zipLogFile(File logFileParentDir) {
		copyLog(logFileParentDir.getPath());
		return zipFile(logFileParentDir);
	}

	/**
	 * 复制最近一个星期内的log文件以及应用日志和崩溃日志
	 *
	 * @param targetPath
	 */
	private void copyLog(String targetPath) {
		String rootPath = CommonConstants.PLATFORM_LOG_DIR + "/log/";
		// i runs from 0 to 6, covering today plus the six days before; only days whose dated
		// folder exists are copied, each into a folder of the same name under targetPath.
		for (int i = 0; i < 7; i++) {
			String dateString = getPastDate(i);
			String path = rootPath + dateString;
			File file = new File(path);
			if (file.exists()) {
				File file2 = new File(targetPath, dateString);
				if (!file2.exists()) {
					file2.mkdirs();
				}
				copyFolder(file.getAbsolutePath(), file2.getAbsolutePath());
			}
		}

		// App logs and crash logs are copied flat into targetPath's root, not into dated folders.
		copyFolder(CommonConstants.APP_LOG_DIR, targetPath);
		copyFolder(CrashHandler.FSMEETING_CACHE_DIR, targetPath);
	}

	/**
	 * Returns the date past days ago as yyyy-MM-dd. Calendar is lenient by default, so a
	 * day-of-year below 1 rolls into the previous year, e.g. day 3 minus 5 gives -2, the
	 * third-to-last day of that year.
	 */
	public static String getPastDate(int past) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
		Date today = calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String result = format.format(today);
		Logger.info(TAG, result);
		return result;
	}


	/**
	 * Recursively copies oldPath's contents into newPath, creating it first. A null list (not a
	 * directory, or unreadable) copies nothing. A single file that cannot be opened is logged and
	 * skipped, while any other exception ends the whole copy.
	 */
	private void copyFolder(String oldPath, String newPath) {

		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			new File(newPath).mkdirs();
			File oldDir = new File(oldPath);
			String[] file = oldDir.list();
			if (file == null) {
				return;
			}
			File temp = null;
			for (int i = 0; i < file.length; i++) {
				// Joins paths whether or not oldPath ends in a separator, since recursive calls
				// pass one with a trailing separator.
				if (oldPath.endsWith(File.separator)) {
					temp = new File(oldPath + file[i]);
				} else {
					temp = new File(oldPath + File.separator + file[i]);
				}
				try {
					if (temp.isFile()) {
						input = new FileInputStream(temp);
						output = new FileOutputStream(newPath + "/"
								+ (temp.getName()));
						byte[] b = new byte[1024 * 5];
						int len;
						while ((len = input.read(b)) != -1) {
							output.write(b, 0, len);
						}
						output.flush();
						output.close();
						input.close();
					}
					// 如果是子文件夹
					if (temp.isDirectory()) {
						// Subfolders are copied recursively under the same name inside newPath.
						copyFolder(temp.getAbsolutePath(), newPath + File.separator + temp.getName() + File.separator);
					}
				} catch (FileNotFoundException e2) {
					Logger.error(TAG, e2.getMessage());
				}
			}
		} catch (Exception e) {
			Logger.error("CrashHandler", "复制整个文件夹内容操作出错", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Names the zip after the last recorded crash time, or the current time when that value is
	 * negative, as "<yyyy-MM-dd-HH-mm-ss>-<millis>.zip" inside FSMEETING_DIR.
	 */
	private File zipFile(File logFileParentDir) {
		if (logFileParentDir == null || !logFileParentDir.isDirectory()) {
			return null;
		}
		long mTime = XmlUtil.getCrashTime(context);  //获取上次异常发生的时间
		if (mTime < 0) {
			mTime = System.currentTimeMillis();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
		String dateStr = format.format(new Date(mTime));
		Logger.info(TAG, "start to zip log dir");
		String filename = dateStr + "-" + mTime + ".zip";
		File logFile = new File(CommonConstants.FSMEETING_DIR, filename);
		logFile.deleteOnExit();
		// The identity mapper keeps zt-zip's entry names unchanged.
		ZipUtil.pack(logFileParentDir, logFile, name -> name);
		uploadFile = logFile;
		return logFile;
	}

	/**
	 * Uses the same time source as zipFile, so when a crash time is recorded the FTP day folder
	 * matches the day in the zip name.
	 */
	private String getTodayFormat() {
		long mTime = XmlUtil.getCrashTime(context);  //获取上次异常发生的时间
		if (mTime < 0) {
			mTime = System.currentTimeMillis();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(mTime));
	}

	/**
	 * 上传Logs压缩包到FTP服务器
	 */
	public void uploadFTP(Handler handler) {
		if (handler == null) {
			return;
		}
		if (uploadFile == null || !uploadFile.exists()) {
			handler.sendEmptyMessage(HANLDER_MSG_FAIL);
			return;
		}
		uiHandler = handler;
		ThreadPoolManager.getInstance().execute(() -> {
			FTPClient ftpClient = new FTPClient();
			try {
				ftpClient.connect("ftp.example");
				ftpClient.login("FTP_USERNAME", "FTP_PASSWORD");

				// 上传到android/manual这个目录下
				ftpClient.changeDirectory("android/manual");

				String todayFormatDate = getTodayFormat();
				// Creates the day folder only when the listing lacks it, so repeated uploads on
				// one day share it.
				FTPFile[] file = ftpClient.list();
				boolean exist = FtpUtils.isExistDir(file, todayFormatDate);
				if (!exist) {
					ftpClient.createDirectory(todayFormatDate);
				}
				ftpClient.changeDirectory(todayFormatDate);
				// Progress and outcome reach the handler through ftpListener; any exception above
				// sends FAIL instead.
				ftpClient.upload(uploadFile, ftpListener);
			} catch (Exception e) {
				e.printStackTrace();
				uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
			} finally {
				try {
					// disconnect(true) sends QUIT first; errors here are only printed.
					ftpClient.disconnect(true);
				} catch (IOException | FTPIllegalReplyException | FTPException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uploads to the server named in GlobalData, into <report dir>/<day>/, then reports the file's
	 * location over HTTP. It has the same precondition and FAIL behaviour as uploadFTP, and a null
	 * connection from FtpUtils also sends FAIL.
	 */
	public void upload2PrivateFtp(Handler handler) {
		if (handler == null) {
			return;
		}
		if (uploadFile == null || !uploadFile.exists()) {
			handler.sendEmptyMessage(HANLDER_MSG_FAIL);
			return;
		}
		uiHandler = handler;
		ThreadPoolManager.getInstance().execute(() -> {
			FTPClient ftpClient = null;
			try {
				ftpClient = FtpUtils.connet(GlobalData.getFtpServer());
				if (ftpClient == null) {
					uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
					return;
				}
				ftpClient.login(GlobalData.getFtpUsername(), GlobalData.getFtpPassword());

				// <report dir>/yyyy-MM-dd/<log>.zip
				String todayFormatDate = getTodayFormat();
				String ftpParentDir = GlobalData.getReportDirPath();
				sendGoDirCmd(ftpClient, ftpParentDir, todayFormatDate);
				// Throws after three failed attempts; the catch below turns that into FAIL.
				uploadFileWithRetry(ftpClient, uploadFile, 1);

				String logName = uploadFile.getName();
				// Remote path recorded as the download location, in the form <report
				// dir>/<day>/<zip name>.
				String downloadUrl = ftpParentDir + File.separator + todayFormatDate + File.separator + logName;
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
				String date = format.format(new Date());
				// The upload call blocks, so this runs only after the transfer ended without an
				// exception.
				uploadLogInfo(downloadUrl, logName, date);
			} catch (Exception e) {
				e.printStackTrace();
				uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
			} finally {
				try {
					if (ftpClient != null) {
						ftpClient.disconnect(true);
					}
				} catch (IOException | FTPIllegalReplyException | FTPException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Enters ftpDir, then its date subfolder. Only an exception leads to another try, up to three
	 * in all, while a false result stops at once. Unless entry succeeded it throws
	 * IllegalStateException, which ends the private upload before any transfer.
	 */
	private void sendGoDirCmd(FTPClient ftpClient, String ftpDir, String date) {
		boolean goResult = false;

		// 进入ftpDir 和 子date文件夹目录，出现异常时最多尝试3次
		for (int i = 1; i <= 3; i++) {
			try {
				goResult = FtpUtils.goDirs(ftpClient, ftpDir) && FtpUtils.goDir(ftpClient, date);
				if (!goResult) {
					Log.i(TAG, "go ftp dir failed");
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!goResult) {
			throw new IllegalStateException("go ftp dir failed");
		}
	}

	/**
	 * Tries the upload and recurses with index + 1 on an exception, so attempts 1, 2 and 3 run; a
	 * failure on attempt 3 deletes the zip and throws. This listener's canRetry returns true, so
	 * its failed and aborted callbacks do nothing, and failures are reported through this
	 * exception path.
	 */
	private void uploadFileWithRetry(final FTPClient ftpClient, final File file, final int index) {
		final int nextIndex = index + 1;
		if (index <= 3) {
			try {
				ftpClient.upload(file, new RetryTransferListener(){
					@Override
					public boolean canRetry() {
						// 失败与重试统一由下方异常分支处理
						return true;
					}

					@Override
					public void retry() {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				if (nextIndex > 3) {
					deleteZipFile();
					throw new IllegalStateException("upload failed", e);
				} else {
					uploadFileWithRetry(ftpClient, file, nextIndex);
				}
			}
		} else {
			uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
		}
	}

	/**
	 * Progress listener for the private upload. failed and aborted defer to canRetry, which a
	 * subclass may override; when it returns false they send FAIL or ABORTED and delete the zip.
	 */
	private class RetryTransferListener implements FTPDataTransferListener{

		public boolean canRetry() {
			return false;
		}

		public void retry() {

		}

		@Override
		public void started() {
			uploadSize = 0;
			uiHandler.sendEmptyMessage(HANLDER_MSG_START);
		}

		@Override
		public void transferred(int i) {
			uploadSize += i;
			Message msg = uiHandler.obtainMessage();
			// Same percentage and 99 cap as in ftpListener.
			msg.arg1 = (int) ((double)uploadSize / uploadFile.length() * 100);
			if (msg.arg1 >= 100) {
				msg.arg1 = 99;
			}
			msg.what = HANLDER_MSG_TRANSFERRED;
			uiHandler.sendMessage(msg);
		}

		@Override
		public void completed() {
			uiHandler.sendEmptyMessage(HANLDER_MSG_COMPLETED);
			deleteZipFile();
		}

		@Override
		public void aborted() {
			if (canRetry()) {
				retry();
			} else {
				uiHandler.sendEmptyMessage(HANLDER_MSG_ABORTED);
				deleteZipFile();
			}
		}

		@Override
		public void failed() {
			uploadSize = 0;
			if (canRetry()) {
				retry();
			} else {
				Utils.logD("111111111111111111->11");
				uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
				deleteZipFile();
			}
		}
	}

	/**
	 * Posts product, version, device id, the optional user and room, and the remote path and name
	 * of the log. The callback only logs, so the handler hears nothing from this step.
	 */
	private void uploadLogInfo(String downloadUrl, String logName, String time) {
		LogUploadParam logUploadParam = new LogUploadParam();
		logUploadParam.productName = DevicePlatform.getPlatformName();
		logUploadParam.productVersion = AppUtils.getAppVersionName();
		logUploadParam.devId = DeviceUtils.getDeviceId(context);
		CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
		if (currentUserInfo != null) {
			// A non-numeric user id throws here, and the caller's catch then sends FAIL.
			logUploadParam.userId = Long.parseLong(currentUserInfo.getUserId());
			logUploadParam.userName = currentUserInfo.getUserName();
			logUploadParam.displayName = currentUserInfo.getDisplayName();
		}
		RoomInfo currentRoomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
		if (currentRoomInfo != null) {
			logUploadParam.roomId = currentRoomInfo.dwRoomID;
		}
		logUploadParam.downloadUrl = downloadUrl;
		logUploadParam.logName = logName;
		logUploadParam.logType = 1;
		logUploadParam.createTime = time;
		// Created once and reused across later uploads.
		if (httpRequest == null) {
			httpRequest = new HttpRequest();
		}
		httpRequest.uploadLogInfo(logUploadParam, new HttpCallback() {
			@Override
			public void success(Call call, Response response) throws Exception {
				Log.i(TAG, "upload log info finished");
			}

			@Override
			public void fail(Call call, int code) {
				Log.i(TAG, "upload log info failed");
			}
		});
	}

	/**
	 * Deletes the file but keeps the reference, so a later upload call finds it missing and sends
	 * FAIL.
	 */
	private void deleteZipFile() {
		if (uploadFile != null && uploadFile.exists()) {
			uploadFile.delete();
		}
	}
}
