/*
 * Static helpers that trigger Android UI actions for callers: opening the dialer, finishing an
 * activity with a custom transition, hiding or showing the soft keyboard through
 * InputMethodManager, and, on Android 9 and later, setting a hidden ActivityThread flag by
 * reflection. The methods share no state and can be called in any order. Each works only through
 * the Context, Activity or View it is handed.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 说明 : Android 界面帮助类
 */
public final class AndroidUiHelper {

    /**
     * Private, so the class is used only through its static methods.
     */
    private AndroidUiHelper() {
    }

    /**
     * 拨打电话
     */
    public static void turnToPhone(Context ctx, String phoneNumber) {
        // A null context or an empty number returns quietly, and no dialer is opened.
        if (null == ctx || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            // NEW_TASK lets the intent start from a non-Activity Context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(data);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles ACTION_DIAL, the error is logged under the caller's class name
            // and the user sees a short failure toast instead of a crash.
            Logger.error(ctx.getClass().getSimpleName(), e);
            ToastUtils.shortToast(R.string.hst_call_phone_fail);
        }
    }

    /**
     * finish Activity With Leave Animation
     */
    public static void finishWithLeftEnterAndQuitAnimation(Activity ctx) {
        if (null == ctx)
            return;
        // overridePendingTransition is called right after finish so the given animations replace
        // the default ones for this close.
        ctx.finish();
        ctx.overridePendingTransition(R.anim.activity_translate8,
                R.anim.activity_translate7);
    }


    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token of the given view selects the window whose keyboard is hidden;
            // flags 0 means no special hide conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 展示软键盘
     */
    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because showSoftInput acts on the view that holds input
            // focus.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Android P，反射关闭弹框提示
     * Detected problems with API compatibility ：Accessing hidden method Landroid/app/ActivityThread;->currentActivityThread()Landroid/app/ActivityThread; (dark greylist, reflection)
     */
    public static void closeAndroidPApiWarningDialog() {
        // O_MR1 is API 27, so the reflection below runs only from API 28 onward.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            return;
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver to get the
            // process's ActivityThread instance.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting this field to true on that instance marks the hidden-API warning as already
            // shown.
            mHiddenApiWarningShown.setBoolean(activityThread, true);

        } catch (Exception e) {
            // Any reflection failure, such as a missing class, method or field, is only printed,
            // so this method never throws.
            e.printStackTrace();
        }
    }
}
