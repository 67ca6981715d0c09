/*
 * Shows a quick roll-call sign-in view and, on a sign-in tap, acknowledges the roll call through
 * the meeting model. setQuickRollCallParams should run before any tap, because the click handler
 * sends the source user id and roll-call id it stored; until then they hold zero and null.
 */
package com.bravodex.meetingui.container;

import android.content.Context;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.MeetingSignInView;

public class MeetingSignInContainer extends BaseContainer<MeetingSignInView>
        implements MeetingSignInView.MeetingSignInViewListener{

    private long dwSrcUserId;
    private String guidRollCall;

    public MeetingSignInContainer(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        view = new MeetingSignInView(context);
        view.setMeetingSignInViewListener(this);
    }

    public void setQuickRollCallParams(long srcUserId, String guidRollCall, long startTime) {
        dwSrcUserId = srcUserId;
        this.guidRollCall = guidRollCall;
        view.onStartCountDown(startTime);
    }

    @Override
    public void onClickSignInListener() {
        // With no network only a toast is shown; nothing is sent and the view stays as it is.
        if (!Utils.isNetworkConnected(context)) {
            ToastUtils.shortToast(context, R.string.meeting_network_disable);
        } else {
            ((IMeetingModel) MeetingModule.getInstance().queryInterface("MEETING_MODEL")).ackQuickRollCall(
                    ((IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL")).getLocalUser().getUserId(),
                    dwSrcUserId, guidRollCall);
            // The success view appears right after the acknowledgement call, without waiting for
            // any result from it.
            view.showSucceedView();
        }
    }

    @Override
    public void recycle() {
        view.recycle();
    }

}
