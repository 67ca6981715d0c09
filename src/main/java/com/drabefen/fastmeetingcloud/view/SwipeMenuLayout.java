/*
 * Row with a swipe-left menu. The content child is measured to full width, the menu children are
 * laid out to its right, and the view scrolls by up to menuWidth to reveal them.
 * onInterceptTouchEvent watches the children's gesture and takes it over once it is clearly
 * horizontal. onTouchEvent then scrolls with the finger and on release animates open or closed
 * through the OverScroller and computeScroll. A static reference to the open row, shared by all
 * instances, is kept up to date by smoothExpand, smoothClose, quickClose and detachment, so at
 * most one row is open.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.OverScroller;

import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;

/**
 * List row with a swipe-left menu. The first child is the content and fills the width; the other
 * children (the menu buttons) are laid out to its right and revealed by dragging left. A fling or
 * a drag past half the menu width opens it; anything else closes it. Only one row of the app is
 * open at a time: opening a row closes the previously open one.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Shared by all instances; null while no row is open.
     */
    private static SwipeMenuLayout openedLayout;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final OverScroller scroller;
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * Changed only through setState, which also notifies the listener.
     */
    private boolean isOpen;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel.
     */
    private android.view.VelocityTracker velocityTracker;
    private OnMenuStateChangeListener menuStateChangeListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.menuStateChangeListener = listener;
    }

    public boolean isMenuOpen() {
        return isOpen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Recomputed on every measure pass from the visible menu children.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                // Menu children take their own width, at most the row's, and their widths add up
                // to menuWidth.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
                menuWidth += child.getMeasuredWidth();
            }
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Menu buttons take the content's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getMeasuredHeight() != height) {
                // The second measure fixes the height to the tallest child, e.g. a 48 px button in
                // a 72 px row becomes 72 px tall.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Example: a row 400 wide with buttons of 80 and 100 puts the content at 0–400 and the
            // buttons at 400–480 and 480–580, so menuWidth is 180 and scrolling to 180 shows both.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well, because when a child takes the down this method is the
                // only place in this view that sees it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Touching any other row closes the one that is open.
                if (openedLayout != null && openedLayout != this) {
                    openedLayout.smoothClose();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Only a mostly horizontal drag is the row's; a vertical one scrolls the list.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops a scrolling list parent from taking the gesture back once the row has
                    // claimed it.
                    disallowParentIntercept();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row only closes the menu.
                if (isOpen && ev.getX() < getWidth() - menuWidth) {
                    smoothClose();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The same horizontal test as in onInterceptTouchEvent, for gestures that reach
                // here directly because no child took the down.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    disallowParentIntercept();
                }
                if (dragging) {
                    // A finger moving left gives a positive dx and scrolls further open; the
                    // result is clamped to 0..menuWidth, e.g. scrollX 160 plus 30 gives 180.
                    int dx = (int) (lastX - ev.getX());
                    int target = Math.max(0, Math.min(menuWidth, getScrollX() + dx));
                    scrollTo(target, 0);
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    // A leftward fling faster than four times the minimum fling velocity opens the
                    // menu wherever it is, and a rightward one closes it.
                    if (velocityX < -minFlingVelocity * 4) {
                        smoothExpand();
                    } else if (velocityX > minFlingVelocity * 4) {
                        smoothClose();
                    } else if (getScrollX() > menuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performTap();
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        // Always true, so after a down that no child took the rest of the gesture keeps coming
        // here.
        return true;
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * A tap that no child took: closes an open menu, otherwise it is the row's click, reported to
     * an enclosing AdapterView (ListView item click) or to this view's own click listener.
     */
    private void performTap() {
        if (isOpen) {
            smoothClose();
            return;
        }
        if (getParent() instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) getParent();
            int position = adapterView.getPositionForView(this);
            if (position != AdapterView.INVALID_POSITION) {
                // Goes through the AdapterView so its item click listener gets the row's position
                // and id, as for a normal list row.
                adapterView.performItemClick(this, position, adapterView.getItemIdAtPosition(position));
                return;
            }
        }
        // Falls back to this view's own click listener when the parent is not an AdapterView or
        // has no position for this row.
        performClick();
    }

    public void smoothExpand() {
        if (openedLayout != null && openedLayout != this) {
            openedLayout.smoothClose();
        }
        openedLayout = this;
        // Animates over 200 ms from the current scroll to menuWidth; computeScroll moves the view
        // frame by frame.
        scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
        // The state and the listener change when the animation starts, not when it ends.
        setState(true);
    }

    public void smoothClose() {
        if (openedLayout == this) {
            openedLayout = null;
        }
        // Scrolls back to 0 from wherever the row currently is.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
        postInvalidateOnAnimation();
        setState(false);
    }

    /**
     * Closes the menu at once, without animation; used when a row view is reused for other data.
     */
    public void quickClose() {
        if (openedLayout == this) {
            openedLayout = null;
        }
        // Stops any running animation first, so computeScroll cannot move the row open again
        // afterwards.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        setState(false);
    }

    private void setState(boolean open) {
        // Repeated calls with the same state do not notify the listener again.
        if (isOpen != open) {
            isOpen = open;
            if (menuStateChangeListener != null) {
                menuStateChangeListener.onStateChange(open);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Returns false once the animation has ended, which ends the chain of invalidations.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the shared reference keeps a detached row from being held and later closed by
        // another row's touch.
        if (openedLayout == this) {
            openedLayout = null;
        }
        super.onDetachedFromWindow();
    }
}
