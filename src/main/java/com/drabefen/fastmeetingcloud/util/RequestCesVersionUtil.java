/*
 * Checks, as soon as it is built, whether the server can serve this client. It requests the
 * entrance configuration, and the reply decides between two paths: the caller's
 * OnServerVersionSupport is told to go on, or a dialog sends the user to another app. Public
 * servers always pass, and other servers must report version 4.30 or higher. When the request
 * fails, a toast is shown and IssueActivity is started. The Activity held here is used for
 * strings, dialogs and launches, so it should stay alive until the reply arrives.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.dialog.DialogHelper;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

public class RequestCesVersionUtil {

    private OnServerVersionSupport onServerVersionSupport;
    private Activity context;

    public RequestCesVersionUtil(Activity context, OnServerVersionSupport onServerVersionSupport) {
        this.context = context;
        this.onServerVersionSupport = onServerVersionSupport;

        // The request starts from the constructor; no further call is needed, and the reply
        // arrives through EntranceCallBack.
        EntranceConfigModel.getInstance().requestEntranceConfig(new EntranceCallBack());
    }

    class EntranceCallBack implements EntranceConfigNotify {

        @Override
        public void onEntranceConfigRep(String strServerType, String strServerVersion, String strExtra) {
            // A "public" server type skips the version check entirely.
            if ("public".equals(strServerType)) {
                onServerVersionSupport.serverVersionSupport();

            } else {
                if (!TextUtils.isEmpty(strServerVersion)) {
                    // Only the first two dot-separated parts are compared as integers: "4.30.1"
                    // and "5.0" pass, while "4.29" and "3.99" get the dialog. A version with no
                    // dot, or an empty one, also gets the dialog, and a non-numeric part makes
                    // Integer.valueOf throw NumberFormatException.
                    String[] version = strServerVersion.split("\\.");
                    if (version.length > 1) {
                        // 服务器版本不低于 4.30 才支持
                        if (Integer.valueOf(version[0]) > 4
                                || (Integer.valueOf(version[0]) == 4 && Integer.valueOf(version[1]) >= 30)) {
                            onServerVersionSupport.serverVersionSupport();
                        } else {
                            showUseSpecificAppDialog();
                        }
                    } else {
                        showUseSpecificAppDialog();
                    }
                } else {
                    showUseSpecificAppDialog();
                }
            }
        }

        @Override
        public void onEntranceConfigFailed(int nErrorType) {
            // On failure, whatever the error type, the user is moved to IssueActivity and the
            // current activity is left open.
            ToastUtils.shortToast(context.getString(R.string.entrance_config_fail));
            Intent intent = new Intent(context, IssueActivity.class);
            context.startActivity(intent);
        }
    }

    private void showUseSpecificAppDialog() {
        DialogHelper.showLowVersionApkDialog(context,
                new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        // The left button always dismisses the dialog and finishes this activity;
                        // IssueActivity is started first only when ActivityManager reports
                        // LoadingActivity as the bottom activity.
                        dialog.dismiss();
                        if (ActivityManager.getInstance().getBottomActivity() != null) {
                            if (ActivityManager.getInstance().getBottomActivity() instanceof LoadingActivity) {
                                Intent intent = new Intent(context, IssueActivity.class);
                                context.startActivity(intent);
                            }
                        }
                        context.finish();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // The right button launches the other app when its package is installed
                        // and otherwise opens its download URL in a viewer; the dialog stays open
                        // in both cases.
                        if (PackageInfoUtil.isPackageExist(context, Constant.getLowVersionPackageName())) {
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(Constant.getLowVersionPackageName());
                            context.startActivity(intent);
                        } else {
                            Uri uri = Uri.parse(Constant.getLowVersionDownloadUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        }

                    }
                });
    }

    public interface OnServerVersionSupport {

        /**
         * Called from the entrance reply only when the server passes the check.
         */
        void serverVersionSupport();
    }
}
