/*
 * Shows the trial details a successful registration produced, then starts login. onCreate binds
 * the button, copies the string extras put there by RegisterActivity into three text views, and
 * keeps the phone number and password. The start button sends those two to LoadingActivity under
 * an account-and-password login action and finishes this screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

/**
 * 功能描述：注册完成
 */
public class RegisterCompleteActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R2.id.btn_start_tryout)
    Button btnTryout;

    @BindView(R2.id.tv_product_name)
    TextView tvProductName;

    @BindView(R2.id.tv_time)
    TextView tvTime;

    @BindView(R2.id.tv_user_count)
    TextView tvMaxUserCount;

    private String phoneNumber;

    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_register_complete);
        initData();
        // delaIntent runs after the layout is set, because it writes into the bound text views.
        delaIntent();
    }

    private void initData() {
        btnTryout.setOnClickListener(this);

        UmsAgent.onEvent("register_ok_load");
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void delaIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String productName = intent.getStringExtra("tryout_product");
        // Empty or absent extras leave the layout's own text in place.
        if (!TextUtils.isEmpty(productName)) {
            tvProductName.setText(productName);
        }

        String tryTime = intent.getStringExtra("tryout_time");
        if (!TextUtils.isEmpty(tryTime)) {
            tvTime.setText(tryTime);
        }

        String tryoutUserCount = intent.getStringExtra("try_out_max_user");
        if (!TextUtils.isEmpty(tryoutUserCount)) {
            tvMaxUserCount.setText(tryoutUserCount);
        }

        // These may be null if the extras are absent, and they are passed on unchanged to
        // LoadingActivity.
        phoneNumber = intent.getStringExtra("phoneNumber");
        password = intent.getStringExtra("password");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_start_tryout) {

            startLoadingActivity();

        }
    }

    /**
     * 功能描述：开始试用，进入用户登陆页面
     */
    private void startLoadingActivity() {
        UmsAgent.onEvent("register_ok_start");
        Intent intent = new Intent(this, LoadingActivity.class);
        // The action string and extra keys must match what LoadingActivity checks for its
        // account-and-password login.
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", phoneNumber);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);

        startActivity(intent);
        // Finishing here keeps back navigation from returning to this screen.
        finish();
    }

}
