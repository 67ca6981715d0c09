/*
 * Builds the leave prompt, whose text and end button depend on whether the local user is manager
 * at construction. Ending asks the meeting model to close the meeting; leaving does not. Both then
 * dismiss the whole popup and call the listener, which finishes the activity.
 */
package com.bravodex.meetingui.container;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IMeetingModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.BasePopupWindowContentView;

/**
 * Leave prompt: ending closes the room for everyone first and is offered only to the manager, as
 * the more-menu offers its end row; both ending and leaving then tell the listener, which leaves
 * the meeting and finishes the activity.
 */
public class MeetingQuitContainer extends BaseContainer<BasePopupWindowContentView> {

    /** Type and message given to closeRoom when the host ends the meeting. */
    static final int CLOSE_TYPE_NORMAL = 0;

    public interface MeetingQuitContainerListener {
        void onQuitMeetingAndFinishActivityListener();
    }

    private MeetingQuitContainerListener meetingQuitContainerListener;

    public MeetingQuitContainer(Context context) {
        super(context);
        view = new BasePopupWindowContentView(context);
        View.inflate(context, R.layout.meetingui_prompt_view, view);
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        // A missing user model is treated as non-manager, so only leaving is offered.
        boolean manager = userModel != null && userModel.getLocalUser().isManager();
        ((TextView) view.findViewById(R.id.tv_prompt_message)).setText(manager
                ? R.string.meetingui_end_meeting_tips : R.string.meetingui_leave_meeting_tips);
        TextView endView = view.findViewById(R.id.btn_prompt_confirm);
        endView.setText(R.string.meetingui_end_meeting);
        // Only managers see the end button; leaving stays visible for everyone.
        endView.setVisibility(manager ? View.VISIBLE : View.GONE);
        endView.setOnClickListener(v -> quit(true));
        TextView leaveView = view.findViewById(R.id.btn_prompt_extra);
        leaveView.setText(R.string.hst_quit_room);
        leaveView.setVisibility(View.VISIBLE);
        leaveView.setOnClickListener(v -> quit(false));
        view.findViewById(R.id.btn_prompt_cancel).setOnClickListener(v -> view.popupWindowBack());
    }

    public void setMeetingQuitContainerListener(MeetingQuitContainerListener listener) {
        this.meetingQuitContainerListener = listener;
    }

    /**
     * The close request goes out before the popup is dismissed and the listener runs. When the
     * meeting model is missing, the local user still leaves without closing anything.
     */
    private void quit(boolean endForAll) {
        if (endForAll) {
            IMeetingModel meetingModel = (IMeetingModel) MeetingModule.getInstance().queryInterface("MEETING_MODEL");
            if (meetingModel != null) {
                meetingModel.closeMeeting(CLOSE_TYPE_NORMAL, "");
            }
        }
        // Dismisses the whole popup rather than stepping back, since the activity is about to
        // finish.
        view.dismissPopupWindow();
        // With no listener set, the popup closes but nothing leaves the meeting.
        if (meetingQuitContainerListener != null) {
            meetingQuitContainerListener.onQuitMeetingAndFinishActivityListener();
        }
    }
}
