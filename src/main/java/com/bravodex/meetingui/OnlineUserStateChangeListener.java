/*
 * Callback receiving one contact whose online state changed; it is registered through
 * IExternalHolder.
 */
package com.bravodex.meetingui;

import com.bravodex.clientcommon.beans.CompanyUserInfo;

public interface OnlineUserStateChangeListener {
    void onUserOnlineStateChanged(CompanyUserInfo info);
}
