/*
 * Confirms a successful binding. In the tip text, the "xxx" placeholder is replaced with the
 * display name of the bound login type from GlobalData. The single button records an account
 * login, schedules the JobSchedulerService job and opens RoomListActivity, then finishes this
 * screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.service.JobSchedulerService;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

/**
 * 绑定第三方账号成功界面
 */
public class BindingSuccessActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_tip)
    TextView tvTip;

    @BindView(R.id.btn_i_know)
    Button btnIKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_binding_success);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initData() {
        btnIKnow.setOnClickListener(this);
        // This must run after the views are bound, since it rewrites the text already loaded into
        // tvTip.
        replaceXXX();

        UmsAgent.onEvent("bind_ok_load");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_i_know) {
            clickIKnow();
        }
    }

    private void clickIKnow() {
        // This screen is finished after the room list starts, so back from the room list does not
        // return here.
        GlobalData.setIsAccountLogin(true);
        JobSchedulerService.scheduleJobService(getApplicationContext());

        Intent intent = new Intent(this, RoomListActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        this.finish();
    }

    /**
     * 替换xxx为相应的第三方账号名字
     */
    private void replaceXXX() {

        LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
        // Without a binding login response or its type, the tip keeps its original text.
        if (loginResponse == null || loginResponse.getType() == null) {
            return;
        }

        // A type with no match stays an empty string, so the placeholder is removed rather than
        // left as "xxx".
        String loginTypeStr = "";
        if (loginResponse.getType() == LoginResponse.LoginType.QQ) {
            loginTypeStr = getString(R.string.qq);
        } else if (loginResponse.getType() == LoginResponse.LoginType.WeChat) {
            loginTypeStr = getString(R.string.wechat);
        } else if (loginResponse.getType() == LoginResponse.LoginType.EMail) {
            loginTypeStr = getString(R.string.hst_email);
        } else if (loginResponse.getType() == LoginResponse.LoginType.Phone) {
            loginTypeStr = getString(R.string.hst_phone);
        }

        String srcStr = tvTip.getText().toString();
        // String.replace substitutes every occurrence; for example, "xxx" in the tip becomes the
        // WeChat name for a WeChat login.
        String destStr = srcStr.replace("xxx", loginTypeStr);
        tvTip.setText(destStr);
    }
}
