/*
 * Connects JoinRoomActivity's view fields to the views in its layout and releases them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches the
 * given root. Each lookup uses findRequiredView or findRequiredViewAsType, which throw an
 * exception naming the field when the id is absent or the view has the wrong type, so every bound
 * view must exist in the layout.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class JoinRoomActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings are already gone.
     */
    private JoinRoomActivity target;

    public JoinRoomActivity_ViewBinding(JoinRoomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public JoinRoomActivity_ViewBinding(JoinRoomActivity target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
        target.edtTxtRoomId = Utils.findRequiredViewAsType(source, R.id.edtTxt_room_id, "field 'edtTxtRoomId'", EditText.class);
        target.edtTxtNickname = Utils.findRequiredViewAsType(source, R.id.nick_name_edittext, "field 'edtTxtNickname'", EditText.class);
        target.btnJoinMeeting = Utils.findRequiredViewAsType(source, R.id.btn_join_meeting, "field 'btnJoinMeeting'", Button.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.roomNumberLayout = Utils.findRequiredView(source, R.id.room_number_layout, "field 'roomNumberLayout'");
        target.ivInputArrow = Utils.findRequiredViewAsType(source, R.id.iv_input_arrow, "field 'ivInputArrow'", ImageView.class);
        target.switchMic = Utils.findRequiredViewAsType(source, R.id.switch_mic, "field 'switchMic'", CheckBox.class);
        target.switchVideo = Utils.findRequiredViewAsType(source, R.id.switch_video, "field 'switchVideo'", CheckBox.class);
        target.micLayout = Utils.findRequiredView(source, R.id.mic_layout, "field 'micLayout'");
        target.cameraLayout = Utils.findRequiredView(source, R.id.camera_layout, "field 'cameraLayout'");
    }

    @Override
    public void unbind() {
        JoinRoomActivity target = this.target;
        // A second unbind throws here, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is nulled so the activity no longer holds its views.
        target.btnBack = null;
        target.edtTxtRoomId = null;
        target.edtTxtNickname = null;
        target.btnJoinMeeting = null;
        target.etPassword = null;
        target.roomNumberLayout = null;
        target.ivInputArrow = null;
        target.switchMic = null;
        target.switchVideo = null;
        target.micLayout = null;
        target.cameraLayout = null;
    }
}
