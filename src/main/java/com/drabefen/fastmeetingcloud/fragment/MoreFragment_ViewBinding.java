/*
 * Connects a MoreFragment to the views of its inflated layout. The constructor looks up each view
 * by resource id inside the given root and stores it in the matching fragment field, and unbind
 * later clears those same fields. The binding's own reference to the fragment is the only state
 * the two methods share. unbind must be called at most once after construction, since a second
 * call finds that reference cleared and throws. Every lookup is required, so the layout must
 * contain all the listed ids.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class MoreFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. The constructor sets it, and unbind nulls it and uses it
   * to detect a repeated call.
   */
  private MoreFragment target;

  /**
   * Runs on the UI thread. Each findRequiredViewAsType call searches source for the id and casts
   * the result to the given class. ButterKnife throws IllegalStateException, quoting the field
   * text, if the id is absent or the view is of another type, so a layout edit that drops or
   * retypes one of these views breaks binding here.
   */
  @UiThread
  public MoreFragment_ViewBinding(MoreFragment target, View source) {
    this.target = target;

    target.backImageView = Utils.findRequiredViewAsType(source, R.id.back_imageview, "field 'backImageView'", ImageView.class);
    target.mainImageView = Utils.findRequiredViewAsType(source, R.id.iv_more_main, "field 'mainImageView'", ImageView.class);
    target.mainTextView = Utils.findRequiredViewAsType(source, R.id.tv_more_main, "field 'mainTextView'", TextView.class);
    target.mainSpeakerLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mainSpeakerLayout'", LinearLayout.class);
    target.meetingInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'meetingInfoLayout'", RelativeLayout.class);
    target.meetingChangeLayout = Utils.findRequiredViewAsType(source, R.id.layout_change_layout, "field 'meetingChangeLayout'", RelativeLayout.class);
    target.applyManagerLayout = Utils.findRequiredViewAsType(source, R.id.layout_apply_manager, "field 'applyManagerLayout'", RelativeLayout.class);
    target.cloudRecordLayout = Utils.findRequiredViewAsType(source, R.id.layout_cloud_record, "field 'cloudRecordLayout'", RelativeLayout.class);
    target.cloudRecordTips = Utils.findRequiredViewAsType(source, R.id.tv_cloud_record_tips, "field 'cloudRecordTips'", TextView.class);
    target.cloudRecord = Utils.findRequiredViewAsType(source, R.id.tv_cloud_record, "field 'cloudRecord'", TextView.class);
    target.cloudRecordStop = Utils.findRequiredViewAsType(source, R.id.iv_cloud_record_stop, "field 'cloudRecordStop'", ImageView.class);
    target.meetingCharLayout = Utils.findRequiredViewAsType(source, R.id.layout_meeting_char, "field 'meetingCharLayout'", RelativeLayout.class);
    target.quickCallInfoLayout = Utils.findRequiredViewAsType(source, R.id.layout_quick_call, "field 'quickCallInfoLayout'", RelativeLayout.class);
    target.phoneMeetingLayout = Utils.findRequiredViewAsType(source, R.id.layout_phone_meeting, "field 'phoneMeetingLayout'", RelativeLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'shareLayout'", RelativeLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.moreToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_more, "field 'moreToolBar'", Toolbar.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.layout_setting, "field 'settingLayout'", RelativeLayout.class);
    target.recordLayout = Utils.findRequiredViewAsType(source, R.id.layout_record, "field 'recordLayout'", RelativeLayout.class);
    target.recordCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_record_enter, "field 'recordCheckBox'", CheckBox.class);
    target.recordTextView = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'recordTextView'", TextView.class);
    // Uses findRequiredView with no class argument, so layoutBeauty is bound as a plain View and
    // any widget type under layout_beauty is accepted. The simultaneous interpretation layout at
    // the end is bound the same way.
    target.layoutBeauty = Utils.findRequiredView(source, R.id.layout_beauty, "field 'layoutBeauty'");
    target.checkBoxBeauty = Utils.findRequiredViewAsType(source, R.id.checkbox_beauty, "field 'checkBoxBeauty'", CheckBox.class);
    target.vflipLayout = Utils.findRequiredViewAsType(source, R.id.layout_capture_vflip, "field 'vflipLayout'", RelativeLayout.class);
    target.vflipCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_capture_vflip, "field 'vflipCheckBox'", CheckBox.class);
    target.textViewApplyManager=Utils.findRequiredViewAsType(source,R.id.tv_more_apply_manager,"field 'textViewApplyManager'", TextView.class);
    target.layoutSimultaneousInterpretation=Utils.findRequiredView(source, R.id.layout_simultaneous_interpretation, "field 'layoutSimultaneousInterpretation'");
  }

  /**
   * Must be called after the constructor and only once. It clears this.target before nulling the
   * fields, so a second call fails at the check below instead of running again.
   */
  @Override
  @CallSuper
  public void unbind() {
    MoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the old view tree be collected once the fragment's view is
    // gone while the fragment itself lives on. Every field set in the constructor is cleared here,
    // so a new binding needs a line in both methods.
    target.backImageView = null;
    target.mainImageView = null;
    target.mainTextView = null;
    target.mainSpeakerLayout = null;
    target.meetingInfoLayout = null;
    target.meetingChangeLayout = null;
    target.applyManagerLayout = null;
    target.cloudRecordLayout = null;
    target.cloudRecordTips = null;
    target.cloudRecord = null;
    target.cloudRecordStop = null;
    target.meetingCharLayout = null;
    target.quickCallInfoLayout = null;
    target.phoneMeetingLayout = null;
    target.shareLayout = null;
    target.titleTextView = null;
    target.moreToolBar = null;
    target.settingLayout = null;
    target.recordLayout = null;
    target.recordCheckBox = null;
    target.recordTextView = null;
    target.layoutBeauty = null;
    target.checkBoxBeauty = null;
    target.vflipLayout = null;
    target.vflipCheckBox = null;
    target.textViewApplyManager=null;
    target.layoutSimultaneousInterpretation=null;
  }
}
