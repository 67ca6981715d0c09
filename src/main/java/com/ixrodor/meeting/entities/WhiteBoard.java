/*
 * Holds the state of one shared whiteboard or document view: the protocol page data, the rendered
 * bitmap and the view geometry used to draw it. setPwbData takes in the document, picks one sample
 * factor from the first page's size and divides every point coordinate by it. The goal is for
 * strokes to line up with a downsampled bitmap. setCurrentPage then selects a page record by its
 * pageIndex. Rotation and scale-mode changes raise a redraw flag that stays set until cleared, and
 * calcScrollPercentage splits a tall bitmap into view-sized screens and maps the current screen to
 * a scroll fraction.
 */
package com.ixrodor.meeting.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.ixrodor.meeting.utils.FileShareUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板, 用于白板显示和数据保存
 */
public class WhiteBoard extends BaseShareBean {

    /**
     * Monitor held by setPwbData, setCurrentPage, the two page-data getters and the bitmap recycle
     * in release; a getter blocks until an in-progress coordinate rescale finishes.
     */
    public final Object lock = new Object();

    /**
     * 传递的协议数据
     */
    protected WbData.PWBData pwbData = null;

    /**
     * 保存在协议数据中的数据
     */
    protected WbData.WBPageData wbPageData = null;

    /**
     * Page numbers are matched against each page's pageIndex, not the array position; totalPage is
     * overwritten from the document's pageCount.
     */
    protected int totalPage = 1;
    protected int currentPage = 1;

    /**
     * 图片保存地址
     */
    protected String localPath = null;

    /**
     * 保存的图片
     */
    protected Bitmap bitmap = null;

    /**
     * 图片是否需要上下左右偏移, 防止图片操作越界
     */
    protected boolean isBitmapDragTop = false;
    protected boolean isBitmapDragBottom = false;
    protected boolean isBitmapDragLeft = false;
    protected boolean isBitmapDragRight = false;

    protected int angle;

    public boolean drawFlag;

    /**
     * 保存协议的点数据
     */
    protected List<Point> pointList = new ArrayList<>();

    /**
     * 保存协议的criticaldata
     */
    protected WBGraphics.WBGraphicsObj wbGraphicsObj = null;

    /**
     * View rectangle used as the screen size by calcScrollPercentage; while it is null that method
     * returns 0.
     */
    protected Rect rect = null;

    protected Canvas canvas = null;

    /**
     * PDF指定某一页转图片后得保存的图片
     */
    protected Canvas preCanvas = null;

    protected int offsetX = 0;

    protected int offsetY = 0;

    protected Point firstPoint;
    protected Point secondPoint;

    protected float scale = 1;

    /**
     * Divisor for protocol point coordinates; stays 1 unless setPwbData computes a larger value,
     * and keeps its last value when a later document has no pages.
     */
    protected double inSampleSize = 1;

    protected int bitmapWidth;
    protected int bitmapHeight;

    protected int whiteBoardBackgroundColor = Color.WHITE;

    /**
     * Raised by rotation or scale-mode changes; stays true until setShouldRedrawFalse is called.
     */
    private boolean shouldRedraw = false;

    private int degrees = 0;

    /**
     * Angle before the last setDegrees call; isDegreesChanged also overwrites it with the current
     * angle.
     */
    private int previousDegrees = 0;

    // 当前为缩放模式还是整页模式, 0-整页模式, 1-缩放模式
    private int scaleMode = 0;
    // 整张图片的页面数
    private int screens = 1;
    // 当前为缩放模式时, 所处整张图片的几页
    private int currentScreen = 0;
    // 当前为缩放模式时, 滚动条的百分比
    private float scrollPercentage = 0.0f;

    /**
     * Created once in the constructor and handed out by getters, so every caller shares and
     * mutates the same instances.
     */
    protected Paint bitmapPaint;
    protected RectF rectF;
    protected Paint graphicsPaint;
    protected TextPaint textPaint;

    /**
     * Starts with id -1 and the whiteboard data type; the two points and the paints are allocated
     * here, so their getters return non-null until release(true) nulls the points.
     */
    public WhiteBoard() {
        setId(-1L);
        setType(RoomWndState.DataType.DATA_TYPE_WB);
        firstPoint = new Point(0, 0);
        secondPoint = new Point(0, 0);
        bitmapPaint = new Paint();
        rectF = new RectF();
        graphicsPaint = new Paint();
        textPaint = new TextPaint();
    }

    // 共享文件的总大小
    private long totalSize;
    // 上传耗时
    private long timeSpent;
    // 上传速度
    private long uploadSpeed;
    // 当前共享文件类型: PDF, PPT; 非文档, 图片...
    private int docType;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(long uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public int getBitmapWidth() {
        return this.bitmapWidth;
    }

    public int getBitmapHeight() {
        return this.bitmapHeight;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setInSampleSize(double inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

    public double getInSampleSize() {
        return inSampleSize;
    }

    public Point getFirstPoint() {
        return this.firstPoint;
    }

    public Point getSecondPoint() {
        return this.secondPoint;
    }

    /**
     * 由于传递过来得点信息坐标是以整页的坐标来算的, 当对白板进行缩放时, 点的坐标就混乱了, 需要还原
     */
    public void setPwbData(WbData.PWBData pwbData, int memorySpace) {
        // The whole rescale runs under the lock so getPwbData and getWbPageData cannot observe
        // half-divided coordinates.
        synchronized (lock) {
            this.pwbData = pwbData;
            // An existing title is kept; the file name is used only when none was set.
            if (getTitle() == null) {
                setTitle(pwbData.document.fileName);
            }
            setTotalPage(pwbData.document.pageCount);

            // 页不为空再进行操作
            if (isPageVectorEmpty())
                return;

            // Runs only after the empty check, since calculateSampleSize reads page 0
            // unconditionally.
            calculateSampleSize(memorySpace);

            // 不需要压缩, 直接返回
            if (inSampleSize <= 1) {
                return;
            }

            // 遍历整个协议点结构, 根据当前图片的压缩倍数进行还原坐标
            for (WbData.WBPageData pageData : pwbData.document.pageVector) {
                // Only point graphics are rescaled, and in place on the objects the caller passed
                // in.
                for (WBGraphics.WBGraphicsObj graphicsObj : pageData.graphicsobjList) {
                    if (graphicsObj instanceof WBGraphics.WBPointGraphics) {
                        WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
                        if (pointGraphics.point == null) {
                            continue;
                        }
                        for (Point p : pointGraphics.point) {
                            // Compound division converts the double result back to int by
                            // truncation: with inSampleSize 2, a point (301, 150) becomes (150,
                            // 75).
                            p.x /= inSampleSize;
                            p.y /= inSampleSize;
                        }
                    }
                }
            }
        }
    }

    public WbData.PWBData getPwbData() {
        synchronized (lock) {
            return pwbData;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        synchronized (lock) {
            this.currentPage = currentPage;
            // currentPage is stored even when there is no page data; if no page has a matching
            // pageIndex, wbPageData keeps the page selected earlier.
            if (pwbData == null || isPageVectorEmpty()) {
                return;
            }
            WbData.WBPageData[] pageVector = pwbData.document.pageVector;
            for (WbData.WBPageData wbPageData : pageVector) {
                if (wbPageData.pageIndex == currentPage) {
                    this.wbPageData = wbPageData;
                    return;
                }
            }
        }
    }

    public WbData.WBPageData getWbPageData() {
        synchronized (lock) {
            return wbPageData;
        }
    }

    private void calculateSampleSize(int memorySpace) {
        // Only the first page's size decides the factor, so all pages share one divisor;
        // memorySpace 0 picks the memory-based calculation, any other value the screen-based one.
        WbData.WBPageData pageData = pwbData.document.pageVector[0];
        if (memorySpace == 0) {
            inSampleSize = FileShareUtils.calculateSampleForMemory(pageData.pageSize.cx, pageData.pageSize.cy);
        } else {
            inSampleSize = FileShareUtils.calculateSampleForScreen(pageData.pageSize.cx, pageData.pageSize.cy);
        }
    }

    private boolean isPageVectorEmpty() {
        // Dereferences pwbData.document, so callers must rule out a null pwbData first.
        return pwbData.document.pageVector == null || pwbData.document.pageVector.length <= 0;
    }

    public void setBackgroundColor(int whiteBoardBackgroundColor) {
        this.whiteBoardBackgroundColor = whiteBoardBackgroundColor;
    }

    public int getWhiteBoardBackgroundColor() {
        return whiteBoardBackgroundColor;
    }

    /**
     * 设置当前为整页为还是非整页, 当切换时需要重绘
     *
     * @param scaleMode 0-整页模式, 1-缩放模式
     */
    public void setScaleMode(int scaleMode) {
        // The redraw flag is raised only on an actual change, but the screen and scroll position
        // reset on every call.
        if (scaleMode != this.scaleMode) {
            shouldRedraw = true;
        }
        this.scaleMode = scaleMode;
        // 切换整页模式
        this.currentScreen = 0;
        this.scrollPercentage = 0;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getDegrees() {
        return degrees;
    }

    /**
     * 设置当前旋转角度, 当切换时需要重绘
     */
    public void setDegrees(int degrees) {
        // The old angle is recorded before being overwritten so isDegreesChanged can compare
        // against it.
        previousDegrees = this.degrees;
        if (degrees != previousDegrees) {
            shouldRedraw = true;
        }
        this.degrees = degrees;
        // Recomputes the screen count for the new orientation, since width and height swap at 90
        // and 270 degrees; the returned fraction is discarded.
        calcScrollPercentage(0);
        // 切换旋转后, 总是要回到第一页
        this.currentScreen = 0;
        this.scrollPercentage = 0;
    }

    /**
     * The assignment inside the comparison stores the current angle after reading the old one, so
     * a second call with no setDegrees in between returns false.
     */
    public boolean isDegreesChanged() {
        // 比较后记录当前角度
        return previousDegrees != (previousDegrees = degrees);
    }

    /**
     * 判断是否为某种类型下的最后一页, 整页为整页的最后一页, 非整页为非整页的最后一页
     */
    public boolean isAtLastScreen() {
        // Relies on screens from the latest calcScrollPercentage; before any calculation screens
        // is 1, so screen 0 counts as both first and last.
        return currentScreen == screens - 1;
    }

    public boolean isAtFirstScreen() {
        return currentScreen == 0;
    }

    public boolean isBitmapDragTop() {
        return isBitmapDragTop;
    }

    public void setBitmapDragTop(boolean isBitmapDragTop) {
        this.isBitmapDragTop = isBitmapDragTop;
    }

    public boolean isBitmapDragBottom() {
        return isBitmapDragBottom;
    }

    public void setBitmapDragBottom(boolean isBitmapDragBottom) {
        this.isBitmapDragBottom = isBitmapDragBottom;
    }

    public boolean isBitmapDragLeft() {
        return isBitmapDragLeft;
    }

    public void setBitmapDragLeft(boolean isBitmapDragLeft) {
        this.isBitmapDragLeft = isBitmapDragLeft;
    }

    public boolean isBitmapDragRight() {
        return isBitmapDragRight;
    }

    public void setBitmapDragRight(boolean isBitmapDragRight) {
        this.isBitmapDragRight = isBitmapDragRight;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public List<Point> getPointList() {
        return this.pointList;
    }

    public WBGraphics.WBGraphicsObj getWbGraphicsObj() {
        return this.wbGraphicsObj;
    }

    public void setWbGraphicsObj(WBGraphics.WBGraphicsObj wbGraphicsObj) {
        this.wbGraphicsObj = wbGraphicsObj;
    }

    public Rect getRect() {
        return this.rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Canvas getCanvas() {
        return this.canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getPreCanvas() {
        // Created lazily on first request and reused afterwards.
        if (this.preCanvas == null) {
            this.preCanvas = new Canvas();
        }
        return this.preCanvas;
    }

    public Paint getBitmapPaint() {
        return this.bitmapPaint;
    }

    public RectF getRectF() {
        return this.rectF;
    }

    public Paint getGraphicsPaint() {
        return this.graphicsPaint;
    }

    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * 设置白板滚动到第一个屏幕
     */
    public void setScrollScreenTop() {
        currentScreen = 0;
    }

    /**
     * 设置白板滚动到最后一个屏幕
     */
    public void setScrollScreenBottom() {
        // Uses the screen count from the last calcScrollPercentage call.
        currentScreen = screens - 1;
    }

    public int getScreens() {
        return screens;
    }

    /**
     * 根据当前的分割后的图片页数计算滚动条的百分比
     *
     * @return 滚动条的百分比, 0到1的区间
     */
    public float getScrollPercentage() {
        // Not a plain getter: recomputes screens and may reset currentScreen as a side effect.
        return calcScrollPercentage(currentScreen);
    }

    /**
     * Returns where the current screen starts, as a fraction of the rotated bitmap's height;
     * returns 0 without touching any state if the bitmap or view rect is missing.
     */
    public float calcScrollPercentage(int currentScreen) {
        if (bitmap == null || rect == null)
            return 0;
        this.currentScreen = currentScreen;
        float bWidth;
        float bHeight;
        // 0度或180度时的显示
        if (Math.abs(getDegrees()) % 180 == 0) {
            bWidth = bitmap.getWidth();
            bHeight = bitmap.getHeight();
        } else {
            bWidth = bitmap.getHeight();
            bHeight = bitmap.getWidth();
        }
        // Both ratios are height over width; areaDiff is how many view heights the bitmap spans
        // when scaled to the view's width.
        float widthWidthScale = bHeight / bWidth;
        float viewWidthScale = (float) rect.height() / (float) rect.width();
        float areaDiff = widthWidthScale / viewWidthScale;
        // A ratio within 1e-6 of 1 means one screen; otherwise the whole part plus one is taken,
        // e.g. a 1000x3000 bitmap in a 1000x1200 view gives 3 / 1.2 = 2.5 and three screens, while
        // a view taller than the bitmap gives one.
        if (Math.abs(areaDiff - 1.0f) <= 0.000001f) {
            screens = 1;
        } else {
            screens = 1 + (int) areaDiff;
        }
        // A negative index selects the last screen.
        if (currentScreen < 0) {
            currentScreen = screens - 1;
            this.currentScreen = screens - 1;
        }
        if (currentScreen < screens - 1) {
            // Earlier screens start one view height apart: in the example above screen 1 gives 1 *
            // 1.2 / 3 = 0.4.
            scrollPercentage = ((float) currentScreen * viewWidthScale) / widthWidthScale;
        } else if ((currentScreen == screens - 1) && screens != 1) {
            // The last screen is pinned so its bottom meets the bitmap's bottom: (3 - 1.2) / 3 =
            // 0.6.
            scrollPercentage = (widthWidthScale - viewWidthScale) / widthWidthScale;
        } else {
            // A single screen or an index past the end resets to the top.
            scrollPercentage = 0;
            this.currentScreen = 0;
        }
        return scrollPercentage;
    }

    public boolean isShouldRedraw() {
        return shouldRedraw;
    }

    public void setShouldRedrawFalse() {
        shouldRedraw = false;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    protected void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    protected String fileFormat;

    @Override
    public void release(boolean isCache) {
        // Checked again inside the lock so two concurrent releases cannot both recycle the bitmap.
        if (this.bitmap != null) {
            synchronized (lock) {
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
            }
        }
        // Without isCache only the bitmap is freed; with it the points, rect and canvas are
        // dropped too, after which getPointList, getFirstPoint and getSecondPoint return null.
        if (!isCache) {
            return;
        }
        if (this.pointList != null) {
            this.pointList.clear();
            this.pointList = null;
        }
        this.rect = null;
        this.canvas = null;
        this.firstPoint = null;
        this.secondPoint = null;
    }


}
