/*
 * Sets up, in its constructor, a menu bar that hides itself: the subclass's initView, initData and
 * initEvent run in that order, and then the hide timer starts. The timer is a runnable posted on
 * this view. restartTime keeps the bar up, cancelTimer or recycle stops it, and when it fires the
 * subclass's slideHide runs.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.AutoTransition;

/**
 * Base of the meeting's menu bars: the subclass inflates its layout (initView returns the root
 * ConstraintLayout, whose constraints are kept in resetConstraintSet to show it again and in
 * applyConstraintSet to change for hiding), then initData and initEvent run. The bar slides away
 * by itself after HIDE_DELAY ms without a tap (restartTime restarts that timer).
 */
public abstract class BaseMeetingMenuBar extends FrameLayout implements View.OnClickListener {

    protected static final long HIDE_DELAY = 5000L;

    protected final Context context;
    protected ConstraintLayout rootView;
    protected final ConstraintSet applyConstraintSet = new ConstraintSet();
    protected final ConstraintSet resetConstraintSet = new ConstraintSet();
    protected final AutoTransition autoTransition = new AutoTransition();

    private final Runnable hideRunnable = this::slideHide;

    public BaseMeetingMenuBar(Context context) {
        this(context, null);
    }

    public BaseMeetingMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        autoTransition.setDuration(300L);
        // initView runs from this superclass constructor, before the subclass's own field
        // initializers, so it cannot rely on fields the subclass sets there.
        rootView = initView();
        if (rootView != null) {
            // Both sets start as copies of the same constraints; a null root leaves them empty.
            applyConstraintSet.clone(rootView);
            resetConstraintSet.clone(rootView);
        }
        initData();
        initEvent();
        restartTime();
    }

    protected abstract ConstraintLayout initView();

    protected abstract void initData();

    protected abstract void initEvent();

    public abstract void slideHide();

    public abstract void slideShow();

    /** Restarts the auto-hide timer. */
    protected void restartTime() {
        // Removing first keeps at most one hide pending, so each call pushes the deadline back a
        // full HIDE_DELAY.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    protected void cancelTimer() {
        removeCallbacks(hideRunnable);
    }

    /**
     * Empty by default; subclasses that register themselves as click listener override it.
     */
    @Override
    public void onClick(View v) {
    }

    public void recycle() {
        cancelTimer();
    }
}
