/*
 * Callback for a confirm or cancel choice, one method per button.
 */
package com.bravodex.meetingui.container.interfaces;

public interface IMeetingAbandonManagerListener {
    /**
     * 点击确认监听
     */
    void onClickConfirmListener();

    /**
     * 点击取消监听
     */
    void onClickCancelListener();
}
