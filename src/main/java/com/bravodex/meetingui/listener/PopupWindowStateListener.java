/*
 * Two argument-free callbacks, one for a popup window opening and one for it closing.
 */
package com.bravodex.meetingui.listener;

/**
 * 弹出窗状态监听器
 */
public interface PopupWindowStateListener {

    void onOpenPopupWindowListener();

    void onClosePopupWindowListener();

}
