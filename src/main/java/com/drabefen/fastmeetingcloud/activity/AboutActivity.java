/*
 * Shows the about screen. After the layout is set, it reads the "isUpdateVisible" flag from the
 * launching intent's extras to show or hide the update item, then titles the toolbar. Both the
 * toolbar's back action and the hardware back key go through onBack, which finishes the screen
 * with a slide animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.manager.util.ScreenUtils;

public class AboutActivity extends BaseActivity implements BackToolBar.BackListener {

    @BindView(R.id.about_content)
    AboutLayout aboutLayout;
    @BindView(R.id.about_toolbar)
    BackToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_about);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initData() {
        Intent intent = getIntent();
        // With no intent or no extras the screen closes at once, before any view is touched.
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        // A missing key reads as false, so the update item stays hidden unless the caller sets the
        // flag to true.
        boolean isUpdateVisible = bundle.getBoolean("isUpdateVisible");
        aboutLayout.setUpdateItemVisibility(isUpdateVisible ? View.VISIBLE : View.GONE);
        toolBar.setTitleTextView(getString(R.string.hst_about));
        toolBar.setBackListener(this);
    }

    @Override
    public void onBack() {
        // The transition override comes after finish so the exit uses these slide animations
        // instead of the default one.
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

}
