/*
 * Shows a registration tip dialog whose body text has one phrase coloured blue, and whose continue
 * button opens a registration web page. The dialog is built from an Activity, and that Activity is
 * used for string and colour lookup and for the secure-page update. On the button press, the
 * dialog dismisses itself, asks an AccountLoginActivity host to update its secure page, and then
 * launches WebViewActivity with the page URL and display options in a Bundle. show() is guarded so
 * that the dialog is not attached to an Activity that is no longer active.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.WebRegister;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.WebViewActivity;

public class RegisterTipDialog extends Dialog implements View.OnClickListener {

    private final static String TAG = "RegisterTipDialog";

    /**
     * Host Activity from the constructor, used for resources and for the AccountLoginActivity
     * secure-page callback.
     */
    private Activity activity;

    private Button btnRegister;
    private TextView tvContent;

    public RegisterTipDialog(Activity context, int theme) {
        super(context, theme);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches the content set
        // here.
        setContentView(R.layout.dialog_register_tip);

        initView();
        initData();
    }

    private void initView() {
        btnRegister = findViewById(R.id.btn_register_continue);
        tvContent = findViewById(R.id.tv_content);
    }

    private void initData() {
        btnRegister.setOnClickListener(this);
        setContentText();
    }

    @Override
    public void onClick(View v) {
        // Only the continue button is wired to this listener, so other ids are ignored.
        if (v.getId() == R.id.btn_register_continue) {
            // The dialog is closed first, so the web page opens over the host and not behind a
            // still-visible dialog.
            dismiss();
            if (activity instanceof AccountLoginActivity) {
                ((AccountLoginActivity) activity).updateSecurePage(false);
            }

            startRegisterActivity();
        }
    }

    private void setContentText() {
        try {
            String content = activity.getString(R.string.hst_registerDialogContent);
            if (TextUtils.isEmpty(content)) {
                content = activity.getString(R.string.hst_registerDialogContent);
            }

            String using = activity.getString(R.string.hst_useMeetingNumber);
            // If the phrase is not in the content, indexOf returns -1 and setSpan throws; the
            // catch below logs it and the text view keeps its layout text.
            int startLocation = content.indexOf(using);
            // The span covers exactly the phrase, for example start 10 plus a phrase length of 5
            // gives an end of 15, with the end excluded.
            int endLocation = startLocation + using.length();

            SpannableString ss = new SpannableString(content);
            int color = activity.getResources().getColor(R.color.textColorBlueLight);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
            // of the span.
            ss.setSpan(span, startLocation, endLocation, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(ss);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }

    }

    private void startRegisterActivity() {
        Bundle bundle = new Bundle();
        String addressKey = ServerConfig.getAddress("MEETING_H5_REGISTER_PAGE");
        // On the current FM server the configured address is used as the full URL; otherwise it is
        // appended to the config-centre base address.
        String url = ServerManager.getInstance().isCurFMServer() ?
                addressKey : GlobalData.getConfigCenterAddress() + addressKey;
        bundle.putString("url", url);
        bundle.putBoolean("param_issecrectpage", true);
        bundle.putInt("param_appnameresid", R.string.app_name);
        bundle.putInt("param_appbackgroundresid", R.string.hst_app_background);
        // The intent targets the application context, so it can be started even when no Activity
        // is in the foreground.
        Intent intent = new Intent(ApplicationInstance.getInstance().getApplication(), WebViewActivity.class);
        intent.putExtras(bundle);
        Activity curActivity = ApplicationInstance.getInstance().getCurrentActivity();

        // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is only set on that path.
        if (curActivity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationInstance.getInstance().getApplication().startActivity(intent);
        } else {
            curActivity.startActivity(intent);
        }
        // Registers WebRegister with the JavaScript bridge after the web page has been launched.
        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebRegister.class);
    }

    @Override
    public void show() {
        try {
            if (activity instanceof Activity) {
                // Showing a dialog on a finishing or destroyed Activity can throw a window
                // exception, so show() is skipped and logged in that case.
                if (UiHelper.isActivityActive(activity)) {
                    super.show();
                } else {
                    Logger.info(TAG, "the activity is finishing return, do not call show");
                }
            } else {
                super.show();
            }
        } catch (Exception e) {
            Logger.error(TAG, "show dialog exception", e);
        }
    }
}
