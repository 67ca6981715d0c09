/*
 * Connects a file-share pop-up window object to the views inflated from its layout. The
 * constructor looks up four views in the given root, stores three as Buttons on the window's
 * fields, and gives each view a click listener that calls a handler on the window. The view
 * references are also kept here so that unbind() can later clear the window's fields, remove every
 * listener and drop its own references. It must be constructed once per view tree before unbind()
 * is called.
 */
package com.drabefen.fastmeetingcloud.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class FileShareMenuPopWindow_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which also marks this binding as already cleared.
   */
  private FileShareMenuPopWindow target;

  /**
   * Kept only so unbind() can detach the listener; the window itself gets the same view through
   * buttonView.
   */
  private View fileViewButtonView;

  private View fileShareButtonView;

  private View fileShareCancelButtonView;

  private View popwindowBackgroundView;

  public FileShareMenuPopWindow_ViewBinding(FileShareMenuPopWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.button_file_view, "field 'buttonView' and method 'onViewClick'");
    target.buttonView = Utils.castView(view, R.id.button_file_view, "field 'buttonView'", Button.class);
    fileViewButtonView = view;
    // The debouncing listener ignores extra clicks that arrive just after one is handled, so a
    // double tap runs onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_file_share, "field 'buttonShare' and method 'onShareClick'");
    target.buttonShare = Utils.castView(view, R.id.button_file_share, "field 'buttonShare'", Button.class);
    fileShareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_file_share_cancel, "field 'buttonCancel' and method 'onCancelClick'");
    target.buttonCancel = Utils.castView(view, R.id.button_file_share_cancel, "field 'buttonCancel'", Button.class);
    fileShareCancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onCancelClick takes no argument, so the clicked view is not passed on.
        target.onCancelClick();
      }
    });
    // The background gets a click handler but no field on the window, so unbind() only detaches
    // its listener.
    view = Utils.findRequiredView(source, R.id.popwindow_background, "method 'onBackGroundClick'");
    popwindowBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackGroundClick();
      }
    });
  }

  @Override
  public void unbind() {
    FileShareMenuPopWindow target = this.target;
    // A second unbind() call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonView = null;
    target.buttonShare = null;
    target.buttonCancel = null;

    // Removing the listeners drops their references to the window, so the views no longer hold
    // onto it.
    fileViewButtonView.setOnClickListener(null);
    fileViewButtonView = null;
    fileShareButtonView.setOnClickListener(null);
    fileShareButtonView = null;
    fileShareCancelButtonView.setOnClickListener(null);
    fileShareCancelButtonView = null;
    popwindowBackgroundView.setOnClickListener(null);
    popwindowBackgroundView = null;
  }
}
