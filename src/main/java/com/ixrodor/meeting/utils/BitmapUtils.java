/*
 * Draws the core's whiteboard graphics onto an Android Canvas, converts colours between the core's
 * byte order and Android's, hands camera frame work to the manager utility class, and saves
 * pictures to the gallery. All methods are static and keep no state; the draw methods set up the
 * caller's Paint through setStroke and build shape bounds with boundsOf, so settings left on a
 * shared Paint carry over to the next call. Shapes use only their first and last points, while
 * pencil lines use every point.
 */
package com.ixrodor.meeting.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextPaint;

import com.ixrodor.meeting.modules.WhiteBoardModel;
import com.drabefen.manager.util.ColorUtils;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBArrowGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBEllipseGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPictureGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPointGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRoundRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBTextGraphics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Whiteboard drawing of the core's graphics objects, colour conversion between the core
 * (0xAABBGGRR, red in the low byte) and Android (0xAARRGGBB), camera frame conversion and saving
 * pictures to the gallery.
 */
public final class BitmapUtils {

    /**
     * Static helpers only, so no instance is made.
     */
    private BitmapUtils() {
    }

    /**
     * Passes straight to the manager utility class of the same name.
     */
    public static Bitmap scaleImg(Bitmap bitmap, int width, int height) {
        return com.drabefen.manager.util.BitmapUtils.scaleImg(bitmap, width, height);
    }

    /**
     * Also passed through unchanged; the result is the frame in the NV21 YUV layout Android
     * cameras use.
     */
    public static byte[] bitmapToNV21(int width, int height, Bitmap bitmap) {
        return com.drabefen.manager.util.BitmapUtils.bitmapToNV21(width, height, bitmap);
    }

    /** Core colour to an opaque Android colour; the alpha byte is ignored. */
    public static int cppColorToJavaColor(int cppColor) {
        return ColorUtils.cppColorToJavaColor(cppColor);
    }

    /** Core colour to an Android colour keeping the alpha byte. */
    public static int cppColorToJavaColorWithAlpha(int cppColor) {
        // The unsigned shift keeps alpha in 0 to 255, and the masks drop sign bits. For example
        // core 0x80FF0000 has alpha 0x80, red 0x00, green 0x00 and blue 0xFF, so it becomes
        // Android 0x800000FF.
        return Color.argb(cppColor >>> 24, cppColor & 0xFF, (cppColor >> 8) & 0xFF, (cppColor >> 16) & 0xFF);
    }

    /** Android colour to the core's unsigned 32-bit colour, alpha kept in the high byte. */
    public static long javaColorToCppColor(int color) {
        // Alpha is widened to long before the shift so a value of 128 or more does not
        // sign-extend. For example Android 0x80FF8000 (alpha 128, red 255, green 128, blue 0)
        // becomes 0x800080FF.
        long cpp = ((long) Color.alpha(color) << 24) | (Color.blue(color) << 16) | (Color.green(color) << 8) | Color.red(color);
        // Keeps the result within 0 to 0xFFFFFFFF.
        return cpp & 0xFFFFFFFFL;
    }

    public static void drawLine(Canvas canvas, Paint paint, WBLineGraphics graphics) {
        // Full opacity for a normal pencil stroke.
        drawLine(canvas, paint, graphics, 255);
    }

    /**
     * A stroke through all points, each segment curving to the midpoint of two points as the live
     * stroke does; alpha 127 draws the half-transparent mask pencil.
     */
    public static void drawLine(Canvas canvas, Paint paint, WBLineGraphics graphics, int alpha) {
        Point[] points = graphics.point;
        // A null or empty point list draws nothing.
        if (points == null || points.length == 0) {
            return;
        }
        setStroke(paint, graphics);
        // Set after setStroke, because setColor there sets an opaque colour and would otherwise
        // override this alpha.
        paint.setAlpha(alpha);
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        if (points.length == 1) {
            // a single tap leaves a dot
            path.lineTo(points[0].x + 0.1f, points[0].y);
        }
        // With points (0,0), (10,0), (20,10): step 1 curves to (5,0) with control (0,0), step 2
        // curves to (15,5) with control (10,0), and the final line runs to (20,10).
        for (int i = 1; i < points.length; i++) {
            Point prev = points[i - 1];
            Point cur = points[i];
            path.quadTo(prev.x, prev.y, (prev.x + cur.x) / 2f, (prev.y + cur.y) / 2f);
            if (i == points.length - 1) {
                // The curves stop at midpoints, so this closes the last half segment to the real
                // end point.
                path.lineTo(cur.x, cur.y);
            }
        }
        // The paint keeps the stroke settings and alpha afterwards.
        canvas.drawPath(path, paint);
    }

    /**
     * A line from the first to the last point with a head at the last point; the head's sides are
     * three stroke widths long (at least 10 px) at 30 degrees.
     */
    public static void drawArrow(Canvas canvas, Paint paint, WBArrowGraphics graphics) {
        Point[] points = graphics.point;
        // An arrow needs a start and an end point; points between them are ignored.
        if (points == null || points.length < 2) {
            return;
        }
        setStroke(paint, graphics);
        Point start = points[0];
        Point end = points[points.length - 1];
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
        // Direction of the shaft, in radians, from start to end.
        double angle = Math.atan2(end.y - start.y, end.x - start.x);
        // For example a width of 2 gives 6 and is raised to 10, while a width of 5 gives 15.
        float length = Math.max(graphics.pointWidth * 3, 10);
        // The sides lie 150 degrees either side of the shaft direction, which is 30 degrees from
        // the reversed shaft; a shaft pointing right with length 10 ends its sides about 8.66 px
        // back and 5 px above and below the tip.
        for (double side : new double[]{angle + Math.PI * 5 / 6, angle - Math.PI * 5 / 6}) {
            canvas.drawLine(end.x, end.y, (float) (end.x + length * Math.cos(side)),
                    (float) (end.y + length * Math.sin(side)), paint);
        }
    }

    public static void drawRect(Canvas canvas, Paint paint, WBRectGraphics graphics) {
        // Null with fewer than two points, so the shape is skipped.
        RectF rect = boundsOf(graphics);
        if (rect == null) {
            return;
        }
        setStroke(paint, graphics);
        canvas.drawRect(rect, paint);
    }

    public static void drawEllipse(Canvas canvas, Paint paint, WBEllipseGraphics graphics) {
        RectF rect = boundsOf(graphics);
        if (rect == null) {
            return;
        }
        setStroke(paint, graphics);
        canvas.drawOval(rect, paint);
    }

    /** Corner radius is an eighth of the shorter side. */
    public static void drawRoundRect(Canvas canvas, Paint paint, WBRoundRectGraphics graphics) {
        RectF rect = boundsOf(graphics);
        if (rect == null) {
            return;
        }
        setStroke(paint, graphics);
        // For example an 80 by 40 rectangle gets a radius of 5.
        float radius = Math.min(rect.width(), rect.height()) / 8f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * The picture file, stored under the whiteboard folder in its GUID directory, drawn into the
     * rectangle of its first and last points, or at its first point in its own size.
     */
    public static void drawPicture(Canvas canvas, Paint paint, WBPictureGraphics graphics) {
        Point[] points = graphics.point;
        // No points or no file name means nothing can be placed.
        if (points == null || points.length == 0 || graphics.fileName == null) {
            return;
        }
        // Without a GUID, fileName is used as the whole path; with one, the path is the whiteboard
        // folder, the converted GUID, a slash and the file name.
        String path = graphics.fileGuid == null ? graphics.fileName
                : WhiteBoardModel.getWhiteBoardFolderPath() + FileShareUtils.changeFileGuidForPath(graphics.fileGuid)
                + "/" + graphics.fileName;
        // Decoded from disk on every draw; an unreadable or missing file gives null and draws
        // nothing.
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) {
            return;
        }
        // Two or more points stretch the picture into their bounds; one point places it at its own
        // pixel size with its top-left there.
        RectF dst = points.length >= 2 ? boundsOf(graphics)
                : new RectF(points[0].x, points[0].y, points[0].x + picture.getWidth(), points[0].y + picture.getHeight());
        // The paint may still carry alpha 127 from an earlier drawLine call, so it is made opaque
        // again.
        paint.setAlpha(255);
        // Smooths the picture when it is scaled into dst.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(picture, new Rect(0, 0, picture.getWidth(), picture.getHeight()), dst, paint);
        // The bitmap belongs to this call alone, so its memory is freed at once.
        picture.recycle();
    }

    /**
     * The core's text object carries no text in WBTextGraphics, only its points, so it is left out
     * of the drawing.
     */
    public static void drawText(Canvas canvas, TextPaint paint, WBTextGraphics graphics) {
    }

    /**
     * Saves the picture as a JPEG into the gallery's Pictures folder; false when it cannot be
     * written.
     */
    public static boolean saveBmp(Context context, Bitmap bitmap, String fileName) {
        // Missing input or a recycled bitmap is refused before any file is made.
        if (context == null || bitmap == null || bitmap.isRecycled() || fileName == null) {
            return false;
        }
        try {
            // From Android 10 the picture goes through MediaStore with a relative path instead of
            // a direct file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // Null here means the system did not create the entry, so nothing is written.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // Quality 100; a null stream or a failed compress returns false, and the
                    // stream is closed either way.
                    return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            // Before Android 10 the file is written straight into the public Pictures folder,
            // which is created if missing.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // A file of the same name is overwritten, since FileOutputStream truncates it.
            File file = new File(dir, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
            }
            // Asks the media scanner to index the file so the gallery shows it; true is returned
            // without waiting for the scan.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Applies the shared stroke look: the core colour made opaque, stroke style, the object's
     * width and round caps and joins.
     */
    private static void setStroke(Paint paint, WBLineGraphics graphics) {
        paint.setAntiAlias(true);
        // The colour is narrowed to int, which keeps its low 32 bits, before it is converted.
        paint.setColor(cppColorToJavaColor((int) graphics.pointColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(graphics.pointWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The rectangle spanned by the first and last points, or null with fewer than two. */
    private static RectF boundsOf(WBPointGraphics graphics) {
        // Only the first and last points count; for example (50,10) and (20,40) give the rectangle
        // from (20,10) to (50,40), whichever way the shape was dragged.
        Point[] points = graphics.point;
        if (points == null || points.length < 2) {
            return null;
        }
        Point a = points[0];
        Point b = points[points.length - 1];
        return new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }
}
