/*
 * Declares the whiteboard operations a share tab offers: scale and drag, page flipping, drawing
 * through touch events or the willDraw, drawing, drawed sequence, rotation, clearing marks, saving
 * and making a bitmap of the page. Most calls name the whiteboard by its object, while page
 * stepping takes the tab id.
 */
package com.ixrodor.meeting.interfaces;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * Drawing, paging, zoom and saving on a whiteboard share tab.
 */
public interface IWhiteBoardOperation {

    /**
     * The default used for boards with no scale mode of their own; setWbScaleMode sets one board.
     */
    void setDefaultScaleMode(int mode);

    void setWbScaleMode(WhiteBoard whiteBoard, int scaleMode);

    /**
     * Two points, such as the two fingers of a pinch, from which scaling is worked out.
     */
    void setFirstAndSecondPoint(WhiteBoard whiteBoard, int x1, int y1, int x2, int y2);

    void setDragDirection(WhiteBoard whiteBoard, boolean left, boolean top, boolean right, boolean bottom);

    /**
     * Checks a scale before it is applied.
     */
    boolean scaleIsOverLimited(WhiteBoard whiteBoard, float scale);

    /**
     * Returns an int outcome.
     */
    int pageFlipOver(WhiteBoard whiteBoard, int rotainDegress, int curtain);

    void onDraw(WhiteBoard whiteBoard, Canvas canvas, Matrix matrix, Rect rect);

    void cleanMarks(WhiteBoard whiteBoard);

    /**
     * Tool mode, colour and pen width come with each event, so no pen state needs to be set first.
     */
    void onTouch(WhiteBoard whiteBoard, MotionEvent event, int toolMode, int color, int penWidth);

    void rotateByAngle(WhiteBoard whiteBoard, int angle);

    /**
     * Steps by tab id, unlike the calls that take a WhiteBoard.
     */
    int nextPage(long id);

    int previousPage(long id);

    /**
     * Tells whether the local user may mark this board.
     */
    boolean hasMarkWbRights(WhiteBoard whiteBoard);

    int saveWb(WhiteBoard whiteBoard);

    /**
     * A picture of the board, for example to hand to BitmapUtils.saveBmp.
     */
    Bitmap createBitmapByWb(WhiteBoard whiteBoard);

    /**
     * A stroke is willDraw at its first point, drawing for each further point and drawed at its
     * end.
     */
    void willDraw(WhiteBoard whiteBoard, int toolModel, int paintColor, byte width, int tempX, int tempY);

    void drawing(WhiteBoard whiteBoard, int toolModel, int tempX, int tempY);

    /**
     * addToObjList decides whether the finished stroke is added to the board's object list.
     */
    void drawed(WhiteBoard whiteBoard, int toolModel, boolean addToObjList);
}
