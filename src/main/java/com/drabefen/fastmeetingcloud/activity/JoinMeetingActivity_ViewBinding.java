/*
 * Connects JoinMeetingActivity to its layout. The constructors look up each annotated view by id
 * under the given root, or under the window's decor view, and assign it to the matching field. The
 * Utils lookups fail when a view is missing or has the wrong type. unbind clears those fields and
 * the stored target, and a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class JoinMeetingActivity_ViewBinding implements Unbinder {
  private JoinMeetingActivity target;

  public JoinMeetingActivity_ViewBinding(JoinMeetingActivity target) {
    // Uses the whole window's decor view as the root, so it only finds the views once the content
    // view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public JoinMeetingActivity_ViewBinding(JoinMeetingActivity target, View source) {
    this.target = target;

    target.ivJoinSetting = Utils.findRequiredViewAsType(source, R.id.iv_title_setting, "field 'ivJoinSetting'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtTxtMeetingRoomNumber = Utils.findRequiredViewAsType(source, R.id.meeting_room_number_edittext, "field 'edtTxtMeetingRoomNumber'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.edtTxtNickname = Utils.findRequiredViewAsType(source, R.id.nick_name_edittext, "field 'edtTxtNickname'", EditText.class);
    target.btnJoinMeeting = Utils.findRequiredViewAsType(source, R.id.btn_join_meeting, "field 'btnJoinMeeting'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    // The room, mic and camera rows use the untyped lookup because those fields are declared as
    // plain View.
    target.roomNumberLayout = Utils.findRequiredView(source, R.id.room_number_layout, "field 'roomNumberLayout'");
    target.ivInputArrow = Utils.findRequiredViewAsType(source, R.id.iv_input_arrow, "field 'ivInputArrow'", ImageView.class);
    target.switchMic = Utils.findRequiredViewAsType(source, R.id.switch_mic, "field 'switchMic'", CheckBox.class);
    target.switchVideo = Utils.findRequiredViewAsType(source, R.id.switch_video, "field 'switchVideo'", CheckBox.class);
    target.micLayout = Utils.findRequiredView(source, R.id.mic_layout, "field 'micLayout'");
    target.cameraLayout = Utils.findRequiredView(source, R.id.camera_layout, "field 'cameraLayout'");
  }

  @Override
  public void unbind() {
    JoinMeetingActivity target = this.target;
    // target also marks whether the bindings are still live: it becomes null after the first
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivJoinSetting = null;
    target.toolbar = null;
    target.edtTxtMeetingRoomNumber = null;
    target.etPassword = null;
    target.edtTxtNickname = null;
    target.btnJoinMeeting = null;
    target.btnBack = null;
    target.roomNumberLayout = null;
    target.ivInputArrow = null;
    target.switchMic = null;
    target.switchVideo = null;
    target.micLayout = null;
    target.cameraLayout = null;
  }
}
