package com.ixrodor.meeting.modules;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import java.io.File;

/**
 * Drives a single remote file conversion at a time for a whiteboard. Callbacks from the native
 * converter arrive through RemoteFileConvertNotify, and timed notifications run on a main-looper
 * Handler. The file is uploaded to the room's root folder and converted there; each stage must
 * report within OVERTIME. The converted document then covers the placeholder whiteboard
 * (WhiteBoardModel.TEMPORARY_ID); a failed or stalled conversion closes the placeholder, which
 * first takes state 5 so the screen can tell the user.
 */
class WhiteBoardConverter extends ModelBase implements RemoteFileConvertNotify,
        Handler.Callback {

    private static final String TAG = "IWhiteBoardConverter";
    /**
     * Thirty seconds, in milliseconds.
     */
    private static final int OVERTIME = 30 * 1000;

    private static final int NOTIFY_UPLOAD_OVERTIME = 1;
    private static final int NOTIFY_CONVERT_OVERTIME = 2;
    private static final int NOTIFY_COVER_TEMPORARY_WB = 3;
    private static final int NOTIFY_SHOW_TOAST = 4;

    private RemoteFileConvert remoteFileConvert;
    private final WhiteBoardModel whiteBoardModel;

    private Handler handler;

    // 缓存当前转换的白板对象
    private ConvertItem convertCache;
    private ShareModel shareModel;

    WhiteBoardConverter(WhiteBoardModel whiteBoardModel) {
        this.whiteBoardModel = whiteBoardModel;
    }

    @Override
    public void init() {

        remoteFileConvert = new RemoteFileConvert();
        remoteFileConvert.init(this);
        // Handler messages run on the main thread whichever thread posts them.
        handler = new Handler(Looper.getMainLooper(), this);
        // The share model is looked up through the proxy, so init must run before start or cancel.
        shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
    }

    @Override
    public void release() {
        // Cancel before releasing the native converter, because cancel still calls into it.
        cancel();

        remoteFileConvert.release();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A conversion counts as running exactly while convertCache is non-null.
     */
    public synchronized boolean isRunning() {
        return convertCache != null;
    }

    public synchronized void start(WhiteBoard whiteBoard, String filePath) {

        // Null input and a second start while one is running are both ignored without error.
        if (whiteBoard == null || filePath == null || isRunning()) {
            return;
        }

        whiteBoard.getTitle();
        String parentGUID = shareModel.getShareDocManager().getRootDirGuid();
        long fileId = remoteFileConvert.convert(parentGUID, filePath,
                true, "jpg", 320);
        // A return of -1 triggers one re-initialise and one retry. If the retry also fails, fileId
        // stays -1.
        if (fileId == -1) {
            // re-initialise the converter once and retry
            remoteFileConvert.init(this);

            fileId = remoteFileConvert.convert(parentGUID, filePath,
                    true, "jpg", 320);
        }

        Log.i(TAG, "start convert, fileId:" + fileId + ", filePath:" + filePath
                + ", length:" + filePath.length());
        // An id of zero or less (-1 after the retry) marks the whiteboard with state 5, notifies
        // listeners and closes its share tab.
        if (fileId <= 0) {
            whiteBoard.setState(5);
            shareModel.notifyWhiteBoardStatusChanged(whiteBoard, 5);

            shareModel.closeShareTab(whiteBoard.getId());
            return;
        }
        convertCache = new ConvertItem(fileId, filePath, whiteBoard);
        convertCache.startTime = SystemClock.elapsedRealtime();
        handler.sendMessageDelayed(handler.obtainMessage(NOTIFY_UPLOAD_OVERTIME, convertCache), OVERTIME);
    }

    public synchronized void cancel() {

        // Pending timeouts are dropped even when nothing is running.
        handler.removeCallbacksAndMessages(null);

        if (convertCache == null) {
            return;
        }

        // The cache is cleared before the tab is closed: closing the placeholder tab comes back
        // here through WhiteBoardModel.closeWb.
        ConvertItem item = convertCache;
        convertCache = null;
        remoteFileConvert.cancel(item.fileId);

        shareModel.closeShareTab(item.whiteBoard.getId());
    }

    /**
     * Every message carries the conversion it was sent for and is dropped once that conversion
     * has ended.
     */
    @Override
    public synchronized boolean handleMessage(Message msg) {
        ConvertItem item = convertCache;
        if (item == null || msg.obj != item) {
            return true;
        }
        switch (msg.what) {
            case NOTIFY_UPLOAD_OVERTIME:
            case NOTIFY_CONVERT_OVERTIME:
                Log.w(TAG, "convert overtime, stage:" + msg.what + ", fileId:" + item.fileId);
                // a stalled conversion fails like a reported failure
            case NOTIFY_SHOW_TOAST:
                item.whiteBoard.setState(5);
                shareModel.notifyWhiteBoardStatusChanged(item.whiteBoard, 5);
                cancel();
                break;
            case NOTIFY_COVER_TEMPORARY_WB:
                handler.removeCallbacksAndMessages(null);
                convertCache = null;
                Log.i(TAG, "convert done, fileId:" + item.fileId + ", ms:"
                        + (SystemClock.elapsedRealtime() - item.startTime));
                // The upload went to the room's root folder; the latest file of that name is it.
                IShareDocManager docManager = shareModel.getShareDocManager();
                String name = new File(item.path).getName();
                WbFileListItem converted = null;
                for (WbFileListItem file : docManager.getCurDocList(docManager.getRootDirGuid())) {
                    if (file.fileType == 2 && name.equals(file.wszFileName)) {
                        converted = file;
                    }
                }
                if (converted == null || !whiteBoardModel.coverTemporaryWb(item.whiteBoard, converted)) {
                    item.whiteBoard.setState(5);
                    shareModel.notifyWhiteBoardStatusChanged(item.whiteBoard, 5);
                    shareModel.closeShareTab(item.whiteBoard.getId());
                }
                break;
        }
        return true;
    }

    /** A nonzero state is a failed upload; while it goes on, the upload timeout starts again. */
    @Override
    public synchronized void onFileUploadState(long fileId, long currentSize, long totalSize, int state) {
        if (convertCache == null || convertCache.fileId != fileId) {
            return;
        }
        handler.removeMessages(NOTIFY_UPLOAD_OVERTIME);
        if (state != 0) {
            handler.obtainMessage(NOTIFY_SHOW_TOAST, convertCache).sendToTarget();
        } else if (currentSize >= totalSize) {
            handler.sendMessageDelayed(handler.obtainMessage(NOTIFY_CONVERT_OVERTIME, convertCache), OVERTIME);
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(NOTIFY_UPLOAD_OVERTIME, convertCache), OVERTIME);
        }
    }

    /**
     * The placeholder shows the progress (state 4); at 100 % the converted document covers it. A
     * negative percentage is a failed conversion.
     */
    @Override
    public synchronized void onFileConvertState(long fileId, String fileName, int sliceCount,
                                   int convertPercent, long diskId) {
        if (convertCache == null || convertCache.fileId != fileId) {
            return;
        }
        handler.removeMessages(NOTIFY_CONVERT_OVERTIME);
        if (convertPercent < 0) {
            handler.obtainMessage(NOTIFY_SHOW_TOAST, convertCache).sendToTarget();
            return;
        }
        WhiteBoard whiteBoard = convertCache.whiteBoard;
        whiteBoard.setProgress(convertPercent);
        whiteBoard.setState(convertPercent < 100 ? 4 : 8);
        shareModel.notifyWhiteBoardStatusChanged(whiteBoard, whiteBoard.getState());
        if (convertPercent < 100) {
            handler.sendMessageDelayed(handler.obtainMessage(NOTIFY_CONVERT_OVERTIME, convertCache), OVERTIME);
        } else {
            handler.obtainMessage(NOTIFY_COVER_TEMPORARY_WB, convertCache).sendToTarget();
        }
    }

    /** A nonzero save state is a failed conversion. */
    @Override
    public synchronized void onFileSaveState(long fileId, String filePath, long saveState) {
        if (convertCache != null && convertCache.fileId == fileId && saveState != 0) {
            handler.removeCallbacksAndMessages(null);
            handler.obtainMessage(NOTIFY_SHOW_TOAST, convertCache).sendToTarget();
        }
    }

    private static class ConvertItem {

        long fileId;
        String path;

        long startTime;
        int retryCount;

        WhiteBoard whiteBoard;

        ConvertItem(long fileId, String path, WhiteBoard whiteBoard) {

            this.fileId = fileId;
            this.path = path;

            this.whiteBoard = whiteBoard;
        }
    }
}
