/*
 * Arranges video child views in a FrameLayout by a chosen split style: one, two, four, six or
 * seven panes, full screen, or picture-in-picture. preOrderViews holds the display order apart
 * from the ViewGroup's own child order. addView and removeView keep that list in step, while
 * updateVideoOrder and setViewFullScreen reorder it and then call requestLayout. onMeasure picks
 * the active style and sizes each child through LayoutParams.setLayoutParamsByStyle; onLayout then
 * places the children in that order, each next to the one before it. setLayoutStyle must be called
 * before the first measure, because onMeasure reads the style's value.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 自定义多种布局的 ViewGroup：1、2、4、6、7 分屏，全屏，画中画
 */
public class VariableLayout extends FrameLayout {
    /**
     * Width-to-height ratio for two-pane tiles: at parent width 1920, each tile is 960 wide and
     * (int)(960 / 1.777…) = 540 high.
     */
    private static final float defaultViewScale = 16f / 9f;
    /**
     * Ratio for StyleThree, where width follows height: parent height 1080 gives tiles 360 high
     * and 480 wide.
     */
    private static final float specialViewScale = 4f / 3f;
    /**
     * Display order of children, where index 0 is the head view: the large tile in six-pane and
     * the main picture in picture-in-picture. bringChildToFront changes only the ViewGroup's
     * drawing order, not this list.
     */
    private List<View> preOrderViews = new ArrayList<>();
    /**
     * While non-null, onMeasure forces StyleOne whatever style was requested.
     */
    private View fullScreenView = null;
    /**
     * Index the full-screen view had in preOrderViews before it was moved to the front; used to
     * put it back.
     */
    private int saveFullViewLocation = 0;
    private boolean isFocusedChildAtBottom = false;
    /**
     * Style applied in the last measure pass; onLayout and dispatchKeyEvent read this one, not
     * variableLayoutStyle.
     */
    LayoutStyle layoutStyle;
    /**
     * Style requested through setLayoutStyle.
     */
    LayoutStyle variableLayoutStyle;

    public VariableLayout(Context context) {
        super(context);
    }

    public VariableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VariableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first; the loop below measures each again at its
        // style-derived size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //小窗口全屏时单画面布局
        if (fullScreenView != null) {
            layoutStyle = LayoutStyle.StyleOne;
        } else {
            layoutStyle = variableLayoutStyle;
        }
        // getValue doubles as the visible tile count, but picture-in-picture has value 3 and only
        // two tiles. For example, StyleThree has value 7, so seven tiles get full sizes.
        int viewNum = layoutStyle.getValue() == LayoutStyle.StylePhotoInPhoto.getValue() ? 2 : layoutStyle.getValue();
        int position = 0;
        for (View child : preOrderViews) {
            VariableLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // Children beyond the visible count are sized as if the parent were 1x1, which leaves
            // them at most one pixel, so they stay attached but show nothing.
            if (position >= viewNum) {
                // indexOf returns the first match, so only the child at index 0 of the order gets
                // the head size.
                layoutParams.setLayoutParamsByStyle(layoutStyle, preOrderViews.indexOf(child) == 0, 1, 1);
            } else {
                layoutParams.setLayoutParamsByStyle(layoutStyle, preOrderViews.indexOf(child) == 0, getMeasuredWidth(), getMeasuredHeight());
            }
            // A non-negative pixel size in the params makes getChildMeasureSpec return an EXACTLY
            // spec, so the child takes exactly the computed tile size.
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, layoutParams.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, layoutParams.height));
            position++;
        }
        // The container takes the full size offered, whatever the tiles add up to.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Incoming bounds are ignored, because child positions are relative to this view's own
        // origin.
        left = 0;
        top = 0;
        for (int i = 0; i < preOrderViews.size(); i++) {
            View firstChildView = preOrderViews.get(0);
            View child = preOrderViews.get(i);
            child.setFocusable(true);
            View beforeChild = null;
            if (i > 0) {
                beforeChild = preOrderViews.get(i - 1);
            }
            VariableLayout.LayoutParams layoutParams = (VariableLayout.LayoutParams) child.getLayoutParams();
            //计算出当前所要计算的childView所要占用的x,y，以及宽高
            if (beforeChild != null) {
                // If more than 5 px remain right of the previous child, the next one goes on the
                // same row. Otherwise, if the previous child ends above the first child's bottom,
                // it starts a row to the right of the first child; else it wraps to x=0 below.
                // Four-pane at 1920x1080 (tiles 960x540) gives (0,0), (960,0), (0,540), (960,540).
                if (getMeasuredWidth() - beforeChild.getRight() > 5) {
                    left = beforeChild.getRight();
                    top = beforeChild.getTop();
                } else if (firstChildView.getBottom() - beforeChild.getBottom() > 5) {
                    left = firstChildView.getRight();
                    top = beforeChild.getBottom();
                } else {
                    left = 0;
                    top = beforeChild.getBottom();
                }
            }

            // Two-pane tiles are centred vertically and laid side by side: height 1080 with a
            // 540-high tile gives top 270.
            if (layoutStyle == LayoutStyle.StyleTwo) {
                top = (getMeasuredHeight() - layoutParams.height) / 2;
                if (beforeChild != null) {
                    left = beforeChild.getRight();
                }
            }

            //画中画布局：按照画中画的顺序置后
            if (layoutStyle == LayoutStyle.StylePhotoInPhoto) {
                // Only the second child, the small window, stays focusable and is drawn on top,
                // pinned to the bottom-right corner. At 1920x1080 its 480x270 tile goes at
                // (1440,810).
                child.setFocusable(false);
                if (i == 1) {
                    child.setFocusable(true);
                    bringChildToFront(child);
                    left = getMeasuredWidth() - layoutParams.width;
                    top = getMeasuredHeight() - layoutParams.height;
                }
            }

            // Size comes from the LayoutParams set in onMeasure, not from the child's measured
            // size.
            setChildFrame(child, left, top, layoutParams.width, layoutParams.height);
        }
    }

    /**
     * Every child must carry these params, because onMeasure and onLayout cast to this type.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        LayoutStyle layoutStyle;
        boolean isHeadView = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Overwrites width and height with the tile size for the style; StyleNone hits default and
         * leaves them as they were.
         */
        public void setLayoutParamsByStyle(LayoutStyle layoutStyle, boolean isHeadView, int parentWidth, int parentHeight) {
            this.layoutStyle = layoutStyle;
            this.isHeadView = isHeadView;
            switch (layoutStyle) {
                case StyleOne:
                    width = parentWidth;
                    height = parentHeight;
                    break;
                case StyleTwo:
                    width = parentWidth / 2;
                    height = (int) (width / defaultViewScale);
                    break;
                case StyleThree:
                    height = parentHeight / 3;
                    width = (int) (height * specialViewScale);
                    break;
                case StyleFour:
                    width = parentWidth / 2;
                    height = parentHeight / 2;
                    break;
                case StyleSix:
                    if (isHeadView) {
                        // At 1920x1080 the head is 1280x720 and the others 640x360. onLayout puts
                        // two of them in the right column and three along the bottom row.
                        width = parentWidth * 2 / 3;
                        height = parentHeight * 2 / 3;
                    } else {
                        width = parentWidth / 3;
                        height = parentHeight / 3;
                    }
                    break;
                case StylePhotoInPhoto:
                    if (isHeadView) {
                        width = parentWidth;
                        height = parentHeight;
                    } else {
                        width = parentWidth / 4;
                        height = parentHeight / 4;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each value is the pane count, except picture-in-picture (3); StyleThree's value is 7, and
     * onMeasure uses these values as tile counts.
     */
    public enum LayoutStyle {
        StyleNone(0),
        //Style 1
        StyleOne(1),
        //Style 2
        StyleTwo(2),
        //画中画
        StylePhotoInPhoto(3),
        //Style 4
        StyleFour(4),
        //Style 6
        StyleSix(6),
        //Style 3 /7
        StyleThree(7);

        private int value = 0;

        LayoutStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Detaching from this layout and from any other parent first means re-adding a child does
        // not duplicate it in preOrderViews or throw for having a parent.
        removeView(child);
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            parent.removeView(child);
        }
        super.addView(child, index, params);
        // A negative index appends, following the ViewGroup convention; otherwise the same index
        // is used in the order list.
        if (index < 0) {
            preOrderViews.add(child);
        } else {
            preOrderViews.add(index, child);
        }
    }

    @Override
    public void removeView(View view) {
        // Clearing fullScreenView when that view leaves returns onMeasure to the requested style.
        preOrderViews.remove(view);
        if (view == fullScreenView) {
            fullScreenView = null;
        }
        super.removeView(view);
    }

    public void updateVideoOrder(ArrayList<View> newVideoList) {
        // Collections.copy throws unless the destination is at least as long as the source, so a
        // shorter list is replaced with one of the right size filled with nulls first.
        if (preOrderViews.size() < newVideoList.size()) {
            preOrderViews = new ArrayList<>(Arrays.asList(new View[newVideoList.size()]));
        }
        // Overwrites positions 0 to n-1 in place with the new list's views.
        Collections.copy(preOrderViews, newVideoList);
        requestLayout();
    }

    public void setViewFullScreen(View view, boolean isFullScreen) {
        if (isFullScreen) {
            // The view must already be in preOrderViews, or indexOf gives -1 and remove(-1)
            // throws. Moving it to index 0 makes it the StyleOne tile.
            fullScreenView = view;
            bringChildToFront(view);
            saveFullViewLocation = preOrderViews.indexOf(fullScreenView);
            preOrderViews.add(0, preOrderViews.remove(saveFullViewLocation));
        } else {
            fullScreenView = null;
            // The saved index is clamped to [0, size-1] because views may have been removed
            // meanwhile. With saved index 5 and three views left, the head goes back to index 2.
            int viewNum = preOrderViews.size();
            saveFullViewLocation = saveFullViewLocation >= viewNum ? viewNum - 1 : saveFullViewLocation;
            saveFullViewLocation = saveFullViewLocation < 0 ? 0 : saveFullViewLocation;
            preOrderViews.add(saveFullViewLocation, preOrderViews.remove(0));
        }
        requestLayout();
    }


    private void setChildFrame(View child, int left, int top, int width, int height) {
        // Right and bottom edges are left + width and top + height.
        child.layout(left, top, left + width, top + height);
    }

    public void setLayoutStyle(LayoutStyle layoutStyle) {
        variableLayoutStyle = layoutStyle;
        requestLayout();
    }

    public LayoutStyle getLayoutStyle() {
        return variableLayoutStyle;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The focused child counts as bottom when its bottom is within 10 px of this view's
        // bottom; with no focused child, bottom is assumed.
        View focusedChild = getFocusedChild();
        int viewBottom = getBottom();
        if (focusedChild != null) {
            isFocusedChildAtBottom = (viewBottom - focusedChild.getBottom()) < 10;
        } else {
            isFocusedChildAtBottom = true;
        }
        //画中画布局：按下按键让画中画小窗口焦点
        if (layoutStyle == LayoutStyle.StylePhotoInPhoto && preOrderViews.size() > 1) {
            // Picture-in-picture focus handling needs at least two ordered views.
            View firstView = preOrderViews.get(0);
            View secondView = preOrderViews.get(1);
            if (firstView != null && secondView != null) {
                // Releasing D-pad right moves focus to the small window; the event still goes on
                // to super afterwards.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT &&
                        event.getAction() == KeyEvent.ACTION_UP && !secondView.hasFocus()) {
                    secondView.requestFocus();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isFocusedChildAtBottom() {
        return isFocusedChildAtBottom;
    }

    public void requestFirstViewFocus() {
        if (preOrderViews.size() < 1) {
            return;
        }
        View firstView = preOrderViews.get(0);
        if (firstView != null) {
            firstView.requestFocus();
        }
    }

    public void requestPhotoInPhotoFocus() {
        // Second in the order is the picture-in-picture window.
        if (preOrderViews.size() < 2) {
            return;
        }
        View secondView = preOrderViews.get(1);
        if (secondView != null) {
            secondView.requestFocus();
        }
    }

}
