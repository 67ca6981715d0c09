/*
 * Assigns RobotPenDialog's annotated view fields from its layout and later clears them. The
 * one-argument constructor searches the dialog window's decor view, and the two-argument form
 * accepts any root view. unbind may run only once per binding.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class RobotPenDialog_ViewBinding implements Unbinder {
  private RobotPenDialog target;

  @UiThread
  public RobotPenDialog_ViewBinding(RobotPenDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RobotPenDialog_ViewBinding(RobotPenDialog target, View source) {
    this.target = target;

    // Each lookup finds a view by its id and casts it to the given class. The quoted text names
    // the field in the error raised when the view is absent.
    target.penToolbar = Utils.findRequiredViewAsType(source, R.id.dialog_pen_toolbar, "field 'penToolbar'", BackToolBar.class);
    target.penListView = Utils.findRequiredViewAsType(source, R.id.dialog_pen_listview, "field 'penListView'", ListView.class);
    target.robotListLayout = Utils.findRequiredView(source, R.id.robot_list_layout, "field 'robotListLayout'");
    target.noRobotLayout = Utils.findRequiredView(source, R.id.layout_no_robot, "field 'noRobotLayout'");
    target.robotScanningView = Utils.findRequiredViewAsType(source, R.id.iv_robot_scanning, "field 'robotScanningView'", ImageView.class);
    target.robotSwipeLayout = Utils.findRequiredViewAsType(source, R.id.robot_srl_room_list, "field 'robotSwipeLayout'", SwipeRefreshLayout.class);
    target.robotRefreshBtn = Utils.findRequiredViewAsType(source, R.id.robot_refresh_btn, "field 'robotRefreshBtn'", Button.class);
    target.scanningRelativilayout = Utils.findRequiredViewAsType(source, R.id.rl_scanning, "field 'scanningRelativilayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RobotPenDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind reaches the
    // IllegalStateException above.
    this.target = null;

    target.penToolbar = null;
    target.penListView = null;
    target.robotListLayout = null;
    target.noRobotLayout = null;
    target.robotScanningView = null;
    target.robotSwipeLayout = null;
    target.robotRefreshBtn = null;
    target.scanningRelativilayout = null;
  }
}
