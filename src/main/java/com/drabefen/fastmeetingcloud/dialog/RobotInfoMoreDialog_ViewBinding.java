package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

/**
 * Binds the seven RobotInfoMoreDialog view fields, the menu panel, the rename panel and their
 * controls, by resource id, and clears them on unbind.
 */
public class RobotInfoMoreDialog_ViewBinding implements Unbinder {
    private RobotInfoMoreDialog target;

    public RobotInfoMoreDialog_ViewBinding(RobotInfoMoreDialog target) {
        // Searches the dialog window's decor view, so setContentView must already have run, as it
        // does in the dialog constructor.
        this(target, target.getWindow().getDecorView());
    }

    public RobotInfoMoreDialog_ViewBinding(RobotInfoMoreDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or has another view type, naming
        // the field in the message; a failure leaves the later fields unassigned.
        target.layoutRobotMore = Utils.findRequiredViewAsType(source, R.id.layout_robot_more_menu, "field 'layoutRobotMore'", LinearLayout.class);
        target.layoutRobotRename = Utils.findRequiredViewAsType(source, R.id.layout_robot_rename, "field 'layoutRobotRename'", RelativeLayout.class);
        // The ivRobotEditName field is bound as a TextView, which matches its declared type in the
        // dialog.
        target.ivRobotEditName = Utils.findRequiredViewAsType(source, R.id.tv_robot_edit_name, "field 'ivRobotEditName'", TextView.class);
        target.tvRobotDisconnect = Utils.findRequiredViewAsType(source, R.id.tv_robot_disconnect, "field 'tvRobotDisconnect'", TextView.class);
        target.editRobotRename = Utils.findRequiredViewAsType(source, R.id.robot_rename_edit, "field 'editRobotRename'", EditText.class);
        target.tvRobotRenameOk = Utils.findRequiredViewAsType(source, R.id.robot_rename_ok, "field 'tvRobotRenameOk'", TextView.class);
        target.tvRobotRenameCancel = Utils.findRequiredViewAsType(source, R.id.robot_rename_cancel, "field 'tvRobotRenameCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        RobotInfoMoreDialog target = this.target;
        // A second unbind throws instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field releases the view references; after this, any dialog method that
        // touches these views would throw NullPointerException.
        target.layoutRobotMore = null;
        target.layoutRobotRename = null;
        target.ivRobotEditName = null;
        target.tvRobotDisconnect = null;
        target.editRobotRename = null;
        target.tvRobotRenameOk = null;
        target.tvRobotRenameCancel = null;
    }
}
