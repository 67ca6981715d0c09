/*
 * Turns callbacks from the native multi-whiteboard client into Messages sent to one Handler, so
 * the handler's owner deals with them on that handler's thread. Each forwarded event gets one of
 * the ON_* codes as its what. The whiteboard id and any strings go into the message's data Bundle
 * under the WB_* keys, small numbers go into arg1 or arg2, and native objects go into obj.
 * Connection, login, logout, document, scroll, indicator, action, message, ready and send-progress
 * callbacks are only logged or ignored and send nothing. Every message is built by obtainMessage,
 * which clears any data left from earlier use.
 */
package com.ixrodor.meeting.modules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;

class WhiteBoardNotify implements MultiWhiteBroadNotify {

    private static final String TAG = "MultiWhiteBoardNotify";

    /**
     * Each code is defined from the one before, so changing one value moves every code that
     * follows it in the chain. Traced through, the values are 1 to 12, then 14 to 19, then 21 to
     * 24, with 13 taken by ON_ADD_WB_OBJECT, and no two codes are equal.
     */
    static final int ON_CLOSE_ALL_WB = 1;
    static final int ON_ADD_WB = ON_CLOSE_ALL_WB + 1;
    static final int ON_INIT_WB = ON_ADD_WB + 1;
    static final int ON_ACTIVE_WB = ON_INIT_WB + 1;
    static final int ON_CLOSE_WB = ON_ACTIVE_WB + 1;
    static final int ON_SET_TOTAL_PAGE = ON_CLOSE_WB + 1;
    static final int ON_SET_CUR_PAGE = ON_SET_TOTAL_PAGE + 1;

    static final int ON_WILL_RECV_FILE = ON_SET_CUR_PAGE + 1;
    static final int ON_RECV_FILE_PROGRESS = ON_WILL_RECV_FILE + 1;
    static final int ON_RECV_SUB_FILE_COMPLETE = ON_RECV_FILE_PROGRESS + 1;

    static final int ON_RECV_FILE_COMPLETE = ON_RECV_SUB_FILE_COMPLETE + 1;
    static final int ON_RECV_FILE_FAILED = ON_RECV_FILE_COMPLETE + 1;

    /**
     * The step of 2 gives 14 and leaves 13 open; ON_ADD_WB_OBJECT takes 13 further down.
     */
    static final int ON_CAN_SEND_FILE = ON_RECV_FILE_FAILED + 2;

    static final int ON_SEND_FILE_PROGRESS = ON_CAN_SEND_FILE + 1;

    static final int ON_SEND_FILE_COMPLETE = ON_SEND_FILE_PROGRESS + 1;

    static final int ON_FILE_CONVERT_PROGRESS = ON_SEND_FILE_COMPLETE + 1;
    static final int ON_FILE_CONVERT_COMPLETE = ON_FILE_CONVERT_PROGRESS + 1;

    static final int ON_SET_WB_COLOR = ON_FILE_CONVERT_COMPLETE + 1;

    /**
     * The step of 2 gives 21 here, so ON_ROTATE_WB is 22 and the modify and remove codes are 23
     * and 24.
     */
    static final int ON_ZOOM_WB = ON_SET_WB_COLOR + 2;
    static final int ON_ROTATE_WB = ON_ZOOM_WB + 1;

    /**
     * ON_RECV_FILE_FAILED is 12, so this is 13, the value left open by ON_CAN_SEND_FILE. It is
     * defined from that code rather than from the one just above it.
     */
    static final int ON_ADD_WB_OBJECT = ON_RECV_FILE_FAILED + 1;
    static final int ON_MODIFY_WB_OBJECT = ON_ROTATE_WB + 1;
    static final int ON_REMOVE_WB_OBJECT = ON_MODIFY_WB_OBJECT + 1;

    /**
     * These are the data-Bundle keys for the event fields; they are package-visible so the code
     * that handles the messages can read them back.
     */
    static final String WB_ID = "WB_ID";
    static final String WB_USER_ID = "WB_USER_ID";
    static final String WB_RIGHT_INDEX = "WB_RIGHT_INDEX";
    static final String WB_TYPE = "WB_TYPE";
    static final String WB_NAME = "WB_NAME";
    static final String WB_GUID = "WB_GUID";

    static final String WB_OBJ_ID = "WB_OBJ_ID";

    /**
     * Every message is built from this handler, so its Looper decides which thread runs the
     * forwarded events.
     */
    private final Handler handler;

    WhiteBoardNotify(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onConnectFail() {
        Log.i(TAG, "onConnectFail");
    }

    @Override
    public void onLoginRep(int i) {
        Log.i(TAG, "onLoginRep");
    }

    @Override
    public void onLogout(boolean bool) {
        Log.i(TAG, "onLogout : " + bool);
    }

    @Override
    public void onGetDocRep() {
        Log.i(TAG, "onGetDocRep");
    }

    @Override
    public void onAction(long actionType, String jsonData) {
    }

    @Override
    public void onSetScrollPosition(long wbID, long logicalX, long logicalY) {
    }

    @Override
    public void onSetIndicator(long wbID, long x, long y) {
    }

    @Override
    public void onMessage(long senderUserID, long messageID, String jsonData) {
    }

    @Override
    public void onCloseAllWB() {
        Log.i(TAG, "onCloseAllWB");
        // No id is attached, since the event covers every whiteboard.
        Message message = obtainMessage(ON_CLOSE_ALL_WB, null);

        message.sendToTarget();
    }

    @Override
    public void onAddWB(long id, long creator, long rightIndex, String name, int wbType) {

        Message message = obtainMessage(ON_ADD_WB, null);
        // getData creates an empty Bundle when the message has none, so the puts that follow
        // always have a Bundle to write to.
        Bundle bundle = message.getData();

        bundle.putLong(WB_ID, id);
        bundle.putLong(WB_USER_ID, creator);
        // The right index is narrowed to int; a value outside the int range would wrap.
        bundle.putInt(WB_RIGHT_INDEX, (int) rightIndex);
        bundle.putString(WB_NAME, name);
        bundle.putInt(WB_TYPE, wbType);

        message.sendToTarget();
    }

    @Override
    public void onInitWB(long wbId, WbData.PWBData wbData) {

        // The native whiteboard data travels as obj and only the id goes into the Bundle.
        Message message = obtainMessage(ON_INIT_WB, wbData);
        Bundle bundle = message.getData();

        bundle.putLong(WB_ID, wbId);

        message.sendToTarget();
    }

    @Override
    public void onWBReady(long dwID) {
        Log.i(TAG, "打开白板完成:" + dwID);
    }

    @Override
    public void onSetWBBkColor(long wbID, int color, long zoom) {

        Message message = obtainMessage(ON_SET_WB_COLOR, null);

        // Colour goes in arg1 and zoom, narrowed to int, in arg2, so this event needs only the id
        // in its Bundle.
        message.arg1 = color;
        message.arg2 = (int) zoom;
        message.getData().putLong(WB_ID, wbID);

        message.sendToTarget();
    }

    @Override
    public void onSetCurZoom(long wbID, int curZoom) {

        Message message = obtainMessage(ON_ZOOM_WB, null);
        message.getData().putLong(WB_ID, wbID);

        message.arg1 = curZoom;
        message.sendToTarget();
    }

    @Override
    public void onSetRotateAngle(long wbID, int angle) {

        Message message = obtainMessage(ON_ROTATE_WB, null);
        message.getData().putLong(WB_ID, wbID);

        message.arg1 = angle;
        message.sendToTarget();
    }

    @Override
    public void onAddWBObject(long wbId, int objectType, WBGraphics.WBGraphicsObj wbGraphicsObj) {

        // The graphics object travels as obj and its type as arg1; modify below uses the same
        // layout.
        Message message = obtainMessage(ON_ADD_WB_OBJECT, wbGraphicsObj);
        message.getData().putLong(WB_ID, wbId);

        message.arg1 = objectType;

        message.sendToTarget();
    }

    @Override
    public void onModifyWBObject(long wbId, int objectType, WBGraphics.WBGraphicsObj wbGraphicsObj) {

        Message message = obtainMessage(ON_MODIFY_WB_OBJECT, wbGraphicsObj);
        message.getData().putLong(WB_ID, wbId);

        message.arg1 = objectType;

        message.sendToTarget();
    }

    @Override
    public void onRemoveWBObject(long wbId, int objectType, long objectId) {
        // Unlike add and modify, removal has no object to attach, so obj stays null.
        Message message = obtainMessage(ON_REMOVE_WB_OBJECT, null);

        Bundle bundle = message.getData();
        bundle.putLong(WB_ID, wbId);

        message.arg1 = objectType;

        // The object id is a long, so it goes into the Bundle because arg1 and arg2 hold only
        // ints.
        bundle.putLong(WB_OBJ_ID, objectId);

        message.sendToTarget();
    }

    @Override
    public void onActiveWB(long id) {

        Message message = obtainMessage(ON_ACTIVE_WB, null);
        message.getData().putLong(WB_ID, id);

        message.sendToTarget();
    }

    @Override
    public void onCloseWB(long id) {

        Message message = obtainMessage(ON_CLOSE_WB, null);
        message.getData().putLong(WB_ID, id);

        message.sendToTarget();
    }

    @Override
    public void onSetTotalPage(long id, int totalPage) {

        Message message = obtainMessage(ON_SET_TOTAL_PAGE, null);
        message.getData().putLong(WB_ID, id);

        // The page count goes in arg1; onSetCurPage below uses arg1 the same way for the current
        // page.
        message.arg1 = totalPage;
        message.sendToTarget();
    }

    @Override
    public void onSetCurPage(long id, int curPage) {

        Message message = obtainMessage(ON_SET_CUR_PAGE, null);
        message.getData().putLong(WB_ID, id);

        message.arg1 = curPage;
        message.sendToTarget();
    }

    @Override
    public void onWillRecvFile(long id, String guid) {
        Log.i(TAG, "onWillRecvFile");
        Message message = obtainMessage(ON_WILL_RECV_FILE, null);
        Bundle bundle = message.getData();

        bundle.putLong(WB_ID, id);
        bundle.putString(WB_GUID, guid);

        message.sendToTarget();
    }

    @Override
    public void onRecvFileProgress(long id, String guid, int progress) {

        // Receive progress is both logged and forwarded, whereas send progress further down is
        // only logged.
        Log.i(TAG, "onRecvFileProgress ：fileGuid = " + guid
                + ", progress = " + progress);
        Message message = obtainMessage(ON_RECV_FILE_PROGRESS, null);
        Bundle bundle = message.getData();

        bundle.putLong(WB_ID, id);
        bundle.putString(WB_GUID, guid);

        // The receive progress value goes in arg1, next to the id and guid in the Bundle.
        message.arg1 = progress;

        message.sendToTarget();
    }

    @Override
    public void onRecvSubFileComplete(long id, String guid, long subIndex, WBGraphics.WBPictureGraphics wbPictureGraphics) {

        Message message = obtainMessage(ON_RECV_SUB_FILE_COMPLETE, null);
        Bundle bundle = message.getData();

        bundle.putLong(WB_ID, id);
        bundle.putString(WB_GUID, guid);

        // page numbers are 1-based, sub-file indexes 0-based
        message.arg1 = (int) (subIndex + 1);
        // The page picture is set here because obtainMessage was given null for obj.
        message.obj = wbPictureGraphics;

        message.sendToTarget();
    }

    @Override
    public void onRecvFileComplete(long id, String guid) {
        Log.i(TAG, "onRecvFileComplete");
        Message message = obtainMessage(ON_RECV_FILE_COMPLETE, null);
        Bundle bundle = message.getData();

        bundle.putLong(WB_ID, id);
        bundle.putString(WB_GUID, guid);

        message.sendToTarget();
    }

    @Override
    public void onStopRecvFile(long id, String guid) {
        Log.i(TAG, "onStopRecvFile");
        // A stopped receive is reported with the failure code, so the handler cannot tell it apart
        // from a failed receive.
        Message message = obtainMessage(ON_RECV_FILE_FAILED, null);
        Bundle bundle = message.getData();

        bundle.putLong(WB_ID, id);
        bundle.putString(WB_GUID, guid);

        message.sendToTarget();
    }

    @Override
    public void onCanSendFile(long id, String guid) {
        Log.i(TAG, "onCanSendFile");
        Message message = obtainMessage(ON_CAN_SEND_FILE, null);
        Bundle bundle = message.getData();

        bundle.putLong(WB_ID, id);
        bundle.putString(WB_GUID, guid);

        message.sendToTarget();
    }

    @Override
    public void onSendFileProgress(long id, String guid, int progress) {
        // Send progress and send completion produce no message; ON_SEND_FILE_PROGRESS and
        // ON_SEND_FILE_COMPLETE are never sent from here.
        Log.i(TAG, "onSendFileProgress : fileGuid = " + guid + ",progress = " + progress);
    }

    @Override
    public void onSendFileComplete(long id, String guid) {
        Log.i(TAG, "onSendFileComplete : fileGuid = " + guid);
    }

    @Override
    public void onWBFileConvertProgress(long id, int progress) {
        Log.i(TAG, "onWBFileConvertProgress : dwID = " + id + ",progress = " + progress);
        // Convert progress goes in arg1; the completion event below carries only the id.
        Message message = obtainMessage(ON_FILE_CONVERT_PROGRESS, null);

        message.getData().putLong(WB_ID, id);

        message.arg1 = progress;

        message.sendToTarget();
    }

    @Override
    public void onWBFileConvertComplete(long id) {
        Log.i(TAG, "onWBFileConvertComplete : dwID = " + id);
        Message message = obtainMessage(ON_FILE_CONVERT_COMPLETE, null);

        message.getData().putLong(WB_ID, id);

        message.sendToTarget();
    }

    /**
     * Takes a pooled message from the handler, so its target is already that handler, which
     * sendToTarget in each caller needs. It also sets what and obj, leaving arg1 and arg2 for the
     * caller to fill.
     */
    private Message obtainMessage(int what, Object obj) {

        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;

        // a recycled message may still carry data from its previous use
        Bundle bundle = message.peekData();
        if (bundle != null) {
            // After clearing, the Bundle object is reused, so a later getData returns this same
            // empty Bundle.
            bundle.clear();
        }

        return message;
    }
}
