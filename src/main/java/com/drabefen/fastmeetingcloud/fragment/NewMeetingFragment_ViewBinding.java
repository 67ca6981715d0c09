/*
 * Connects a NewMeetingFragment to its layout. The constructor looks up eleven views by id in the
 * root view and stores them in the fragment fields that its @BindView annotations name, and unbind
 * nulls the same fields. The target reference is the state the two methods share; unbind clears it
 * first, so it can run only once.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class NewMeetingFragment_ViewBinding implements Unbinder {
  private NewMeetingFragment target;

  @UiThread
  public NewMeetingFragment_ViewBinding(NewMeetingFragment target, View source) {
    this.target = target;

    target.linearJoinMeeting = Utils.findRequiredViewAsType(source, R.id.cvJoinMeeting, "field 'linearJoinMeeting'", LinearLayout.class);
    target.linearCreateMeeting = Utils.findRequiredViewAsType(source, R.id.cvCreateMeeting, "field 'linearCreateMeeting'", LinearLayout.class);
    target.linearConferenceReservation = Utils.findRequiredViewAsType(source, R.id.cvConferenceReservation, "field 'linearConferenceReservation'", LinearLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.rbMeetingRoom = Utils.findRequiredViewAsType(source, R.id.rbMeetingRoom, "field 'rbMeetingRoom'", RadioButton.class);
    target.rbMeetingSchedule = Utils.findRequiredViewAsType(source, R.id.rbMeetingSchedule, "field 'rbMeetingSchedule'", RadioButton.class);
    target.rbMeetingInstant = Utils.findRequiredViewAsType(source, R.id.rbMeetingInstant, "field 'rbMeetingInstant'", RadioButton.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws rather than clearing the fields twice.
    NewMeetingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each view so the fragment no longer holds the destroyed view tree. Keep this list
    // in step with the constructor.
    target.linearJoinMeeting = null;
    target.linearCreateMeeting = null;
    target.linearConferenceReservation = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.radioGroup = null;
    target.rbMeetingRoom = null;
    target.rbMeetingSchedule = null;
    target.rbMeetingInstant = null;
    target.viewPager = null;
    target.imgSearch = null;
  }
}
