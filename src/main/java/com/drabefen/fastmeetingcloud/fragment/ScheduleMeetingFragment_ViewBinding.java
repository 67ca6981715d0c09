/*
 * Binds a ScheduleMeetingFragment's tips layout, tips text, schedule button and meeting widget
 * from its inflated view by id, and clears them on unbind. Each lookup requires a view with that
 * id and type. The description string names the field in the error when it is missing.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.widget.meetingschedule.MeetingScheduleWidget;

public class ScheduleMeetingFragment_ViewBinding implements Unbinder {
    private ScheduleMeetingFragment target;

    public ScheduleMeetingFragment_ViewBinding(ScheduleMeetingFragment target, View source) {
        this.target = target;

        // Lookups run in this order, and the first one that fails throws, leaving the later fields
        // unset.
        target.linearScheduleMeetingTips = Utils.findRequiredViewAsType(source, R.id.linearScheduleMeetingTips, "field 'linearScheduleMeetingTips'", LinearLayout.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
        target.btnScheduleMeeting = Utils.findRequiredViewAsType(source, R.id.btnScheduleMeeting, "field 'btnScheduleMeeting'", Button.class);
        target.meetingScheduleWidget = Utils.findRequiredViewAsType(source, R.id.meetingScheduleWidget, "field 'meetingScheduleWidget'", MeetingScheduleWidget.class);
    }

    @Override
    public void unbind() {
        ScheduleMeetingFragment target = this.target;
        // unbind works once: it detaches from the fragment before nulling the four fields, and a
        // repeat call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.linearScheduleMeetingTips = null;
        target.tvTips = null;
        target.btnScheduleMeeting = null;
        target.meetingScheduleWidget = null;
    }
}
