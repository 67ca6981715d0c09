/*
 * Offers a signed-in user two next steps. Binding opens BindingActivity and closes this screen,
 * while registering shows a RegisterTipDialog built once in initData. Back, whether by button or
 * key, closes the screen with a slide-out animation. Each choice and the screen load are reported
 * to UmsAgent as events.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.RegisterTipDialog;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

public class LoginSuccessActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_binding)
    Button btnBinding;
    @BindView(R.id.btn_register)
    Button btnRegister;
    private RegisterTipDialog registerTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_login_success);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key-down is handled; repeats while the key is held go to the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            finishSelf();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnBinding.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // Created once here and reused on every register tap.
        registerTipDialog = new RegisterTipDialog(this, R.style.inputRoomPasswordDialog);
        UmsAgent.onEvent("bind_choose_load");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_back) {
            finishSelf();
        } else if (id == R.id.btn_binding) {
            UmsAgent.onEvent("bind_choose_bind");
            startBindingActivity();
        } else if (id == R.id.btn_register) {
            UmsAgent.onEvent("bind_choose_register");
            registerTipDialog.show();
        }
    }

    private void finishSelf() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    private void startBindingActivity() {
        Intent intent = new Intent(this, BindingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        // Finishing after the start replaces this screen with the binding screen, so back from
        // there does not return here.
        finish();
    }

}
