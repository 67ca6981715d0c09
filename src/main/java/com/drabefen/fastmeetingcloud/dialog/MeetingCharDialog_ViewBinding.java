/*
 * Connects MeetingCharDialog's annotated fields and click handlers to the views of its layout. The
 * one-argument constructor searches the dialog window's decor view. The two-argument one looks up
 * each id under the given root and stores the view in the matching dialog field. For each
 * clickable view it also keeps a private copy and attaches a DebouncingOnClickListener that calls
 * the dialog method. unbind reverses all of this: it nulls every bound field, detaches every
 * listener and may run only once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.FontResizeView;

public class MeetingCharDialog_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings were already released.
   */
  private MeetingCharDialog target;

  /**
   * These clickable views are kept only so unbind can remove their listeners. They include the
   * back button, which has no field on the dialog.
   */
  private View topRadioView;
  private View middleRadioView;
  private View bottomRadioView;
  private View showStyleView;
  private View textColorView;
  private View sendToView;
  private View finishView;
  private View backView;

  public MeetingCharDialog_ViewBinding(MeetingCharDialog target) {
    // Requires the dialog to already have a window with its content set, since every id is
    // searched under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MeetingCharDialog_ViewBinding(final MeetingCharDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field, and the method where there is one, so a missing id
    // or a wrong view type is reported against it.
    target.meetingCharEdit = Utils.findRequiredViewAsType(source, R.id.meeting_char_edit_text, "field 'meetingCharEdit'", EditText.class);
    // Each alignment radio is both a field and a click source; all three call onRadioButtonClick
    // with the clicked view so the dialog can tell them apart by id.
    view = Utils.findRequiredView(source, R.id.radio_show_top, "field 'radioButtonTop' and method 'onRadioButtonClick'");
    target.radioButtonTop = Utils.castView(view, R.id.radio_show_top, "field 'radioButtonTop'", RadioButton.class);
    topRadioView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before calling
    // doClick. The anonymous class captures the final target, which is why unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_show_middle, "field 'radioButtonMiddle' and method 'onRadioButtonClick'");
    target.radioButtonMiddle = Utils.castView(view, R.id.radio_show_middle, "field 'radioButtonMiddle'", RadioButton.class);
    middleRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_show_bottom, "field 'radioButtonBottom' and method 'onRadioButtonClick'");
    target.radioButtonBottom = Utils.castView(view, R.id.radio_show_bottom, "field 'radioButtonBottom'", RadioButton.class);
    bottomRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_show_style, "field 'meetingCharShowStyle' and method 'onShowStylePopWindow'");
    target.meetingCharShowStyle = Utils.castView(view, R.id.layout_show_style, "field 'meetingCharShowStyle'", RelativeLayout.class);
    showStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowStylePopWindow();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_text_color, "field 'meetingCharTextColor' and method 'onColorSelectPopWindow'");
    target.meetingCharTextColor = Utils.castView(view, R.id.layout_text_color, "field 'meetingCharTextColor'", RelativeLayout.class);
    textColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onColorSelectPopWindow();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_send_to_user, "field 'meetingCharSendTo' and method 'onSendToUserClick'");
    target.meetingCharSendTo = Utils.castView(view, R.id.layout_send_to_user, "field 'meetingCharSendTo'", RelativeLayout.class);
    sendToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendToUserClick();
      }
    });
    target.meetingCharColorShow = Utils.findRequiredViewAsType(source, R.id.meeting_char_color_show, "field 'meetingCharColorShow'", ImageView.class);
    target.textSizeView = Utils.findRequiredViewAsType(source, R.id.tx_size_show, "field 'textSizeView'", TextView.class);
    target.textViewStyleShow = Utils.findRequiredViewAsType(source, R.id.tv_show_style, "field 'textViewStyleShow'", TextView.class);
    target.sizeSlider = Utils.findRequiredViewAsType(source, R.id.tx_size_slider, "field 'sizeSlider'", FontResizeView.class);
    view = Utils.findRequiredView(source, R.id.meeting_char_finish, "field 'meetingCharFinish' and method 'onButtonFinish'");
    target.meetingCharFinish = Utils.castView(view, R.id.meeting_char_finish, "field 'meetingCharFinish'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonFinish();
      }
    });
    // The back button has only a method binding, so it is looked up without a cast and stored only
    // in backView.
    view = Utils.findRequiredView(source, R.id.back_imageview, "method 'backButtonClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeetingCharDialog target = this.target;
    // A second call fails with IllegalStateException instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meetingCharEdit = null;
    target.radioButtonTop = null;
    target.radioButtonMiddle = null;
    target.radioButtonBottom = null;
    target.meetingCharShowStyle = null;
    target.meetingCharTextColor = null;
    target.meetingCharSendTo = null;
    target.meetingCharColorShow = null;
    target.textSizeView = null;
    target.textViewStyleShow = null;
    target.sizeSlider = null;
    target.meetingCharFinish = null;

    // Removing the listeners cuts the link from each view back to the dialog captured by the
    // anonymous listeners.
    topRadioView.setOnClickListener(null);
    topRadioView = null;
    middleRadioView.setOnClickListener(null);
    middleRadioView = null;
    bottomRadioView.setOnClickListener(null);
    bottomRadioView = null;
    showStyleView.setOnClickListener(null);
    showStyleView = null;
    textColorView.setOnClickListener(null);
    textColorView = null;
    sendToView.setOnClickListener(null);
    sendToView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
