/*
 * Draws a battery icon scaled to the view's size: a gray stroked body, a small gray terminal on
 * the right, and a fill whose width follows the level held in battery. setBattery stores the
 * clamped level and invalidates, so the next onDraw redraws with it. One Paint and one RectF are
 * reused for all three shapes, so each shape sets the style and color it needs before drawing.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery outline with a fill for the level in percent (0-100); low levels (<= 20) are red.
 */
public class BatteryView extends View {

    private static final int LOW_BATTERY = 20;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int battery;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values outside 0-100 are clamped.
     */
    public void setBattery(int battery) {
        this.battery = Math.max(0, Math.min(100, battery));
        invalidate();
    }

    public int getBattery() {
        return battery;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 1.5 dp in pixels, e.g. 3 px at density 2; all insets below are multiples
        // of it.
        float stroke = getResources().getDisplayMetrics().density * 1.5f;
        float width = getWidth();
        float height = getHeight();
        float headWidth = width / 12f;
        // outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        // Insetting by half the stroke keeps the whole outline line inside the view bounds.
        rect.set(stroke / 2, stroke / 2, width - headWidth - stroke / 2, height - stroke / 2);
        canvas.drawRect(rect, paint);
        // head
        paint.setStyle(Paint.Style.FILL);
        // The head still uses the gray set for the outline; only the style changes to fill.
        rect.set(width - headWidth, height / 3f, width, height * 2f / 3f);
        canvas.drawRect(rect, paint);
        // level
        paint.setColor(battery <= LOW_BATTERY ? Color.RED : Color.GREEN);
        float inner = width - headWidth - stroke * 2;
        // Worked: width 120 at density 2 gives stroke 3, head 10 and inner 104; at level 50 the
        // fill runs from 4.5 to 4.5 + 52 - 3 = 53.5.
        rect.set(stroke * 1.5f, stroke * 1.5f, stroke * 1.5f + inner * battery / 100f - stroke, height - stroke * 1.5f);
        // At level 0 the right edge is 1.5, left of 4.5, so nothing is drawn.
        if (rect.right > rect.left) {
            canvas.drawRect(rect, paint);
        }
    }
}
