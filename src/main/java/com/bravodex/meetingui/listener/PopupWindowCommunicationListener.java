/*
 * Links popup content to its popup window: the content is handed a
 * PopupWindowCommunicationInterior, which exposes dismissing, going back and the
 * PopupWindowBuilder.
 */
package com.bravodex.meetingui.listener;

import com.bravodex.meetingui.utils.PopupWindowBuilder;

public interface PopupWindowCommunicationListener {

    /**
     * 设置 PopupWindow 相关联的监听器，用于回调
     *
     * @param listener PopupWindowCommunicationInterior
     */
    void setPopupWindowCorrelationListener(PopupWindowCommunicationInterior listener);

    default void recycle() {

    }

    interface PopupWindowCommunicationInterior {

        void dismissDialog();

        void dismissChildren();

        PopupWindowBuilder getPopupWindowBuilder();

        default void back() {

        }
    }

}
