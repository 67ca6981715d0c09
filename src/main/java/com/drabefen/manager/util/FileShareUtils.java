/*
 * Helpers for shared files: turning a comma-separated GUID into a braced, hyphenated form,
 * checking image extensions, and decoding image files at a reduced size. Both decode methods use
 * the same two-pass pattern. First a bounds-only decode fills in the image's width and height.
 * Then a sample-size function picks a power-of-two reduction, either against a heap budget or
 * against the display size, and a second decode produces the bitmap.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;

/**
 * 文件分享文件信息缩略图获取、文件格式校验、GUID转换工具类
 */
public class FileShareUtils {

    public static String changeFileGuidForPath(String guidString) {
        String[] guidItems = guidString.split(",");

        String guid = "{";
        for (int i = 0; i < guidItems.length; ++i) {
            // Hyphens go before parts 1, 2, 3 and 5, while part 4 joins part 3 directly:
            // "A,B,C,D,E,F" becomes "{A-B-C-DE-F}". Parts after index 5 are appended with no
            // separator.
            if (i == 1 || i == 2 || i == 3 || i == 5) {
                guid += '-' + guidItems[i];
            } else {
                guid += guidItems[i];
            }
        }

        guid += "}";
        return guid;
    }

    /**
     * 根据文件名是否以jpg、jpeg、bmp、png、gif、ico结尾判断文件格式是否支持
     *
     * @param name 文件名
     * @return true：格式支持，false：格式不支持
     */
    public static boolean isSupportFormatByFileName(String name) {
        if (name == null) {
            return false;
        }

        boolean result = false;
        // Only the text after the last dot counts, compared case-insensitively. "photo.JPG" passes
        // and "image.png.zip" fails. A name with no dot, or one ending in a dot, also fails.
        int index = name.lastIndexOf(".");
        if (index >= 0) {
            String suffix = name.substring(index + 1);
            if (suffix.equalsIgnoreCase("jpg") ||
                    suffix.equalsIgnoreCase("jpeg") ||
                    suffix.equalsIgnoreCase("bmp") ||
                    suffix.equalsIgnoreCase("png") ||
                    suffix.equalsIgnoreCase("ico") ||
                    suffix.equalsIgnoreCase("gif")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 根据文件地址获取Bitmap，并根据实际图片宽高和可用内存压缩成合适尺寸的Bitmap
     *
     * @param filePath 文件地址
     * @return 压缩后的Bitmap，图片文件有问题则返回NULL
     */
    public static Bitmap decodeSampledBitmapFromFileForMemory(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode allocates no pixels and only fills
        // outWidth and outHeight for the sample-size calculation.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateSampleForMemory(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 根据图片宽高计算缩放倍数，使图片占用内存不超过最大可用内存的1/16
     *
     * @param width  图片宽度
     * @param height 图片高度
     * @return 缩放倍数
     */
    public static int calculateSampleForMemory(int width, int height) {
        // Logs the runtime's max, total and free heap figures on every call.
        Logger.info("WhiteBoard", "max: " + Runtime.getRuntime().maxMemory() + " total: " + Runtime.getRuntime().totalMemory() + " free: " + Runtime.getRuntime().freeMemory());
        // The budget is a sixteenth of the maximum heap, at 4 bytes per ARGB_8888 pixel, and each
        // step halves both sides. With a 256 MiB heap the budget is 16,777,216 bytes. A 4000x3000
        // image needs 48,000,000 bytes and a 2000x1500 image needs 12,000,000, so the result is 2.
        long maxSize = Runtime.getRuntime().maxMemory() / 16;
        int sampleSize = 1;
        long tacSize = 4 * (long) height * (long) width;
        while (tacSize > maxSize) {
            width /= 2;
            height /= 2;
            sampleSize *= 2;
            tacSize = 4 * (long) height * (long) width;
        }
        return sampleSize;
    }


    /**
     * 根据文件地址获取Bitmap，并根据屏幕宽高压缩成合适尺寸的Bitmap
     *
     * @param filePath 文件地址
     * @return 缩放后的Bitmap，图片文件有问题则返回NULL
     */
    public static Bitmap decodeSampledBitmapFromFileForRect(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This is the same two-pass decode as the memory-based variant, but the sample size comes
        // from the display metrics.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateSampleForScreen(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 根据图片宽高, 计算合适的 sampleSize
     *
     * @param width  图片的宽 px
     * @param height 图片的高 px
     * @return sampleSize
     */
    public static int calculateSampleForScreen(int width, int height) {
        WindowManager wm = (WindowManager) ApplicationInstance.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int sampleSize = 1;
        // Halves both sides and doubles the sample size until height is within widthPixels and
        // width is within heightPixels. Take a 4000x3000 image on a display of 1080 by 1920. Since
        // 3000 > 1080, it becomes 2000x1500 with a sample size of 2. Since 1500 > 1080, it becomes
        // 1000x750 with 4. Both sides then fit, so the result is 4.
        while (height > metrics.widthPixels || width > metrics.heightPixels) {
            width /= 2;
            height /= 2;
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
