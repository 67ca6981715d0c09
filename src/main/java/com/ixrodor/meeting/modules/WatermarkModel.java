/*
 * Shows a text watermark over an activity's content on a timer. When enabled, each cycle of
 * intervalTime minutes shows the text on a full-screen FrameLayout added to the content root,
 * moves it to a new random spot every 2 seconds, and hides it after 20 seconds. Three runnables
 * posted on the proxy share the isRunning and isStartKeepTime flags: the tick draws, the clean
 * task stops the tick and hides, and the circulation task restarts both each cycle. Once an
 * activity is set, showWatermark must run before the first tick, since show adds the layout to the
 * content root it stores.
 */
package com.ixrodor.meeting.modules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.interfaces.IWatermarkModel;
import com.ixrodor.meeting.interfaces.internal.IWatermarkModelInner;

import java.lang.ref.WeakReference;
import java.util.Random;

public class WatermarkModel extends ModelBase implements IWatermarkModelInner {
    /**
     * Weak, so the model does not keep a destroyed activity alive; ticks skip drawing once it is
     * cleared.
     */
    private WeakReference<Activity> activityWeakReference;

    FrameLayout layout;
    private ViewGroup rootView;
    int testIndex;

    private WatermarkDrawable drawable;
    private boolean isRunning;

    /**
     * Cycle length in minutes; example: 1 gives a 60000 ms cycle with the watermark visible for
     * about the first 20 seconds and hidden for the rest.
     */
    private int intervalTime = 1;
    private float watermarkTextSize = 20;

    private float watermarkRotation = 0;

    private int watermarkTextColor = 0xffadb0b5;
    private String watermarkText;
    /**
     * True while the three runnables are scheduled; disabling and release cancel and clear only
     * when it is set.
     */
    private boolean isStartKeepTime;

    public WatermarkModel() {
    }

    private WatermarkModel(String watermarkText, int watermarkTextColor, float watermarkTextSize, float watermarkRotation) {
        this.watermarkText = watermarkText;
        this.watermarkTextColor = watermarkTextColor;
        this.watermarkTextSize = watermarkTextSize;
        this.watermarkRotation = watermarkRotation;
    }

    /**
     * Reposts itself every 2000 ms while enabled; each run builds a new drawable, so the text
     * jumps to a new random position, about ten positions per 20-second window.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                getProxy().postRunnableDelayed(tickRunnable, 2000);
            }
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                show(watermarkText);
            }
        }
    };

    private final Runnable cleanTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the tick and hides the layout; the next cycle shows it again.
            if (isRunning) {
                getProxy().removeCallbacks(tickRunnable);
                clearWatermark();
            }
        }
    };


    private final Runnable circulationRunnable = new Runnable() {
        @Override
        public void run() {
            // Not gated by isRunning; the cycle only ends when updateWaterMarkState(false) or
            // release removes it.
            getProxy().postRunnableDelayed(tickRunnable,0);
            getProxy().postRunnableDelayed(cleanTaskRunnable,1000 * 20);
            getProxy().postRunnableDelayed(circulationRunnable, 1000 * 60* intervalTime);
        }
    };

    @Override
    public IWatermarkModel initInstance(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        return this;
    }

    @Override
    public IWatermarkModel setText(String text) {
        // Null or empty text is ignored and the previous text kept.
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        // Long text is cut to its first and last five characters. Example: ConferenceRoom42 (16
        // characters) becomes Confe...oom42.
        if (text.length() > 10) {
            int size = 5;
            String str1 = text.substring(0, size);
            str1 += "...";
            String str2 = text.substring(text.length() - size, text.length());
            this.watermarkText = (str1 + str2);
        } else {
            watermarkText = text;
            // Only short text is pushed into the current drawable; either way the next tick builds
            // a drawable with the stored text.
            if (drawable != null) {
                drawable.watermarkText = text;
            }
        }

        return this;
    }

    @Override
    public IWatermarkModel setTextColor(int color) {
        // Like the size and rotation setters, this takes effect on the next tick, which copies the
        // values into a new drawable.
        watermarkTextColor = color;
        return this;
    }

    @Override
    public IWatermarkModel setTextSize(float size) {
        watermarkTextSize = size;
        return this;
    }

    @Override
    public IWatermarkModel setRotation(float rotation) {
        watermarkRotation = rotation;
        return this;
    }

    @Override
    public void showWatermark() {
        Activity activity = activityWeakReference.get();
        if (activity != null) {
            // Only stores the content root; nothing is shown until a tick runs.
            rootView = activity.findViewById(android.R.id.content);
        }

    }

    private void show(String watermarkText) {
        drawable = new WatermarkDrawable();
        drawable.watermarkText = watermarkText;
        drawable.watermarkColor = watermarkTextColor;
        drawable.watermarkTextSize = watermarkTextSize;
        drawable.watermarkRotation = watermarkRotation;
        // A new layout is made when none exists or the stored root has changed, as after
        // showWatermark ran for another activity; otherwise only the background is swapped.
        if (layout == null || layout.getParent() != rootView) {
            layout = new FrameLayout(activityWeakReference.get());
            layout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setBackground(drawable);
            rootView.addView(layout);
        } else {
            layout.setBackground(drawable);
        }
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearWatermark() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateWaterMarkState(boolean isEnable,int intervalTime) {
        this.intervalTime = intervalTime;
        this.isRunning = isEnable;
        if (isRunning) {
            // Starts the first window now and schedules the next cycle after intervalTime minutes.
            getProxy().postRunnableDelayed(tickRunnable,0);
            getProxy().postRunnableDelayed(cleanTaskRunnable,1000 * 20);
            getProxy().postRunnableDelayed(circulationRunnable, 1000 * 60* intervalTime);
            isStartKeepTime = true;
        } else if (isStartKeepTime){
            getProxy().removeCallbacks(tickRunnable);
            getProxy().removeCallbacks(cleanTaskRunnable);
            getProxy().removeCallbacks(circulationRunnable);
            isStartKeepTime = false;

            getProxy().postRunnable(new Runnable() {
                @Override
                public void run() {
                    clearWatermark();
                }
            });
        }
    }

    /**
     * Draws one copy of the text at a random position, filled in the configured color and outlined
     * in white.
     */
    private class WatermarkDrawable extends Drawable {
        private String watermarkText;
        private int watermarkColor;
        private float watermarkTextSize;

        private float watermarkRotation;

        private TextPaint watermarkPaint = new TextPaint();
        private TextPaint storkPaint = new TextPaint();
        private final Random random = new Random();


        @Override
        public void draw(Canvas canvas) {
            if (TextUtils.isEmpty(watermarkText)) {
                return;
            }
            Activity activity = activityWeakReference.get();
            int size = 0;
            int size2 = 0;
            if (activity != null) {
                // Text size converted from dp; with the activity gone it stays 0.
                size = dp2px(activity, watermarkTextSize);
                size2 = dp2px(activity, watermarkTextSize);
            }

            storkPaint.setColor(0xffffffff);
            storkPaint.setTextSize(size);
            storkPaint.setStrokeWidth(1);
            storkPaint.setStyle(Paint.Style.STROKE);
            storkPaint.setDither(true);
            storkPaint.setAntiAlias(true);


            watermarkPaint.setColor(watermarkColor);
            watermarkPaint.setTextSize(size2);
            watermarkPaint.setStyle(Paint.Style.FILL);
            watermarkPaint.setAntiAlias(true);
            storkPaint.setDither(true);

            int xText = 0;
            int yText = 0;

            canvas.translate(xText, yText);
            canvas.drawColor(Color.TRANSPARENT);
            // Turns the canvas about its top-left corner by that many degrees; x and y below are
            // in the rotated coordinates.
            canvas.rotate(watermarkRotation);
            //计算文本的长度
            int canvasWidth = getBounds().right;//获取画布的宽度
            int canvasHeight = getBounds().bottom;//获取画布的高度

            float measureText = watermarkPaint.measureText(watermarkText);

            //画布宽度减去文本长度
            int x = (int) (canvasWidth - measureText);
            int y;

            //如果文本小于画布的长度，则随机分配文本位置
            if (x > 0) {
                x = random.nextInt(x);
            } else {
                //如果文本大于画布的长度，则默认从头开始
                x = 1;
            }

            // The vertical range also subtracts the text's measured width; with the numbers above
            // y falls in 100..1719, never under 100.
            y = (int) (canvasHeight - measureText);
            if (y > 0) {
                y = random.nextInt(y) + 100;
            } else {
                y = 100;
            }
            canvas.drawText(watermarkText, x, y, watermarkPaint);
            canvas.drawText(watermarkText, x, y, storkPaint);
            canvas.save();
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT, so content under the overlay stays visible; alpha and color filter
            // calls are ignored.
            return PixelFormat.TRANSLUCENT;
        }
    }

    public int dp2px(Context context, float dpVal) {
        // Example: 20 dp at a display density of 2.0 gives 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    @Override
    public void release() {
        // Cleared first so a tick already running does not repost itself; the rest matches
        // disabling in updateWaterMarkState.
        isRunning = false;
        if (isStartKeepTime){
            getProxy().removeCallbacks(tickRunnable);
            getProxy().removeCallbacks(cleanTaskRunnable);
            getProxy().removeCallbacks(circulationRunnable);
            isStartKeepTime = false;
            getProxy().postRunnable(new Runnable() {
                @Override
                public void run() {
                    clearWatermark();
                }
            });
        }
    }
}
