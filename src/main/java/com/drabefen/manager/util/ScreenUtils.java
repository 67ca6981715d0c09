/*
 * Reads display sizes, orientation and status bar height, sets an activity's orientation and takes
 * screenshots of an activity's window. Size queries go through getMetrics, which gives the area
 * available to the app, or getRealMetrics, which gives the whole display; getScreenSize and the
 * short-side and long-side helpers build on these two. Whether the device counts as a phone is
 * decided once, when the class loads, and setLayoutOrientation relies on that value. Both status
 * bar readers fall back on failure, one to a 24dp default and the other to -1.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;

import java.lang.reflect.Field;

/**
 * 获取屏幕相关的辅助类
 */
public class ScreenUtils {
    /**
     * Evaluated in the static initializer, so ApplicationInstance must already hold the
     * application context when the class is first used; the value never changes afterwards.
     */
    private static boolean isPhone = !isTabletDevice(ApplicationInstance.getInstance().getApplicationContext());

    private ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 设置竖屏并加载布局
     * @param activity
     * @param layoutResId 布局资源id
     */
    public static void setContentViewWithOrientation(Activity activity, int layoutResId) {
        // Always requests portrait regardless of isPhone, unlike setLayoutOrientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.setContentView(layoutResId);
    }

    /**
     * 设置横竖屏: 手机竖屏, 平板横屏
     * @param activity
     */
    public static void setLayoutOrientation(Activity activity) {
        // Phones are locked to portrait and tablets to landscape; the choice uses the cached
        // isPhone, not the activity's current configuration.
        activity.setRequestedOrientation(isPhone ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 是否是竖屏
     * @param context 上下文
     * @return true 竖屏; 否则,返回false
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断是否是手机模式
     * @return true 手机模式
     */
    public static boolean isPhone() {
        return isPhone;
    }

    /**
     * 检查是否是平板
     * @param context
     * @return true 平板
     */
    public static boolean isTabletDevice(Context context) {
        // A size class of LARGE or above counts as a tablet; the mask strips the other
        // screenLayout bits before the comparison.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取屏幕宽
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Based on getMetrics, so the result can leave out system bars and be smaller than
        // getScreenRealWidth.
        return getMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕高
     * @param context 上下文
     * @return the devices screen height in pixels.
     */

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static int getScreenRealHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    public static int getScreenRealWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕宽
     *
     * 获取到的屏幕宽度会自动适配手机状态栏以及横竖屏情况
     * @param context
     * @return
     */
    public static int getScreenWidthWithCheckOrientation(Context context) {
        return getScreenSize(context)[0];
    }

    /**
     * 获取屏幕高
     *
     * 获取到的屏幕高度会自动适配手机状态栏以及横竖屏情况
     * @param context
     * @return
     */
    public static int getScreenHeightWithCheckOrientation(Context context) {
        return getScreenSize(context)[1];
    }

    /**
     * 获取修正了的全面屏下短边的长度
     **/
    public static int getScreenShortSideLength(Context context) {
        DisplayMetrics metrics = getMetrics(context);
        // Based on getMetrics rather than the real metrics, so system decorations can reduce it;
        // for example, 1080x2160 metrics give 1080.
        return metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
    }

    /**
     * 获取屏幕短边的长度
     **/
    public static int getScreenRealShortSideLength(Context context) {
        return Math.min(getScreenRealHeight(context), getScreenRealWidth(context));
    }

    /**
     * 获取屏幕长边的长度
     **/
    public static int getScreenRealLongSideLength(Context context) {
        return Math.max(getScreenRealHeight(context), getScreenRealWidth(context));
    }

    /**
     * 获取屏幕的宽高
     *
     * 获取到的屏幕宽高会自动适配手机状态栏以及横竖屏情况
     * @param context
     * @return width = [0] ; height = [1]
     */
    public static int[] getScreenSize(Context context) {
        // Reorders the metric values so the width matches the current orientation. In landscape,
        // metrics of 1080x1920 become [1920, 1080]; in portrait, 1920x1080 becomes [1080, 1920].
        DisplayMetrics metrics = getMetrics(context);
        int[] result = new int[2];
        if (isPortrait(context)) {
            if (metrics.widthPixels <= metrics.heightPixels) {
                //正常情况
                result[0] = metrics.widthPixels;
                result[1] = metrics.heightPixels;
            } else {
                //手机位于纵向，但是API返回宽高反了
                result[1] = metrics.widthPixels;
                result[0] = metrics.heightPixels;
            }
        } else {
            if (metrics.widthPixels <= metrics.heightPixels) {
                //手机位于横向，但是API返回宽高反了
                result[0] = metrics.heightPixels;
                result[1] = metrics.widthPixels;
            } else {
                //正常情况
                result[1] = metrics.heightPixels;
                result[0] = metrics.widthPixels;
            }
        }
        return result;
    }

    /**
     * 获取屏幕物理尺寸
     * @param context
     * @return
     */
    public static double getScreenPhysicalSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns 5.0 inches when the window service is missing, but 3.0 when reading the display
        // throws, because physicalSize starts at 3.0.
        if (null == windowManager) {
            // 默认返回5.0寸,
            return 5.0;
        }
        Point point = new Point();
        double physicalSize = 3.0;
        try {
            Display display = windowManager.getDefaultDisplay();
            display.getRealSize(point);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);

            // Computes the diagonal in inches from the real pixel size and the density on each
            // axis. For example, 1080x1920 at 480 dpi on both axes gives sqrt(2.25² + 4²) ≈ 4.59.
            physicalSize = Math.sqrt(Math.pow(point.x / displayMetrics.xdpi, 2) + Math.pow(point.y / displayMetrics.ydpi, 2));
        } catch (Exception e) {
            // 获取失败时返回3.0寸
            Logger.info("SystemError", e.getMessage());
        }
        return physicalSize;
    }

    /**
     * 获取状态栏高度, 如果获取失败, 返回默认值
     * @return
     */
    public static int getStatusBarHeightWithDefaultValue() {
        int result = 0;
        Context context = ApplicationInstance.getInstance().getApplicationContext();
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the resource is missing, and getDimensionPixelSize then
            // throws; the catch leaves result at 0, so the fallback below applies.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {

        }

        // 如果获得失败, 设置默认值为24dp的大小
        if (result <= 0) {
            // Falls back to 24dp converted to pixels whenever the lookup gave nothing or a value
            // of zero or less.
            result = DensityUtil.dp2pxOver(context, 24.0F);
        }
        return result;
    }

    /**
     * 获取状态栏高度
     * 通过系统内部类来获取
     * @param context
     * @return  状态栏高度的像素值
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int x;
        // Stays -1 if any reflection step fails, so callers must treat a negative result as
        // unknown.
        int statusBarHeight = -1;
        try {
            // Reads the status bar dimension id from the platform's internal R class by
            // reflection, rather than through getIdentifier.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 截取包含状态栏的屏幕
     * @param activity
     * @return Bitmap 全屏的截图
     */
    public static Bitmap snapShotWithStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The decor view's drawing cache holds the whole window. It is cropped from the top-left
        // corner to the getMetrics size, which must not exceed the cached bitmap, or createBitmap
        // throws.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        int w = getScreenWidth(activity);
        int h = getScreenHeight(activity);
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, w, h);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 截取不包含状态栏的屏幕
     * @param activity
     * @return Bitmap 不含状态栏部分的截图
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();

        // 扣掉状态栏
        Rect frame = new Rect();
        // The top edge of the visible frame marks where the status bar ends, and it becomes the
        // crop offset.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int w = getScreenWidth(activity);
        int h = getScreenHeight(activity);
        // Crops from just below the status bar; for example, h of 1920 and a top of 72 keep rows
        // 72 to 1919, 1848 rows in all.
        Bitmap snapShotBmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, w, h - statusBarHeight);
        // The cache is released only after the cropped copy exists, because the crop reads from
        // it.
        view.destroyDrawingCache();
        return snapShotBmp;
    }

    public static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window service the metrics keep their default zero width and height.
        if (null == wm) {
            return outMetrics;
        }
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == wm) {
            return outMetrics;
        }
        // getRealMetrics includes system decorations such as the status and navigation bars, so it
        // gives the full display size.
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics;
    }
}
