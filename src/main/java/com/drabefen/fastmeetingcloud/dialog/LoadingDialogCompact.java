/*
 * Keeps LoadingDialog's layout and behavior but hides the text line.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

/**
 * The loading spinner alone, without the text line.
 */
public class LoadingDialogCompact extends LoadingDialog {

    public LoadingDialogCompact(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // GONE, not INVISIBLE, so the hidden text takes no space in the layout.
        findViewById(R.id.tv_loading).setVisibility(View.GONE);
    }
}
