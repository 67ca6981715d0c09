/*
 * Runs phone-number registration: the user requests a verify code, fills in phone, password,
 * company and nickname, then submits. The two HttpCallback objects never touch views. They only
 * post Message codes to UIHandler, which makes every UI change. A HANDLER_MSG_DELAY message
 * reposts itself each second to count timeCountdown down from TIMES and label the verify-code
 * button, and resetGetPasswdButton stops it early. On success the result, phone number and
 * password go to RegisterCompleteActivity and this screen finishes.
 */
package com.drabefen.fastmeetingcloud.activity;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.RegisterResult;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 功能描述：注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for UIHandler. handleMessage dispatches on msg.what alone, so every value must
     * stay distinct.
     */
    private static final int HANDLER_MSG_VERIFY_CODE = 2;

    private static final int HANDLER_MSG_REGISTER_SUCCESS = 3;

    private static final int HANLDER_MSG_REGISTER_FAIL = 4;

    /**
     * Countdown tick code. handleDelayMsg reposts it; resetGetPasswdButton and onDestroy remove
     * it.
     */
    private static final int HANDLER_MSG_DELAY = 1;

    private static final int HANDLER_MSG_VERIFY_CODE_FAIL = 5;

    private static final int HANDLER_MSG_VERIFY_CODE_ERROR = 6;

    private static final int HANDLER_MSG_NUMBER_EXIST = 7;

    private static final int HANDLER_MSG_GET_VERIFY_NET_ERROR = 8;

    private static final int HANDLER_MSG_REGISTER_NET_ERROR = 9;

    private static final String TAG = "RegisterActivity";

    /**
     * Length of the verify-code countdown in one-second ticks.
     */
    private static final int TIMES = 60;

    @BindView(R2.id.btn_back)
    Button btnBack;

    @BindView(R2.id.btn_get_password)
    TextView btnGetPassword;

    @BindView(R2.id.btn_register)
    Button btnRegister;

    @BindView(R2.id.btn_register_pact)
    Button btnPact;

    @BindView(R2.id.edtTxt_company_name)
    EditText edtTxtCompanyName;

    @BindView(R2.id.edtTxt_name)
    EditText edtTxtNickName;

    @BindView(R2.id.edtTxt_password)
    EditText edtTxtPassword;

    @BindView(R2.id.edtTxt_phone_number)
    EditText edtTxtPhoneNumber;

    @BindView(R2.id.til_password)
    LinearLayout tilPassword;

    /**
     * Seconds left on the verify-code countdown. It is back at TIMES after resetGetPasswdButton,
     * and editTextWatcher treats TIMES as "no countdown running".
     */
    private int timeCountdown = TIMES;

    /**
     * The three fields are snapshots of the inputs taken when a request is sent. phoneNumber is
     * later handed to RegisterCompleteActivity, so it holds whatever requestVerifyCode or
     * registerRequest read last.
     */
    private String nickName;

    /** 电话号码 */
    private String phoneNumber;

    private String companyName;

    /**
     * Holds the activity only through a weak reference. It is built with the no-argument Handler
     * constructor, so it uses the looper of the thread that constructs the activity.
     */
    private UIHandler handler = new UIHandler(this);

    /**
     * Moves the cursor to the end of the text whenever focus changes, whether the field gains or
     * loses focus.
     */
    private View.OnFocusChangeListener focusChangeListener = (view, hasFocus) ->
            UiHelper.setEditTextSelectionToEnd((EditText) view);

    /**
     * Reads the reply as JSON with resCode and resMessage. resCode 1 posts "code sent"; any other
     * value posts a fail message carrying resMessage. A null response, an empty body or a parse
     * error is only logged, so the countdown keeps running.
     */
    private HttpCallback getVerifyCodeCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                return;
            }
            try {
                String responseText = response.body().string();
                if (TextUtils.isEmpty(responseText)) {
                    return;
                }
                JSONObject result = new JSONObject(responseText);

                // getInt and getString throw JSONException if a key is missing, and that exception
                // lands in the catch below.
                int resCode = result.getInt("resCode");
                String resMessage = result.getString("resMessage");

                //验证码获取成功
                if (resCode == 1) {
                    handler.sendEmptyMessage(HANDLER_MSG_VERIFY_CODE);
                } else {
                    sendGetVerifyCodeFailMsg(resMessage);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // Network failure toasts an error and resets the countdown through
            // dealGetVerifyCodeNetError.
            handler.sendEmptyMessage(HANDLER_MSG_GET_VERIFY_NET_ERROR);
        }

        private void sendGetVerifyCodeFailMsg(String resMessage) {
            Message failMsg = handler.obtainMessage();
            failMsg.what = HANDLER_MSG_VERIFY_CODE_FAIL;
            failMsg.obj = resMessage;
            handler.sendMessage(failMsg);
        }
    };

    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The verify-code button is enabled only while no countdown runs (timeCountdown still
            // TIMES) and the phone has at least 6 characters.
            if (edtTxtPhoneNumber.length() >= 6
                    && timeCountdown == TIMES) {
                btnGetPassword.setEnabled(true);
            } else {
                btnGetPassword.setEnabled(false);
            }

            // Register is enabled only with a phone of at least 6 characters and a password of
            // exactly 6. For example, an 11-digit phone with a 6-character password enables it,
            // while a 5-character password does not. Company and nickname are checked later, in
            // registerRequest.
            if (edtTxtPhoneNumber.length() >= 6
                    && edtTxtPassword.length() == 6) {
                btnRegister.setEnabled(true);
            } else {
                btnRegister.setEnabled(false);
            }
        }
    };//验证码密码输入框文本变化事件

    /**
     * Maps the Gson-parsed RegisterResult to a handler code. resCode 1 means success. -999 with
     * resMessage "success" is a verify-code error, and any other -999 means the number already
     * exists. Any other code, or any exception (including a null result from an empty body), is a
     * general failure.
     */
    private HttpCallback registerCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                return;
            }
            try {
                String result = response.body().string();

                Gson gson = new Gson();
                RegisterResult registerResult = gson.fromJson(result, RegisterResult.class);

                //注册成功
                if (registerResult.getResCode() == 1) {
                    Message successMsg = handler.obtainMessage();
                    successMsg.what = HANDLER_MSG_REGISTER_SUCCESS;
                    successMsg.obj = registerResult;
                    handler.sendMessage(successMsg);

                } else if (registerResult.getResCode() == -999
                        && registerResult.getResMessage().equals("success")) {
                    Message existMsg = handler.obtainMessage();
                    existMsg.what = HANDLER_MSG_VERIFY_CODE_ERROR;
                    // Both -999 branches take their toast text from the error info's
                    // verifyCodeMsg. The handler falls back to a generic string when that text is
                    // empty.
                    existMsg.obj = registerResult.getErrorInfo().getVerifyCodeMsg();
                    handler.sendMessage(existMsg);
                } else if (registerResult.getResCode() == -999) {
                    Message existMsg = handler.obtainMessage();
                    existMsg.what = HANDLER_MSG_NUMBER_EXIST;
                    existMsg.obj = registerResult.getErrorInfo().getVerifyCodeMsg();
                    handler.sendMessage(existMsg);
                } else {
                    handler.sendEmptyMessage(HANLDER_MSG_REGISTER_FAIL);
                }

            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANLDER_MSG_REGISTER_FAIL);
            }

        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_REGISTER_NET_ERROR);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_register);
        // The layout must be set before initData, because initData uses the bound views.
        initData();
    }

    /**
     * 功能描述：初始化
     */
    private void initData() {
        UmsAgent.onEvent("phone_register_load");
        btnBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnGetPassword.setOnClickListener(this);
        btnPact.setOnClickListener(this);

        // Both fields share one watcher, because a change to either must recheck both buttons.
        edtTxtPhoneNumber.addTextChangedListener(editTextWatcher);
        edtTxtPassword.addTextChangedListener(editTextWatcher);
        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtPhoneNumber.setOnFocusChangeListener(focusChangeListener);

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {

            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);

        } else if (viewId == R.id.btn_register) {

            registerRequest();
            UmsAgent.onEvent("sign_up");

        } else if (viewId == R.id.btn_get_password) {

            startGetVerifyCodeRequest();
            UmsAgent.onEvent("phone_register_getpwd");

        } else if (viewId == R.id.btn_register_pact) {

            readArgeenment();
            UmsAgent.onEvent("phone_register_agreement");

        }
    }

    /**
     * 功能描述：启动获取验证码请求
     */
    private void startGetVerifyCodeRequest() {
        InputUtils.hideSoftInput(this, btnGetPassword);
        btnGetPassword.setEnabled(false);
        // The countdown starts before the request is sent. The first tick drops 60 to 59 and shows
        // "59s", then reposts every 1000 ms. The tick that finds 0 resets the button instead,
        // about 60 seconds in. A fail or network-error message cuts this short.
        handler.sendEmptyMessage(HANDLER_MSG_DELAY);
        requestVerifyCode();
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
        // Drops pending countdown ticks so handleDelayMsg stops reposting once the activity is
        // destroyed.
        handler.removeMessages(HANDLER_MSG_DELAY);
    }

    /**
     * 功能描述：请求验证码
     */
    private void requestVerifyCode() {

        phoneNumber = edtTxtPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        new HttpRequest(this).getVerifyCodeRequest(getVerifyCodeCallback, phoneNumber);

    }

    /**
     * 功能描述：注册成功，进入注册完成页面
     *
     * @param registerResult 注册成功的结果
     */
    private void startRegisterCompleteActivity(RegisterResult registerResult) {
        if (registerResult == null) {
            return;
        }

        resetRegisterButton();
        Intent intent = new Intent(this, RegisterCompleteActivity.class);

        String productName = registerResult.getProductName();
        if (!TextUtils.isEmpty(productName)) {
            // Extra keys must match the ones RegisterCompleteActivity.delaIntent reads.
            intent.putExtra("tryout_product", productName);
        }

        registerResult.getTryDays();
        intent.putExtra("tryout_time", registerResult.getValidityPeriodMsg());

        int tryoutUserCount = registerResult.getTryPoint();
        // Sent as a String, so a try point count of 10 becomes "10", because the receiving screen
        // reads it with getStringExtra.
        intent.putExtra("try_out_max_user", "" + tryoutUserCount);


        // The password is read from the field when the success message arrives, not when the
        // request was sent.
        String password = edtTxtPassword.getText().toString();

        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }

    /**
     * 功能描述：注册(根据当期的电话号码、公司名称、密码、名称等数据进行注册请求)
     */
    private void registerRequest() {

        InputUtils.hideSoftInput(this, btnRegister);

        phoneNumber = edtTxtPhoneNumber.getText().toString();
        companyName = edtTxtCompanyName.getText().toString();
        nickName = edtTxtNickName.getText().toString();

        String password = edtTxtPassword.getText().toString();
        // Any empty field ends the method silently: no toast, and the button keeps its state.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (TextUtils.isEmpty(companyName)) {
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            return;
        }

        // The button stays disabled with a busy label until a handler message calls
        // resetRegisterButton or the success path leaves the screen, so a second submit cannot
        // start meanwhile.
        btnRegister.setEnabled(false);
        btnRegister.setText(getString(R.string.hst_registing));
        new HttpRequest(this).registerRequest(registerCallback, phoneNumber, password, companyName, nickName);
    }


    /**
     * 功能描述：阅读协约
     */
    private void readArgeenment() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The agreement address comes from ServerConfig under the key "registerAgreement". If
            // no app can view it, startActivity throws ActivityNotFoundException and a toast is
            // shown instead.
            intent.setData(Uri.parse(ServerConfig.getAddress(RegisterActivity.this, "registerAgreement")));
            startActivity(intent);
            overridePendingTransition(R.anim.activity_translate2, R.anim.activity_translate1);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_has_no_browser);
        }
    }

    /**
     * 处理获取验证码的网络错误
     */
    private void dealGetVerifyCodeNetError() {
        ToastUtils.shortToast(getString(R.string.hst_netError));
        resetGetPasswdButton();
    }

    /**
     * 处理注册的网络错误
     */
    private void dealRegisterNetError() {
        ToastUtils.shortToast(getString(R.string.hst_netError));
        resetRegisterButton();
    }

    private void resetGetPasswdButton() {
        // The pending tick is removed before timeCountdown returns to TIMES, so no tick can
        // decrement it again afterwards.
        handler.removeMessages(HANDLER_MSG_DELAY);
        timeCountdown = TIMES;
        btnGetPassword.setText(getString(R.string.hst_get_password));
        btnGetPassword.setEnabled(true);
    }

    private void resetRegisterButton() {
        btnRegister.setEnabled(true);
        btnRegister.setText(getString(R.string.hst_register));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key (repeat count 0) finishes with the custom
        // animation. Repeats and other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_translate3, R.anim.activity_translate4);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Carries out every UI reaction to the request callbacks and the countdown, reading the
     * activity from the weak reference on each message.
     */
    private static class UIHandler extends Handler {

        private WeakReference<RegisterActivity> weakReference;

        UIHandler(RegisterActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = weakReference.get();
            if (msg.what == HANDLER_MSG_DELAY) {

                handleDelayMsg(activity);

            } else if (msg.what == HANDLER_MSG_VERIFY_CODE) {
                // Only a toast; the countdown started in startGetVerifyCodeRequest keeps running.
                ToastUtils.shortToast(R.string.hst_verifyCodeHasSend);
            } else if (msg.what == HANDLER_MSG_REGISTER_SUCCESS) {

                activity.startRegisterCompleteActivity((RegisterResult) msg.obj);

            } else if (msg.what == HANLDER_MSG_REGISTER_FAIL) {

                activity.resetRegisterButton();
                ToastUtils.shortToast(activity.getString(R.string.hst_registerFail));

            } else if (msg.what == HANDLER_MSG_VERIFY_CODE_FAIL) {
                handleVerifyCodeFailMsg(msg, activity);

            } else if (msg.what == HANDLER_MSG_GET_VERIFY_NET_ERROR) {

                activity.dealGetVerifyCodeNetError();

            } else if (msg.what == HANDLER_MSG_REGISTER_NET_ERROR) {
                activity.dealRegisterNetError();

            } else if (msg.what == HANDLER_MSG_VERIFY_CODE_ERROR) {

                handleVerifyCodeErrorMsg(msg, activity);

            } else if (msg.what == HANDLER_MSG_NUMBER_EXIST) {// 电话号码已被占有

                handleNumberExistMsg(msg, activity);
            }
        }

        /**
         * Toasts the server text, or the generic unknown-error string when that text is null or
         * empty, then re-enables register.
         */
        private void handleNumberExistMsg(Message msg, RegisterActivity activity) {
            String verifyCodeMsg = (String) msg.obj;
            ToastUtils.shortToast(TextUtils.isEmpty(verifyCodeMsg) ?
                    activity.getString(R.string.hst_uknowError) : verifyCodeMsg);
            activity.resetRegisterButton();
        }

        private void handleVerifyCodeErrorMsg(Message msg, RegisterActivity activity) {
            String verifyCodeMsg = (String) msg.obj;
            ToastUtils.shortToast(TextUtils.isEmpty(verifyCodeMsg) ?
                    activity.getString(R.string.hst_uknowError) : verifyCodeMsg);
            activity.resetRegisterButton();
        }

        private void handleVerifyCodeFailMsg(Message msg, RegisterActivity activity) {
            // A fail message without text is ignored, so the countdown keeps running.
            if (msg.obj != null) {
                String resMessage = (String) msg.obj;
                ToastUtils.shortToast(resMessage);
                activity.resetGetPasswdButton();
            }
        }

        private void handleDelayMsg(RegisterActivity activity) {
            // Each tick decrements first and then shows the new value. At 0 it resets the button
            // instead of reposting.
            if (activity.timeCountdown > 0) {
                activity.timeCountdown--;
                activity.btnGetPassword.setText(activity.timeCountdown + "s");
                sendEmptyMessageDelayed(HANDLER_MSG_DELAY, 1000);
            } else {
                activity.resetGetPasswdButton();
            }
        }
    }

}
