package com.ixrodor.meeting.modules;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

/**
 * Drives a single remote file conversion at a time for a whiteboard. Callbacks from the native
 * converter arrive through RemoteFileConvertNotify, and timed notifications run on a main-looper
 * Handler.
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
        // Only a zero id marks the whiteboard with state 5, notifies listeners and closes its
        // share tab.
        if (fileId == 0) {
            whiteBoard.setState(5);
            shareModel.notifyWhiteBoardStatusChanged(whiteBoard, 5);

            shareModel.closeShareTab(whiteBoard.getId());
        }
    }

    public synchronized void cancel() {

        // Pending timeouts are dropped even when nothing is running.
        handler.removeCallbacksAndMessages(null);

        if (convertCache == null) {
            return;
        }

        remoteFileConvert.cancel(convertCache.fileId);

        shareModel.closeShareTab(convertCache.whiteBoard.getId());
        // Clearing the cache last keeps isRunning true until the native cancel and the tab close
        // have both been issued.
        convertCache = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onFileUploadState(long fileId, long currentSize, long totalSize, int state) {
    }

    @Override
    public void onFileConvertState(long fileId, String fileName, int sliceCount,
                                   int convertPercent, long diskId) {
    }

    @Override
    public void onFileSaveState(long fileId, String filePath, long saveState) {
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
