/*
 * Displays a single WhiteBoard in a custom View and relays page-change requests. setWhiteBoard
 * stores the board and schedules a redraw. onDraw hands the board, the canvas and the view's full
 * bounds to WhiteBoardOperation.onDraw. notifyChangePage passes the current board to every
 * registered ChangePageCallback.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows one whiteboard (drawn by WhiteBoardOperation), fitted into the view.
 */
public class WhiteBoardView extends View {

    private WhiteBoard whiteBoard;

    private final Rect viewRect = new Rect();

    /**
     * Copy-on-write, so callbacks may be added while notifyChangePage is iterating; each loop
     * works on a snapshot.
     */
    private final List<ChangePageCallback> changePageCallbacks = new CopyOnWriteArrayList<>();

    public WhiteBoardView(Context context) {
        super(context);
    }

    public WhiteBoard getWhiteBoard() {
        return whiteBoard;
    }

    public void setWhiteBoard(WhiteBoard whiteBoard) {
        this.whiteBoard = whiteBoard;
        invalidate();
    }

    public void addChangePageCallback(ChangePageCallback callback) {
        // Null and already registered callbacks are ignored, so each callback hears a request at
        // most once.
        if (callback != null && !changePageCallbacks.contains(callback)) {
            changePageCallbacks.add(callback);
        }
    }

    /**
     * Tells the callbacks that the user asked for the next (or previous) page of the board.
     */
    protected void notifyChangePage(boolean next) {
        // The field is read once, so the null check and every callback see the same board.
        WhiteBoard board = whiteBoard;
        if (board == null) {
            return;
        }
        for (ChangePageCallback callback : changePageCallbacks) {
            callback.onChangePage(board, next);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WhiteBoard board = whiteBoard;
        // Nothing is drawn before a board is set, or while the view has no size yet, e.g. before
        // its first layout.
        if (board == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // One Rect is reused, so drawing allocates nothing per frame.
        viewRect.set(0, 0, getWidth(), getHeight());
        WhiteBoardOperation.onDraw(board, canvas, viewRect);
    }

    public interface ChangePageCallback {
        void onChangePage(WhiteBoard whiteBoard, boolean next);
    }
}
