/*
 * Overlays a subtitle on an activity's content container. showSubtitle wraps a styled marquee text
 * view in a full-size FrameLayout and adds it to android.R.id.content; hideSubtitle detaches both
 * views and clears the references. The showing flag makes showSubtitle do nothing until
 * hideSubtitle has run, so at most one overlay is attached at a time. The activity is held weakly,
 * so showSubtitle also does nothing once the activity is gone. Fields of the subtitle choose its
 * placement, text size and color, and whether it scrolls on one line or stays static.
 */
package com.bravodex.meetingui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.MarqueeTextView;

import java.lang.ref.WeakReference;

/**
 * 字幕帮助类
 */
public class MeetingSubtitleHelper {
    private ViewGroup rootView;
    private MarqueeTextView subtitleView;
    private FrameLayout layout;
    private WeakReference<Activity> activityWeakReference;
    /**
     * Set only after both views are attached and cleared only by hideSubtitle, so a second
     * showSubtitle call while it is true keeps the old text rather than replacing it.
     */
    private boolean showing = false;

    public MeetingSubtitleHelper(final Activity context) {
        activityWeakReference = new WeakReference<>(context);
    }

    public void showSubtitle(MeetingRoomSubtitle subtitle) {
        if (showing) return;
        Activity activity = activityWeakReference.get();
        if (activity == null) return;
        // The overlay goes into the activity's content container, so it sits above the activity's
        // own layout.
        rootView = activity.findViewById(android.R.id.content);
        layout = new FrameLayout(activityWeakReference.get());
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.VISIBLE);
        rootView.addView(layout);
        subtitleView = createSubtitleView(activity, subtitle);
        layout.addView(subtitleView);
        showing = true;
    }

    public void hideSubtitle() {
        // Has no effect unless a subtitle is currently attached, so calling it twice or before
        // showSubtitle changes nothing.
        if (rootView != null && layout != null && subtitleView != null) {
            layout.removeView(subtitleView);
            rootView.removeView(layout);
            // Nulling the references lets the next showSubtitle build fresh views instead of
            // reusing detached ones.
            layout = null;
            rootView = null;
            subtitleView = null;
            showing = false;
        }
    }

    private MarqueeTextView createSubtitleView(Context context, MeetingRoomSubtitle subtitle) {
        MarqueeTextView textView = new MarqueeTextView(context);
        textView.setLayoutParams(createLayoutParams(subtitle));
        // The switch returns pixels from getDimensionPixelSize, so the size is applied in pixel
        // units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize(context, subtitle.getTextSize()));
        // ORing with 0xFF000000 forces the alpha byte to fully opaque, so a color given without
        // alpha still shows; for example 0x00FF0000 becomes 0xFFFF0000, opaque red.
        textView.setTextColor(subtitle.getTextColor() | 0xFF000000);
        // The padding is 26dp on every side, converted to pixels for the current display.
        int padding = Utils.dp2px(context, 26);
        textView.setPadding(padding, padding, padding, padding);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setGravity(Gravity.CENTER);
        textView.getPaint().setFakeBoldText(true);
        textView.setText(subtitle.getContent());
        // Type 0 scrolls on a single line with an effectively endless marquee; any other type is
        // static, with a marquee repeat limit of 0.
        if (subtitle.getType() != 0) {
            //静态情况下只显示3行
            textView.setMaxLines(3);
            textView.setMarqueeRepeatLimit(0);
        } else {
            textView.setMaxLines(1);
            textView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        }
        textView.setVisibility(View.VISIBLE);
        return textView;
    }

    /**
     * 跟对齐方式创建布局参数 0 top 2 bottom
     */
    private ViewGroup.LayoutParams createLayoutParams(MeetingRoomSubtitle subtitle) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // Align 0 maps to the top and 2 to the bottom. Any other value, including 1, centers the
        // text vertically, so every case overwrites the earlier bottom default.
        switch (subtitle.getAlign()) {
            case 0:
                layoutParams.gravity = Gravity.TOP;
                break;
            case 2:
                layoutParams.gravity = Gravity.BOTTOM;
                break;
            default:
                layoutParams.gravity = Gravity.CENTER;
        }
        return layoutParams;
    }

    /**
     * 创建字体 1 小号 3 大号 其他 中号
     */
    private int textSize(Context context, int textSize) {
        // getDimensionPixelSize resolves the sp dimension to whole pixels for the current density
        // and font scale.
        switch (textSize) {
            case 3:
                return context.getResources().getDimensionPixelSize(R.dimen.text_size_24sp);
            case 1:
                return context.getResources().getDimensionPixelSize(R.dimen.text_size_12sp);
            default:
                return context.getResources().getDimensionPixelSize(R.dimen.text_size_16sp);
        }
    }
}
