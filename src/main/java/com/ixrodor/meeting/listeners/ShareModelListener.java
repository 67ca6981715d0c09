/*
 * Holds callbacks for the sharing area: share tabs being added, removed or activated, no sharing
 * left, redraw requests, media-share and VNC receive or send states, whiteboard changes and vote
 * changes. All methods have empty default bodies, so implementers override only what they need.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * SHARE_ADD, SHARE_REMOVE and SHARE_ACTIVE are the change-type codes for changeType, at 20001 to
 * 20003.
 */
public interface ShareModelListener {

    // 分享模块的变化类型 添加
    int SHARE_ADD = 20001;
    // 分享模块的变化类型 移除
    int SHARE_REMOVE = 20002;
    // 分享模块的变化类型 激活
    int SHARE_ACTIVE = 20003;

    /**
     * 有tab变换通知
     * @param changeType 变换类型
     * @param baseShareBean tab
     */
    default void onShareTabChanged(int changeType, BaseShareBean baseShareBean) {
    }

    /**
     * 没有任何分享
     */
    default void onNoSharing() {
    }

    /**
     * 当前界面需要重新刷新绘制状态，如viewdontAppear，回来后需要再次绘制
     */
    default void againInvalidate() {
    }

    /**
     * 媒体共享接收状态变化，"通知实际的接收状态"
     */
    default void onMediaShareReceivingStatusChanged(BaseShareBean shareBean, int receiveState) {
    }

    /**
     * vnc 接收状态改变通知
     */
    default void onVncReceivingStateChanged(BaseShareBean shareBean, int state) {
    }

    /**
     * vnc 发送状态改变通知
     */
    default void onVncSendStateChanged(BaseShareBean shareBean, int state) {
    }

    /**
     * 当前会议有白板变化或者正在激活的白板
     *
     * @param whiteBoard 白板
     */
    default void onWhiteBoardChanged(WhiteBoard whiteBoard) {
    }

    /**
     * 白板状态改变
     */
    default void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int state) {
    }

    /**
     * 投票发生改变
     */
    default void onVoteChanged(int changeType, BaseShareBean baseShareBean) {
    }



}
