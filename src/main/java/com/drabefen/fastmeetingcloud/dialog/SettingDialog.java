/*
 * A full-screen settings dialog that shows a MeetingSettingLayout under a toolbar with a back
 * button. Pressing back dismisses it, and each show refreshes the displayed settings state.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.MeetingSettingLayout;

public class SettingDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {

    @BindView(R.id.dialog_setting_toolbar)
    BackToolBar settingToolbar;
    @BindView(R.id.dialog_setting_layout)
    MeetingSettingLayout settingLayout;

    public SettingDialog(Context context, boolean isKey) {
        super(context, isKey);
        setContentView(R.layout.dialog_setting);
        // Binding must follow setContentView and precede initViews, which uses settingToolbar.
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        settingToolbar.setTitleTextView(context.getString(R.string.hst_setting));
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        settingToolbar.setBackListener(this);
    }

    /**
     * This is not called inside this class; callers use it to re-apply the toolbar height and the
     * child dialog layout.
     */
    public void setToolBarHeight() {
        settingToolbar.setToolBarHeight();
        settingLayout.changeChildDialogLayout();
    }

    @Override
    public void show() {
        super.show();
        // Settings are refreshed on every show, so a reopened dialog reflects the current state.
        settingLayout.updateSettingState();
    }

    @Override
    public void onBack() {
        dismiss();
    }
}
