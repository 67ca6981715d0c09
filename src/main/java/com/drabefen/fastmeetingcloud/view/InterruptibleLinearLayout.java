/*
 * LinearLayout with a switch that, while on, intercepts every touch so that none reaches a child,
 * and children already inside a gesture receive a cancel. While off it behaves like a plain
 * LinearLayout.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that can be told to swallow every touch meant for its children
 * (setInterrupt(true)), e.g. while a tool bar must not react.
 */
public class InterruptibleLinearLayout extends LinearLayout {

    private boolean interrupt = false;

    public InterruptibleLinearLayout(Context context) {
        super(context);
    }

    public InterruptibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here hands the gesture to this layout's own onTouchEvent instead of its
        // children.
        return interrupt || super.onInterceptTouchEvent(ev);
    }
}
