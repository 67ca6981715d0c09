/*
 * Tracks whether the application is in the foreground by counting started activities through a
 * lifecycle callback registered on the Application, and notifies a single registered listener on
 * each transition. registerLifecycleCallbacks must run once and early, so that the count matches
 * the activities actually visible. isBackDesk and the listener are static state shared across the
 * whole process. The class also brings a chosen activity back to the front, checks whether the API
 * level and screen size allow screen sharing, and queries an app-ops mode by reflection.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;

import java.lang.reflect.Method;

/**
 * 判断应用是否切到后台
 * 添加监听回调示例：
 * ScreenDeskUtil.registerDeskStateCallBack(onBackDesk -> {
 * if(onBackDesk){
 * ScreenDeskUtil.returnApp(this,"com.drabefen.phone.ui.ConferenceActivity");//切回应用
 * }
 * });
 * 移除监听: ScreenDeskUtil.unRegisterDeskStateCallBack();
 * 应用切回前台语句：ScreenDeskUtil.returnApp(this,"com.drabefen.phone.ui.ConferenceActivity");
 */
public class ScreenDeskUtil {

    /**
     * 是否在后台
     */
    public static boolean isBackDesk = false;
    /**
     * Only one listener is held: registering another replaces it, and unregistering clears it for
     * every caller.
     */
    private static DeskStateCallBack deskStateCallBack;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means none are
     * visible.
     */
    private static int count;
    private static final String TAG = "ScreenDeskUtil";

    public interface DeskStateCallBack {
        void onBackDesk(boolean isBack);
    }

    public static void registerDeskStateCallBack(DeskStateCallBack callBack) {
        deskStateCallBack = callBack;
    }

    public static void unRegisterDeskStateCallBack() {
        deskStateCallBack = null;
    }

    /**
     * 应用切到前台
     *
     * @param context
     */
    public static void returnApp(Context context, String activityName) {
        // Builds a launcher-style intent aimed at activityName, so an existing instance in the
        // task is moved to the front rather than recreated.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            intent.setComponent(new ComponentName(context, Class.forName(activityName)));
        } catch (ClassNotFoundException e) {
            // If the class cannot be loaded, the intent gets no component and is still sent as a
            // bare MAIN/LAUNCHER intent.
            Logger.info(TAG, "returnApp, class not found");
            e.printStackTrace();
        }
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ApplicationInstance.getInstance().getApplication().getApplicationContext().startActivity(intent);
    }

    /**
     * 检查设备是否支持VNC方式开启分享
     *
     * @return true：系统版本不低于21且屏幕不低于720P
     */
    public static boolean checkDeviceSupportVncSend() {
        Context context = ApplicationInstance.getInstance().getApplication().getApplicationContext();
        // Requires API 21 and a real display of at least 720 on the short side and 1280 on the
        // long side, whatever the orientation. For example, 1080x2340 passes, while 720x1184 fails
        // on the long side.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (ScreenUtils.getScreenRealShortSideLength(context) < 720 || ScreenUtils.getScreenRealLongSideLength(context) < 1280) {
            return false;
        }
        return true;
    }

    public static void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first activity to start after the count reached 0 marks the return to the
                // foreground.
                if (count == 0) {
                    Log.i(TAG, ">>>>>>>>>>>>>>>>>>>切到前台");
                    isBackDesk = false;
                    if (deskStateCallBack != null) {
                        deskStateCallBack.onBackDesk(false);
                    }
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means the last started activity has stopped, so the app counts as in
                // the background. Switching between two activities keeps the count above 0,
                // because the new activity starts before the old one stops.
                count--;
                if (count == 0) {
                    Log.i(TAG, ">>>>>>>>>>>>>>>>>>>切到后台");
                    isBackDesk = true;
                    if (deskStateCallBack != null) {
                        deskStateCallBack.onBackDesk(true);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // Resetting after registration means activities started before this call are not counted.
        count = 0;
    }

    /**
     * 通过AppOps检查操作24是否被允许
     *
     * @param context
     * @return
     */
    public static boolean getAppOps(Context context) {
        try {
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            // Looks up checkOp(int, int, String) by reflection and calls it with op code 24, the
            // calling uid and this package; only a returned mode of 0 yields true.
            Class appOpsClass = appOpsManager.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = appOpsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[3];
            args[0] = 24;
            args[1] = Binder.getCallingUid();
            args[2] = context.getPackageName();
            int mode = (Integer) method.invoke(appOpsManager, args);
            Logger.info(TAG, "mode : " + mode + ", MODE_ALLOWED : " + 0);
            return mode == 0;
        } catch (Exception ex) {
            Logger.info(TAG, "getAppOps exception");
            return false;
        }
    }



}
