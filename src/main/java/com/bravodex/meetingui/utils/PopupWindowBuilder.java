/*
 * Keeps every shown content view as a child of one FrameLayout, which a single full-window
 * focusable PopupWindow displays. A list mirrors the children's order, so its last entry is the
 * top. Showing takes the pending content once, hides or keeps the previous top, hands over the
 * handle, animates the content in, and creates the window only when none is showing. Closing,
 * whether asked for or done by the system, empties the list and the layout, closes the window and
 * calls the dismiss listener; the dismissing flag stops these paths from running twice.
 */
package com.bravodex.meetingui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's full-window popup. It holds a stack of content views: show() puts the content set
 * with setContentView in place of the top one (back() returns to it), coverageShow() lays it over
 * the top one, which stays visible under it. Content that implements
 * PopupWindowCommunicationListener is handed the handle through which it closes the popup
 * (dismissDialog), drops every content above the first (dismissChildren) or steps back (back);
 * it is recycled when it leaves the stack, on closing once the event that closed it is done (the
 * content that closed it may go on to show the next content through this builder). The animation
 * type and duration apply to the next show.
 */
public class PopupWindowBuilder {

    public enum AnimationType {
        /** Slides in from the bottom in portrait, from the right in landscape. */
        TRANSLATE,
        FADE
    }

    private static final long DEFAULT_DURATION = 300L;

    private final Context context;
    private final FrameLayout rootLayout;
    /**
     * Bottom-to-top order of the contents in rootLayout: the last entry is what the user sees and
     * what back() removes.
     */
    private final List<View> stack = new ArrayList<>();
    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener onDismissListener;
    private View contentView;
    private AnimationType animationType = AnimationType.TRANSLATE;
    private long duration = DEFAULT_DURATION;
    /**
     * True while dismissDialog runs. It makes the window's own dismiss callback, and any
     * dismissDialog called from the dismiss listener, return at once.
     */
    private boolean dismissing;

    /**
     * Content views that implement PopupWindowCommunicationListener receive this object. Each of
     * its calls goes straight to this builder's own method, so content closes or steps back
     * exactly as outside callers do.
     */
    private final PopupWindowCommunicationListener.PopupWindowCommunicationInterior interior =
            new PopupWindowCommunicationListener.PopupWindowCommunicationInterior() {
                @Override
                public void dismissDialog() {
                    PopupWindowBuilder.this.dismissDialog();
                }

                @Override
                public void dismissChildren() {
                    PopupWindowBuilder.this.dismissChildren();
                }

                @Override
                public PopupWindowBuilder getPopupWindowBuilder() {
                    return PopupWindowBuilder.this;
                }

                @Override
                public void back() {
                    PopupWindowBuilder.this.back();
                }
            };

    public PopupWindowBuilder(Context context) {
        this.context = context;
        rootLayout = new FrameLayout(context);
    }

    public PopupWindowBuilder setContentView(View view) {
        contentView = view;
        return this;
    }

    public PopupWindowBuilder setAnimationType(AnimationType type) {
        animationType = type == null ? AnimationType.TRANSLATE : type;
        return this;
    }

    public PopupWindowBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    /** Shows the content in place of the current top content. */
    public void show() {
        show(false);
    }

    /** Shows the content over the current top content. */
    public void coverageShow() {
        show(true);
    }

    private void show(boolean cover) {
        View view = contentView;
        // The pending content is cleared first, so a second show without a new setContentView does
        // nothing.
        contentView = null;
        if (view == null) {
            return;
        }
        // A view still attached elsewhere is detached first, since FrameLayout.addView throws for
        // a child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Replacing hides the old top with GONE but keeps it in the stack and the layout, so
        // back() only has to make it visible again. Covering leaves it drawn beneath the new view.
        if (!cover && !stack.isEmpty()) {
            Utils.updateVisibility(stack.get(stack.size() - 1), View.GONE);
        }
        stack.add(view);
        if (view instanceof PopupWindowCommunicationListener) {
            ((PopupWindowCommunicationListener) view).setPopupWindowCorrelationListener(interior);
        }
        rootLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startAnimation(view);
        // The animation settings are reset after each use, so a FADE or a custom duration applies
        // only to this one show.
        animationType = AnimationType.TRANSLATE;
        duration = DEFAULT_DURATION;
        // This runs on every show but returns early while the window is up; the new view simply
        // joins rootLayout.
        showWindow();
    }

    private void showWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        Activity activity = findActivity(context);
        // When the context chain holds no Activity, or the Activity is finishing, no window is
        // created, yet the view stays in the stack and the layout.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(() -> {
            // Closed by the system (back key): clear the stack as dismissDialog does.
            if (!dismissing) {
                dismissDialog();
            }
        });
        // The window is anchored at the top-left of the Activity's decor view, so it covers the
        // whole window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    private void startAnimation(View view) {
        // Any running animation on a reused view is stopped before its start values are set.
        view.animate().cancel();
        if (animationType == AnimationType.FADE) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(duration).start();
        } else {
            boolean portrait = Utils.isPortrait(context);
            // The content starts one full screen away along the axis it slides on. For example, in
            // portrait with a 1920 px high display it starts at translationY 1920 and moves to 0.
            int distance = portrait ? context.getResources().getDisplayMetrics().heightPixels
                    : context.getResources().getDisplayMetrics().widthPixels;
            if (portrait) {
                view.setTranslationY(distance);
                view.animate().translationY(0f).setDuration(duration).start();
            } else {
                view.setTranslationX(distance);
                view.animate().translationX(0f).setDuration(duration).start();
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Removes the top content and shows the one under it; closes the popup on the last one. */
    public void back() {
        // With one content left, or none, stepping back means closing the popup.
        if (stack.size() <= 1) {
            dismissDialog();
            return;
        }
        removeTop();
        // The new top may have been hidden by a replacing show, so it is made visible again; after
        // a covering show it is already visible and the call changes nothing.
        Utils.updateVisibility(stack.get(stack.size() - 1), View.VISIBLE);
    }

    /** Removes every content above the first one. */
    public void dismissChildren() {
        // Each view is removed and recycled at once, from the top down to the second entry.
        while (stack.size() > 1) {
            removeTop();
        }
        if (!stack.isEmpty()) {
            Utils.updateVisibility(stack.get(0), View.VISIBLE);
        }
    }

    /** Closes the popup; all its content is recycled once the current event is done. */
    public void dismissDialog() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        try {
            // The copy keeps the closed views reachable for recycling after the stack itself has
            // been emptied.
            List<View> closed = new ArrayList<>(stack);
            while (!stack.isEmpty()) {
                rootLayout.removeView(stack.remove(stack.size() - 1));
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                for (View view : closed) {
                    // A view that was shown again through this builder before the posted task ran
                    // is back in the stack, so it is skipped and keeps its handle.
                    if (!stack.contains(view)) {
                        recycle(view);
                    }
                }
            });
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Reset so that the next show builds a new window around the same rootLayout instead
            // of reusing the dismissed one.
            popupWindow = null;
            if (onDismissListener != null) {
                // The listener runs while dismissing is still true: a dismissDialog it calls
                // returns at once, while a show it calls opens a new window.
                onDismissListener.onDismiss();
            }
        } finally {
            // Cleared in finally, so an exception from dismiss or from the listener does not leave
            // later closes ignored.
            dismissing = false;
        }
    }

    private void removeTop() {
        View view = stack.remove(stack.size() - 1);
        rootLayout.removeView(view);
        // Unlike dismissDialog, this path recycles the removed view immediately.
        recycle(view);
    }

    private static void recycle(View view) {
        if (view instanceof PopupWindowCommunicationListener) {
            PopupWindowCommunicationListener listener = (PopupWindowCommunicationListener) view;
            // The handle is cleared before recycle, so the view can no longer reach this builder.
            listener.setPopupWindowCorrelationListener(null);
            listener.recycle();
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; a chain without one, such as
        // the application context, ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
