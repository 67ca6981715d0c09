/*
 * Connects a MeetingsFragment to its tab views and its search icon. The constructor fills four
 * fields, throwing if an id is missing or of another type, and routes clicks on imgSearch to
 * onSearchClick through a DebouncingOnClickListener. Unbind nulls the fields and removes that
 * click listener, and throws IllegalStateException if called twice.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MeetingsFragment_ViewBinding implements Unbinder {
    private MeetingsFragment target;

    /**
     * Kept only so unbind can detach the click listener, since the search icon has no field on the
     * fragment.
     */
    private View imgSearchView;

    public MeetingsFragment_ViewBinding(final MeetingsFragment target, View source) {
        this.target = target;

        View view;
        target.imgScheduleMeeting = Utils.findRequiredViewAsType(source, R.id.imgScheduleMeeting, "field 'imgScheduleMeeting'", ImageView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.rbMeetingSchedule = Utils.findRequiredViewAsType(source, R.id.rbMeetingSchedule, "field 'rbMeetingSchedule'", RadioButton.class);
        target.rbCloudMeetingRoom = Utils.findRequiredViewAsType(source, R.id.rbCloudMeetingRoom, "field 'rbCloudMeetingRoom'", RadioButton.class);
        // Looked up as a plain View because only its click is needed. The quoted method name
        // appears in the error if the id is missing.
        view = Utils.findRequiredView(source, R.id.imgSearch, "method 'onSearchClick'");
        imgSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSearchClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MeetingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgScheduleMeeting = null;
        target.radioGroup = null;
        target.rbMeetingSchedule = null;
        target.rbCloudMeetingRoom = null;

        // Removing the listener drops the anonymous listener's reference to the fragment.
        imgSearchView.setOnClickListener(null);
        imgSearchView = null;
    }
}
