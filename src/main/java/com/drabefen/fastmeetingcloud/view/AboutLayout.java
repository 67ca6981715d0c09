/*
 * A custom RelativeLayout that builds the about screen. It shows the installed app version and a
 * red dot when an update is known to be available, and it lets the user check for updates, confirm
 * and dial a service number, or open a privacy page in a browser. The constructor runs initView
 * and then initData, since initData attaches listeners to the views that initView looks up. The
 * check-upgrade row's clickable flag blocks overlapping update checks until the progress dialog is
 * dismissed. Results from CheckUpdateManager update both the red dot and CheckUpdateHelper's flag,
 * then open an update dialog or a tip dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.CheckUpdateProgressDialog;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.wbtech.ums.UmsAgent;

/**
 * @Description : 自定义的关于页面
 */

public class AboutLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "AboutLayout";
    /**
     * Used to inflate views, read strings, build dialogs and reach system services.
     * showUpdateDialog casts it to Activity, so this layout must be created with an Activity
     * context for an update dialog to open.
     */
    private Context context;

    private RelativeLayout rlCheckUpgrade;
    private RelativeLayout rlServicePhone;

    private TextView tvVersion;
    private TextView tvPhoneNumber;
    private ImageView ivRedPoint;
    private TextView copyrightText;
    private Button btnPrivacy;

    /**
     * Shown while an update check runs; its dismissal is what makes the check-upgrade row
     * clickable again.
     */
    private CheckUpdateProgressDialog checkUpdateDialog;
    private SureDialog callSureDialog;
    private ImageView logoImageView;

    public AboutLayout(Context context) {
        this(context, null);
    }

    public AboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initData();
    }

    private void initView() {
        // With attachToRoot true the inflated content is added under this layout, so the lookups
        // below search this layout's children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_about_layout, this, true);
        rlCheckUpgrade = view.findViewById(R.id.rl_check_upgrade);
        rlServicePhone = view.findViewById(R.id.rl_service_phone);
        tvVersion = view.findViewById(R.id.tv_version);
        tvPhoneNumber = view.findViewById(R.id.tv_service_phone);
        ivRedPoint = view.findViewById(R.id.iv_upgrade_red_point);
        copyrightText = view.findViewById(R.id.about_copyright_text);
        logoImageView = view.findViewById(R.id.iv_about_logo);
        btnPrivacy = view.findViewById(R.id.btn_privacy);
        if (!ServerManager.getInstance().isCurFMServer()) {
            btnPrivacy.setVisibility(INVISIBLE);
        }

        // The privacy button and the service phone row end up GONE here, while initData still
        // gives them click listeners.
        btnPrivacy.setVisibility(View.GONE);
        rlServicePhone.setVisibility(View.GONE);
        logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.hst_neutral_about_logo));
        copyrightText.setText(getResources().getText(R.string.hst_copyright));
        copyrightText.setVisibility(GONE);
    }

    private void initData() {
        rlCheckUpgrade.setOnClickListener(this);
        rlServicePhone.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);

        displayAPPVersion();
        // The red dot starts from CheckUpdateManager's cached state, before any check is run from
        // this screen.
        setRedPointVisibility(CheckUpdateManager.isUpdatable());

        // Confirmation before dialing; confirming runs callSureClick, which calls
        // callServicePhone.
        callSureDialog = new SureDialog(context, R.style.inputRoomPasswordDialog);
        callSureDialog.setClickListener(callSureClick);
        initCheckUpdateProgressDialog();
    }

    private void initCheckUpdateProgressDialog() {
        checkUpdateDialog = new CheckUpdateProgressDialog(context);
        // Runs for every dismissal (success, failure or cancel), which ends the lock set in
        // onCheckUpdate.
        checkUpdateDialog.setOnDismissListener(dialog -> rlCheckUpgrade.setClickable(true));
        // Back does not close the dialog here: it shows the cancelling text, marks the dialog as
        // canceling and asks the manager to cancel, leaving dismissal to the callback's
        // checkCanceled.
        checkUpdateDialog.setOnBackPressedCallback(() -> {
            checkUpdateDialog.setMessage(context.getString(R.string.hst_cancel_check_update_tips));
            checkUpdateDialog.setCanceling(true);
            CheckUpdateManager.cancelCheckUpdate();
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only portrait and landscape reapply the margin; an undefined orientation is ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPrivacyBtnMarginBottom();
        }
    }

    /**
     * Sets topMargin, not bottom margin, from the marginBottom dimension. The cast needs the
     * button's parent to be a LinearLayout, or it throws ClassCastException.
     */
    public void setPrivacyBtnMarginBottom() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnPrivacy.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.marginBottom);
        btnPrivacy.setLayoutParams(params);
    }

    /**
     * Lets the host hide or show the update row, for example with View.GONE.
     */
    public void setUpdateItemVisibility(int visibility) {
        rlCheckUpgrade.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_check_upgrade) {
            onCheckUpdate();
        } else if (id == R.id.rl_service_phone) {
            callSureDialog.show();
            // Builds the text as the confirm prompt, then ":", the shown number and "?", which
            // gives "<prompt>:<number>?".
            callSureDialog.setMessage(context.getString(R.string.hst_callSure)
                    + ":" + tvPhoneNumber.getText().toString() + "?");
        } else if (id == R.id.btn_privacy) {
            UmsAgent.onEvent("setting_about_privacy");
            startPrivacyActivity();
        }
    }

    private void onCheckUpdate() {
        // The flag is cleared here and restored only by the progress dialog's dismiss listener, so
        // repeated taps start at most one check at a time.
        if (rlCheckUpgrade.isClickable()) {
            rlCheckUpgrade.setClickable(false);
            checkUpdate();
        }
    }

    private void checkUpdate() {
        checkUpdateDialog.setMessage(context.getString(R.string.hst_checkingUpdate));
        checkUpdateDialog.show();

        CheckUpdateManager.checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
            @Override
            public void checkSuccess(UpdateResponse response) {
                checkUpdateDialog.dismiss();
                // A successful check means an update exists: the stored flag and the dot are both
                // turned on before the update dialog opens.
                CheckUpdateHelper.setUpdatable(true);
                setRedPointVisibility(true);
                showUpdateDialog(response);
            }

            @Override
            public void checkFail(CheckUpdateManager.CheckUpdateState state) {
                // Dismisses only if the dialog is still showing.
                if (checkUpdateDialog.isShowing()) {
                    checkUpdateDialog.dismiss();
                }
                switch (state) {
                    // Only LOCAL_VERSION_LATEST clears the stored flag and the dot; every other
                    // failure state leaves them unchanged and shows a generic failure tip.
                    case LOCAL_VERSION_LATEST:
                        showTipDialog(context.getString(R.string.hst_noNeedUpdate));
                        setRedPointVisibility(false);
                        CheckUpdateHelper.setUpdatable(false);
                        break;
                    default:
                        showTipDialog(context.getString(R.string.hst_checkUpdateFail));
                        break;
                }
            }

            @Override
            public void checkCanceled() {
                checkUpdateDialog.dismiss();
            }
        });
    }

    private void callServicePhone() {
        int simStatus = getSIMStatus();
        // Any SIM state other than READY, such as absent or locked, gives a toast instead of a
        // call.
        if (TelephonyManager.SIM_STATE_READY != simStatus) {
            ToastUtils.shortToast(context.getString(R.string.hst_simError));
        } else {
            // The dialed number comes from a string resource, not from the tvPhoneNumber text
            // shown in the confirm message.
            String servicePhoneNumber = context.getString(R.string.hst_servicePhoneNumber);
            AndroidUiHelper.turnToPhone(context, servicePhoneNumber);
        }
    }

    private void startPrivacyActivity() {
        try {
            Uri uri = Uri.parse("http://www.vendor.example/Privacy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_has_no_browser);
        }
    }

    private int getSIMStatus() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState();
    }

    private void displayAPPVersion() {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // A null or empty versionName leaves the layout's default text; otherwise a "V" is
            // added in front, so "2.4.1" shows as "V2.4.1".
            if (!TextUtils.isEmpty(info.versionName)) {
                tvVersion.setText("V" + info.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setRedPointVisibility(boolean visible) {
        // INVISIBLE, not GONE, keeps the dot's space so the row does not shift when it toggles.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        ivRedPoint.setVisibility(visibility);
    }

    private SureDialog.ClickListener callSureClick = dialog -> {
        callServicePhone();
    };


    private void showUpdateDialog(UpdateResponse updateData) {
        // The private update dialog opens only when the current server is not the FM server and
        // GlobalData reports an old private server; every other case gets the public dialog. Both
        // casts throw if context is not an Activity.
        if (!ServerManager.getInstance().isCurFMServer() && GlobalData.isOldPrivateServer()) {
            PrivateUpdateDialog updateDialog = new PrivateUpdateDialog((Activity) context, R.style.inputRoomPasswordDialog);
            updateDialog.setUpdateResponse(updateData);
            updateDialog.show();
        } else {
            PublicUpdateDialog updateDialog = new PublicUpdateDialog((Activity) context, R.style.inputRoomPasswordDialog);
            updateDialog.setUpdateResponse(updateData);
            updateDialog.show();
        }

    }

    private void showTipDialog(String tip) {
        // A null tip becomes an empty string, so setText always gets a non-null value.
        tip = tip == null ? "" : tip;
        Dialog dialog = new Dialog(context, R.style.inputRoomPasswordDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        dialog.setContentView(view);
        dialog.show();

        // The views can be looked up after show() because setContentView has already attached the
        // inflated view.
        TextView tvTip = view.findViewById(R.id.tv_tip);
        Button btnOk = view.findViewById(R.id.btn_ok);
        tvTip.setText(tip);
        btnOk.setOnClickListener(v -> dialog.dismiss());
    }
}
