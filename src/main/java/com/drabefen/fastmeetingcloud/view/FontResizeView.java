/*
 * Horizontal slider with STOP_COUNT evenly spaced stops, each mapped to a font size between
 * MIN_SIZE and MAX_SIZE. stopIndex is the only state, and both the size and the thumb position are
 * derived from it. Touch picks the stop nearest the finger and notifies OnFontChangeListener only
 * when the stop changes; setFontSize moves the thumb without notifying.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Font size slider with fixed stops from MIN_SIZE to MAX_SIZE (14, 17, 20). A tap or drag snaps
 * the thumb to the nearest stop and reports that size through OnFontChangeListener.
 */
public class FontResizeView extends View {

    public static final float MIN_SIZE = 14f;
    public static final float MAX_SIZE = 20f;
    private static final int STOP_COUNT = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at the middle stop, size 17.
     */
    private int stopIndex = 1;
    private OnFontChangeListener onFontChangeListener;

    public FontResizeView(Context context) {
        this(context, null);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(0xFF3290F6);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnFontChangeListener(OnFontChangeListener onFontChangeListener) {
        this.onFontChangeListener = onFontChangeListener;
    }

    public float getFontSize() {
        return sizeOf(stopIndex);
    }

    /**
     * Moves the thumb to the stop nearest to size without notifying the listener.
     */
    public void setFontSize(float size) {
        stopIndex = nearestStop(size);
        invalidate();
    }

    private float sizeOf(int index) {
        // Linear map from index to size: index 1 gives 14 + 6 × 1 / 2 = 17.
        return MIN_SIZE + (MAX_SIZE - MIN_SIZE) * index / (STOP_COUNT - 1);
    }

    private int nearestStop(float size) {
        float step = (MAX_SIZE - MIN_SIZE) / (STOP_COUNT - 1);
        // Rounds to the nearest stop and then clamps, e.g. 18.6 gives (18.6 − 14) / 3 ≈ 1.53, so
        // index 2 (20); a size of 30 would give 5 and is clamped to 2.
        int index = Math.round((size - MIN_SIZE) / step);
        return Math.max(0, Math.min(STOP_COUNT - 1, index));
    }

    private float stopX(int index) {
        // Both ends are inset by half the height, so the thumb, whose radius is a sixth of the
        // height, is never clipped.
        float padding = getHeight() / 2f;
        // Example: width 300 and height 60 put the stops at 30, 150 and 270.
        return padding + (getWidth() - 2 * padding) * index / (STOP_COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(stopX(0), centerY, stopX(STOP_COUNT - 1), centerY, linePaint);
        float radius = getHeight() / 6f;
        for (int i = 0; i < STOP_COUNT; i++) {
            // Each letter is drawn at its own stop's size in scaled pixels, previewing the size
            // that stop selects.
            textPaint.setTextSize(sizeOf(i) * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText("A", stopX(i), centerY - radius * 1.5f, textPaint);
            // Small dots mark the stops; the larger thumb is drawn last so it covers the dot of
            // the selected stop.
            canvas.drawCircle(stopX(i), centerY, radius / 3f, linePaint);
        }
        canvas.drawCircle(stopX(stopIndex), centerY, radius, thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            // Down, move and up all snap, so a tap jumps straight to a stop and a drag follows the
            // finger from stop to stop.
            case MotionEvent.ACTION_UP:
                int index = 0;
                float best = Float.MAX_VALUE;
                for (int i = 0; i < STOP_COUNT; i++) {
                    float distance = Math.abs(event.getX() - stopX(i));
                    if (distance < best) {
                        best = distance;
                        index = i;
                    }
                }
                // The listener is not called while the finger stays in the same stop's region, so
                // a drag fires once per stop crossed.
                if (index != stopIndex) {
                    stopIndex = index;
                    invalidate();
                    if (onFontChangeListener != null) {
                        onFontChangeListener.onFontChange(sizeOf(stopIndex));
                    }
                }
                // Consuming the down makes this view receive the rest of the gesture.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnFontChangeListener {
        void onFontChange(float size);
    }
}
