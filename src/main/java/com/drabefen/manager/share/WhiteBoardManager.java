/*
 * Gives typed access to the whiteboards held in ShareBeanManager. It keeps no list of its own, so
 * every query filters the shared list again and returns a new list.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.List;

/**
 * The whiteboards among the shared items of ShareBeanManager (one list for all shared items).
 * At most MAX_COUNT whiteboards are open at a time.
 */
public final class WhiteBoardManager {

    public static final int MAX_COUNT = 10;

    private WhiteBoardManager() {
    }

    public static void add(WhiteBoard whiteBoard) {
        // MAX_COUNT is not checked here, so callers that respect the limit test isFull first; a
        // duplicate id is ignored by ShareBeanManager.
        ShareBeanManager.add(whiteBoard);
    }

    public static void remove(long id) {
        // Removes the item only when the id belongs to a whiteboard, so another kind of item with
        // that id is left alone.
        if (getById(id) != null) {
            ShareBeanManager.remove(id);
        }
    }

    public static WhiteBoard getById(long id) {
        BaseShareBean bean = ShareBeanManager.getById(id);
        return bean instanceof WhiteBoard ? (WhiteBoard) bean : null;
    }

    /**
     * The open board showing the document with that file guid (or local path), or null.
     */
    public static WhiteBoard getWhiteBoardByGuid(String guid) {
        if (guid == null) {
            return null;
        }
        for (WhiteBoard board : getWhiteBoardList()) {
            WbData.PWBData data = board.getPwbData();
            // Compares the local path first, then the document's file guid; the first board in
            // list order that matches is returned.
            if (guid.equals(board.getLocalPath())
                    || (data != null && data.document != null && guid.equals(data.document.fileGuid))) {
                return board;
            }
        }
        return null;
    }

    public static List<WhiteBoard> getWhiteBoardList() {
        List<WhiteBoard> boards = new ArrayList<>();
        for (BaseShareBean bean : ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_WB)) {
            // The instanceof test also drops any other item that reports the whiteboard type.
            if (bean instanceof WhiteBoard) {
                boards.add((WhiteBoard) bean);
            }
        }
        return boards;
    }

    public static boolean isEmpty() {
        return getWhiteBoardList().isEmpty();
    }

    public static boolean isFull() {
        return getWhiteBoardList().size() >= MAX_COUNT;
    }
}
