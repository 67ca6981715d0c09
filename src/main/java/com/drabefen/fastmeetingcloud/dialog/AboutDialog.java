/*
 * Full-screen dialog that sets the about layout and then runs the three init steps in order. It
 * finds the toolbar and content, sets the title, then attaches the back listener.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

/**
 * The about page (version, update check) shown over the meeting, in the layout of AboutActivity.
 */
public class AboutDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {

    private BackToolBar toolBar;
    private AboutLayout aboutLayout;

    public AboutDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);
        setContentView(R.layout.activity_about);
        // The order matters: initValues and initListener use toolBar, which initViews looks up.
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        toolBar = findViewById(R.id.about_toolbar);
        aboutLayout = findViewById(R.id.about_content);
    }

    @Override
    protected void initValues() {
        toolBar.setTitleTextView(context.getString(R.string.hst_about));
    }

    @Override
    protected void initListener() {
        toolBar.setBackListener(this);
    }

    /**
     * Re-applies the toolbar height for the current orientation.
     */
    public void setToolBarHeight() {
        toolBar.setToolBarHeight();
    }

    @Override
    public void onBack() {
        // The toolbar's back button closes only this dialog.
        dismiss();
    }
}
