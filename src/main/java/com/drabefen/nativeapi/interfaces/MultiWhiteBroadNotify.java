/*
 * Pure callback contract with no state; the whiteboard core calls it for connection, board
 * lifecycle, page, object and file-transfer events. A board is announced by onAddWB and described
 * by onInitWB, and later events carry the same board id, so receivers must key their state by it.
 * File events pair that id with a guid, following one transfer from onWillRecvFile through
 * progress to completion or stop.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

/**
 * Events of the whiteboard core (WBCore.setNotify, MultiWhiteBroad.initWB); every method defaults
 * to doing nothing. id/wbId is the board id that WBCore's open methods return.
 */
public interface MultiWhiteBroadNotify {
    default void onConnectFail() {}

    default void onLoginRep(int result) {}

    default void onLogout(boolean normal) {}

    default void onGetDocRep() {}

    default void onAction(long actionType, String jsonData) {}

    default void onSetScrollPosition(long wbID, long logicalX, long logicalY) {}

    default void onSetIndicator(long wbID, long x, long y) {}

    default void onMessage(long senderUserID, long messageID, String jsonData) {}

    default void onCloseAllWB() {}

    /** A board was opened; wbType 0 is a blank board, 1 a document. */
    default void onAddWB(long id, long creator, long rightIndex, String name, int wbType) {}

    /** The board's document and pages. */
    default void onInitWB(long wbId, WbData.PWBData wbData) {}

    default void onWBReady(long dwID) {}

    default void onSetWBBkColor(long wbID, int color, long zoom) {}

    default void onSetCurZoom(long wbID, int curZoom) {}

    default void onSetRotateAngle(long wbID, int angle) {}

    /**
     * objectType comes separately from the object, and onRemoveWBObject passes only the id, so
     * keep objects by id to know what was removed.
     */
    default void onAddWBObject(long wbId, int objectType, WBGraphics.WBGraphicsObj wbGraphicsObj) {}

    default void onModifyWBObject(long wbId, int objectType, WBGraphics.WBGraphicsObj wbGraphicsObj) {}

    default void onRemoveWBObject(long wbId, int objectType, long objectId) {}

    default void onActiveWB(long id) {}

    default void onCloseWB(long id) {}

    default void onSetTotalPage(long id, int totalPage) {}

    default void onSetCurPage(long id, int curPage) {}

    default void onWillRecvFile(long id, String guid) {}

    default void onRecvFileProgress(long id, String guid, int progress) {}

    /** A page picture of the document arrived. */
    default void onRecvSubFileComplete(long id, String guid, long subIndex, WBGraphics.WBPictureGraphics wbPictureGraphics) {}

    default void onRecvFileComplete(long id, String guid) {}

    default void onStopRecvFile(long id, String guid) {}

    default void onCanSendFile(long id, String guid) {}

    default void onSendFileProgress(long id, String guid, int progress) {}

    default void onSendFileComplete(long id, String guid) {}

    /**
     * Conversion progress carries only the board id, no guid.
     */
    default void onWBFileConvertProgress(long id, int progress) {}

    default void onWBFileConvertComplete(long id) {}
}
