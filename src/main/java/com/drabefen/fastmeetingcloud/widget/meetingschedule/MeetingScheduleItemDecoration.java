/*
 * Draws group titles and gap bands between the rows of a RecyclerView. subTitles maps adapter
 * positions to titles. getItemOffsets reserves titleHeight above a titled row and splitLineHeight
 * above every other row, plus splitLineHeight below the last row. onDraw paints those reserved
 * areas with the background paint and writes the titles in them. When enableFloatTop is on,
 * onDrawOver also draws the first visible row's group title pinned at the top, pushed up as the
 * next group's first row arrives. Instances come from Builder, which supplies default sizes and
 * colors.
 */
package com.drabefen.fastmeetingcloud.widget.meetingschedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

public class MeetingScheduleItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    /**
     * All three sizes are in pixels, copied from the Builder.
     */
    private int splitLineHeight;
    private int titleHeight;
    private int textStartMargin;
    /**
     * key: position
     * value: 标题
     */
    private Map<Integer, String> subTitles;

    private Paint backgroundPaint;
    private Paint textPaint;

    /**
     * 是否在顶部悬浮显示当前分组标题
     */
    private boolean enableFloatTop;

    /**
     * 文字高度
     */
    private int textHeight;
    /**
     * The font's bottom metric, subtracted from a band's bottom edge so the text's lowest point
     * sits on that edge before centering.
     */
    private int textBaselineOffset;

    /**
     * The color resources are resolved to colors once here. The subTitles map is shared with the
     * Builder, not copied.
     */
    private MeetingScheduleItemDecoration(Builder builder) {
        this.context = builder.context;
        this.titleHeight = builder.titleHeight;
        this.splitLineHeight = builder.splitLineHeight;
        this.textStartMargin = builder.textStartMargin;
        this.subTitles = builder.subTitles;
        this.enableFloatTop = builder.enableFloatTop;

        backgroundPaint = new Paint();
        backgroundPaint.setColor(
                ContextCompat.getColor(context, builder.titleBackgroundColor));

        textPaint = new Paint();
        textPaint.setColor(
                ContextCompat.getColor(context, builder.textColor));
        textPaint.setTextSize(builder.textSize);
        textPaint.setAntiAlias(true);

        // top is negative, so bottom minus top is the full text height. Example: top -30 and
        // bottom 8 give textHeight 38 and offset 8.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // 文字高度
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // 文字基线偏移量（为了文字居中）
        textBaselineOffset = (int) fontMetrics.bottom;
    }

    /**
     * 1. 根据当前条目的位置 判断是否需要设置item的上下间隔
     * 2. 判断当前位置是否需要绘制title
     * 3. 如果需要绘制title，则上方留出title高度
     * 4. 如果不需要绘制title，则为上方留出space高度
     * 5. 是否需要绘制分割线，如果当前条目为列表最后一个条目，在条目底部自留出list split高度，作为分割线
     */
    @Override
    public void getItemOffsets(final Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);


        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalItemCount = adapter.getItemCount();

        // This adapter position is also the key used to look up subTitles, so the map's keys must
        // follow the adapter's positions, including extra rows such as the more row.
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // 为item的上方留出间隔
        outRect.top = subTitles.containsKey(itemPosition) ? titleHeight : splitLineHeight;

        // 当前条目为最后一个条目 底部绘制分割线
        if (totalItemCount == itemPosition + 1) {
            // Only the last adapter position gets a bottom offset, which onDraw then fills as a
            // closing band.
            outRect.bottom = splitLineHeight;
        }
    }

    /**
     * 1. 绘制上边的title内容及title背景
     * 2. 绘制下边的空间（作为分割线背景）
     * 3. 绘制列表最后item，底部留出的空间
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Paints under the children, in exactly the offsets that getItemOffsets reserved for each
        // attached child.
        super.onDraw(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        // Bands span the parent's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        View childView;
        RecyclerView.LayoutParams layoutParams;
        int itemPosition, itemCount;
        for (int i = 0; i < childCount; i++) {
            childView = parent.getChildAt(i);
            layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            itemPosition = layoutParams.getViewAdapterPosition();

            if (!subTitles.containsKey(itemPosition)) {
                // 绘制条目上方的空间（也就是条目间的分割线背景）
                // 绘制底部的条目分割线
                itemCount = adapter.getItemCount();
                // For rows without a title: the gap band above, and the bottom band if this is the
                // last row.
                drawDecorationArea(c, left, right, childView, layoutParams,
                        itemPosition, itemCount);
            } else {
                // 绘制条目上标题内容、背景
                // 绘制底部列表分割线
                itemCount = adapter.getItemCount();
                drawTitleArea(c, left, right, childView, layoutParams,
                        itemPosition, itemCount);
            }
        }
    }

    /**
     * 绘制条目上方文字内容
     * 绘制底部空间与分割线
     */
    private void drawTitleArea(Canvas c, int left, int right, View childView,
                               RecyclerView.LayoutParams params, int itemPosition, int itemCount) {

        // If the title is missing or empty, this returns at once, so neither the band nor the
        // bottom band is painted even though titleHeight was reserved.
        String subTitle = subTitles.get(itemPosition);
        // 避免绘制未知数据
        if (TextUtils.isEmpty(subTitle)) {
            return;
        }

        // The band ends at the child's top minus its top margin, which is the titleHeight offset
        // reserved above it.
        int bottom = childView.getTop() - params.topMargin;
        // Text centering: with titleHeight 38, textHeight 28 and offset 6, the baseline sits 5 + 6
        // = 11 px above the band's bottom.
        int top = bottom - titleHeight;

        // 绘制条目上方背景
        c.drawRect(left, top, right, bottom, backgroundPaint);

        // 绘制条目上方标题内容
        c.drawText(subTitle,
                childView.getPaddingLeft() + textStartMargin,
                bottom - (titleHeight - textHeight) / 2f - textBaselineOffset,
                textPaint);

        // 判断是否是列表的最后一个条目
        if (itemCount == itemPosition + 1) {
            // 在底部绘制分割线背景颜色
            bottom = childView.getBottom() + params.bottomMargin;
            // The closing band starts just below the last child's bottom margin and is
            // splitLineHeight tall.
            top = bottom;
            bottom += splitLineHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
        }
    }

    /**
     * Like drawTitleArea, but the band above is splitLineHeight tall and has no text.
     */
    private void drawDecorationArea(Canvas c, int left, int right, View childView,
                                    RecyclerView.LayoutParams params, int itemPosition, int itemCount) {
        // 绘制条目上方空间（作为分割线）
        int bottom = childView.getTop() - params.topMargin;
        int top = bottom - splitLineHeight;
        c.drawRect(left, top, right, bottom, backgroundPaint);

        // 判断是否是列表的最后一个条目
        if (itemCount == itemPosition + 1) {
            // 在底部绘制分割线
            bottom = childView.getBottom() + params.bottomMargin;
            top = bottom;
            bottom += splitLineHeight;
            c.drawRect(left, top, right, bottom, backgroundPaint);
        }
    }

    /**
     * Draws over the children, so the pinned header covers whatever row is scrolled under it.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (!enableFloatTop) {
            return;
        }

        // The cast requires a LinearLayoutManager or a subclass of it; any other layout manager
        // fails here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // 列表没有可见条目
        if (firstVisibleItemPosition == -1) {
            return;
        }

        // The first visible row may have no attached holder, for example during layout changes. If
        // so, nothing is drawn in this pass.
        RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (viewHolder == null) {
            return;
        }
        // 当前列表首个可见条目的itemView
        View itemView = viewHolder.itemView;
        // A null tag means no title exists at or before this position, so there is no header to
        // pin.
        String tag = getTag(firstVisibleItemPosition);
        if (tag == null) {
            return;
        }
        // The header is pushed up when the next row starts a different group and the current row's
        // bottom is above titleHeight. Example: titleHeight 100, a row at top -150 and height 200
        // give a bottom of 50, so the canvas moves by -50.
        boolean flag = false;
        // 下一个条目属于新的分组，且当前itemView底部已进入标题区域
        if (getTag(firstVisibleItemPosition + 1) != null
                && !tag.equals(getTag(firstVisibleItemPosition + 1))
                && itemView.getHeight() + itemView.getTop() < titleHeight) {

            // The save is paired with the restore below through flag, so the translation does not
            // carry over into later drawing.
            c.save();
            flag = true;
            // 计算itemView在最顶部完全显示的偏移量
            c.translate(0, itemView.getHeight() + itemView.getTop() - titleHeight);

        }

        // 绘制item顶部空间的背景颜色
        int right = parent.getRight() - parent.getPaddingRight();
        // The header always occupies the first titleHeight pixels below the parent's top padding.
        // The translation is what shifts it.
        int bottom = parent.getPaddingTop() + titleHeight;
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), right, bottom, backgroundPaint);

        // 绘制item顶部空间的标题内容
        c.drawText(tag,
                itemView.getPaddingLeft() + textStartMargin,
                parent.getPaddingTop() + titleHeight
                        - (titleHeight - textHeight) / 2f - textBaselineOffset,
                textPaint);

        //还原画布为初始状态
        if (flag) {
            // The restore runs only when save was called, which keeps the save and restore calls
            // balanced.
            c.restore();
        }
    }

    /**
     * The given map is kept as is, so later changes by the caller show up in drawing. Null becomes
     * an empty map.
     */
    public void setSubTitles(Map<Integer, String> subTitles) {
        if (subTitles != null) {
            this.subTitles = subTitles;
        } else {
            this.subTitles = new HashMap<>();
        }
    }

    /**
     * Entries for positions that already exist are overwritten by the new titles.
     */
    public void addSubTitles(Map<Integer, String> subTitles) {
        if (subTitles == null) {
            return;
        }

        if (this.subTitles == null) {
            this.subTitles = new HashMap<>();
        }
        this.subTitles.putAll(subTitles);
    }

    /**
     * This empties the map in place, so a map handed in through setSubTitles or the Builder is
     * emptied too.
     */
    public void clear() {
        if (this.subTitles != null) {
            this.subTitles.clear();
        }
    }

    /**
     * 获取最新的一个有效组的名字
     */
    private String getTag(int position) {
        // Walks back from position to the nearest key. Example: with the keys {0: "A", 3: "B"},
        // position 5 gives "B", position 2 gives "A", and a negative position gives null.
        String tag = null;
        for (int i = position; i >= 0; i--) {
            if (subTitles.containsKey(i)) {
                tag = subTitles.get(i);
                break;
            }
        }

        return tag;
    }

    /**
     * Collects the settings for the decoration. Each build creates a new decoration that shares
     * this Builder's subTitles map.
     */
    public static final class Builder {

        private Context context;

        /**
         * 列表item之间无title时的分隔高度
         */
        private int splitLineHeight;
        /**
         * 条目上方标题内容的高度
         */
        private int titleHeight;
        /**
         * 标题内容的文字大小
         */
        private int textSize;
        /**
         * 标题内容文字的起始偏移量
         */
        private int textStartMargin;
        /**
         * 标题内容背景颜色
         */
        private int titleBackgroundColor;
        /**
         * 标题内容颜色
         */
        private int textColor;
        /**
         * 条目标题集合
         */
        private Map<Integer, String> subTitles;
        /**
         * 是否在顶部悬浮显示当前分组标题
         */
        private boolean enableFloatTop;


        public Builder(Context context) {
            this.context = context;
            // The defaults are a 38dp title band, 8dp gaps and 12sp text, each converted to pixels
            // here. Values passed to the setters are already in pixels.
            titleHeight = DensityUtil.dpConvertToPx(38);
            splitLineHeight = DensityUtil.dpConvertToPx(8);
            textSize = DensityUtil.spConvertToPx(12);
            textStartMargin = 0;
            // These are color resource ids, which the decoration's constructor resolves into
            // actual colors.
            this.titleBackgroundColor = R.color.textcolor_f0f2f6;
            this.textColor = R.color.textcolor_adb0b5;
            this.subTitles = new HashMap<>();
            this.enableFloatTop = false;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder titleBackgroundColor(@ColorRes int titleBackgroundColor) {
            this.titleBackgroundColor = titleBackgroundColor;
            return this;
        }

        public Builder textColor(@ColorRes int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder titleHeight(int titleHeight) {
            this.titleHeight = titleHeight;
            return this;
        }

        public Builder splitLineHeight(int splitLineHeight) {
            this.splitLineHeight = splitLineHeight;
            return this;
        }

        /**
         * px单位
         */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textStartMargin(int textStartMargin) {
            this.textStartMargin = textStartMargin;
            return this;
        }

        /**
         * Null becomes an empty map. Otherwise the map is kept by reference and passed on to the
         * decoration.
         */
        public Builder subTitles(Map<Integer, String> subTitles) {
            this.subTitles = subTitles;
            if (this.subTitles == null) {
                this.subTitles = new HashMap<>();
            }
            return this;
        }

        public Builder enableFloatTop(boolean enableFloatTop) {
            this.enableFloatTop = enableFloatTop;
            return this;
        }

        public MeetingScheduleItemDecoration build() {
            return new MeetingScheduleItemDecoration(this);
        }
    }
}
