/*
 * Lets a user sign in with an existing account and bind it to the login response held in
 * GlobalData. Pressing bind hides the keyboard, shows a non-cancelable progress dialog and sends
 * the login request. Each HTTP callback posts a message to a static Handler, which runs the next
 * step on the main thread: login success fetches the user info, the stored user info starts the
 * binding request, and binding success opens BindingSuccessActivity. The error messages dismiss
 * the dialog and show a toast. The bind button is enabled only while both fields are non-empty.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册账号绑定第三方
 */

public class BindingActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = "BindingActivity";
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.edtTxt_account)
    EditText edtUsername;
    @BindView(R.id.edtTxt_password)
    EditText edtPassword;
    @BindView(R.id.btn_binding)
    Button btnBinding;
    @BindView(R.id.btn_forget_password_account)
    Button btnForget;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_binding);
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of the back key finishes the screen; repeats from a held key
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishSelf();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is created in initData during onCreate, so it exists here. Dismissing it
        // stops it from outliving the window when the screen closes mid-request.
        progressDialog.dismiss();
    }


    private void initData() {
        btnBack.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnBinding.setOnClickListener(this);
        edtUsername.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);

        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog. It is closed by the handler's error steps, by
        // requestLogin's offline check and by onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.hst_doing_binding));

        UmsAgent.onEvent("bind_load");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finishSelf();
        } else if (id == R.id.btn_binding) {
            // 统计-绑定
            UmsAgent.onEvent("bind_bind");
            // The dialog appears before the request starts; requestLogin closes it itself when the
            // device is offline.
            InputUtils.hideSoftInput(this, v);
            progressDialog.show();
            requestLogin();
        } else if (id == R.id.btn_forget_password_account) {
            // 统计-忘记密码
            UmsAgent.onEvent("bind_forget");
            forgetPwdAccount();
        }
    }

    /**
     * 忘记密码网页
     */
    private void forgetPwdAccount() {
        try{
            // The find-account URL comes from NetworkXML and opens in any app that handles
            // ACTION_VIEW. If no app handles it, or the start is refused, the user gets a toast
            // instead of a crash.
            Uri uri = Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_has_no_browser);
        } catch (SecurityException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_no_permission_to_browser);
        }
    }

    private void finishSelf() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after either field changes. For example, username "a" with an empty password gives
        // false, so the button stays disabled until both hold at least one character.
        boolean canLogin = (edtUsername.length() >= 1);
        canLogin &= (edtPassword.length() >= 1);
        if (canLogin) {
            // 可以点击登录
            btnBinding.setEnabled(true);
        } else {
            // 禁止点击登录
            btnBinding.setEnabled(false);
        }
    }

    /**
     * 账号登录
     */
    private static final int MSG_LOGIN_SUCCESS = 1; // 账号登录成功
    private static final int MSG_PASSWORD_ERR = 2; // 密码错误
    private static final int MSG_USER_INFO = 3; // 获取用户信息
    private static final int MSG_BINDING_SUCCESS = 4; // 绑定账号成功
    private static final int MSG_UNKNOW_ERR = 5; // 未知错误

    /**
     * The handler holds only a weak reference, so queued messages do not keep a closed activity
     * alive.
     */
    private UIHanlder uiHanlder = new UIHanlder(this);

    private static class UIHanlder extends Handler{

        private WeakReference<BindingActivity> weakReference;

        UIHanlder(BindingActivity bindingActivity) {
            weakReference = new WeakReference<>(bindingActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindingActivity bindingActivity  = weakReference.get();

            // Replies that arrive after the activity is gone or no longer active are dropped
            // before any UI work.
            if(!UiHelper.isActivityActive(bindingActivity)) {
                return;
            }

            // A what value with no case is ignored.
            switch (msg.what){
                case MSG_LOGIN_SUCCESS:
                    this.doLoginSuccess(bindingActivity);
                    break;
                case MSG_PASSWORD_ERR:
                    this.doPasswordError(bindingActivity);
                    break;
                case MSG_USER_INFO:
                    this.doBinding(bindingActivity);
                    break;
                case MSG_BINDING_SUCCESS:
                    this.doBindingSuccess(bindingActivity);
                    break;
                case MSG_UNKNOW_ERR:
                    this.doUnknowErr(bindingActivity);
                    break;
            }
        }

        /**
         * The login info is already in GlobalData; this step fetches the user info, and its
         * callback posts MSG_USER_INFO.
         */
        private void doLoginSuccess(BindingActivity bindingActivity) {
            HttpRequest loginRequest = new HttpRequest(bindingActivity);
            loginRequest.getCurrentUserInfoRequest(bindingActivity.userInfoCallback);
        }

        /**
         * Reached only when login returns HTTP 400, which this screen reports as bad input.
         */
        private void doPasswordError(BindingActivity bindingActivity) {
            ToastUtils.shortToast(bindingActivity.getString(R.string.hst_checkInput));
            bindingActivity.progressDialog.dismiss();
        }

        /**
         * Shows the generic error and closes the progress dialog when data is missing or the
         * type is unknown.
         */
        private void doBinding(BindingActivity bindingActivity) {
            // The user info comes from userInfoCallback. The login response to bind is read from
            // GlobalData's binding slot.
            CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
            LoginResponse loginResponse = GlobalData.getBindingLoginResponse();


            if (currentUserInfo == null || loginResponse == null) {
                this.doUnknowErr(bindingActivity);
                return;
            }

            String userId = currentUserInfo.getUserId();
            String openId = loginResponse.getOpenId();
            String token = loginResponse.getToken();

            // Maps the login type to the numeric platform code that the binding request takes: QQ
            // 4, WeChat 3, EMail 2, Phone 1. Any other type, including null, keeps -1 and is
            // rejected below.
            int platformType = -1;
            if (loginResponse.getType() == LoginResponse.LoginType.QQ) {
                platformType = 4;
            } else if (loginResponse.getType() == LoginResponse.LoginType.WeChat) {
                platformType = 3;
            } else if (loginResponse.getType() == LoginResponse.LoginType.EMail) {
                platformType = 2;
            } else if (loginResponse.getType() == LoginResponse.LoginType.Phone) {
                platformType = 1;
            }

            // For example, a QQ login with an empty openId ends in the generic error, and no
            // binding request is sent.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(openId)
                    || TextUtils.isEmpty(token) || platformType == -1) {
                this.doUnknowErr(bindingActivity);
                return;
            }

            HttpRequest bindingReq = new HttpRequest(bindingActivity);
            bindingReq.bindingAccount(userId, openId, token, platformType, bindingActivity.bindingCallback);
        }

        /**
         * Opens the success screen and finishes this one; onDestroy then dismisses the dialog that
         * is still showing.
         */
        private void doBindingSuccess(BindingActivity bindingActivity) {
            Intent intent = new Intent(bindingActivity, BindingSuccessActivity.class);
            bindingActivity.startActivity(intent);
            bindingActivity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
            bindingActivity.finish();
        }

        private void doUnknowErr(BindingActivity bindingActivity) {
            bindingActivity.progressDialog.dismiss();
            ToastUtils.shortToast(R.string.hst_uknowError);
        }
    }

    /**
     * 登录接口回调
     */
    private HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try{
                // The body is read once as a string. An IO failure here is reported like a parse
                // error, through the generic error message.
                String jsonStr = response.body().string();

                Gson gson = new Gson();
                // Gson parse errors are not IOException, so the catch below names them too.
                HttpLoginInfo loginInfo = gson.fromJson(jsonStr, HttpLoginInfo.class);
                // The login info is stored before the message is posted, so it is in place when
                // the handler starts the user-info request.
                GlobalData.setHttpLoginInfo(loginInfo);
                uiHanlder.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } catch (IOException | JsonParseException e) {
                Logger.warn(TAG, e);
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }

        @Override
        public void fail(Call call, int errCode) {
            // A 400 is treated as wrong credentials; every other code gets the generic error.
            if (errCode == 400) {
                uiHanlder.sendEmptyMessage(MSG_PASSWORD_ERR);
            } else {
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }
    };

    /**
     * 获取用户信息回调
     */
    private HttpCallback userInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try{
                String jsonStr = response.body().string();

                Gson gson = new Gson();
                CurrentUserInfo currentUserInfo = gson.fromJson(jsonStr, CurrentUserInfo.class);
                // Gson's fromJson returns null for an empty body. That case is sent to the generic
                // error here instead of failing on getUserInfo below.
                if (currentUserInfo == null) {
                    uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
                    return;
                }
                // Only the nested user info is kept, and doBinding reads its user id.
                GlobalData.setCurrentUserInfo(currentUserInfo.getUserInfo());
                uiHanlder.sendEmptyMessage(MSG_USER_INFO);
            } catch (IOException | JsonParseException e) {
                Logger.warn(TAG, e);
                uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
            }
        }

        @Override
        public void fail(Call call, int errCode) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
        }
    };

    /**
     * 绑定账号
     */
    private HttpCallback bindingCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // Any success reply counts as bound; the body is not read.
            uiHanlder.sendEmptyMessage(MSG_BINDING_SUCCESS);
        }

        @Override
        public void fail(Call call, int errCode) {
            uiHanlder.sendEmptyMessage(MSG_UNKNOW_ERR);
        }
    };

    /**
     * 登录请求
     */
    private void requestLogin() {
        // When offline, no callback will ever close the dialog shown by onClick, so it is closed
        // here.
        if (!NetUtils.isNetworkAvailable()) {
            progressDialog.dismiss();
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }

        String account = edtUsername.getText().toString();
        String password = edtPassword.getText().toString();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            HttpRequest loginRequest = new HttpRequest(this);
            // Sends the login with the typed credentials; its reply arrives in loginCallback,
            // which starts the handler chain.
            loginRequest.loginRequest(account, password, "password", 0, loginCallback);
        }
    }

}
