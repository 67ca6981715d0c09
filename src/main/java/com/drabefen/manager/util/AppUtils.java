/*
 * Reads the app's version name and label through the package manager, builds language codes from
 * the default locale, and brings the app's task to the front. The version and label readers take
 * their context from ApplicationInstance and return "" instead of failing. Both language methods
 * use countryOf, which fills in a country when the locale has none. The header form and the update
 * form therefore always name the same region.
 */
package com.drabefen.manager.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drabefen.manager.application.ApplicationInstance;

import java.util.List;
import java.util.Locale;

/**
 * Facts about the installed app and the user's language.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** versionName of the installed package, or "" if it cannot be read. */
    public static String getAppVersionName() {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be null, so it is mapped to "" as well.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's label, or "" if it cannot be read. */
    public static String getAppName() {
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /** Language for HTTP Accept-Language, e.g. "zh-CN", "en-US". */
    public static String getAcceptLanguageForHttpHeader() {
        Locale locale = Locale.getDefault();
        String country = countryOf(locale);
        // Language and country are joined with a hyphen, e.g. "en-US". When the country stays
        // empty, only the language is returned, e.g. "fr".
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /** Language code of the update service, lower case: "zh_cn", "zh_tw", "en_us", ... */
    public static String getAcceptLanguageForUpdate() {
        Locale locale = Locale.getDefault();
        String country = countryOf(locale);
        String lang = country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
        // Locale.US keeps lower-casing independent of the user's locale. For example, zh with
        // script Hant and no country gives "zh_TW", then "zh_tw".
        return lang.toLowerCase(Locale.US);
    }

    private static String countryOf(Locale locale) {
        String country = locale.getCountry();
        if (!country.isEmpty()) {
            return country;
        }
        // This is reached only when the locale carries no country. Chinese picks TW for the Hant
        // script and CN otherwise.
        if ("zh".equals(locale.getLanguage())) {
            return "Hant".equals(locale.getScript()) ? "TW" : "CN";
        }
        if ("en".equals(locale.getLanguage())) {
            return "US";
        }
        return "";
    }

    /** Brings the app's task to the front. */
    public static void setTopApp(Context context) {
        if (context == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        // On API 23 and later, the first of the app's own tasks is moved forward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                tasks.get(0).moveToFront();
            }
            return;
        }
        // Older versions scan at most 20 running tasks and pick the first one whose top activity
        // belongs to this package. If none matches, nothing moves.
        List<ActivityManager.RunningTaskInfo> running = am.getRunningTasks(20);
        if (running == null) {
            return;
        }
        for (ActivityManager.RunningTaskInfo task : running) {
            if (task.topActivity != null
                    && context.getPackageName().equals(task.topActivity.getPackageName())) {
                am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                return;
            }
        }
    }
}
