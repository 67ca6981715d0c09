/*
 * Native whiteboard events arrive here, and each one that is handled is wrapped in a task posted
 * to a main-thread handler. WhiteBoardModel is therefore only touched on the main thread, in the
 * order the events arrived. Connection and login events are only logged, and several progress and
 * position callbacks do nothing. The model is fetched through getInstance inside each task, not at
 * construction.
 */
package com.drabefen.manager.share;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;

/**
 * Receives the whiteboard callbacks of the native whiteboard core for the old meeting UI and
 * applies them to WhiteBoardModel on the main thread, in the order they arrive. (The new meeting
 * model has its own notify, com.ixrodor.meeting.modules.WhiteBoardNotify.) The page of an object
 * event comes in the argument the core names objectType.
 */
public class WhiteBoardNotify implements MultiWhiteBroadNotify {

    private static final String TAG = "WhiteBoardNotify";

    /**
     * Bound to the main looper, so tasks posted from any native thread run there in first-in,
     * first-out order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static WhiteBoardModel model() {
        return WhiteBoardModel.getInstance();
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void onConnectFail() {
        Logger.info(TAG, "onConnectFail");
    }

    public void onLoginRep(int result) {
        Logger.info(TAG, "onLoginRep " + result);
    }

    public void onLogout(boolean bool) {
        Logger.info(TAG, "onLogout " + bool);
    }

    public void onGetDocRep() {
    }

    public void onAction(long actionType, String jsonData) {
    }

    public void onSetScrollPosition(long wbID, long logicalX, long logicalY) {
    }

    public void onSetIndicator(long wbID, long x, long y) {
    }

    public void onMessage(long senderUserID, long messageID, String jsonData) {
    }

    public void onCloseAllWB() {
        post(() -> model().closeAllWb());
    }

    public void onAddWB(long id, long creator, long rightIndex, String name, int wbType) {
        // The model takes the creator before the id; rightIndex is not used.
        post(() -> model().addWb(creator, id, name, wbType));
    }

    public void onInitWB(long wbId, WbData.PWBData wbData) {
        post(() -> {
            // The board is looked up when the task runs, after earlier posted tasks such as
            // onAddWB have taken effect; an unknown board gives user id 0.
            WhiteBoard board = WhiteBoardManager.getById(wbId);
            model().initWBData(board == null ? 0 : board.getUserId(), wbId, wbData);
        });
    }

    public void onWBReady(long dwID) {
    }

    public void onSetWBBkColor(long wbID, int color, long zoom) {
        // The zoom argument is dropped and 0 is passed in its place.
        post(() -> model().setWBColor(wbID, 0, color));
    }

    public void onSetCurZoom(long wbID, int curZoom) {
    }

    public void onSetRotateAngle(long wbID, int angle) {
        // getById returns null here when the board is not open.
        post(() -> model().rotateWbByAngle(WhiteBoardManager.getById(wbID), angle));
    }

    public void onAddWBObject(long wbId, int objectType, WBGraphics.WBGraphicsObj wbGraphicsObj) {
        // Passes false, while the local stroke path in WhiteBoardOperation.drawed passes true.
        post(() -> model().addWbObject(wbId, objectType, wbGraphicsObj, false));
    }

    public void onModifyWBObject(long wbId, int objectType, WBGraphics.WBGraphicsObj wbGraphicsObj) {
        post(() -> model().modifyWBObject(wbId, objectType, wbGraphicsObj, false));
    }

    public void onRemoveWBObject(long wbId, int objectType, long objectId) {
        post(() -> model().removeWBObject(wbId, objectType, objectId, false));
    }

    public void onActiveWB(long id) {
        post(() -> {
            // Both calls run in one task, so no other queued event comes between marking the board
            // showing and activating it.
            model().setWhiteboardIsShowing(id);
            model().activeWb(id);
        });
    }

    public void onCloseWB(long id) {
        post(() -> model().closeWb(id));
    }

    public void onSetTotalPage(long id, int totalPage) {
        post(() -> model().setTotalPage(id, totalPage));
    }

    public void onSetCurPage(long id, int curPage) {
        post(() -> model().setCurPage(id, curPage));
    }

    public void onWillRecvFile(long id, String guid) {
        post(() -> model().willRecvFile(id, guid));
    }

    public void onRecvFileProgress(long id, String guid, int progress) {
        // Only -1 is acted on, as a failure; ordinary progress values are not passed on.
        if (progress == -1) {
            post(() -> model().recvFileFailed(id, guid));
        }
    }

    public void onRecvSubFileComplete(long id, String guid, long subIndex, WBGraphics.WBPictureGraphics wbPictureGraphics) {
        post(() -> model().recvSubFileComplete(id, guid, subIndex, wbPictureGraphics));
    }

    public void onRecvFileComplete(long id, String guid) {
        post(() -> model().recvFileComplete(id, guid));
    }

    public void onStopRecvFile(long id, String guid) {
        // A stopped transfer is handled the same way as a failed one.
        post(() -> model().recvFileFailed(id, guid));
    }

    public void onCanSendFile(long id, String guid) {
        // The guid is not used; only the board id is reported as ready to send.
        post(() -> model().isSendFileToServer(id, true));
    }

    public void onSendFileProgress(long id, String guid, int progress) {
    }

    public void onSendFileComplete(long id, String guid) {
    }

    public void onWBFileConvertProgress(long id, int progress) {
    }

    public void onWBFileConvertComplete(long id) {
    }
}
