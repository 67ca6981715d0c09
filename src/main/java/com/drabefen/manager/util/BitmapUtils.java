/*
 * Scales bitmaps and converts their ARGB pixels into an NV21 byte frame for camera-style data.
 */
package com.drabefen.manager.util;

import android.graphics.Bitmap;

/**
 * Bitmap scaling and conversion to camera frame data.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The bitmap scaled to exactly width x height. */
    public static Bitmap scaleImg(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * NV21 (YUV420SP: the Y plane, then interleaved V/U at half resolution) of a width x height
     * bitmap, BT.601 video range.
     */
    public static byte[] bitmapToNV21(int width, int height, Bitmap bitmap) {
        // The bitmap must be at least width x height pixels. getPixels copies that area row by row
        // with a stride of width.
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int frameSize = width * height;
        // Luma takes one byte per pixel, and chroma takes one V/U pair per 2x2 block, rounded up.
        // For example, 3x3 gives 9 + 8 = 17 bytes.
        byte[] yuv = new byte[frameSize + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        int uvIndex = frameSize;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                // For white, Y = ((220*255 + 128) >> 8) + 16 = 235, and U = V = 128.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * width + i] = (byte) clamp(y);
                // Chroma comes from the top-left pixel of each 2x2 block, V first.
                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uvIndex++] = (byte) clamp(v);
                    yuv[uvIndex++] = (byte) clamp(u);
                }
            }
        }
        return yuv;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
