/*
 * Base for dialogs that keeps the Context in a field for subclasses and rebinds ButterKnife after
 * every setContentView overload, so annotated subclass fields are filled whichever overload is
 * used. The abstract init steps are never called here; each subclass runs them after setting its
 * content.
 */
package com.drabefen.fastmeetingcloud.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the fastmeetingcloud dialogs: keeps the context, binds the views of every content view
 * it is given (as BaseActivity does) and names the three init steps that subclasses run. Show and
 * dismiss are guarded against a finishing activity by the meeting UI's BaseDialog.
 */
public abstract class BaseDialog extends com.bravodex.meetingui.dialog.BaseDialog {

    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must come after super.setContentView, because the views it looks up exist only
        // once the content is set.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
