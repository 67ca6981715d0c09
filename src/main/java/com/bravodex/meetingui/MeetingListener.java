/*
 * Host callbacks for meeting start and end and for supplying an optional meeting-info view,
 * invoked through UiEntrance's notify methods.
 */
package com.bravodex.meetingui;

import android.content.Context;
import android.view.View;

public interface MeetingListener {

    void onMeetingStart();

    View onGetMeetingInfoWebView(Context context, long roomId);

    boolean onIsShowMeetingInfoWebView();

    void onMeetingEnd();

}
