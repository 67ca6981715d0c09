/*
 * Maps pen positions from the pen's device coordinates onto the current whiteboard and passes the
 * mapped point and the pressure to the meeting's point callback. The pen area is scaled to fit
 * inside the scaled whiteboard with its aspect ratio kept, centred along the spare axis, and then
 * shifted by the board offset. setMeetingRobotPenWbPointCallback must run before any position
 * arrives, because it creates the weak reference that onPenPositionChanged reads.
 */
package com.drabefen.fastmeetingcloud.plugins;

import cn.robotpen.model.DevicePoint;

import com.bravodex.meetingui.listener.MeetingRobotPenWbPointCallback;
import com.bravodex.meetingui.widget.WhiteBoardView;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.util.ScreenDeskUtil;

import java.lang.ref.WeakReference;

/**
 * 机器笔鼠标数据回调
 */
public class PenPositionChangedCallback implements RobotPenModel.IPenPositionChangedListener {

    private boolean canDraw;

    /**
     * The reference is weak so that this listener, which the pen model holds, does not keep the
     * view alive. Positions are ignored once the view is collected.
     */
    private WeakReference<WhiteBoardView> whiteBoardViewWeakReference;
    public MeetingRobotPenWbPointCallback meetingRobotPenWbPointCallback;

    public void setMeetingRobotPenWbPointCallback(MeetingRobotPenWbPointCallback meetingRobotPenWbPointCallback) {
        // The callback must not be null. Its whiteboard view is captured now, so a view swapped in
        // later is not seen.
        whiteBoardViewWeakReference = new WeakReference<>(meetingRobotPenWbPointCallback.getWhiteBoardView());
        this.meetingRobotPenWbPointCallback = meetingRobotPenWbPointCallback;
    }
    /**
     * @param x            点的 x 坐标
     * @param y            点的 y 坐标
     * @param deviceWidth  机器笔的宽
     * @param deviceHeight 机器笔的高
     * @param pressure     笔的压力
     */
    @Override
    public void onPenPositionChanged(int x, int y, int deviceWidth, int deviceHeight, byte pressure) {
        // Positions are dropped while ScreenDeskUtil.isBackDesk is set.
        if (ScreenDeskUtil.isBackDesk) {
            return;
        }
        WhiteBoardView whiteBoardView = whiteBoardViewWeakReference.get();
        if (whiteBoardView == null) {
            return;
        }

        DevicePoint devPoint = DevicePoint.obtain(x, y, deviceWidth, deviceHeight, pressure);

        // 当前机器笔在 画布上的 宽高
        float devicePenPointWidth = devPoint.getWidth();
        float devicePenPointHeight = devPoint.getHeight();
        // 画布显示真实宽高
        float totalWhiteBoardWidth = whiteBoardView.getWhiteBoardBitmapWidth() * whiteBoardView.getWhiteBoardScale();
        float totalWhiteBoardHeight = whiteBoardView.getWhiteBoardBitmapHeight() * whiteBoardView.getWhiteBoardScale();

        float dstWidth = 0;
        float dstHeight = 0;
        // 按机器笔宽高比适配到画布内，宽或高有一个与画布相同
        if (devicePenPointWidth / devicePenPointHeight <= totalWhiteBoardWidth / totalWhiteBoardHeight) {
            dstHeight = totalWhiteBoardHeight;
            dstWidth = devicePenPointWidth * totalWhiteBoardHeight / devicePenPointHeight;
        } else {
            dstWidth = totalWhiteBoardWidth;
            dstHeight = devicePenPointHeight * totalWhiteBoardWidth / devicePenPointWidth;
        }
        // 相对显示区域居中，加上左右或者上下的偏差（其中一个偏差为 0）
        float dstX = devPoint.getWindowX(dstWidth) + (totalWhiteBoardWidth - dstWidth) / 2;
        float dstY = devPoint.getWindowY(dstHeight) + (totalWhiteBoardHeight - dstHeight) / 2;

        // 加上白板的偏移
        dstX = dstX + whiteBoardView.getWhiteBoardOffsetX();
        dstY = dstY + whiteBoardView.getWhiteBoardOffsetY();
        // The field is read into a local once, so the null check and the call use the same value.
        MeetingRobotPenWbPointCallback meetingRobotPenWbPointCallback = this.meetingRobotPenWbPointCallback;
        if (meetingRobotPenWbPointCallback != null) {
            meetingRobotPenWbPointCallback.onPenPositionChangedCallback(dstX, dstY, pressure);
        }
    }

}
