/*
 * Adds touch zoom and panning to a whiteboard view by changing the board's scale and offsets
 * directly. onTouch passes each event to a scale detector and, when no pinch is in progress, to a
 * gesture detector; pinches go to zoom, drags to move and flings to the page change. fittedScale
 * records the board's scale at the first pinch and bounds all later zooming. setWhiteBoard resets
 * it so that a new board is measured again.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Whiteboard view that can be zoomed (pinch, up to maxZoom times the fitted size) and moved
 * while zoomed. At the fitted size a horizontal swipe asks for the next (to the left) or previous
 * page through the ChangePageCallbacks.
 */
public class MarkZoomWbView extends WhiteBoardView implements View.OnTouchListener {

    /**
     * Minimum horizontal travel in pixels between the fling's down and up points for a page swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;

    private final float maxZoom;

    /**
     * Zero means not yet measured; the value is taken from the board on the first zoom.
     */
    private float fittedScale;

    private final ScaleGestureDetector scaleDetector;

    private final GestureDetector gestureDetector;

    public MarkZoomWbView(Context context, int maxZoom) {
        super(context);
        this.maxZoom = Math.max(1, maxZoom);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous finger position minus the current one, so they
                // are negated to move the content with the finger.
                return move(-distanceX, -distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A zoomed board pans instead of turning pages; e1 can be null when the down event
                // was not seen.
                if (e1 == null || !isAtFittedScale()) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Horizontal travel must exceed 120 and the vertical travel; e.g. dx -200 and dy
                // 50 ask for the next page.
                if (Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    notifyChangePage(dx < 0);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setWhiteBoard(WhiteBoard whiteBoard) {
        fittedScale = 0;
        super.setWhiteBoard(whiteBoard);
    }

    private boolean isAtFittedScale() {
        WhiteBoard board = getWhiteBoard();
        // Allows 1% above the fitted scale, so rounding after zooming back out still counts as
        // fitted.
        return board == null || fittedScale <= 0 || board.getScale() <= fittedScale * 1.01f;
    }

    private void zoom(float factor, float focusX, float focusY) {
        WhiteBoard board = getWhiteBoard();
        if (board == null || board.getBitmap() == null) {
            return;
        }
        if (fittedScale <= 0) {
            fittedScale = board.getScale();
        }
        float old = board.getScale();
        // Kept between fittedScale and maxZoom times it; e.g. fitted 0.5, maxZoom 3, old 1.2 and
        // factor 1.5 give min(1.5, 1.8) = 1.5.
        float scale = Math.max(fittedScale, Math.min(fittedScale * maxZoom, old * factor));
        if (scale == old) {
            return;
        }
        // Keeps the point under the fingers in place.
        board.setOffsetX((int) (focusX - (focusX - board.getOffsetX()) * scale / old));
        // Same rule as for X; e.g. with focus 500, offset 0, old 1 and scale 2, the offset becomes
        // 500 - 500 * 2 = -500, so the bitmap pixel at 500 stays under the focus.
        board.setOffsetY((int) (focusY - (focusY - board.getOffsetY()) * scale / old));
        board.setScale(scale);
        if (scale == fittedScale) {
            // Back at the fitted size, the board is placed again by its scale mode instead of only
            // being clamped.
            WhiteBoardOperation.fitBitmapForRect(board);
        } else {
            clampOffsets(board);
        }
        invalidate();
    }

    private boolean move(float dx, float dy) {
        WhiteBoard board = getWhiteBoard();
        if (board == null || board.getBitmap() == null) {
            return false;
        }
        board.setOffsetX((int) (board.getOffsetX() + dx));
        board.setOffsetY((int) (board.getOffsetY() + dy));
        clampOffsets(board);
        invalidate();
        return true;
    }

    /**
     * A side larger than the view may move only as far as its edges; a smaller side stays centred.
     */
    private void clampOffsets(WhiteBoard board) {
        int width = (int) (board.getBitmapWidth() * board.getScale());
        int height = (int) (board.getBitmapHeight() * board.getScale());
        board.setOffsetX(clamp(board.getOffsetX(), getWidth(), width));
        board.setOffsetY(clamp(board.getOffsetY(), getHeight(), height));
    }

    private static int clamp(int offset, int view, int content) {
        // E.g. view 1000 and content 1500: offset 100 becomes 0 and -700 becomes -500; content 600
        // always gets offset 200.
        if (content <= view) {
            return (view - content) / 2;
        }
        return Math.max(view - content, Math.min(0, offset));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        // Claiming ACTION_DOWN makes the view receive the rest of the gesture even when no
        // detector used the down event.
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
