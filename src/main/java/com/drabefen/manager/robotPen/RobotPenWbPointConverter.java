/*
 * Turns pen position events into freehand strokes on the current whiteboard. The singleton
 * subscribes itself to RobotPenModel position events when it is created and unsubscribes in
 * releaseObj. Each event is scaled from the pen area onto the whiteboard, keeping the pen's aspect
 * ratio and centering the area. A two-state flag in penAction then starts, continues or ends a
 * stroke through WhiteBoardOperation. setWhiteBoardView must be called first, because every event
 * that passes the early checks reads the view's whiteboard.
 */
package com.drabefen.manager.robotPen;

import android.graphics.Color;
import android.util.Log;

import cn.robotpen.model.DevicePoint;

import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.ScreenDeskUtil;

/**
 * 手写笔事件转化为白板bitmap事件
 */
public class RobotPenWbPointConverter implements RobotPenModel.IPenPositionChangedListener {

    /**
     * STATE_LEAVE and STATE_SUSPEND end a stroke and STATE_PRESS_DOWN starts or continues one;
     * other state values are ignored.
     */
    private static final int STATE_LEAVE = 0;
    private static final int STATE_SUSPEND = 16;
    private static final int STATE_PRESS_DOWN = 17;

    private static RobotPenWbPointConverter instance;
    private WhiteBoardView whiteBoardView;
    /**
     * 标识手写笔能否画图
     */
    private boolean canDraw = true;
    /**
     * 点的颜色
     */
    private int penColor = Color.BLACK;
    /**
     * 没有操作或抬笔，值为1；点击点或滑动线，值为0；用于标识是否是第一次接触操作。
     */
    private int penAction = 1;

    /**
     * Creating the singleton is what subscribes it, so no position events arrive until getInstance
     * has been called.
     */
    private RobotPenWbPointConverter() {
        Log.d("Debug", "初始化::RobotPenWbPointConverter,添加IPenPositionChangedListener接口回调");
        RobotPenModel.getInstance().addPenPositionChangedListener(this);
    }

    public static RobotPenWbPointConverter getInstance() {
        if (instance == null) {
            instance = new RobotPenWbPointConverter();
        }
        return instance;
    }

    /**
     * 释放对象
     */
    static void releaseObj() {
        // Unsubscribes before the reference is cleared, so a later getInstance builds and
        // registers a fresh converter.
        if (instance != null) {
            instance.removeRobotPenListener();
            instance = null;
        }
    }

    private void removeRobotPenListener() {
        Log.d("Debug", "移除::removeRobotPenListener,添加IPenPositionChangedListener接口回调");
        RobotPenModel.getInstance().removePenPositionChangedListener(this);
    }

    public void setWhiteBoardView(WhiteBoardView whiteBoardView) {
        this.whiteBoardView = whiteBoardView;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setColor(int color) {
        penColor = color;
    }

    @Override
    public void onPenPositionChanged(int windowX, int windowY, int deviceWidth, int deviceHeight, byte state) {
        // These early returns leave penAction as it was, so a stroke in progress stays open while
        // events are dropped.
        if (ScreenDeskUtil.isBackDesk) {
            return;
        }
        if (!canDraw) {
            return;
        }
        if (!WhiteBoardModel.getInstance().isMainSpeakerOrMark()) {
            return;
        }
        DevicePoint point = DevicePoint.obtain(windowX, windowY, deviceWidth, deviceHeight, state);

        float ratioWidth = point.getWidth();
        float ratioHeight = point.getHeight();
        WhiteBoard whiteBoard = whiteBoardView.getWhiteBoard();
        float wbWidth = whiteBoard.getBitmapWidth() * whiteBoard.getScale();
        float wbHeight = whiteBoard.getBitmapHeight() * whiteBoard.getScale();
        float bitmapWidth;
        float bitmapHeight;
        // Fits the pen area into the scaled whiteboard while keeping its aspect ratio. Example: a
        // 400x300 pen area on a 1000x500 board gives 1.33 <= 2, so the mapped area is 666.7x500,
        // and the margin (1000 - 666.7) / 2 = 166.7 is added to x below to center it.
        if (ratioWidth / ratioHeight <= wbWidth / wbHeight) {
            // W2 Y1 = W1 Y2 (Y在这里是X或Y)
            bitmapWidth = ratioWidth * wbHeight / ratioHeight;
            bitmapHeight = wbHeight;
        } else {
            // H2 X1 = H1 X2 (Y在这里是X或Y)
            bitmapWidth = wbWidth;
            bitmapHeight = ratioHeight * wbWidth / ratioWidth;
        }
        float winX = point.getWindowX(bitmapWidth);
        float winY = point.getWindowY(bitmapHeight);
        // Centering margin plus the whiteboard offset; despite their names, these two hold point
        // coordinates, not sizes.
        float winWidth = (wbWidth - bitmapWidth) / 2 + winX + whiteBoard.getOffsetX();
        float winHeight = (wbHeight - bitmapHeight) / 2 + winY + whiteBoard.getOffsetY();

        // 7为自由曲线绘制类型
        if (penAction == 1) {
            if (state == STATE_PRESS_DOWN) {
                // 笔落下，代表点的起始位置，修改标识
                penAction = 0;
                // 只有首次在一条线段开始或点开始，计算应该计算成本地映射点，并调整成标准线宽
                WhiteBoardOperation.willDraw(whiteBoard, 7, penColor, (byte) 2, (int) winWidth, (int) winHeight);
            }
        } else if (penAction == 0) {
            // During a stroke each press-down adds a point, and leave or suspend closes the stroke
            // and goes back to idle; any other state keeps it open.
            if (state == STATE_PRESS_DOWN) {
                // 笔按下不放，继续绘制线条
                WhiteBoardOperation.drawing(whiteBoard, 7, (int) winWidth, (int) winHeight);
            } else if (state == STATE_LEAVE || state == STATE_SUSPEND) {
                penAction = 1;
                // 抬笔或离开，结束本次绘制
                WhiteBoardOperation.drawed(whiteBoard, 7, true);
            }
        }
    }
}
