/*
 * Keeps each whiteboard's display state consistent with its page data. redrawBitmap builds a
 * mutable bitmap from the page and its graphics under the board's lock; fitBitmapForRect derives
 * scale and offsets from the view rect; onDraw paints that bitmap through a rotate, scale and
 * translate matrix, plus any stroke in progress. Touch input runs willDraw, drawing and drawed in
 * that order, collecting points on the board and finally handing the finished stroke to the static
 * WhiteBoardModel, through which every redraw request also goes. Points coming in are divided by
 * the sample size, and points going out are multiplied back.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.ColorUtils;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Drawing of the old meeting UI's whiteboards: builds each board's bitmap (page background plus
 * the graphics of the current page), fits it into the view, keeps page graphics, rotation and
 * scrolling, and turns touches into pencil strokes (tool 7 pencil, 8 marker, 2 eraser).
 * Points in the page data are in bitmap units (page units divided by the board's sample size).
 * Scale modes: 0 whole page, 1 fill, 2 fit width (scrolls by screens), 3 whole page centred.
 */
public final class WhiteBoardOperation {

    private static final String TAG = "WhiteBoardOperation";

    /** Tool modes of the touch and pen input. */
    private static final int TOOL_ERASER = 2;
    private static final int TOOL_PENCIL = 7;
    private static final int TOOL_MARKER = 8;

    /**
     * Native object type codes, read once and compared against objType when drawing.
     */
    private static final int OBJ_MASKPENCIL = WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue();
    private static final int OBJ_ARROW = WBGraphics.WBObjectType.WB_OBJECT_TYPE_ARROW.getValue();
    private static final int OBJ_RECT = WBGraphics.WBObjectType.WB_OBJECT_TYPE_RECT.getValue();
    private static final int OBJ_ELLIPSE = WBGraphics.WBObjectType.WB_OBJECT_TYPE_ELLIPSE.getValue();
    private static final int OBJ_ROUNDRECT = WBGraphics.WBObjectType.WB_OBJECT_TYPE_ROUNDRECT.getValue();

    /**
     * The fit-width default handed to boards; fitBitmapForRect reads the board's own mode, not
     * this field.
     */
    private static volatile int scaleMode = 2;

    /** 0 centres the fitted bitmap vertically, 1 pins it to the top. */
    private static volatile int offsetMode = 0;

    /**
     * Set from outside and cleared by releaseObj; users copy it to a local first, so a concurrent
     * clear cannot come between the null check and the call.
     */
    private static WhiteBoardModel whiteBoardModel;

    private WhiteBoardOperation() {
    }

    public static void setWhiteBoardModel(WhiteBoardModel model) {
        whiteBoardModel = model;
    }

    public static int getScaleMode() {
        return scaleMode;
    }

    /** Scale mode given to boards opened from now on (refreshScaleMode applies it to a board). */
    public static void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public static void setOffsetMode(int mode) {
        offsetMode = mode;
    }

    public static void releaseObj() {
        whiteBoardModel = null;
    }

    private static void updateRect(WhiteBoard wb) {
        // Without a model no redraw is requested, and the change only appears at the next draw.
        WhiteBoardModel model = whiteBoardModel;
        if (model != null) {
            model.updateRect(wb.getId());
        }
    }

    /**
     * Matches the stored pageIndex, not the array position, and returns null when the data,
     * document or page list is missing.
     */
    private static WbData.WBPageData page(WhiteBoard wb, long pageIndex) {
        WbData.PWBData data = wb.getPwbData();
        if (data == null || data.document == null || data.document.pageVector == null) {
            return null;
        }
        for (WbData.WBPageData page : data.document.pageVector) {
            if (page.pageIndex == pageIndex) {
                return page;
            }
        }
        return null;
    }

    private static String backgroundPath(WhiteBoard wb, WBGraphics.WBPictureGraphics picture) {
        // The picture's own guid wins; otherwise the document's guid is used, which needs
        // getPwbData().document to be set.
        String guid = picture.fileGuid != null ? picture.fileGuid : wb.getPwbData().document.fileGuid;
        return MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH + File.separator
                + FileShareUtils.changeFileGuidForPath(guid) + File.separator + picture.fileName;
    }

    /**
     * Builds the board's bitmap again: the local picture, or the page's background picture, or a
     * blank page of the page size (1280x720 without one) in the board colour; then draws the page
     * graphics, fits the bitmap and asks for a redraw.
     */
    public static void redrawBitmap(WhiteBoard wb) {
        if (wb == null) {
            return;
        }
        // The bitmap is replaced while holding the board's lock, which onDraw also takes, so a
        // frame never sees a half-built page.
        synchronized (wb.lock) {
            wb.release(false);
            WbData.WBPageData page = wb.getWbPageData();
            Bitmap bitmap = null;
            // A local picture takes precedence over the page background; a failed decode falls
            // through to the blank page.
            if (wb.getLocalPath() != null) {
                bitmap = decode(wb.getLocalPath());
            } else if (page != null && page.bgGraphics != null && page.bgGraphics.fileName != null
                    && FileShareUtils.isSupportFormatByFileName(page.bgGraphics.fileName)) {
                bitmap = decode(backgroundPath(wb, page.bgGraphics));
            }
            if (bitmap == null) {
                int width = 1280;
                int height = 720;
                if (page != null && page.pageSize != null && page.pageSize.cx > 0 && page.pageSize.cy > 0) {
                    // The page size is in page units, so it is divided by the sample size; e.g. a
                    // 1920x1080 page with sample size 2 gives 960x540.
                    width = (int) (page.pageSize.cx / wb.getInSampleSize());
                    height = (int) (page.pageSize.cy / wb.getInSampleSize());
                }
                // RGB_565 has no alpha and uses two bytes per pixel; eraseColor fills the bitmap
                // with the board colour.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.eraseColor(wb.getWhiteBoardBackgroundColor());
            }
            wb.setBitmap(bitmap);
            // Must come before fitting, which uses the rotated width and height.
            setSizeByDegrees(wb);
            if (page != null && page.graphicsobjList != null) {
                // Graphics are painted into the bitmap once here, so later frames only copy the
                // bitmap.
                for (WBGraphics.WBGraphicsObj obj : page.graphicsobjList) {
                    draw(wb, obj, bitmap);
                }
            }
            fitBitmapForRect(wb);
        }
        // Outside the lock, so the model is not called while the board is locked.
        updateRect(wb);
    }

    private static Bitmap decode(String path) {
        Bitmap decoded = FileShareUtils.decodeSampledBitmapFromFileForMemory(path);
        if (decoded == null) {
            return null;
        }
        // The copy is a mutable RGB_565 bitmap, as draw() needs; the decoded original is recycled.
        Bitmap copy = decoded.copy(Bitmap.Config.RGB_565, true);
        decoded.recycle();
        return copy;
    }

    private static void setSizeByDegrees(WhiteBoard wb) {
        Bitmap bitmap = wb.getBitmap();
        if (bitmap == null) {
            return;
        }
        // Multiples of 180 keep the size, while 90 or 270 swap it; e.g. 1280x720 at 90 degrees is
        // stored as 720x1280.
        boolean straight = Math.abs(wb.getDegrees()) % 180 == 0;
        wb.setBitmapWidth(straight ? bitmap.getWidth() : bitmap.getHeight());
        wb.setBitmapHeight(straight ? bitmap.getHeight() : bitmap.getWidth());
    }

    /**
     * Scales and places the bitmap in the view rect by the board's scale mode; nothing happens
     * before the board has a bitmap and a rect.
     */
    public static void fitBitmapForRect(WhiteBoard wb) {
        if (wb == null || wb.getRect() == null || wb.getBitmap() == null
                || wb.getBitmapWidth() <= 0 || wb.getBitmapHeight() <= 0) {
            return;
        }
        Rect rect = wb.getRect();
        // E.g. a 1000x800 rect and a 1280x720 bitmap give scaleX 0.78125 and scaleY about 1.11.
        float scaleX = (float) rect.width() / wb.getBitmapWidth();
        float scaleY = (float) rect.height() / wb.getBitmapHeight();
        int mode = wb.getScaleMode();
        // Modes 0 and 1 use the global offsetMode; mode 2 decides for itself and mode 3 always
        // centres.
        int vertical = offsetMode;
        if (mode == 0) {
            wb.setScale(Math.min(scaleX, scaleY));
        } else if (mode == 2) {
            wb.setScale(scaleX);
            // Scaled to the width, the page is centred when it is shorter than the view and pinned
            // to the top when taller; in the example above it is 562 high, so offsetY is 400 - 281
            // = 119.
            vertical = scaleX < scaleY ? 0 : 1;
        } else if (mode == 3) {
            wb.setScale(Math.min(scaleX, scaleY));
            vertical = 0;
        } else {
            // Mode 1 and any unknown mode fill the rect with the larger scale, so one side
            // overflows and is cropped.
            wb.setScale(Math.max(scaleX, scaleY));
        }
        // Always centred horizontally; an overflowing side gets a negative offset.
        wb.setOffsetX(rect.centerX() - (int) (wb.getBitmapWidth() * wb.getScale()) / 2);
        if (vertical == 0) {
            wb.setOffsetY(rect.centerY() - (int) (wb.getBitmapHeight() * wb.getScale()) / 2);
        } else {
            wb.setOffsetY(0);
        }
    }

    /**
     * Draws the board into a view: the bitmap rotated, scaled and moved, then the stroke being
     * drawn. A new view size fits the bitmap again. Without a bitmap the board is built first.
     */
    public static void onDraw(WhiteBoard wb, Canvas canvas, Rect viewRect) {
        if (wb == null) {
            return;
        }
        if (wb.getBitmap() == null) {
            // Built before the lock is taken, since redrawBitmap locks the board itself; the
            // result is checked again under the lock.
            redrawBitmap(wb);
        }
        synchronized (wb.lock) {
            Bitmap bitmap = wb.getBitmap();
            if (bitmap == null) {
                return;
            }
            Rect rect = wb.getRect();
            // Only a size change triggers refitting, which discards any zoom or scroll; a view
            // moved without resizing keeps its old rect.
            if (rect == null || rect.width() != viewRect.width() || rect.height() != viewRect.height()) {
                wb.setRect(new Rect(viewRect));
                fitBitmapForRect(wb);
            }
            Matrix matrix = new Matrix();
            // Keeps the sign, so -90 and 270 are both matched below.
            int degrees = wb.getDegrees() % 360;
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (degrees == -90 || degrees == 270) {
                // Rotating by -90 about (w/2, w/2) sends (x, y) to (y, w - x), so the turned
                // bitmap starts at the origin and spans h by w; the pivot (h/2, h/2) does the same
                // for +90, giving (h - y, x).
                matrix.setRotate(degrees, w / 2f, w / 2f);
            } else if (degrees == 90 || degrees == -270) {
                matrix.setRotate(degrees, h / 2f, h / 2f);
            } else {
                matrix.setRotate(degrees, w / 2f, h / 2f);
            }
            // Scale and translation apply after the rotation, so the offsets are view pixels of
            // the turned, scaled bitmap.
            matrix.postScale(wb.getScale(), wb.getScale());
            matrix.postTranslate(wb.getOffsetX(), wb.getOffsetY());
            Paint paint = wb.getBitmapPaint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);
            // The stroke in progress is painted over the frame and never into the bitmap until
            // drawed commits it.
            drawLiveStroke(wb, canvas);
        }
    }

    private static void drawLiveStroke(WhiteBoard wb, Canvas canvas) {
        WBGraphics.WBGraphicsObj obj = wb.getWbGraphicsObj();
        List<Point> points = wb.getPointList();
        if (!(obj instanceof WBGraphics.WBLineGraphics) || points == null || points.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            // Points are stored in units of the turned bitmap, so scale and offset alone map them
            // to the view.
            float x = points.get(i).x * wb.getScale() + wb.getOffsetX();
            float y = points.get(i).y * wb.getScale() + wb.getOffsetY();
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        WBGraphics.WBLineGraphics line = (WBGraphics.WBLineGraphics) obj;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ColorUtils.cppColorToJavaColor((int) line.pointColor));
        if (obj.objType == OBJ_MASKPENCIL) {
            // About half opacity for marker strokes.
            paint.setAlpha(127);
        }
        // The width is scaled with the bitmap so the live stroke matches the committed one; widths
        // below 1 become 1.
        paint.setStrokeWidth(Math.max(1, line.pointWidth) * wb.getScale());
        canvas.drawPath(path, paint);
    }

    /** Adds a graphic (points in page units) to a page of the board's data. */
    public static void addGraphics(WhiteBoard wb, int pageIndex, WBGraphics.WBGraphicsObj obj) {
        WbData.WBPageData page = page(wb, pageIndex);
        if (page == null || obj == null) {
            return;
        }
        double sample = wb.getInSampleSize();
        // Points are changed in place on the caller's object; e.g. with sample size 2, a point at
        // (800, 600) becomes (400, 300). A sample size of 1 skips the loop.
        if (Math.abs(sample - 1) > 0.000001 && obj instanceof WBGraphics.WBPointGraphics
                && ((WBGraphics.WBPointGraphics) obj).point != null) {
            for (Point point : ((WBGraphics.WBPointGraphics) obj).point) {
                point.x = (int) (point.x / sample);
                point.y = (int) (point.y / sample);
            }
        }
        // The page holds an array, so a new one with the object appended is built and swapped in;
        // anyone iterating the old array is unaffected.
        List<WBGraphics.WBGraphicsObj> list = page.graphicsobjList == null
                ? new ArrayList<>() : new ArrayList<>(Arrays.asList(page.graphicsobjList));
        list.add(obj);
        page.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[0]);
    }

    public static void removeGraphics(WhiteBoard wb, int pageIndex, long id) {
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        removeGraphicsList(wb, pageIndex, ids);
    }

    public static void removeGraphicsList(WhiteBoard wb, int pageIndex, List<Long> ids) {
        WbData.WBPageData page = page(wb, pageIndex);
        if (page == null || page.graphicsobjList == null || ids == null) {
            return;
        }
        // Ids not on the page are ignored, and every graphic carrying a listed id is dropped.
        Set<Long> remove = new HashSet<>(ids);
        List<WBGraphics.WBGraphicsObj> kept = new ArrayList<>();
        for (WBGraphics.WBGraphicsObj obj : page.graphicsobjList) {
            if (!remove.contains(obj.id)) {
                kept.add(obj);
            }
        }
        page.graphicsobjList = kept.toArray(new WBGraphics.WBGraphicsObj[0]);
    }

    /** Draws one graphic onto the board's bitmap and asks for a redraw. */
    public static void drawGrapics(WhiteBoard wb, WBGraphics.WBGraphicsObj obj) {
        if (wb == null) {
            return;
        }
        synchronized (wb.lock) {
            // Only the bitmap changes and the page data is not touched, so the graphic must also
            // be added with addGraphics to survive the next redrawBitmap.
            draw(wb, obj, wb.getBitmap());
        }
        updateRect(wb);
    }

    private static void draw(WhiteBoard wb, WBGraphics.WBGraphicsObj obj, Bitmap bitmap) {
        // Bitmaps from redrawBitmap are mutable; an immutable one is skipped, because Canvas
        // cannot draw into it.
        if (obj == null || bitmap == null || !bitmap.isMutable()) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        if (obj instanceof WBGraphics.WBPictureGraphics) {
            WBGraphics.WBPictureGraphics picture = (WBGraphics.WBPictureGraphics) obj;
            // The image is stretched into the box between the first two points; fewer points or no
            // file name draw nothing.
            if (picture.point != null && picture.point.length >= 2 && picture.fileName != null) {
                Bitmap image = FileShareUtils.decodeSampledBitmapFromFileForMemory(backgroundPath(wb, picture));
                if (image != null) {
                    canvas.drawBitmap(image, null, new RectF(picture.point[0].x, picture.point[0].y,
                            picture.point[1].x, picture.point[1].y), null);
                    image.recycle();
                }
            }
            return;
        }
        // Objects that are neither pictures nor lines are ignored.
        if (!(obj instanceof WBGraphics.WBLineGraphics)) {
            return;
        }
        WBGraphics.WBLineGraphics line = (WBGraphics.WBLineGraphics) obj;
        Point[] p = line.point;
        if (p == null || p.length == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, line.pointWidth));
        paint.setColor(ColorUtils.cppColorToJavaColor((int) line.pointColor));
        if (obj.objType == OBJ_MASKPENCIL) {
            paint.setAlpha(127);
        }
        Point end = p[p.length - 1];
        // Built from the first and last points sorted per axis, so a drag in any direction gives
        // the same box; e.g. (100, 50) and (20, 80) give left 20, top 50, right 100, bottom 80.
        RectF bounds = new RectF(Math.min(p[0].x, end.x), Math.min(p[0].y, end.y),
                Math.max(p[0].x, end.x), Math.max(p[0].y, end.y));
        int type = obj.objType;
        if (type == OBJ_RECT) {
            canvas.drawRect(bounds, paint);
        } else if (type == OBJ_ELLIPSE) {
            canvas.drawOval(bounds, paint);
        } else if (type == OBJ_ROUNDRECT) {
            canvas.drawRoundRect(bounds, 10, 10, paint);
        } else if (type == OBJ_ARROW) {
            canvas.drawLine(p[0].x, p[0].y, end.x, end.y, paint);
            double angle = Math.atan2(end.y - p[0].y, end.x - p[0].x);
            // Two barbs at 30 degrees are drawn back from the tip; their length is 6 times the
            // width and at least 12, e.g. width 3 gives 18.
            float head = 6 * Math.max(2, line.pointWidth);
            for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
                canvas.drawLine(end.x, end.y, (float) (end.x - head * Math.cos(angle + side)),
                        (float) (end.y - head * Math.sin(angle + side)), paint);
            }
        } else {
            // Lines, straight lines and (marker) pencil strokes: a polyline through the points.
            Path path = new Path();
            path.moveTo(p[0].x, p[0].y);
            for (int i = 1; i < p.length; i++) {
                path.lineTo(p[i].x, p[i].y);
            }
            canvas.drawPath(path, paint);
        }
    }

    /** Sets the background picture of a page of the board. */
    public static void setPageBackground(WhiteBoard wb, int pageIndex, WBGraphics.WBPictureGraphics picture) {
        WbData.WBPageData page = page(wb, pageIndex);
        if (page != null) {
            // An unknown page index is ignored.
            page.bgGraphics = picture;
        }
    }

    /**
     * When a page picture arrives decoded smaller than the page, the board's sample size becomes
     * page width / bitmap width and the page's points are scaled to it.
     */
    public static void resetPointInPage(WhiteBoard wb, long pageIndex, WBGraphics.WBPictureGraphics picture) {
        WbData.WBPageData page = page(wb, pageIndex);
        if (page == null || picture == null || picture.fileName == null || page.pageSize == null
                || page.pageSize.cx <= 0 || !FileShareUtils.isSupportFormatByFileName(picture.fileName)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the picture's dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(backgroundPath(wb, picture), options);
        // Nothing changes when the picture cannot be read or already has the page's width.
        if (options.outWidth <= 0 || options.outWidth == page.pageSize.cx) {
            return;
        }
        int sample = Math.max(1, FileShareUtils.calculateSampleForMemory(options.outWidth, options.outHeight));
        double oldSample = wb.getInSampleSize();
        // Integer division on the width; e.g. a 1920-wide page and a 960-wide picture with sample
        // 1 give 1920 / 960 = 2.
        double newSample = (double) page.pageSize.cx / (options.outWidth / sample);
        // Set even when the page has no graphics, so later addGraphics calls divide by the new
        // size.
        wb.setInSampleSize(newSample);
        if (page.graphicsobjList == null) {
            return;
        }
        for (WBGraphics.WBGraphicsObj obj : page.graphicsobjList) {
            if (obj instanceof WBGraphics.WBPointGraphics && ((WBGraphics.WBPointGraphics) obj).point != null) {
                for (Point point : ((WBGraphics.WBPointGraphics) obj).point) {
                    // Moves stored points from the old scale to the new one; e.g. old 1 and new 2
                    // turn (800, 600) into (400, 300).
                    point.x = (int) (point.x * oldSample / newSample);
                    point.y = (int) (point.y * oldSample / newSample);
                }
            }
        }
    }

    /** Turns the board to the given angle (multiple of 90 degrees) and fits it again. */
    public static void rotateByAngle(WhiteBoard wb, int angle) {
        if (wb == null) {
            return;
        }
        // 360 and -360 are stored as 0; other values, including negative ones, are kept as given.
        wb.setDegrees(Math.abs(angle) == 360 ? 0 : angle);
        setSizeByDegrees(wb);
        fitBitmapForRect(wb);
        updateRect(wb);
    }

    /** Switches the board between fit width (2) and whole page (0). */
    public static void changeFitWidthAndFitPageMode(WhiteBoard wb) {
        // Fit width becomes whole page, and every other mode becomes fit width.
        wb.setScaleMode(wb.getScaleMode() == 2 ? 0 : 2);
        // The screen position is reset before refitting, so the new mode starts at the top.
        wb.setScrollScreenTop();
        fitBitmapForRect(wb);
        updateRect(wb);
    }

    /** Gives the board the current scale mode. */
    public static void refreshScaleMode(WhiteBoard wb) {
        wb.setScaleMode(scaleMode);
        fitBitmapForRect(wb);
        updateRect(wb);
    }

    public static void scrollDownOneScreen(WhiteBoard wb) {
        // Stops at the last screen; e.g. with 3 screens at screen 2 the target stays 2, and with
        // no screens it is 0.
        scrollToScreen(wb, Math.min(wb.getCurrentScreen() + 1, Math.max(0, wb.getScreens() - 1)));
    }

    public static void scrollUpOneScreen(WhiteBoard wb) {
        scrollToScreen(wb, Math.max(0, wb.getCurrentScreen() - 1));
    }

    private static void scrollToScreen(WhiteBoard wb, int screen) {
        if (wb.getRect() == null || wb.getBitmap() == null) {
            return;
        }
        float percentage = wb.calcScrollPercentage(screen);
        // The offset is the negative share of the scaled height; e.g. 0.5 of a 2000-high bitmap at
        // scale 0.5 gives -500. The horizontal offset is kept.
        wb.setOffsetY(-(int) (percentage * wb.getBitmapHeight() * wb.getScale()));
        updateRect(wb);
    }

    /**
     * Saves the board's current page as a JPEG in the app's DCIM folder.
     *
     * @return the file, or null when there is nothing to save or writing failed
     */
    public static File saveWBToLocal(WhiteBoard wb) {
        Bitmap bitmap = wb == null ? null : wb.getBitmap();
        if (bitmap == null) {
            return null;
        }
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File dir = new File(FileUtils.SD_DCIM_DIR);
        // Named by day, board id and page, so saving the same page twice on one day overwrites the
        // file; Locale.US keeps the date in ASCII digits.
        File file = new File(dir, "wb_" + date + "_" + wb.getId() + "(" + wb.getCurrentPage() + ").jpg");
        // The folder is created when needed; if that fails, null is returned before any stream is
        // opened.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        synchronized (wb.lock) {
            // try-with-resources closes the stream on both paths; JPEG quality is 90.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return file;
            } catch (Exception e) {
                Logger.error(TAG, "save whiteboard fail", e);
                return null;
            }
        }
    }

    private static boolean inBitmap(WhiteBoard wb, int x, int y) {
        // Coordinates are relative to the bitmap's top-left in view pixels and are tested against
        // its scaled, rotated size.
        return wb.getBitmap() != null && x >= 0 && y >= 0
                && x <= wb.getBitmapWidth() * wb.getScale() && y <= wb.getBitmapHeight() * wb.getScale();
    }

    /**
     * Starts a stroke at view point (x, y): tool 7 pencil, 8 marker, 2 erases the graphics there.
     */
    public static void willDraw(WhiteBoard wb, int toolMode, int paintColor, byte width, int viewX, int viewY) {
        // View to bitmap units; e.g. offset (100, 50), scale 0.5 and a touch at (300, 250) give
        // (200, 200) and then (400, 400).
        int bx = viewX - wb.getOffsetX();
        int by = viewY - wb.getOffsetY();
        if (!inBitmap(wb, bx, by)) {
            return;
        }
        Point point = new Point((int) (bx / wb.getScale()), (int) (by / wb.getScale()));
        if (toolMode == TOOL_ERASER) {
            // The eraser acts at each touched point at once and starts no stroke.
            erase(wb, point);
            return;
        }
        if (toolMode != TOOL_PENCIL && toolMode != TOOL_MARKER) {
            return;
        }
        WBGraphics.WBLineGraphics line;
        if (toolMode == TOOL_PENCIL) {
            line = new WBGraphics.WBPencilGraphics();
            line.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue();
        } else {
            line = new WBGraphics.WBMaskPencilGraphics();
            line.objType = OBJ_MASKPENCIL;
        }
        line.lineStyle = WBGraphics.WBLineStyle.WB_LINESTYLE_SOLID.getValue();
        line.pointColor = javaColorToCppColor(paintColor);
        line.pointWidth = width;
        // The stroke lives on the board: its object and point list are reset for each new stroke.
        wb.setWbGraphicsObj(line);
        wb.getPointList().clear();
        wb.getPointList().add(point);
    }

    public static void drawing(WhiteBoard wb, int toolMode, int viewX, int viewY) {
        int bx = viewX - wb.getOffsetX();
        int by = viewY - wb.getOffsetY();
        // Points outside the page are dropped, so a stroke that leaves the page and returns
        // continues straight from its last point inside.
        if (!inBitmap(wb, bx, by)) {
            return;
        }
        Point point = new Point((int) (bx / wb.getScale()), (int) (by / wb.getScale()));
        if (toolMode == TOOL_ERASER) {
            erase(wb, point);
        } else if (wb.getWbGraphicsObj() != null) {
            wb.getPointList().add(point);
            updateRect(wb);
        }
    }

    /**
     * Ends the stroke; with addToObjList it is handed to the whiteboard model (sent and drawn),
     * its points first turned back to page units of the unrotated page.
     */
    public static void drawed(WhiteBoard wb, int toolMode, boolean addToObjList) {
        WBGraphics.WBGraphicsObj obj = wb.getWbGraphicsObj();
        WhiteBoardModel model = whiteBoardModel;
        if (addToObjList && obj instanceof WBGraphics.WBLineGraphics && model != null
                && (toolMode == TOOL_PENCIL || toolMode == TOOL_MARKER)) {
            double sample = wb.getInSampleSize();
            for (Point point : wb.getPointList()) {
                // Inverse of the scaling applied on the way in: the rotation is undone first, then
                // multiplying by the sample size gives page units; e.g. sample 2 turns (400, 300)
                // into (800, 600).
                unrotate(wb, point);
                point.x = (int) (point.x * sample);
                point.y = (int) (point.y * sample);
            }
            ((WBGraphics.WBLineGraphics) obj).point = wb.getPointList().toArray(new Point[0]);
            model.addWbObject(wb.getId(), wb.getCurrentPage(), obj, true);
        }
        // Cleared whether or not the stroke was committed, so an uncommitted stroke simply
        // disappears; the committed array keeps its own references to the points.
        wb.setWbGraphicsObj(null);
        wb.getPointList().clear();
    }

    /** Maps a point of the rotated bitmap back to the unrotated page. */
    private static void unrotate(WhiteBoard wb, Point point) {
        // These are the turned dimensions: the original height at 90 degrees and the original
        // width at 270.
        int w = wb.getBitmapWidth();
        int h = wb.getBitmapHeight();
        // Brings negative angles into the range 0 to 359; e.g. -90 becomes 270.
        int degrees = ((wb.getDegrees() % 360) + 360) % 360;
        int x = point.x;
        int y = point.y;
        if (degrees == 90) {
            // E.g. at 90 degrees with a turned width of 720, (100, 200) maps back to (200, 620),
            // undoing the (x, y) to (h - y, x) turn of onDraw.
            point.set(y, w - x);
        } else if (degrees == 180) {
            point.set(w - x, h - y);
        } else if (degrees == 270) {
            point.set(h - y, x);
        }
    }

    private static void erase(WhiteBoard wb, Point point) {
        WbData.WBPageData page = wb.getWbPageData();
        WhiteBoardModel model = whiteBoardModel;
        if (page == null || page.graphicsobjList == null || model == null) {
            return;
        }
        // A hit is any vertex within 10 bitmap units on both axes; the segments between vertices
        // are not tested.
        int touch = 10;
        // Stored points are in bitmap units of the unturned page, not page units, so only the
        // rotation is undone here.
        unrotate(wb, point);
        List<Long> hit = new ArrayList<>();
        for (WBGraphics.WBGraphicsObj obj : page.graphicsobjList) {
            if (!(obj instanceof WBGraphics.WBLineGraphics) || ((WBGraphics.WBLineGraphics) obj).point == null) {
                continue;
            }
            for (Point p : ((WBGraphics.WBLineGraphics) obj).point) {
                if (Math.abs(p.x - point.x) <= touch && Math.abs(p.y - point.y) <= touch) {
                    hit.add(obj.id);
                    break;
                }
            }
        }
        if (!hit.isEmpty()) {
            // Removal goes through the model with true, not by changing the page directly.
            model.removeWBObjects(wb.getId(), wb.getCurrentPage(), hit, true);
        }
    }

    /** Android colour to the native 0x00BBGGRR form (alpha dropped). */
    private static long javaColorToCppColor(int color) {
        // E.g. 0xFF112233 (red 0x11, green 0x22, blue 0x33) becomes 0x332211.
        return ((long) Color.blue(color) << 16) | ((long) Color.green(color) << 8) | Color.red(color);
    }
}
