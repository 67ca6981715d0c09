/*
 * RecyclerView decoration that reserves a divider's height below every row and paints the divider
 * across the list's padded width. Optionally it also paints a colored bar at each row's left edge.
 * Sizes are converted from dp once in the constructor using the display density, and the head line
 * is chosen through the Builder.
 */
package com.drabefen.fastmeetingcloud.widget.meetingschedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.R;

/**
 * Room-list row decoration for a vertical list: a thin divider below every row and, with
 * showHeadLine(true), a short vertical accent line at the left (head) of each row.
 */
public class VerticalLineItemDecoration extends RecyclerView.ItemDecoration {

    private final boolean showHeadLine;
    private final int dividerHeight;
    private final int headLineWidth;
    private final int headLineMargin;
    private final Paint dividerPaint = new Paint();
    private final Paint headLinePaint = new Paint();

    private VerticalLineItemDecoration(Builder builder) {
        float density = builder.context.getResources().getDisplayMetrics().density;
        showHeadLine = builder.showHeadLine;
        // Half a dp, floored, but at least one pixel: at density 1.5 that gives 0.75, which
        // becomes 0 and is raised to 1; at density 3 it gives 1.
        dividerHeight = Math.max(1, (int) (0.5f * density));
        // The + 0.5f rounds to the nearest pixel: at density 2.75 that gives 8.25 + 0.5, which
        // truncates to 8.
        headLineWidth = (int) (3 * density + 0.5f);
        headLineMargin = (int) (12 * density + 0.5f);
        dividerPaint.setColor(ContextCompat.getColor(builder.context, R.color.color_CECECF));
        headLinePaint.setColor(ContextCompat.getColor(builder.context, R.color.colorAccent));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, including the last, gets dividerHeight of space below it, and onDraw paints
        // into that space.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the row's bottom margin, which is the gap that
            // getItemOffsets added.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + dividerHeight, dividerPaint);
            if (showHeadLine) {
                // The bar is inset by headLineMargin from the top and bottom of the row and is
                // drawn only for rows currently laid out as children.
                c.drawRect(child.getLeft(), child.getTop() + headLineMargin,
                        child.getLeft() + headLineWidth, child.getBottom() - headLineMargin, headLinePaint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to false, so a decoration built without showHeadLine draws dividers only.
         */
        private boolean showHeadLine;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder showHeadLine(boolean showHeadLine) {
            this.showHeadLine = showHeadLine;
            return this;
        }

        public VerticalLineItemDecoration build() {
            return new VerticalLineItemDecoration(this);
        }
    }
}
