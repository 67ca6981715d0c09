/*
 * Makes a SurfaceView that the user can pinch-zoom, double-tap-zoom, drag and fling, using the
 * view's own scale and translation properties. Each touch event goes first to a
 * ScaleGestureDetector, then to a GestureDetectorCompat. Their listeners update the shared fields
 * offsetX, offsetY and currentScale and copy them onto the view. When the finger lifts,
 * fixScaleAnimator brings the scale back into the 1–3 range and fixOffsetAnimator animates the
 * offsets back inside the bounds for that scale. The ObjectAnimators drive the public
 * currentScale, currentOffsetX and currentOffsetY setters, which they look up by property name.
 */
package com.bravodex.meetingui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;

public class ZoomSurfaceView extends SurfaceView {
    private static final String TAG = "ZoomSurfaceView";
    /**
     * SMALL_SCALE and BIG_SCALE are the resting range; a pinch may go past them, and release
     * animates back to the nearer end.
     */
    private static final float SMALL_SCALE = 1.0f;
    private static final float BIG_SCALE = 3.0f;

    private final GestureDetectorCompat gestureDetectorCompat;
    private final ScaleGestureDetector scaleGestureDetector;
    private final OverScroller overScroller;
    /**
     * Each animator is created on first use and reused afterwards, with its start and end values
     * reset before every start.
     */
    private ObjectAnimator zoomInAnimator, zoomOutAnimator, fixOffsetXAnimator, fixOffsetYAnimator;

    /**
     * Set once a pinch is in progress and cleared only on up or cancel, so double tap, scroll and
     * fling stay suppressed for the rest of that gesture.
     */
    private boolean isScaleGestureDetector = false;
    /**
     * Tells setCurrentScale to clamp and apply the offsets on every animation frame; it is true
     * only for a zoom started by double tap.
     */
    private boolean isDoubleTap = false;

    /**
     * offsetX and offsetY mirror the view's translation; fixOffset keeps each within ±(size ×
     * scale − size) / 2, e.g. ±1000 for a width of 1000 at scale 3.
     */
    private float offsetX;
    private float offsetY;
    private float currentScale;
    /**
     * Scale at the start of the current pinch; onScale multiplies it by the detector's factor.
     */
    private float oldScale;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector report the rest of the gesture, and makes
            // onTouchEvent return true so the view keeps receiving it.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (isScaleGestureDetector) {
                return false;// 双击和滑动适配
            }
            // The double tap toggles: below 3 it zooms to 3 (e.g. from 1.5), and at 3 or above it
            // zooms back to 1.
            if (currentScale < ZoomSurfaceView.BIG_SCALE) {
                startZoomInAnimator(true);
            } else {
                startZoomOutAnimator(true);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isScaleGestureDetector) {
                return false;// 双击和滑动适配
            }

            // The drag distance is divided by the scale, so at scale 2 a 100 px drag moves the
            // offset by 50.
            offsetX -= distanceX / currentScale;
            offsetY -= distanceY / currentScale;

            setTranslationX(offsetX);
            setTranslationY(offsetY);

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isScaleGestureDetector) {
                return false;// 双击和滑动适配
            }
            velocityX = velocityX / currentScale;
            velocityY = velocityY / currentScale;
            // The fling limits are the same bounds fixOffset uses; for a width of 1000 at scale 2
            // the X range is −500 to 500.
            overScroller.fling((int) offsetX,
                    (int) offsetY,
                    (int) velocityX,
                    (int) velocityY,
                    (int) -(getWidth() * currentScale - getWidth()) / 2,
                    (int) (getWidth() * currentScale - getWidth()) / 2,
                    (int) -(getHeight() * currentScale - getHeight()) / 2,
                    (int) (getHeight() * currentScale - getHeight()) / 2);
            // flingRunnable then steps the scroller once per animation frame.
            postOnAnimation(flingRunnable);
            return false;
        }
    }

    /**
     * While the scroller is still moving, it copies the position into the offsets, clamps them,
     * applies them, and reposts itself; it stops when computeScrollOffset returns false.
     */
    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (overScroller.computeScrollOffset()) {
                offsetX = overScroller.getCurrX();
                offsetY = overScroller.getCurrY();
                fixOffset();
                setTranslationX(offsetX);
                setTranslationY(offsetY);
                postOnAnimation(flingRunnable);
            }
        }
    };

    private class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The pinch's starting scale is recorded so that onScale can compute the scale from
            // the start of the pinch.
            oldScale = currentScale;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float lastScale = currentScale;
            // Because onScale returns false, the detector keeps measuring its factor from the last
            // accepted event, which here is the pinch start, so the result is relative to the
            // whole pinch.
            currentScale = oldScale * detector.getScaleFactor();

            // Crossing 0.5 snaps the scale to 0.5; once at or below it, each event lowers the
            // scale by only 0.0003, giving a stiff feel.
            if (currentScale <= 0.5f) {
                if (lastScale <= 0.5f) {
                    currentScale = lastScale - 0.0003f;
                } else {
                    currentScale = 0.5f;
                }
            } else if (currentScale >= 3.5f){
                if (lastScale >= 3.5f) {
                    if (currentScale > lastScale) {
                        float temScale = currentScale - lastScale;
                        currentScale = Math.min(temScale, 0.001f) + lastScale;
                    }
                } else {
                    currentScale = 3.5f;
                }
            }
            // A hard floor and a ceiling of 3.6 apply after the soft limits above.
            currentScale = Math.max(0.39999998f, currentScale);
            currentScale = Math.min(currentScale, 3.6f);
            setScaleX(currentScale);
            setScaleY(currentScale);


            // The focus point is divided by the previous scale so it can be compared with the
            // offset.
            float focusX = detector.getFocusX() / lastScale;
            float focusY = detector.getFocusY() / lastScale;
            // 计算当距离中心点的offset，这个offset是不随缩放变化的！
            float offsetCenterX = Math.abs(focusX - offsetX);
            float offsetCenterY = Math.abs(focusY - offsetY);

            float widthHalf = getWidth() / 2f;
            float heightHalf = getHeight() / 2f;
            if (lastScale != currentScale) {
                // The shift is the size change scaled by how far the focus lies from the offset
                // relative to half the size. For example, with width 1000, last scale 1 and new
                // scale 1.1, a focus 0 away gives offsetX += 50, and a focus 500 away gives no
                // shift.
                offsetX -= (getWidth() * (lastScale - currentScale)) / 2f * ((widthHalf - offsetCenterX) / widthHalf);
                offsetY -= (getHeight() * (lastScale - currentScale)) / 2f * ((heightHalf - offsetCenterY) / heightHalf);
                setTranslationX(offsetX);
                setTranslationY(offsetY);
            }
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    public ZoomSurfaceView(Context context) {
        this(context, null);
    }

    public ZoomSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The detectors, the scroller and the starting state of scale 1 with no offset are set up
        // once here, because every later touch and animation depends on them.
        this.gestureDetectorCompat = new GestureDetectorCompat(context, new GestureListener());
        this.scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        this.overScroller = new OverScroller(context);
        this.offsetX = 0f;
        this.offsetY = 0f;
        this.oldScale = ZoomSurfaceView.SMALL_SCALE;
        this.currentScale = ZoomSurfaceView.SMALL_SCALE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-fits the zoom state whenever the view's size changes.
        fixRotate(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is shifted by the current offset and passed through a scale matrix before
        // either detector sees it.
        Matrix matrix = new Matrix();
        matrix.setTranslate(offsetX, offsetY);
        matrix.setScale(currentScale, currentScale);
        event.offsetLocation(offsetX, offsetY);
        event.transform(matrix);

        // Both detectors are always called; neither call is skipped on the other's result.
        boolean result1 = scaleGestureDetector.onTouchEvent(event);
        boolean result2 = gestureDetectorCompat.onTouchEvent(event);
        if (scaleGestureDetector.isInProgress()) {//isInProgress 要放到之后
            isScaleGestureDetector = true;
        }
        switch (event.getAction()) {
            // On release or cancel, the pinch flag is cleared, the scale is settled, and the
            // offsets are animated into bounds.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isScaleGestureDetector = false;
                fixScaleAnimator();
                fixOffsetAnimator();
                break;
            default:
                break;
        }
        return result1 || result2;
    }

    public void startZoomInAnimator(boolean isDoubleTap) {
        if (zoomInAnimator == null) {
            // The "currentScale" property resolves to setCurrentScale and getCurrentScale, so
            // renaming them breaks this animator.
            zoomInAnimator = ObjectAnimator.ofFloat(this, "currentScale", currentScale, ZoomSurfaceView.BIG_SCALE);
            zoomInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After a zoom ends, per-frame clamping stops, and the offsets are animated
                    // into the bounds for the final scale.
                    ZoomSurfaceView.this.isDoubleTap = false;
                    fixOffsetAnimator();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        this.isDoubleTap = isDoubleTap;
        // The start value is reset on each call, so the animation always starts from the live
        // scale rather than the scale when the animator was created.
        zoomInAnimator.setFloatValues(currentScale, ZoomSurfaceView.BIG_SCALE);
        zoomInAnimator.setDuration(300);
        zoomInAnimator.start();
    }

    private void startZoomOutAnimator(boolean isDoubleTap) {
        if (zoomOutAnimator == null) {
            // Mirrors the zoom-in animator, but ends at SMALL_SCALE.
            zoomOutAnimator = ObjectAnimator.ofFloat(this, "currentScale", currentScale, ZoomSurfaceView.SMALL_SCALE);
            zoomOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ZoomSurfaceView.this.isDoubleTap = false;
                    fixOffsetAnimator();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        this.isDoubleTap = isDoubleTap;
        zoomOutAnimator.setFloatValues(currentScale, ZoomSurfaceView.SMALL_SCALE);
        zoomOutAnimator.setDuration(300);
        zoomOutAnimator.start();
    }

    public void startFixOffsetXAnimator(float currentOffsetX, float targetOffsetX) {
        if (fixOffsetXAnimator == null) {
            fixOffsetXAnimator = ObjectAnimator.ofFloat(this, "currentOffsetX", currentOffsetX, targetOffsetX);
            fixOffsetXAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clamps once more at the end, in case the scale changed while the animation
                    // ran.
                    fixOffset();
                    setTranslationX(offsetX);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The targets come from fixOffsetAnimator, which passes the live offset as the start.
        fixOffsetXAnimator.setFloatValues(currentOffsetX, targetOffsetX);
        fixOffsetXAnimator.setDuration(300);
        fixOffsetXAnimator.start();
    }

    // 属性动画 "currentOffsetX" 使用的属性
    public float getCurrentOffsetX() {
        return offsetX;
    }

    public void setCurrentOffsetX(float currentOffsetX) {
        this.offsetX = currentOffsetX;
        setTranslationX(currentOffsetX);
    }

    public void startFixOffsetYAnimator(float currentOffsetY, float targetOffsetY) {
        if (fixOffsetYAnimator == null) {
            // Same as the X animator, for the "currentOffsetY" property and setCurrentOffsetY.
            fixOffsetYAnimator = ObjectAnimator.ofFloat(this, "currentOffsetY", currentOffsetY, targetOffsetY);
            fixOffsetYAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fixOffset();
                    setTranslationY(offsetY);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        fixOffsetYAnimator.setFloatValues(currentOffsetY, targetOffsetY);
        fixOffsetYAnimator.setDuration(300);
        fixOffsetYAnimator.start();
    }

    // 属性动画 "currentOffsetY" 使用的属性
    public float getCurrentOffsetY() {
        return offsetY;
    }

    public void setCurrentOffsetY(float currentOffsetY) {
        // Each frame updates the stored offset and the view's translation together, so later
        // gestures continue from the animated value.
        this.offsetY = currentOffsetY;
        setTranslationY(currentOffsetY);
    }

    // 与offsetXY不同的是，scale平滑过渡时offsetXY不平滑，需要自己控制
    public float getCurrentScale() {
        return currentScale;
    }

    public void setCurrentScale(float currentScale) {
        // Called on every frame of the zoom animators, and updates the stored scale and the view's
        // scale together.
        this.currentScale = currentScale;
        setScaleX(currentScale);
        setScaleY(currentScale);
        // 双击缩放时在此修正平移，手动缩放时平移由动画处理，所以要区分
        if (isDoubleTap) {
            fixOffset();
            setTranslationX(offsetX);
            setTranslationY(offsetY);
        }
    }

    private void fixOffset() {
        // For scale 2 and a width of 1000, this keeps offsetX between −500 and 500.
        offsetX = Math.max(offsetX, -(getWidth() * currentScale - getWidth()) / 2);
        offsetX = Math.min(offsetX, (getWidth() * currentScale - getWidth()) / 2);
        offsetY = Math.max(offsetY, -(getHeight() * currentScale - getHeight()) / 2);
        offsetY = Math.min(offsetY, (getHeight() * currentScale - getHeight()) / 2);
    }

    private void fixOffsetAnimator() {
        // The bounds are computed for the scale the view will settle at, clamped to 1–3. For
        // example, at scale 0.7 the target is 1, so both offsets animate to 0.
        float targetScale = Math.min(ZoomSurfaceView.BIG_SCALE, Math.max(1f, currentScale));
        float targetOffsetX = Math.max(offsetX, -(getWidth() * targetScale - getWidth()) / 2);
        targetOffsetX = Math.min(targetOffsetX, (getWidth() * targetScale - getWidth()) / 2);
        float targetOffsetY = Math.max(offsetY, -(getHeight() * targetScale - getHeight()) / 2);
        targetOffsetY = Math.min(targetOffsetY, (getHeight() * targetScale - getHeight()) / 2);

        // An animator starts only for an axis whose offset is out of bounds.
        if (targetOffsetX != offsetX) {
            startFixOffsetXAnimator(offsetX, targetOffsetX);
        }
        if (targetOffsetY != offsetY) {
            startFixOffsetYAnimator(offsetY, targetOffsetY);
        }
    }

    private void fixScaleAnimator() {
        // Animates to the nearer end with isDoubleTap false, so offsets are not clamped per frame;
        // the zoom's end listener then animates them.
        if (currentScale > ZoomSurfaceView.BIG_SCALE || currentScale < ZoomSurfaceView.SMALL_SCALE) {
            if (currentScale > ZoomSurfaceView.BIG_SCALE) {
                startZoomInAnimator(false);
            } else {
                startZoomOutAnimator(false);
            }
        }
    }

    private void fixRotate(int w, int h, int oldw, int oldh) {
        // At rest, with no offset and scale 1, a size change needs no correction.
        if (offsetX == 0 && offsetY == 0 && currentScale == 1) {
            return;
        }
        // 尺寸变化时按新宽度换算水平偏移，垂直偏移归零
        if (currentScale > 1f) {
            if (offsetX != 0) {
                // For example, with old width 1000, new width 2000, scale 2 and offsetX 400, the
                // result is 400 / 2000 × 2000 = 400.
                offsetX = offsetX/(oldw * currentScale) * w;
            }
        } else {
            offsetX = 0;
        }
        offsetY = 0;
        // The scale is reapplied, then the offsets are clamped to the new size before being
        // applied.
        setScaleX(currentScale);
        setScaleY(currentScale);
        fixOffset();
        setTranslationX(offsetX);
        setTranslationY(offsetY);
    }
}
