/*
 * Runs the sign-in screen: a user signs in with account and password, with phone number and SMS
 * code, or through QQ, and the actual login is handed to LoadingActivity. Each path puts its
 * credentials either into intent extras or, for QQ, into GlobalData before LoadingActivity is
 * started for a result. onActivityResult turns the returned code into a toast. The isAccountLogin
 * flag decides which pair of fields startLogin reads and which of two checks enables the login
 * button. The countingDownTime flag, shared by the countdown timer and checkoutPhoneInput, keeps
 * the get-code button disabled while a sent code is still fresh.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.RegisterTipDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.QQLoginResponse;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseResponse;
import com.drabefen.fastmeetingcloud.util.JsonUtils;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.wxapi.WXControl;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.webview.WebViewActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wbtech.ums.UmsAgent;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own QQ result listener and its own radio-group listener, so both callbacks land on
 * this instance and can touch the bound views directly.
 */
public class AccountLoginActivity extends LinkEnterFinishActivity implements IUiListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "AccountLogin2Activity";

    /**
     * Used for both the password/SMS launch and the QQ launch of LoadingActivity, so
     * onActivityResult cannot tell the two apart by request code.
     */
    private static final int ACTIVITY_RESULT_REQUEST_CODE = 0;
    /**
     * Public so that other components can send this action through LocalBroadcastManager;
     * receiving it wipes every input field here.
     */
    public static final String LOGIN_RESULT_ACTION = "com.drabefen.fastmeetingcloud.LOGOUT";

    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    /**
     * 切换按钮
     */
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.rbAccountLogin)
    RadioButton rbAccountLogin;

    @BindView(R.id.rbVerifyCodeLogin)
    RadioButton rbVerifyCodeLogin;

    @BindView(R.id.btn_apply_account)
    Button btnApplyAccount;

    @BindView(R.id.btn_login)
    Button btnLogin;

    @BindView(R.id.iv_title_setting)
    ImageView ivSetting;

    @BindView(R.id.edtTxtPassword)
    EditText edtTxtPassword;

    @BindView(R.id.edtTxtUsername)
    EditText edtTxtUsername;

    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.linearAccount)
    LinearLayout linearAccount;

    @BindView(R.id.linearPhone)
    LinearLayout linearPhone;

    @BindView(R.id.btn_forget_password_account)
    Button btnForgetPwdAccount;

    @BindView(R.id.ib_qq_login)
    ImageButton ibQQLogin;

    @BindView(R.id.ib_wx_login)
    ImageButton ibWXLogin;

    @BindView(R.id.other_way_login_container)
    LinearLayout otherWayLoginContainer;

    @BindView(R.id.edtPhoneNumber)
    EditText edtPhoneNumber;
    @BindView(R.id.tvGetVerifyCode)
    TextView tvGetVerifyCode;
    @BindView(R.id.edtVerifyCode)
    EditText edtVerifyCode;

    /**
     * Created once in initData and reused; it is shown from the register click branch and from the
     * register-tips dialog's right button.
     */
    private RegisterTipDialog registerTipDialog;

    private Tencent tencent;

    /**
     * Starts true, so a login fired from onCreate or from a register-success intent always reads
     * the username and password fields. It changes only in onCheckedChanged and
     * registerSuccessLogin.
     */
    private boolean isAccountLogin = true;
    /**
     * Becomes true on the first countdown tick and false in onFinish; while it is true,
     * checkoutPhoneInput keeps the get-code button disabled even when the phone number is long
     * enough.
     */
    private boolean countingDownTime;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only clears fields while this
     * activity exists. Broadcasts with any other action are ignored.
     */
    private BroadcastReceiver loginResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LOGIN_RESULT_ACTION.equals(action)){
                edtTxtUsername.setText("");
                edtTxtPassword.setText("");
                edtPhoneNumber.setText("");
                edtVerifyCode.setText("");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initData, because every step after this reads or
        // writes bound views.
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_account_login);
        initData();
        // Restores the saved credentials before dealCrashLogin runs, because that automatic login
        // reads them straight from the fields.
        getAccountPassword();
        dealCrashLogin();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOGIN_RESULT_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(loginResultReceiver, filter);
        setSecurePage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: " + intent.getAction());
        // A new intent reaches an instance that is already running, so a register-success hand-off
        // can sign in without recreating the screen.
        registerSuccessLogin(intent);
    }

    private void registerSuccessLogin(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Fills the account fields and forces account mode so that startLogin reads them. Any
        // other action is only logged in onNewIntent and otherwise ignored.
        if ("INTENT_ACTION_REGISTER_SUCCESS_LOGIN".equals(action)) {
            String username = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
            String password = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
            intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE");

            isAccountLogin = true;
            edtTxtUsername.setText(username);
            edtTxtPassword.setText(password);
            startLogin();
        }
    }

    /**
     * Every button shares one click listener that dispatches on view id. The text watchers re-run
     * the enable check for their own mode after each edit.
     */
    private void initData() {
        registerTipDialog = new RegisterTipDialog(this, R.style.inputRoomPasswordDialog);

        btnApplyAccount.setOnClickListener(noRepeatClickListener);

        btnLogin.setOnClickListener(noRepeatClickListener);

        btnBack.setOnClickListener(noRepeatClickListener);

        btnForgetPwdAccount.setOnClickListener(noRepeatClickListener);

        ibQQLogin.setOnClickListener(noRepeatClickListener);

        ibWXLogin.setOnClickListener(noRepeatClickListener);

        edtTxtUsername.addTextChangedListener(inputWatcher);
        edtTxtUsername.addTextChangedListener(new DropTextWatcher(edtTxtUsername));
        edtTxtPassword.addTextChangedListener(inputWatcher);
        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtUsername.setOnFocusChangeListener(focusChangeListener);
        ivSetting.setOnClickListener(noRepeatClickListener);

        UmsAgent.onEvent("login_load");

        radioGroup.setOnCheckedChangeListener(this);
        edtPhoneNumber.addTextChangedListener(phoneNumberTextWatcher);
        edtVerifyCode.addTextChangedListener(phoneNumberTextWatcher);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The length limit depends on the server: 256 characters otherwise, 32 on the current one.
        // Only the non-current branch forces the account tab to be checked.
        if (!ServerManager.getInstance().isCurFMServer()){
            otherWayLoginContainer.setVisibility(View.INVISIBLE);
            btnForgetPwdAccount.setVisibility(View.INVISIBLE);
            btnApplyAccount.setVisibility(View.INVISIBLE);
            rbVerifyCodeLogin.setVisibility(View.GONE);
            rbAccountLogin.setChecked(true);
            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        }else {
            otherWayLoginContainer.setVisibility(View.VISIBLE);
            btnForgetPwdAccount.setVisibility(View.VISIBLE);
            btnApplyAccount.setVisibility(View.VISIBLE);
            rbVerifyCodeLogin.setVisibility(View.VISIBLE);
            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        }

        // 屏蔽其他登录方式
        otherWayLoginContainer.setVisibility(View.INVISIBLE);
        btnForgetPwdAccount.setVisibility(View.INVISIBLE);
        ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.hst_neutral_login_logo));
        btnApplyAccount.setVisibility(View.INVISIBLE);
        rbVerifyCodeLogin.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        UmsAgent.onResume();
        // doWXLogin disables this button and nothing else here re-enables it, so it comes back
        // each time the activity is shown again.
        if (!ibWXLogin.isEnabled()) {
            ibWXLogin.setEnabled(true);
        }
    
        // 登出Paas
        InstantMeetingModel.getInstance().logoutPaas();
        
        GlobalData.setLoginPass(false);

        // Text in the inactive mode's fields may have changed while the screen was hidden, for
        // example through the broadcast receiver, so the button state is recomputed for the active
        // mode only.
        if (isAccountLogin) {
            checkAccountInput();
        } else {
            checkoutPhoneInput();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super. The countdown is cancelled so its onTick and onFinish stop
        // writing to this screen's views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginResultReceiver);
        super.onDestroy();
        countDownTimer.cancel();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The selected tab is drawn at 16 and the other at 14. The login button's state is
        // recomputed for the newly shown pair of fields.
        if (checkedId == R.id.rbAccountLogin) {
            rbAccountLogin.setTextSize(16);
            rbVerifyCodeLogin.setTextSize(14);
            linearAccount.setVisibility(View.VISIBLE);
            linearPhone.setVisibility(View.GONE);
            checkAccountInput();
            isAccountLogin = true;
        } else if (checkedId == R.id.rbVerifyCodeLogin) {
            rbAccountLogin.setTextSize(14);
            rbVerifyCodeLogin.setTextSize(16);
            linearAccount.setVisibility(View.GONE);
            linearPhone.setVisibility(View.VISIBLE);
            checkoutPhoneInput();
            isAccountLogin = false;
        }
    }

    /**
     * Creates the Tencent instance on first use and caches it in the field, so doQQLogin's several
     * calls share one instance.
     */
    private Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        return tencent;
    }

    /**
     * Runs on both gaining and losing focus, for the username and password fields only.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> UiHelper.setEditTextSelectionToEnd((EditText) v);

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only account mode is checked here, even though the watcher fires in either mode;
            // phone mode has its own watcher.
            checkAccountInput();
        }
    };

    private TextWatcher phoneNumberTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shared by the phone-number and verify-code fields, so an edit to either one also
            // re-evaluates the get-code button.
            checkoutPhoneInput();
        }
    };

    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View v) {
            // Ids with no branch fall through silently. Login clicks first record a normal-exit
            // flag, which a later dealCrashLogin reads.
            int id = v.getId();

            if (id == R.id.btn_register) {
                UmsAgent.onEvent("login_register");
                registerTipDialog.show();

            } else if (id == R.id.btn_login) {
                UmsAgent.onEvent("login_login");
                WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                startLogin();

            } else if (id == R.id.btn_back) {
                startIssueActivity();
                overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);

            } else if (id == R.id.btn_forget_password_account) {
                UmsAgent.onEvent("login_forget");
                forgetPwdAccount();

            } else if (id == R.id.ib_qq_login) {
                UmsAgent.onEvent("hst_login_qq");
                doQQLogin();

            } else if (id == R.id.ib_wx_login) {
                UmsAgent.onEvent("hst_login_wechat");
                doWXLogin();

            } else if (id == R.id.iv_title_setting) {
                startSettingActivity();
            }
        }
    };

    /**
     * 启动IssueActivity
     */
    private void startIssueActivity() {
        Intent intent = new Intent();
        intent.setClass(this, IssueActivity.class);
        startActivity(intent);
        updateSecurePage(false);
        // Finishes after starting IssueActivity, so going back from there does not return to this
        // screen.
        this.finish();
    }

    /**
     * 启动SettingActivity
     */
    private void startSettingActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        updateSecurePage(false);
    }

    /**
     * 登录，启动加载页面
     */
    private void startLogin() {
        String username = edtTxtUsername.getText().toString();
        String password = edtTxtPassword.getText().toString();
        // In phone mode the phone number is sent as the username and the SMS code as the password.
        // The grant type extra below tells LoadingActivity which of the two it received.
        if (!isAccountLogin) {
            username = edtPhoneNumber.getText().toString();
            password = edtVerifyCode.getText().toString();
        }

        // Empty input returns without any message, which also covers dealCrashLogin running with
        // no saved credentials.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }

        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }

        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", username);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        if (isAccountLogin) {
            intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE", "password");
        } else {
            intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE", "sms_code");
        }
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);

        // Credentials are saved only after LoadingActivity has been launched, so a failed network
        // check or empty input never overwrites the stored values.
        saveAccountPassword(username, password);
        updateSecurePage(false);
    }

    /**
     * 保存帐号密码
     */
    private void saveAccountPassword(String account, String password) {
        // Phone mode stores only the number and never the SMS code, which is single-use.
        if (isAccountLogin) {
            AppCache.saveAccountAndPassword(this, account, password);
        } else {
            AppCache.savePhoneNumber(this, account);
        }
    }

    /**
     * 获取帐号密码
     */
    private void getAccountPassword() {
        String account = AppCache.getSaveAccount(this);
        String password = AppCache.getSavePassword(this);

        edtTxtUsername.setText(account);
        edtTxtPassword.setText(password);
        // Both account and phone fields are filled regardless of mode. Each setText fires the
        // matching watcher, so the login button state follows.
        edtPhoneNumber.setText(AppCache.getSavePhoneNumber(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // These result-code checks run before the request code is examined, so they apply to any
        // returned activity. 103 clears the code field and returns early, skipping the QQ
        // forwarding below.
        if (resultCode == 103) {
            edtVerifyCode.setText("");
            return;
        } else if (resultCode == ProtocolError.LOGIN_FAILED) {
            ToastUtils.shortToast(getString(R.string.error_invalid_user_state));
        } else if (resultCode == 400 || resultCode == ProtocolError.USER_PASSWORD_ERROR) {
            if (isAccountLogin) {
                ToastUtils.shortToast(getString(R.string.hst_checkInput));
            } else {
                ToastUtils.shortToast(getString(R.string.verify_code_wrong));
            }
        } else if (requestCode == ACTIVITY_RESULT_REQUEST_CODE) {
            if (resultCode != 0) {
                ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));
            }
        }

        // QQ登录请求码
        if (requestCode == 11101) {
            // Handing the result to the Tencent SDK with this as the listener makes it call
            // onComplete, onCancel or onError.
            Tencent.onActivityResultData(requestCode, resultCode, intent, this);
        }
    }

    /**
     * 检查输入内容，是否可登录
     */
    private void checkAccountInput() {
        // Account mode needs only non-empty username and password; lengths are not checked beyond
        // that.
        btnLogin.setEnabled(edtTxtUsername.length() > 0
                && edtTxtPassword.length() > 0);
    }

    private void checkoutPhoneInput() {
        // Needs at least 11 characters of phone number and at least 6 of code. For example, an
        // 11-digit number with a 6-digit code enables login, while a 5-digit code does not.
        btnLogin.setEnabled(edtPhoneNumber.length() > 10
                && edtVerifyCode.length() > 5);
        tvGetVerifyCode.setEnabled(edtPhoneNumber.length() > 10 && !countingDownTime);
    }

    private void dealCrashLogin() {
        // When the stored login parameters say the last exit was normal, nothing happens.
        // Otherwise startLogin runs at once with the credentials restored just before, in account
        // mode.
        if (ConfConfig.getInstance().readLoginParam().isExitNormalOnMeetingRoom) {
            return;
        }

        startLogin();
    }

    private void forgetPwdAccount() {
        try {
            // The URL comes from NetworkXML and is opened in the in-app WebViewActivity. The
            // bundle keys are read by that activity, and the catch shows a toast if it cannot be
            // started.
            String url = NetworkXML.getFindAccountUrl(this);

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", getString(R.string.hst_forget_pwd_account));
            bundle.putBoolean("isShowTitle", true);
            bundle.putBoolean("param_issecrectpage", true);
            bundle.putInt("param_appnameresid", R.string.app_name);
            bundle.putInt("param_appbackgroundresid", R.string.hst_app_background);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            updateSecurePage(false);

        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_has_no_browser);
        }
    }


    /**
     * 进行QQ登录
     */
    private void doQQLogin() {
        if (!getTencent().isSupportSSOLogin(this)) {
            ToastUtils.shortToast(R.string.hst_un_enable_qq);
            return;
        }

        // The button stays disabled until onComplete, onCancel or onError re-enables it. If a
        // session is already valid, nothing happens and the button stays enabled.
        if (!getTencent().isSessionValid()) {
            ibQQLogin.setEnabled(false);
            getTencent().login(this, "all", this);
        }
    }

    /**
     * 进行微信登录
     */
    private void doWXLogin() {
        // Without the app installed only a toast appears and the button stays usable. Otherwise it
        // is disabled until the next onResume.
        if (!WXControl.getInstance(this).getAPI().isWXAppInstalled()) {
            ToastUtils.shortToast(R.string.hst_un_enable_wx);
            return;
        }

        ibWXLogin.setEnabled(false);
        WXControl.getInstance(this).sendLoginReq();
    }

    @Override
    public void onCancel() {
        Logger.info(TAG, "onCancel");
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onComplete(Object response) {
        Logger.info(TAG, "onComplete");
        // Parses the SDK response's string form as JSON and keeps only the openid and access
        // token.
        QQLoginResponse loginResponseParam = new Gson().fromJson(response.toString(), QQLoginResponse.class);
        String openId = loginResponseParam.getOpenid();
        String ackToken = loginResponseParam.getAccess_token();

        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setOpenId(openId);
        loginResponse.setToken(ackToken);
        loginResponse.setType(LoginResponse.LoginType.QQ);
        // The intent below carries no extras; the QQ credentials reach LoadingActivity only
        // through this GlobalData entry.
        GlobalData.setBindingLoginResponse(loginResponse);

        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_QQ_WX_LOGIN");
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        ibQQLogin.setEnabled(true);
        updateSecurePage(false);
    }

    @Override
    public void onError(UiError e) {
        Logger.info(TAG, "onError msg:" + e.errorMessage + " code:" + e.errorCode);
        ibQQLogin.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; held-key repeats go to the default handling. Finishing
        // here records a normal exit, the same as the login button does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            updateSecurePage(false);
            finish();

            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick(R.id.tvGetVerifyCode)
    public void onGetVerifyCodeClick(View view) {
        // The number is trimmed before the request, while checkoutPhoneInput measures the
        // untrimmed field.
        final String phoneNumber = edtPhoneNumber.getText().toString().trim();
        checkMobile(phoneNumber);
    }

    private void checkMobile(final String phoneNumber) {
        HttpRequest httpRequest = new HttpRequest();
        // Two steps: first checkMobile checks the number, and only a result code of 1 moves on to
        // getVerifyCode. The button is disabled while the request runs, and each failing branch
        // enables it again.
        boolean requestSuccess = httpRequest.checkMobile("login", phoneNumber, new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String body = response.body().string();
                Logger.debug(TAG, body);
                BaseResponse<Object> baseResponse = (BaseResponse<Object>) JsonUtils.parseJson(body, new TypeToken<BaseResponse<Object>>() {
                }.getType());
                // 1 means the check passed. Any code other than 1 or 20825 shows the server's
                // message, or a generic failure text when that message is empty.
                if (baseResponse.getResCode() == 1) {
                    getVerifyCode(phoneNumber);
                } else if (baseResponse.getResCode() == 20825) {
                    // 手机号未注册
                    enableVerify(true);
                    showRegisterTipsDialog();

                } else {
                    enableVerify(true);
                    if (TextUtils.isEmpty(baseResponse.getResMessage())) {
                        toast(R.string.verify_code_failed);
                    } else {
                        toast(baseResponse.getResMessage());
                    }
                }
            }

            @Override
            public void fail(Call call, int code) {
                enableVerify(true);
                toast(R.string.verify_code_failed);
            }
        });

        // A false return means the request was not sent, so no callback will follow; this branch
        // shows only the failure toast.
        if (!requestSuccess) {
            toast(R.string.verify_code_failed);
        } else {
            enableVerify(false);
        }
    }

    private void getVerifyCode(String phoneNumber) {
        HttpRequest httpRequest = new HttpRequest();
        boolean requestSuccess = httpRequest.getVerifyCode(phoneNumber, "login", new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                String body = response.body().string();
                Logger.debug(TAG, body);
                BaseResponse<Object> baseResponse = (BaseResponse<Object>) JsonUtils.parseJson(body, new TypeToken<BaseResponse<Object>>() {
                }.getType());
                // On success the 60-second countdown starts and the button stays disabled.
                // countingDownTime then keeps it disabled until onFinish.
                if (baseResponse.getResCode() == 1) {
                    toast(R.string.verify_code_success);
                    countDownTimer.start();
                    enableVerify(false);
                } else {
                    enableVerify(true);
                    if (TextUtils.isEmpty(baseResponse.getResMessage())) {
                        toast(R.string.verify_code_failed);
                    } else {
                        toast(baseResponse.getResMessage());
                    }
                }
            }

            @Override
            public void fail(Call call, int code) {
                enableVerify(true);
                toast(R.string.verify_code_failed);
            }
        });

        // No callback follows an unsent request, so the button is enabled again here directly.
        // This branch uses ToastUtils directly rather than the activity's toast helper.
        if (!requestSuccess) {
            enableVerify(true);
            ToastUtils.shortToast(R.string.verify_code_failed);
        }
    }

    private void enableVerify(final boolean enable) {
        // Posting to the view's queue applies the change on the UI thread, whichever thread the
        // HTTP callback ran on.
        tvGetVerifyCode.post(() -> tvGetVerifyCode.setEnabled(enable));
    }

    private void showRegisterTipsDialog() {
        // Built on the UI thread, and skipped if the activity is finishing or destroyed, because
        // the HTTP callback can arrive after the screen has closed.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            final StandardDialog dialog = new StandardDialog(this, StandardDialog.DialogLayout.WRAP_HEIGHT);
            dialog.setMsgText(R.string.phone_not_register);
            dialog.setCancelButtonText(R.string.abort);
            dialog.setOkButtonText(R.string.hst_register);
            dialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
                @Override
                public void onLeftButtonClick(View v) {
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClick(View v) {
                    // Choosing register opens the same registerTipDialog used by the register
                    // button, then closes this prompt.
                    registerTipDialog.show();
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
    }

    private void toast(final int resId) {
        toast(getString(resId));
    }

    private void toast(final String message) {
        // Drops messages for a closing activity and moves display to the UI thread, so HTTP
        // callbacks can call this from any thread.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        runOnUiThread(() -> ToastUtils.shortToast(message));
    }

    /**
     * Counts 60 seconds in 1-second ticks. The label shows whole seconds left: at 59400 ms
     * remaining, 59400 / 1000 gives 59, shown as the re-get text followed by "(59s)".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        private String formatStr;

        @Override
        public void onFinish() {
            countingDownTime = false;
            tvGetVerifyCode.setText(R.string.hst_verity_get);
            // Recomputes the button now that countingDownTime is false, so a valid phone number
            // makes it clickable again.
            checkoutPhoneInput();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!countingDownTime) {
                countingDownTime = true;
            }

            // The format string is built on the first tick and reused for the rest of the
            // countdown.
            if (TextUtils.isEmpty(formatStr)) {
                formatStr = getString(R.string.hst_verity_reget) + "(%ds)";
            }
            tvGetVerifyCode.setText(String.format(formatStr, millisUntilFinished / 1000));
        }
    };

}
