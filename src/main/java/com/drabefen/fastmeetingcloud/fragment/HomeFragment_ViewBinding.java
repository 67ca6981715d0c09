/*
 * Links HomeFragment's annotated view fields to the views found by id in its inflated layout, and
 * clears them again. The constructor fills all six fields from the source view. unbind sets them
 * to null and works once, because the target reference is dropped on the first call.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingScheduleWidget;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has a different type.
    target.linearJoinMeeting = Utils.findRequiredViewAsType(source, R.id.cvJoinMeeting, "field 'linearJoinMeeting'", LinearLayout.class);
    target.linearCreateMeeting = Utils.findRequiredViewAsType(source, R.id.cvCreateMeeting, "field 'linearCreateMeeting'", LinearLayout.class);
    target.linearConferenceReservation = Utils.findRequiredViewAsType(source, R.id.cvConferenceReservation, "field 'linearConferenceReservation'", LinearLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.meetingScheduleWidget = Utils.findRequiredViewAsType(source, R.id.meetingScheduleWidget, "field 'meetingScheduleWidget'", MeetingScheduleWidget.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before the fields are cleared, which is what makes any later unbind
    // fail at the check above.
    this.target = null;

    target.linearJoinMeeting = null;
    target.linearCreateMeeting = null;
    target.linearConferenceReservation = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.meetingScheduleWidget = null;
  }
}
