/*
 * Callback that carries one float offset, named for the share bar's location.
 */
package com.bravodex.meetingui.listener;

public interface BottomMenuLocationUpdateListener {

    void onUpdateShareBarLocationListener(float offset);

}
