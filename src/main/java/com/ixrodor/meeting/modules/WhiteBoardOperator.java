/*
 * Renders whiteboard pages and turns touch input into strokes and erasures, keeping per-board
 * state on the WhiteBoard objects passed in. reDrawBitmap builds a page bitmap on the model's work
 * handler from a local file, a background picture or a blank layer, paints the page's stored
 * graphics onto it, and then fits it to the view. onDraw paints that bitmap through a
 * rotate-scale-translate matrix or a destination rectangle, then overlays the pencil stroke in
 * progress. Touch handling runs willDraw, drawing and drawed in turn: a screen point becomes a
 * bitmap point by subtracting the offset and dividing by the scale, and on commit the points are
 * unrotated and multiplied by the sample factor before going to the model. Graphics held in page
 * data are in bitmap units, because addGraphics and resetPointInPage divide points by that factor.
 * Each board's lock keeps a bitmap rebuild from running while a frame is drawn.
 */
package com.ixrodor.meeting.modules;

import static com.drabefen.nativeapi.adaptor.WBGraphics.WBLineStyle.WB_LINESTYLE_SOLID;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_ARROW;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_BEELINE;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_ELLIPSE;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_LINE;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_PIC;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_RECT;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_ROUNDRECT;
import static com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType.WB_OBJECT_TYPE_TEXT;

import android.content.Context;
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
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IWhiteBoardOperationInner;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.ixrodor.meeting.utils.FileShareUtils;
import com.ixrodor.meeting.utils.ScreenUtils;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBArrowGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBEllipseGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBGraphicsObj;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBMaskPencilGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPencilGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPictureGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPointGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRoundRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBTextGraphics;
import com.drabefen.nativeapi.adaptor.WbData.WBDocData;
import com.drabefen.nativeapi.adaptor.WbData.WBPageData;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps almost no state of its own; scale, offsets, rotation, bitmap, paints and the pending
 * stroke all live on the WhiteBoard passed to each call, so one operator can serve several boards.
 */
public class WhiteBoardOperator extends ModelBase implements IWhiteBoardOperationInner {
    private static final String TGA = "IWhiteBoardOperation";

    private static final int DEFAULT_SLIP_DISTANCE = 300;
    /**
     * model
     */
    private final WhiteBoardModel whiteBoardModel;

    /**
     * Set by setDefaultScaleMode; fitBitmapForRect and updateOffsetAfterRotation read each board's
     * own getScaleMode instead.
     */
    protected int scaleMode = 2;
    /**
     * Written by fitBitmapForRect in scale modes 2 and 3 and read there right after: 0 centres the
     * bitmap vertically, 1 pins its top to y = 0. It is shared by every board, so a board in
     * another mode reuses whatever the last mode-2 or mode-3 fit left here.
     */
    protected int offsetMode = 0;
    /**
     * 0 draws through the rotation matrix and decodes with memory-based sampling; any other value
     * draws the bitmap stretched into a RectF, so the rotation is not applied, and decodes with
     * rect-based sampling.
     */
    protected int decodeMode = 0;

    /**
     * The model supplies the work handler, the redraw requests (updateRect) and the object add and
     * remove sinks that the touch path reports to.
     */
    WhiteBoardOperator(WhiteBoardModel m) {
        super();
        whiteBoardModel = m;
    }

    @Override
    public void setDefaultScaleMode(int mode) {
        this.scaleMode = mode;
    }

    @Override
    public void setWbScaleMode(WhiteBoard whiteBoard, int scaleMode) {
        // A null board is ignored here and in the other board setters.
        if (whiteBoard == null) {
            return;
        }
        whiteBoard.setScaleMode(scaleMode);
    }

    @Override
    public void setFirstAndSecondPoint(WhiteBoard whiteBoard, int x1, int y1, int x2, int y2) {
        if (whiteBoard == null) {
            return;
        }
        // Only existing Point objects are updated in place; when the board has none, the
        // coordinates are dropped.
        if (whiteBoard.getFirstPoint() != null) {
            whiteBoard.getFirstPoint().set(x1, y1);
        }

        if (whiteBoard.getSecondPoint() != null) {
            whiteBoard.getSecondPoint().set(x2, y2);
        }
    }

    @Override
    public void setDragDirection(WhiteBoard whiteBoard, boolean left, boolean top, boolean right, boolean bottom) {
        if (whiteBoard == null) {
            return;
        }
        // fitBitmapForRect sets these flags in pairs, left with right and top with bottom,
        // depending on which axis limits the fit.
        whiteBoard.setBitmapDragLeft(left);
        whiteBoard.setBitmapDragTop(top);
        whiteBoard.setBitmapDragRight(right);
        whiteBoard.setBitmapDragBottom(bottom);
    }

    @Override
    public boolean scaleIsOverLimited(WhiteBoard whiteBoard, float scale) {
        // A board that has not been drawn yet, or has no bitmap, reports every scale as over the
        // limit.
        if (whiteBoard == null || whiteBoard.getBitmap() == null || whiteBoard.getCanvas() == null || whiteBoard.getRect() == null) {
            return true;
        }

        // Too small only when both scaled sides fall below a quarter of the view. Example: bitmap
        // 1280x720 in a 1000x600 view at scale 0.15 gives 192 < 250 and 108 < 150, so it is
        // rejected; at scale 0.2 the width is 256, which passes.
        if (whiteBoard.getBitmapWidth() * scale < whiteBoard.getRect().width() * 0.25f &&
                whiteBoard.getBitmapHeight() * scale < whiteBoard.getRect().height() * 0.25f) {
            return true;
        }
        // Too large when either scaled side exceeds the largest bitmap the current canvas can
        // draw.
        return whiteBoard.getBitmapWidth() * scale > whiteBoard.getCanvas().getMaximumBitmapWidth() ||
                whiteBoard.getBitmapHeight() * scale > whiteBoard.getCanvas().getMaximumBitmapHeight();
    }

    @Override
    public int pageFlipOver(WhiteBoard whiteBoard, int rotainDegress, int curtain) {
        return 0;
    }

    @Override
    public void onDraw(WhiteBoard whiteBoard, Canvas canvas, Matrix matrix, Rect rect) {
        if (whiteBoard == null) {
            return;
        }

        // The canvas is cached on the board because scaleIsOverLimited and the private onDraw read
        // it from there. Holding the lock keeps reDrawBitmap, which takes the same lock, from
        // swapping the bitmap mid-frame.
        synchronized (whiteBoard.lock) {
            if (whiteBoard.getCanvas() != canvas) {
                whiteBoard.setCanvas(canvas);
            }

            if (whiteBoard.getBitmap() == null) {
                Log.d("DebugD", "getBitmap()==NULL");
                // No bitmap yet: a rebuild is posted to the worker and this frame draws nothing.
                // Each frame drawn before the rebuild finishes posts another one, and the lock
                // makes those rebuilds run one after another.
                whiteBoardModel.workHandler.post(() -> {
                    reDrawBitmap(whiteBoard);
                });
            } else {
                onDraw(whiteBoard, matrix, rect);
            }
        }
    }

    /**
     * Runs with the board lock held and a non-null bitmap, both ensured by the public onDraw.
     */
    private void onDraw(WhiteBoard whiteBoard, Matrix matrix, Rect rect) {
        //是否显示。离屏的白板没必要绘制了
        if (!whiteBoard.isActive()) {
            return;
        }

        Canvas canvas = whiteBoard.getCanvas();
        Bitmap bitmap = whiteBoard.getBitmap();

        // 通过矩阵来镜像旋转角度
        int wbwidth = bitmap.getWidth();
        int wbheight = bitmap.getHeight();

        //矩阵旋转并让中心点不偏移
        int degrees = whiteBoard.getDegrees() % 360;
        // The pivot puts the rotated bitmap's bounding box at the origin. Example: 1280x720 turned
        // 90 about (360,360) maps corner (0,720) to (0,0) and spans 720x1280; 270 about (640,640)
        // maps (1280,0) to (0,0). The scale and translate applied later then place it from there.
        if (degrees == -90 || degrees == 270) {
            matrix.setRotate(whiteBoard.getDegrees(), wbwidth / 2.0f, wbwidth / 2.0f);
        } else if (degrees == 90 || degrees == -270) {
            matrix.setRotate(whiteBoard.getDegrees(), wbheight / 2.0f, wbheight / 2.0f);
        } else {
            matrix.setRotate(whiteBoard.getDegrees(), wbwidth / 2.0f, wbheight / 2.0f);
        }

        //区域变更了就更新
        Rect wbRect = whiteBoard.getRect();
        // Re-layout happens only when the view size changes or the board asked for a redraw; the
        // board's Rect object is reused when it exists.
        if (wbRect == null || wbRect.width() != rect.width() || wbRect.height() != rect.height()||whiteBoard.isShouldRedraw()) {
            whiteBoard.setShouldRedrawFalse();
            if(wbRect==null){
                wbRect = new Rect(rect);
            }else{
                wbRect.set(rect);
            }
            whiteBoard.setRect(wbRect);

            // The current zoom is kept when the scaled bitmap overflows the view; otherwise the
            // bitmap is refitted.
            if (!updateOffsetAfterRotation(whiteBoard)) {
                fitBitmapForRect(whiteBoard);
            }
        }

        if (decodeMode == 0) {
            // The post operations apply after the rotation, so the order is rotate about the
            // pivot, then scale, then shift by the offset.
            matrix.postScale(whiteBoard.getScale(), whiteBoard.getScale());
            matrix.postTranslate(whiteBoard.getOffsetX(), whiteBoard.getOffsetY());
            whiteBoard.getBitmapPaint().setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, whiteBoard.getBitmapPaint());
        } else {
            RectF rectF = whiteBoard.getRectF();
            // The destination is offset plus bitmapWidth/Height times scale. Those sizes are
            // swapped for quarter turns, while the bitmap itself is drawn unrotated.
            rectF.set(whiteBoard.getOffsetX(), whiteBoard.getOffsetY(),
                    whiteBoard.getOffsetX() + (whiteBoard.getBitmapWidth() * whiteBoard.getScale()),
                    whiteBoard.getOffsetY() + (whiteBoard.getBitmapHeight() * whiteBoard.getScale()));
            whiteBoard.getBitmapPaint().setFilterBitmap(true);
            canvas.drawBitmap(bitmap, null, rectF, whiteBoard.getBitmapPaint());
        }

        // A pending pencil or mask stroke is drawn over the bitmap in screen space and is not yet
        // burnt into it.
        if (whiteBoard.getWbGraphicsObj() != null) {
            drawViewGraphics(whiteBoard, canvas, matrix, whiteBoard.getBitmapPaint());
        }
    }

    @Override
    public void cleanMarks(WhiteBoard whiteBoard) {

    }

    @Override
    public void onTouch(WhiteBoard whiteBoard, MotionEvent event, int toolMode, int color, int penWidth) {
        // getActionMasked drops the pointer-index bits, so ANDing it with the raw action yields
        // the masked action. Example: 0x0105 & 5 = 5, which is ACTION_POINTER_DOWN. Coordinates
        // come from getX and getY, which read the first pointer.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下屏幕
                willDraw(whiteBoard, toolMode, color, (byte) penWidth, (int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 有手指按下
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指按下之后移动
                drawing(whiteBoard, toolMode, (int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // 手指离开屏幕
                drawed(whiteBoard, toolMode, true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 有手指离开屏幕，但屏幕还有触点
                break;
        }
    }

    @Override
    public void rotateByAngle(WhiteBoard whiteBoard, int angle) {
        // Only a sum of exactly 360 or -360 resets to 0, so quarter-turn steps starting from 0
        // stay within -270..270, the values getRealPointByDegree handles.
        int degree = whiteBoard.getDegrees() + angle;
        if (Math.abs(degree) == 360) {
            degree = 0;
        }
        //更新
        onWbRotate(whiteBoard, degree);

        if (whiteBoardModel != null) {
            // Reports the turn direction to the model: 1 for a zero or negative angle, 0 for a
            // positive one.
            whiteBoardModel.setRotateAngle(whiteBoard.getId(), angle <= 0 ? 1 : 0);
        }
    }

    void onWbRotate(WhiteBoard whiteBoard, int angle) {
        // The swapped bitmap sizes must be set before updateRect so the next frame lays out with
        // the rotated dimensions.
        whiteBoard.setDegrees(angle);
        //按旋转角度更新位图的宽高
        setWbBitmapWidthHeightByDegrees(whiteBoard);
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard);
        }
    }

    /**
     * Page navigation and the marking-rights check are delegated to the model.
     */
    @Override
    public int nextPage(long id) {
        return whiteBoardModel.nextPage(id);
    }

    @Override
    public int previousPage(long id) {
        return whiteBoardModel.previousPage(id);
    }

    @Override
    public boolean hasMarkWbRights(WhiteBoard whiteBoard) {
        return whiteBoardModel.hasMarkWbRights(whiteBoard);
    }

    @Override
    public int saveWb(WhiteBoard whiteBoard) {
        try {
            if (whiteBoard != null && whiteBoard.getId() > 0) {
                String whiteBoardTitle = whiteBoard.getTitle();
                if (whiteBoardTitle == null || whiteBoardTitle.length() < 1) {
                    return -5;
                }


                // 添加权限限制
                if (!RolePermissionEngine.getInstance().hasPermissions(((IUserModelInner) getProxy().queryInterface("USER_MODEL")).getLocalUser().getUserId(), new RolePermission[]{RolePermission.SAVE_WHITEBOARD})) {
                    return -2;
                }


                Context context = getProxy().getContext();

                String flag;
                // The title is known to be non-empty here, so taking its last character is safe.
                // Electronic boards use that character as the file tag; other boards use the
                // current page number.
                if (isElectronicWb(whiteBoard)) {
                    flag = whiteBoardTitle.substring(whiteBoardTitle.length() - 1);
                } else {
                    flag = String.valueOf(whiteBoard.getCurrentPage());
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

                String date = format.format(new Date());
                // Example: board id 42 on page 3 gives "wb_" + the yyyyMMdd date + "_42(3).jpg".
                String fileName = "wb" + "_" + date + "_" + whiteBoard.getId() + "(" + flag + ")" + ".jpg";
                if (BitmapUtils.saveBmp(context, whiteBoard.getBitmap(), fileName)) {
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -5;
    }

    @Override
    public Bitmap createBitmapByWb(WhiteBoard whiteBoard) {
        Bitmap bitmap = null;
        WBPageData wbPageData = whiteBoard.getWbPageData();

        if (whiteBoard.getLocalPath() != null) {
            bitmap = createBitmapFromFile(whiteBoard.getLocalPath());
        } else {
            // The background comes from the first source available: the board's local file; then
            // the page's picture background, when its type is a supported image and the page has a
            // positive size, read from the whiteboard folder under a directory derived from the
            // document's file GUID; otherwise a blank layer.
            if (wbPageData != null && wbPageData.bgGraphics != null &&
                    FileShareUtils.isSupportImageType(wbPageData.bgGraphics.fileName) && wbPageData.pageSize.cx > 0
                    && wbPageData.pageSize.cy > 0) {
                String fileName = WhiteBoardModel.getWhiteBoardFolderPath() +
                        FileShareUtils.changeFileGuidForPath(whiteBoard.getPwbData().document.fileGuid)
                        + File.separator + wbPageData.bgGraphics.fileName;
                bitmap = createBitmapFromFile(fileName);
            } else {
                bitmap = initBackgroundLayer(whiteBoard);
            }
        }
        if (wbPageData != null) {

            for (WBGraphicsObj item : wbPageData.graphicsobjList) {
                Log.d("DebugD", "绘制标注");
                drawGraphics(whiteBoard, item, bitmap);
            }
        }

        return bitmap;
    }

    void redrawWhiteboardDelay(WhiteBoard whiteBoard) {
        synchronized (whiteBoard.lock) {
            // Coalesces redraw requests: the first call sets drawFlag under the lock, and later
            // calls return until reDrawBitmap clears the flag at its end, so requests within the
            // 200 ms window produce one rebuild.
            if (whiteBoard.drawFlag) {
                return;
            } else {
                whiteBoard.drawFlag = true;
            }
        }

        whiteBoardModel.workHandler.postDelayed(() -> {
            reDrawBitmap(whiteBoard);
        }, 200);
    }

    private void reDrawBitmap(WhiteBoard whiteBoard) {
        synchronized (whiteBoard.lock) {
            whiteBoard.drawFlag = true;
            // The previous resources are released before decoding the new bitmap, so the old and
            // new bitmaps are not both held at once.
            whiteBoard.release(false);

            WBPageData wbPageData = whiteBoard.getWbPageData();
            Bitmap bitmap = null;
            if (whiteBoard.getLocalPath() != null) {
                bitmap = createBitmapFromFile(whiteBoard.getLocalPath());
            } else {
                if (wbPageData != null && wbPageData.bgGraphics != null &&
                        FileShareUtils.isSupportImageType(wbPageData.bgGraphics.fileName)
                        && wbPageData.pageSize.cx > 0
                        && wbPageData.pageSize.cy > 0) {
                    String fileName = WhiteBoardModel.getWhiteBoardFolderPath() +
                            FileShareUtils.changeFileGuidForPath(whiteBoard.getPwbData().document.fileGuid)
                            + File.separator + wbPageData.bgGraphics.fileName;
                    bitmap = createBitmapFromFile(fileName);
                } else {
                    bitmap = initBackgroundLayer(whiteBoard);
                }
            }
            // A failed decode falls back to a blank layer, so the board always gets a bitmap here.
            if (bitmap == null) {
                bitmap = initBackgroundLayer(whiteBoard);
            }
            // The bitmap must be set first, because the size update and the single-argument
            // drawGraphics both read it from the board.
            whiteBoard.setBitmap(bitmap);
            setWbBitmapWidthHeightByDegrees(whiteBoard);

            if (wbPageData != null) {
                for (WBGraphicsObj item : wbPageData.graphicsobjList) {
                    // Each stored graphic is painted onto the new bitmap, and every one also
                    // triggers a redraw request through the model.
                    drawGraphics(whiteBoard, item);
                }
            }

            // Refitting discards any zoom and pan the user had; it does nothing while the board
            // has no view rect yet.
            fitBitmapForRect(whiteBoard);

            whiteBoard.drawFlag = false;
            if (whiteBoardModel != null) {
                whiteBoardModel.updateRect(whiteBoard);
            }
        }
    }

    private Bitmap createBitmapFromFile(String filePath) {
        Bitmap bitmap;
        // The decode helpers return a sampled bitmap, or null when the file cannot be decoded,
        // which is passed on as null.
        if (decodeMode == 0) {
            bitmap = FileShareUtils.decodeSampledBitmapFromFileForMemory(filePath);
        } else {
            bitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(filePath);
        }

        if (bitmap == null) {
            return null;
        }

        // The copy is mutable because Canvas.setBitmap rejects immutable bitmaps, and drawGraphics
        // paints into this one. RGB_565 drops alpha and uses two bytes per pixel; the decoded
        // original is recycled once copied.
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        bitmap.recycle();
        return newBitmap;
    }

    private Bitmap initBackgroundLayer(WhiteBoard whiteBoard) {
        // Falls back to 1280x720 when there is no page data or the page size is not positive.
        int width = 1280, height = 720;
        boolean isSupportFileType = false;

        WBPageData wbPageData = whiteBoard.getWbPageData();
        if (wbPageData != null) {
            if (wbPageData.pageSize.cx > 0 && wbPageData.pageSize.cy > 0) {
                // The page size in page units is divided by the board's sample factor and
                // truncated. Example: 1920x1080 with a factor of 1.5 gives 1280x720.
                width = (int) (wbPageData.pageSize.cx / whiteBoard.getInSampleSize());
                height = (int) (wbPageData.pageSize.cy / whiteBoard.getInSampleSize());
            }

            if (wbPageData.bgGraphics != null) {
                // True when a background exists but its file is not a supported image type, which
                // makes the layer carry the placeholder text.
                isSupportFileType = !FileShareUtils.isSupportImageType(wbPageData.bgGraphics.fileName);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        // Drawing goes through the board's shared pre-canvas, which is rebound to this bitmap.
        Canvas canvas = whiteBoard.getPreCanvas();
        canvas.setBitmap(bitmap);
        canvas.drawColor(whiteBoard.getWhiteBoardBackgroundColor());

        if (isSupportFileType) {
            drawUnsupportedFormatText(whiteBoard, canvas, bitmap);
        }

        return bitmap;
    }

    private void drawUnsupportedFormatText(WhiteBoard whiteBoard, Canvas cv, Bitmap bitmap) {

        // These settings stay on the board's shared text paint after the call, and that paint is
        // also used to draw text graphics.
        TextPaint textPaint = whiteBoard.getTextPaint();
        textPaint.setColor(Color.GRAY);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(3.0f);
        textPaint.setTextSize(14);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The text is centred on the bitmap; the size 14 is in bitmap pixels, so its size on
        // screen follows the board scale.
        cv.drawText("[Unsupported format]", bitmap.getWidth() / 2F, bitmap.getHeight() / 2F, textPaint);
    }

    private boolean updateOffsetAfterRotation(WhiteBoard whiteBoard) {
        // At a scale of 1 the board is refitted first, so the checks below work on the fitted
        // scale.
        if (Math.abs(whiteBoard.getScale() - 1.0f) <= 0.000001) {
            fitBitmapForRect(whiteBoard);
        }

        int viewWidth = whiteBoard.getRect().width();
        int viewHeight = whiteBoard.getRect().height();

        float bitmapScaleWidth = whiteBoard.getBitmapWidth() * whiteBoard.getScale();
        float bitmapScaleHeight = whiteBoard.getBitmapHeight() * whiteBoard.getScale();

        // Returning false tells onDraw to refit, which happens whenever the scaled bitmap fits
        // inside the view.
        if (bitmapScaleWidth <= viewWidth && bitmapScaleHeight <= viewHeight) {
            return false;
        }

        //宽或高超出了rect,需要重新设置偏移。
        if ((whiteBoard.getScaleMode() == 0 || whiteBoard.getScaleMode() == 3) &&
                bitmapScaleHeight <= viewWidth && bitmapScaleWidth <= viewHeight) {
            return false;
        }

        // In mode 2 the bitmap is refitted when its scaled height is within 2 pixels of the view
        // width.
        if (whiteBoard.getScaleMode() == 2 && Math.abs(bitmapScaleHeight - viewWidth) < 2) {
            return false;
        }

        // A side narrower than the view is centred; a wider one is clamped so its offset stays
        // within [view - scaled, 0] and no gap appears at an edge. Example: view 1000, scaled
        // 1500: an offset of 100 becomes 0, and -700 becomes -500.
        if (viewWidth > bitmapScaleWidth) {//宽小于rect的宽度，设置中间位置
            int offsetWidth = (int) ((viewWidth - bitmapScaleWidth) / 2);
            whiteBoard.setOffsetX(offsetWidth);
        } else {
            if (whiteBoard.getOffsetX() > 0) {
                whiteBoard.setOffsetX(0);
            } else if (whiteBoard.getOffsetX() < viewWidth - bitmapScaleWidth) {
                whiteBoard.setOffsetX((int) (viewWidth - bitmapScaleWidth));
            }
        }

        if (viewHeight > bitmapScaleHeight) {//高小于rect的高度，设置中间位置
            int offsetHeight = (int) ((viewHeight - bitmapScaleHeight) / 2);
            whiteBoard.setOffsetY(offsetHeight);
        } else {
            if (whiteBoard.getOffsetY() > 0) {
                whiteBoard.setOffsetY(0);
            } else if (whiteBoard.getOffsetY() < viewHeight - bitmapScaleHeight) {
                whiteBoard.setOffsetY((int) (viewHeight - bitmapScaleHeight));
            }
        }

        // True means the zoom is kept and only the offsets were adjusted.
        return true;
    }

    private void fitBitmapForRect(WhiteBoard whiteBoard) {
        if (whiteBoard.getRect() == null || whiteBoard.getBitmap() == null) {
            return;
        }

        // The ratios use the rotation-adjusted bitmap sizes. Example: a 1000x600 view and a
        // 1280x720 bitmap give scale_X 0.78125 and scale_Y about 0.833.
        float scale_X = (float) whiteBoard.getRect().width() / (float) whiteBoard.getBitmapWidth();
        float scale_Y = (float) whiteBoard.getRect().height() / (float) whiteBoard.getBitmapHeight();

        int wbScaleMode = whiteBoard.getScaleMode();
        // Mode 0 fits the whole bitmap in the view with the smaller ratio; mode 2 fits the width
        // and picks vertical centring or top pinning; mode 3 fits with the smaller ratio and
        // clears all drag flags; any other mode fills the view with the larger ratio.
        if (wbScaleMode == 0) {
            if (scale_X > scale_Y) {
                whiteBoard.setScale(scale_Y);
                setDragDirection(whiteBoard, false, true, false, true);
            } else {
                whiteBoard.setScale(scale_X);
                setDragDirection(whiteBoard, true, false, true, false);
            }
        } else if (wbScaleMode == 2) {
            // Scaled height shorter than the view gives vertical centring; taller gives top
            // pinning.
            if (scale_X < scale_Y) {
                offsetMode = 0;//创建时垂直居中
            } else {
                offsetMode = 1;
            }
            setDragDirection(whiteBoard, true, false, true, false);
            whiteBoard.setScale(scale_X);
        } else if (wbScaleMode == 3) {
            float scale = Math.min(scale_X, scale_Y);
            whiteBoard.setScale(scale);
            offsetMode=0;//创建时垂直居中
            setDragDirection(whiteBoard, false, false, false, false);
        } else {
            if (scale_X < scale_Y) {
                whiteBoard.setScale(scale_Y);
                setDragDirection(whiteBoard, false, true, false, true);
            } else {
                whiteBoard.setScale(scale_X);
                setDragDirection(whiteBoard, true, false, true, false);
            }
        }

        // X is always centred. Example: mode 0 with the numbers above gives scale 0.78125, a
        // 1000x562 bitmap, offsetX = 500 - 500 = 0 and offsetY = 300 - 281 = 19; fill mode uses
        // 0.833, and offsetX = 500 - 533 = -33.
        whiteBoard.setOffsetX(whiteBoard.getRect().centerX() -
                (int) (whiteBoard.getBitmapWidth() * whiteBoard.getScale()) / 2);
        if (offsetMode == 0) {
            whiteBoard.setOffsetY(whiteBoard.getRect().centerY() -
                    (int) (whiteBoard.getBitmapHeight() * whiteBoard.getScale()) / 2);
        } else {
            whiteBoard.setOffsetY(0);
        }
    }

    private void drawViewGraphics(WhiteBoard whiteBoard, Canvas canvas, Matrix matrix, Paint bitmapPaint) {
        WBGraphicsObj item = whiteBoard.getWbGraphicsObj();

        // Only pencil and mask-pencil strokes are previewed; other object types draw nothing here.
        if (item.objType == WB_OBJECT_TYPE_PENCIL.getValue() || item.objType == WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            List<Point> localPointList = whiteBoard.getPointList();
            if (localPointList == null) {
                return;
            }

            Path path = null;
            if (localPointList.size() > 0) {
                path = new Path();

                float tempX = 0, tempY = 0, currentX, currentY;
                for (int i = 0; i < localPointList.size(); i++) {
                    Point point = localPointList.get(i);
                    // Points are in bitmap units and are mapped to screen space by scale and
                    // offset, matching the bitmap's placement.
                    currentX = (float) point.x * whiteBoard.getScale() + whiteBoard.getOffsetX();
                    currentY = (float) point.y * whiteBoard.getScale() + whiteBoard.getOffsetY();

                    // Smoothing: each new point adds a quadratic curve whose control point is the
                    // previous point and whose end is the midpoint of the two. Example: A(0,0),
                    // B(10,0), C(10,10) give moveTo A, a curve to (5,0) controlled by A, a curve
                    // to (10,5) controlled by B, then a straight line to C.
                    if (0 == i) {
                        path.moveTo(currentX, currentY);
                    } else {
                        path.quadTo(tempX, tempY, (currentX + tempX) / 2, (currentY + tempY) / 2);
                    }

                    if (i == localPointList.size() - 1) {
                        path.lineTo(currentX, currentY);
                    }

                    tempX = currentX;
                    tempY = currentY;
                }
            }

            // The cast needs both pencil types to be WBLineGraphics. The stroke width is stored in
            // bitmap units, so it is scaled like the points.
            WBLineGraphics lineGraphics = (WBLineGraphics) item;
            // The board's bitmap paint is reconfigured here, and it keeps these settings for the
            // next bitmap draw.
            bitmapPaint.setColor(BitmapUtils.cppColorToJavaColorWithAlpha((int) lineGraphics.pointColor));
            bitmapPaint.setStyle(Paint.Style.STROKE);
            bitmapPaint.setStrokeWidth(lineGraphics.pointWidth * whiteBoard.getScale());

            if (path != null) {
                canvas.drawPath(path, bitmapPaint);
            }
        }
    }

    // 设置指定页的背景图
    void setPageBackground(WhiteBoard whiteBoard, int wbPagePath, WBPictureGraphics picture) {
        // Replaces the background of the first page whose index matches and does nothing when none
        // does; no redraw is requested.
        WBPageData[] pageData = whiteBoard.getPwbData().document.pageVector;
        for (WBPageData pageDatum : pageData) {
            if (pageDatum.pageIndex == wbPagePath) {
                pageDatum.bgGraphics = picture;
                break;
            }
        }
    }

    /**
     * Recomputes the board's sample factor for a new background picture and rescales the stored
     * points on that page to match.
     */
    void resetPointInPage(WhiteBoard whiteBoard, long pageIndex, WBPictureGraphics picGraphic) {
        WBPageData pageData = null;
        for (WBPageData item : whiteBoard.getPwbData().document.pageVector) {
            if (item.pageIndex == pageIndex) {
                pageData = item;
                break;
            }
        }
        boolean isSuppotedFile = FileShareUtils.isSupportFileType(picGraphic.fileName) != 0;
        if (pageData == null || !isSuppotedFile || pageData.pageSize.cx <= 0 || pageData.pageSize.cy <= 0) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the image size without allocating pixels.
        options.inJustDecodeBounds = true;

        String fileName = WhiteBoardModel.getWhiteBoardFolderPath() + FileShareUtils.changeFileGuidForPath(picGraphic.fileGuid) + "/"
                + picGraphic.fileName;
        BitmapFactory.decodeFile(fileName, options);
        // A picture exactly as wide as the page needs no rescaling.
        if (options.outWidth == pageData.pageSize.cx) {
            return;
        }

        // Points are first returned to page units using the old factor; this step runs only when
        // that factor is above 1.
        if (whiteBoard.getInSampleSize() > 1) {
            for (WBGraphicsObj wbGraphicsObj : pageData.graphicsobjList) {
                if (wbGraphicsObj instanceof WBPointGraphics) {
                    WBPointGraphics wbPointGraphics = (WBPointGraphics) wbGraphicsObj;
                    if (wbPointGraphics.point != null) {
                        for (Point point : wbPointGraphics.point) {
                            point.x = (int) (point.x * whiteBoard.getInSampleSize());
                            point.y = (int) (point.y * whiteBoard.getInSampleSize());
                        }
                    }
                }
            }
        }

        int sample;
        if (decodeMode == 0) {
            sample = FileShareUtils.calculateSampleForMemory(options.outWidth, options.outHeight);
        } else {
            sample = FileShareUtils.calculateSampleForScreen(options.outWidth, options.outHeight);
        }

        int scaledWidth = options.outWidth / sample;
        if (options.outWidth <= 0) {
            return;
        }

        // New factor = page width / sampled picture width. Example: a 1920-wide page and a
        // 960-wide picture at sample 1 give 2.0, so a point at x = 1000 becomes 500.
        double percentMD = (double) pageData.pageSize.cx / (double) scaledWidth;
        whiteBoard.setInSampleSize(percentMD);

        if (pageData.graphicsobjList != null && pageData.graphicsobjList.length > 0) {
            for (WBGraphicsObj wbGraphicsObj : pageData.graphicsobjList) {
                if (wbGraphicsObj instanceof WBPointGraphics) {
                    WBPointGraphics wbPointGraphics = (WBPointGraphics) wbGraphicsObj;

                    if (wbPointGraphics.point != null) {
                        for (Point point : wbPointGraphics.point) {
                            point.x = (int) (point.x / whiteBoard.getInSampleSize());
                            point.y = (int) (point.y / whiteBoard.getInSampleSize());
                        }
                    }
                }
            }
        }
    }

    void zoomWithNoLimit(WhiteBoard whiteBoard, float value) {
        // The value is a percentage: 150 gives a scale of 1.5. Neither scaleIsOverLimited nor the
        // offsets are consulted.
        whiteBoard.setScale(value / 100);

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard);
        }
    }

    /**
     * Appends to the first page whose index matches, so the new object is last in the array and is
     * painted over the others; nothing is drawn on the bitmap here.
     */
    void addGraphics(WhiteBoard whiteBoard, int pageIndex, WBGraphicsObj wbGraphicsObj) {
        for (WBPageData data : whiteBoard.getPwbData().document.pageVector) {
            if (data.pageIndex != pageIndex) {
                continue;
            }
            // Incoming points are in page units and are divided by the sample factor to match the
            // bitmap. This mutates the caller's object when it is a point graphic with points.
            if (Math.abs(whiteBoard.getInSampleSize() - 1) > 0.000001
                    && wbGraphicsObj instanceof WBPointGraphics
                    && ((WBPointGraphics) wbGraphicsObj).point != null) {
                for (Point point : ((WBPointGraphics) wbGraphicsObj).point) {
                    point.x = (int) (point.x / whiteBoard.getInSampleSize());
                    point.y = (int) (point.y / whiteBoard.getInSampleSize());
                }
            }

            // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before
            // adding, and a new array one element longer replaces the old one.
            final List<WBGraphicsObj> wbGraphicsObjs = Arrays.asList(data.graphicsobjList);
            List<WBGraphicsObj> objArrayList = new ArrayList<>(wbGraphicsObjs);

            objArrayList.add(wbGraphicsObj);
            data.graphicsobjList = objArrayList.toArray(new WBGraphicsObj[objArrayList.size()]);
            break;
        }
    }

    /**
     * 移除操作
     */
    void removeGraphics(WhiteBoard whiteBoard, int pageIndex, long id) {
        // Removes the first object with the id from the first page whose index matches. When no id
        // matches, remove(null) is called, which leaves a list without null entries unchanged, and
        // the array is rebuilt as it was.
        for (WBPageData data : whiteBoard.getPwbData().document.pageVector) {
            if (data.pageIndex == pageIndex) {
                final List<WBGraphicsObj> wbGraphicsObjs = Arrays.asList(data.graphicsobjList);
                List<WBGraphicsObj> objArrayList = new ArrayList<>(wbGraphicsObjs);

                WBGraphicsObj wbGraphicsObj1 = null;
                for (WBGraphicsObj obj : objArrayList) {
                    if (obj.id == id) {
                        wbGraphicsObj1 = obj;
                        break;
                    }
                }
                objArrayList.remove(wbGraphicsObj1);
                data.graphicsobjList = objArrayList.toArray(new WBGraphicsObj[objArrayList.size()]);
                break;
            }
        }
    }

    /**
     * Keeps the objects whose ids are not listed, preserving their order; an empty list keeps
     * everything.
     */
    void removeGraphicsList(WhiteBoard whiteBoard, int pageIndex, List<Long> rmoveIdList) {
        WBPageData pageData = null;

        for (WBPageData data : whiteBoard.getPwbData().document.pageVector) {
            if (data.pageIndex == pageIndex) {
                pageData = data;
                break;
            }
        }

        if (pageData == null) {
            return;
        }

        // 排序，用于二分法查找匹配的item
        Collections.sort(rmoveIdList);
        LinkedList<WBGraphicsObj> linkedList = new LinkedList<>();

        WBGraphicsObj tmp;
        for (int i = 0; i < pageData.graphicsobjList.length; ++i) {
            tmp = pageData.graphicsobjList[i];
            if (Collections.binarySearch(rmoveIdList, tmp.id) < 0) {
                linkedList.add(tmp);
            }
        }

        pageData.graphicsobjList = linkedList.toArray(new WBGraphicsObj[linkedList.size()]);
    }

    /**
     * Paints on the board's current bitmap, then asks the model to redraw with the extra flag set.
     */
    void drawGraphics(WhiteBoard whiteBoard, WBGraphicsObj wbGraphicsObj) {
        drawGraphics(whiteBoard, wbGraphicsObj, whiteBoard.getBitmap());

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard, true);
        }
    }

    /**
     * The target bitmap must be mutable because it is bound to the board's shared pre-canvas; both
     * the decode path and initBackgroundLayer produce mutable bitmaps.
     */
    void drawGraphics(WhiteBoard whiteBoard, WBGraphicsObj wbGraphicsObj, Bitmap currentBitmap) {
        if (wbGraphicsObj == null || currentBitmap == null) {
            return;
        }

        Canvas canvas;
        // A point graphic without a point array is skipped rather than drawn.
        if (wbGraphicsObj instanceof WBPointGraphics && ((WBPointGraphics) wbGraphicsObj).point == null) {
            return;
        }

        canvas = whiteBoard.getPreCanvas();
        canvas.setBitmap(currentBitmap);
        // Plain lines, pencil strokes and straight lines all go through drawLine; the mask pencil
        // passes an extra 127. Object types not listed here draw nothing.
        if (wbGraphicsObj.objType == WB_OBJECT_TYPE_BEELINE.getValue()) {
            BitmapUtils.drawLine(canvas, whiteBoard.getGraphicsPaint(), (WBLineGraphics) wbGraphicsObj);
        } else if (wbGraphicsObj.objType == WB_OBJECT_TYPE_ARROW.getValue()) {
            BitmapUtils.drawArrow(canvas, whiteBoard.getGraphicsPaint(), (WBArrowGraphics) wbGraphicsObj);
        } else if (wbGraphicsObj.objType == WB_OBJECT_TYPE_PENCIL.getValue()) {
            BitmapUtils.drawLine(canvas, whiteBoard.getGraphicsPaint(), (WBLineGraphics) wbGraphicsObj);
        } else if (wbGraphicsObj.objType == WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            BitmapUtils.drawLine(canvas, whiteBoard.getGraphicsPaint(), (WBLineGraphics) wbGraphicsObj, 127);
        } else if (wbGraphicsObj.objType == WB_OBJECT_TYPE_RECT.getValue()) {
            BitmapUtils.drawRect(canvas, whiteBoard.getGraphicsPaint(), (WBRectGraphics) wbGraphicsObj);
        } else if (wbGraphicsObj.objType == WB_OBJECT_TYPE_ELLIPSE.getValue()) {
            BitmapUtils.drawEllipse(canvas, whiteBoard.getGraphicsPaint(), (WBEllipseGraphics) wbGraphicsObj);
        } else if (wbGraphicsObj.objType == WB_OBJECT_TYPE_ROUNDRECT.getValue()) {
            BitmapUtils.drawRoundRect(canvas, whiteBoard.getGraphicsPaint(), (WBRoundRectGraphics) wbGraphicsObj);
        } else if (wbGraphicsObj.objType == WB_OBJECT_TYPE_PIC.getValue()) {
            BitmapUtils.drawPicture(canvas, whiteBoard.getGraphicsPaint(), (WBPictureGraphics) wbGraphicsObj);
        } else if (wbGraphicsObj.objType == WB_OBJECT_TYPE_LINE.getValue()) {
            BitmapUtils.drawLine(canvas, whiteBoard.getGraphicsPaint(), (WBLineGraphics) wbGraphicsObj);
        } else if (wbGraphicsObj.objType == WB_OBJECT_TYPE_TEXT.getValue()) {
            BitmapUtils.drawText(canvas, whiteBoard.getTextPaint(), (WBTextGraphics) wbGraphicsObj);
        }
    }


    /**
     * 按旋转角度来重新设置bitmap的实际宽高
     */
    private void setWbBitmapWidthHeightByDegrees(WhiteBoard whiteBoard) {
        Bitmap bitmap = whiteBoard.getBitmap();
        // 部分情况下getBitmap()返回null
        if (bitmap == null) {
            return;
        }

        // Quarter turns swap the stored sizes, e.g. 1280x720 at 90 or -90 becomes 720x1280.
        // Fitting, the limit check and the touch hit test use these stored sizes rather than the
        // bitmap's own.
        if (Math.abs(whiteBoard.getDegrees()) % 180 == 0) {
            whiteBoard.setBitmapWidth(bitmap.getWidth());
            whiteBoard.setBitmapHeight(bitmap.getHeight());
        } else {
            whiteBoard.setBitmapWidth(bitmap.getHeight());
            whiteBoard.setBitmapHeight(bitmap.getWidth());
        }
    }

    @Override
    public void willDraw(WhiteBoard whiteBoard, int toolModel, int paintColor, byte width, int tempX, int tempY) {
        // The touch is made relative to the bitmap's on-screen top-left, rejected if it falls
        // outside the scaled bitmap, then divided by the scale. Example: offset (0,19) and scale
        // 0.78125 turn a touch at (500,300) into (500,281) and then (640,359).
        int firstX = tempX - whiteBoard.getOffsetX();
        int firstY = tempY - whiteBoard.getOffsetY();
        if (whiteBoard.getBitmap() == null || !isDrawInBitmap(whiteBoard, firstX, firstY)) {
            return;
        }
        //将屏幕坐标点转换为白板坐标点
        int x = (int) ((float) firstX / whiteBoard.getScale());
        int y = (int) ((float) firstY / whiteBoard.getScale());

        // Tool 2 erases at the point, 7 starts a pencil stroke and 8 a mask-pencil stroke; other
        // tools do nothing on press.
        switch (toolModel) {
            case 2:
                //若是删除模式
                removeWbObjects(whiteBoard, x, y);
                break;
            case 7: {
                //若是画笔模式
                WBGraphicsObj obj = new WBPencilGraphics();
                whiteBoard.setWbGraphicsObj(obj);

                WBPencilGraphics wbPencilGraphics = (WBPencilGraphics) obj;
                wbPencilGraphics.lineStyle = WB_LINESTYLE_SOLID.getValue();
                wbPencilGraphics.objType = WB_OBJECT_TYPE_PENCIL.getValue();
                wbPencilGraphics.pointColor = BitmapUtils.javaColorToCppColor(paintColor);

                //移除之前的点
                whiteBoard.getPointList().clear();
                // The width stays in bitmap units; drawViewGraphics scales it for the preview.
                wbPencilGraphics.pointWidth = width;
                Point point = new Point(x, y);
                whiteBoard.getPointList().add(point);
            }
            break;
            case 8: {
                //若是标注模式
                WBMaskPencilGraphics wbGraphicsObj = new WBMaskPencilGraphics();
                whiteBoard.setWbGraphicsObj(wbGraphicsObj);

                wbGraphicsObj.lineStyle = WB_LINESTYLE_SOLID.getValue();
                wbGraphicsObj.objType = WB_OBJECT_TYPE_MASKPENCIL.getValue();
                wbGraphicsObj.pointColor = BitmapUtils.javaColorToCppColor(paintColor);

                //移除之前的点
                whiteBoard.getPointList().clear();
                wbGraphicsObj.pointWidth = width;
                Point point = new Point(x, y);
                whiteBoard.getPointList().add(point);
            }
            break;
        }
    }

    @Override
    public void drawing(WhiteBoard whiteBoard, int toolModel, int tempX, int tempY) {
        //手指在白板上的坐标
        int firstX = tempX - whiteBoard.getOffsetX();
        int firstY = tempY - whiteBoard.getOffsetY();
        // Moves outside the bitmap are dropped and request no redraw.
        if (whiteBoard.getBitmap() == null || !isDrawInBitmap(whiteBoard, firstX, firstY)) {
            return;
        }

        int x = (int) ((float) firstX / whiteBoard.getScale());
        int y = (int) ((float) firstY / whiteBoard.getScale());

        switch (toolModel) {
            case 2:
                //若是删除模式
                removeWbObjects(whiteBoard, x, y);
                break;
            case 7:
            case 8:
                //画笔或标注模式
                if (null != whiteBoard.getWbGraphicsObj()) {
                    Point point = new Point(x, y);
                    whiteBoard.getPointList().add(point);
                } else {
                    return;
                }
                break;
        }
        // The redraw shows the growing stroke; erase mode also lands here, and so do other tools.
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard);
        }
    }

    @Override
    public void drawed(WhiteBoard whiteBoard, int toolModel, boolean addToObjList) {
        if (addToObjList) {
            switch (toolModel) {
                case 7:
                case 8:
                    if (whiteBoard.getWbGraphicsObj() != null) {
                        // Points leave here in page units. The rotation mapping comes first
                        // because it uses the bitmap's sampled size; only then are the points
                        // multiplied by the sample factor. Example: at 90 degrees on a 1280x720
                        // bitmap with factor 1.5, (100,200) becomes (200,620) and then (300,930).
                        boolean isInsampleSizeChange = Math.abs(whiteBoard.getInSampleSize() - 1) > 0.000001;
                        Log.d("DebugD", "drawed!!!");
                        if (whiteBoard.getDegrees() != 0 || isInsampleSizeChange) {
                            for (Point point : whiteBoard.getPointList()) {
                                if (whiteBoard.getDegrees() != 0) {
                                    int[] tmpPoint = getRealPointByDegree(whiteBoard, point.x, point.y);

                                    point.x = tmpPoint[0];
                                    point.y = tmpPoint[1];
                                }

                                if (isInsampleSizeChange) {
                                    point.x = (int) (point.x * whiteBoard.getInSampleSize());
                                    point.y = (int) (point.y * whiteBoard.getInSampleSize());
                                }
                            }
                        }

                        WBLineGraphics lineGraphics = (WBLineGraphics) whiteBoard.getWbGraphicsObj();
                        final List<Point> pointList = whiteBoard.getPointList();
                        // The Point objects are shared with the array; the list is cleared below,
                        // but the array keeps its references.
                        Point[] point = pointList.toArray(new Point[pointList.size()]);
                        lineGraphics.point = point;

                        if (whiteBoardModel != null) {
                            whiteBoardModel.addWbObject(whiteBoard.getId(), whiteBoard.getCurrentPage(), whiteBoard.getWbGraphicsObj(), true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // The pending stroke is cleared even when nothing is committed, so passing false cancels
        // it.
        whiteBoard.setWbGraphicsObj(null);
        whiteBoard.getPointList().clear();
    }

    private void removeWbObjects(WhiteBoard whiteBoard, int x, int y) {
        List<Long> rmoveIdList = new ArrayList<>();
        WBPageData pageData = whiteBoard.getWbPageData();
        if (pageData == null) {
            return;
        }

        final WBGraphicsObj[] wbGraphicsObjs = pageData.graphicsobjList;
        for (WBGraphicsObj temp : wbGraphicsObjs) {
            if (!(temp instanceof WBPointGraphics)) {
                // Objects that are not point graphics are skipped.
                continue;
            }
            WBPointGraphics graphic = (WBPointGraphics) temp;

            // 删除的位置判定
            int[] point = getRealPointByDegree(whiteBoard, x, y);
            int x1 = point[0];
            int y1 = point[1];

            // The eraser box has a half-size of one fiftieth of the screen's short side. Example:
            // a short side of 1080 gives 21, a 42x42 box.
            int div = ScreenUtils.getScreenRealShortSideLength(MeetingModule.getInstance().getContext()) / 50;
            Rect rmRect = new Rect(x1 - div, y1 - div, x1 + div, y1 + div);

            // Strokes are hit segment by segment; other point graphics are hit through the
            // bounding box of all their points.
            if (temp.objType == WB_OBJECT_TYPE_PENCIL.getValue() || temp.objType == WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
                if (isOverlap(graphic.point, rmRect)) {
                    rmoveIdList.add(temp.id);
                }
            } else {
                // An empty point array leaves left above right, so the box can never overlap.
                int left = Integer.MAX_VALUE;
                int top = Integer.MAX_VALUE;
                int right = 0;
                int bottom = 0;

                for (Point p : graphic.point) {
                    left = Math.min(left, p.x);
                    top = Math.min(top, p.y);
                    right = Math.max(right, p.x);
                    bottom = Math.max(bottom, p.y);
                }

                Rect wbRect = new Rect(left, top, right, bottom);
                if (isOverlap(rmRect, wbRect)) {
                    rmoveIdList.add(temp.id);
                }
            }
        }

        // 添加到删除队列
        if (rmoveIdList.size() > 0) {
            if (whiteBoardModel != null) {
                whiteBoardModel.removeWbObjects(whiteBoard.getId(), whiteBoard.getCurrentPage(), rmoveIdList, true);
            }
        }
    }

    /**
     * Coordinates are relative to the bitmap's screen origin; both bounds are inclusive, from 0 to
     * the scaled size.
     */
    private static boolean isDrawInBitmap(WhiteBoard whiteBoard, int x, int y) {
        return !(x < 0 || y < 0 || x > (float) whiteBoard.getBitmapWidth() * whiteBoard.getScale() ||
                y > (float) whiteBoard.getBitmapHeight() * whiteBoard.getScale());
    }

    /**
     * 通过角度系数返回真实坐标系的数据
     */
    private static int[] getRealPointByDegree(WhiteBoard whiteBoard, int x, int y) {
        // Maps a point in the rotated on-screen orientation back to the unrotated bitmap, using
        // the bitmap's real size. A missing board or bitmap gives (0,0), and a rotation not listed
        // below is treated as 0. Example: at 270 on a 1280x720 bitmap, (100,200) becomes
        // (1080,100).
        int[] point = new int[2];
        if (whiteBoard == null || whiteBoard.getBitmap() == null) {
            return point;
        }

        switch (whiteBoard.getDegrees()) {
            case 90:
            case -270:
                point[0] = y;
                point[1] = whiteBoard.getBitmap().getHeight() - x;
                break;
            case 180:
            case -180:
                point[0] = whiteBoard.getBitmap().getWidth() - x;
                point[1] = whiteBoard.getBitmap().getHeight() - y;
                break;
            case 270:
            case -90:
                point[1] = x;
                point[0] = whiteBoard.getBitmap().getWidth() - y;
                break;
            case 0:
            default:
                point[0] = x;
                point[1] = y;
                break;
        }

        return point;
    }

    private boolean isOverlap(Point[] ps, Rect rect) {
        // Fewer than two points give no segment, so a single-point stroke is never hit.
        if (null == ps || ps.length <= 1) {
            return false;
        }

        int len = ps.length - 1;
        Rect rmRect;
        // Each consecutive pair forms a segment whose bounding box is tested; a straight
        // horizontal or vertical segment has a zero-height or zero-width box, which still overlaps
        // an eraser box that straddles it.
        for (int i = 0; i < len; i++) {
            int left = Math.min(ps[i].x, ps[i + 1].x);
            int top = Math.min(ps[i].y, ps[i + 1].y);
            int right = Math.max(ps[i].x, ps[i + 1].x);
            int bottom = Math.max(ps[i].y, ps[i + 1].y);
            rmRect = new Rect(left, top, right, bottom);

            if (isOverlap(rmRect, rect)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 计算两个矩形框是否相交
     */
    private static boolean isOverlap(Rect rect1, Rect rect2) {
        // The comparisons are strict, so rectangles that only share an edge, such as [0,10] and
        // [10,20], do not count.
        return rect1.right > rect2.left
                && rect2.right > rect1.left && rect1.bottom > rect2.top
                && rect2.bottom > rect1.top;
    }

    // 电子文档
    private boolean isElectronicWb(WhiteBoard whiteBoard) {
        // True only when the board has a document with both fileName and filextName null; a
        // missing board, data or document gives false.
        if (whiteBoard != null && whiteBoard.getPwbData() != null) {
            WBDocData doc = whiteBoard.getPwbData().document;
            return doc != null && doc.fileName == null && doc.filextName == null;
        }
        return false;
    }

    @Override
    public void release() {

    }
}
