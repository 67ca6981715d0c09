package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.BatteryView;

/**
 * Binds the five RobotInfoDialog view fields by resource id and clears them again on unbind.
 */
public class RobotInfoDialog_ViewBinding implements Unbinder {
    private RobotInfoDialog target;

    public RobotInfoDialog_ViewBinding(RobotInfoDialog target) {
        // Uses the dialog window's decor view as the search root, so the content view must already
        // be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public RobotInfoDialog_ViewBinding(RobotInfoDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name is used in that error message.
        target.penToolbar = Utils.findRequiredViewAsType(source, R.id.info_robot_toolbar, "field 'penToolbar'", BackToolBar.class);
        target.infoRobotName = Utils.findRequiredViewAsType(source, R.id.info_robot_name, "field 'infoRobotName'", TextView.class);
        target.infoRobotAddress = Utils.findRequiredViewAsType(source, R.id.info_robot_address, "field 'infoRobotAddress'", TextView.class);
        target.infoRobotBattery = Utils.findRequiredViewAsType(source, R.id.info_robot_battery, "field 'infoRobotBattery'", BatteryView.class);
        target.robotInfoMore = Utils.findRequiredViewAsType(source, R.id.robot_info_more, "field 'robotInfoMore'", ImageView.class);
    }

    @Override
    public void unbind() {
        RobotInfoDialog target = this.target;
        // Calling unbind a second time throws, because the target reference is cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are nulled, so a failure below still
        // leaves this binder unbound.
        this.target = null;

        target.penToolbar = null;
        target.infoRobotName = null;
        target.infoRobotAddress = null;
        target.infoRobotBattery = null;
        target.robotInfoMore = null;
    }
}
