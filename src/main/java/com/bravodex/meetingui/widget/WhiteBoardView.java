/*
 * A plain View that hands both drawing and touch handling to the IWhiteBoardOperation it obtains
 * lazily from the share model. onDraw passes the board, the canvas, a freshly reset matrix and the
 * view bounds. onTouchEvent forwards events with the current tool, colour and width only when the
 * operation grants marking rights, and then redraws. The getters report the board's bitmap size,
 * scale and offsets, with neutral values when no board is set.
 */
package com.bravodex.meetingui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;

/**
 * Shows one whiteboard, drawn by the share model's whiteboard operation fitted into the view
 * (offset and scale are kept on the board). A user with marking rights on the board draws on it
 * with the pencil by touch.
 */
public class WhiteBoardView extends View {

    /** Tool codes of IWhiteBoardOperation.willDraw: eraser, pencil, mask pencil. */
    public static final int TOOL_ERASER = 2;
    public static final int TOOL_PENCIL = 7;
    public static final int TOOL_MASK_PENCIL = 8;

    /**
     * Reused for every draw instead of being allocated per frame.
     */
    private final Rect viewRect = new Rect();
    private final Matrix matrix = new Matrix();
    private WhiteBoard whiteBoard;
    private IWhiteBoardOperation whiteBoardOperation;
    /**
     * Defaults to a red pencil of width 2 until setTool changes them.
     */
    private int toolMode = TOOL_PENCIL;
    private int penColor = Color.RED;
    private int penWidth = 2;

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

    public void setTool(int toolMode, int color, int width) {
        this.toolMode = toolMode;
        this.penColor = color;
        // Takes effect from the next touch event; nothing is redrawn here.
        this.penWidth = width;
    }

    public int getWhiteBoardBitmapWidth() {
        return whiteBoard == null ? 0 : whiteBoard.getBitmapWidth();
    }

    public int getWhiteBoardBitmapHeight() {
        return whiteBoard == null ? 0 : whiteBoard.getBitmapHeight();
    }

    public float getWhiteBoardScale() {
        // 1 when there is no board, the neutral scale that goes with offsets of 0.
        return whiteBoard == null ? 1f : whiteBoard.getScale();
    }

    public int getWhiteBoardOffsetX() {
        return whiteBoard == null ? 0 : whiteBoard.getOffsetX();
    }

    public int getWhiteBoardOffsetY() {
        return whiteBoard == null ? 0 : whiteBoard.getOffsetY();
    }

    private IWhiteBoardOperation operation() {
        // Cached once found; while the share model is missing, each call looks again and returns
        // null.
        if (whiteBoardOperation == null) {
            IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
            if (shareModel != null) {
                whiteBoardOperation = shareModel.getWhiteBoardOperation();
            }
        }
        return whiteBoardOperation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WhiteBoard board = whiteBoard;
        IWhiteBoardOperation operation = operation();
        // Nothing is drawn before layout has given the view a size, or while the board or the
        // operation is missing.
        if (board == null || operation == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        viewRect.set(0, 0, getWidth(), getHeight());
        // Reset every frame so no transform from a previous draw carries over into the operation's
        // drawing.
        matrix.reset();
        operation.onDraw(board, canvas, matrix, viewRect);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WhiteBoard board = whiteBoard;
        IWhiteBoardOperation operation = operation();
        if (board == null || operation == null || !operation.hasMarkWbRights(board)) {
            // Without marking rights the event gets default View handling and no stroke is made.
            return super.onTouchEvent(event);
        }
        operation.onTouch(board, event, toolMode, penColor, penWidth);
        // Redraws after every forwarded event, so the stroke appears while it is being drawn.
        invalidate();
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
