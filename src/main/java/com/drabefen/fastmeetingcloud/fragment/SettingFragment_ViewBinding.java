/*
 * Binds SettingFragment's eight view fields from its inflated layout by id and clears them again.
 * The constructor looks up each id and checks its type, failing with a message that names the
 * field when a view is missing or mismatched. unbind drops its own target first and then nulls
 * every field, so after onDestroyView the fragment no longer holds these views.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        // Lookups run in field order. The first id missing from the layout stops binding with an
        // exception, leaving the later fields unset.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.btnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit_login, "field 'btnExit'", Button.class);
        target.personView = Utils.findRequiredViewAsType(source, R.id.ll_person, "field 'personView'", LinearLayout.class);
        target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nicknameTv'", TextView.class);
        target.userCornetTv = Utils.findRequiredViewAsType(source, R.id.cornet_tv, "field 'userCornetTv'", TextView.class);
        target.settingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'settingLayout'", RoomListSettingLayout.class);
        target.personButton = Utils.findRequiredViewAsType(source, R.id.imageview_person_button, "field 'personButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // A second unbind throws here, before any field is touched.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.btnBack = null;
        target.tvTitle = null;
        target.btnExit = null;
        target.personView = null;
        target.nicknameTv = null;
        target.userCornetTv = null;
        target.settingLayout = null;
        target.personButton = null;
    }
}
