/*
 * Styles itself as a rounded red label in the constructor, then reparents the target. A new
 * FrameLayout takes the target's slot in its parent and holds the target filling it with this
 * badge on top. applyPosition turns the position constants into FrameLayout gravity and margins.
 * It runs on attachment and on every setBadgePosition. show and hide only toggle visibility, and
 * the count text is set through the inherited TextView methods.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Small red count badge drawn over a target view. The target is wrapped in a FrameLayout in its
 * parent (same index and layout params) so the badge can overlap it; hidden until show().
 */
public class BadgeView extends AppCompatTextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;
    /** Centred on the target's top-right corner. */
    public static final int POSITION_TOP_RIGHT_CORNER = 6;

    /**
     * Takes effect only while the badge sits in a FrameLayout; with no target the value is stored
     * but changes nothing.
     */
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // Horizontal padding only, with a 16 dp minimum size, so one digit stays round and longer
        // text stretches into a pill.
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius of half the minimum height rounds the ends fully.
        background.setCornerRadius(dp(8));
        setBackground(background);
        setVisibility(GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        // A target not yet in a ViewGroup is left alone, and the badge stays detached.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target has to be removed first because a view can have only one parent. The index
        // and params captured above let the container take the target's exact place.
        group.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // Children of the container are not clipped, which the corner position's negative margins
        // rely on.
        container.setClipChildren(false);
        group.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so it is drawn on top of it.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
        applyPosition();
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    private void applyPosition() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Margins are reset first so a corner offset from an earlier position does not carry over.
        lp.setMargins(0, 0, 0, 0);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.START | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT_CORNER:
                lp.gravity = Gravity.END | Gravity.TOP;
                // Negative 6 dp top and end margins push the badge up and outward, so a 16 dp
                // badge sits roughly over the corner.
                lp.setMargins(0, -dp(6), -dp(6), 0);
                break;
            case POSITION_TOP_RIGHT:
            // Unknown values fall back to the top-right placement.
            default:
                lp.gravity = Gravity.END | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds: 6 dp at density 1.75 is 10.5, which becomes 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
