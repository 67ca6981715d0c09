/*
 * Always reports itself focused and is selected from construction, so a marquee ellipsize set on
 * it scrolls without the user focusing it.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose marquee runs without focus (a TextView scrolls only while focused or selected).
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelected(true);
    }

    /** One line scrolls sideways (the marquee needs it); more lines wrap. */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // Any count other than 1 turns sideways scrolling off, so the text wraps again.
        setHorizontallyScrolling(maxLines == 1);
    }

    @Override
    public boolean isFocused() {
        // Every caller sees this view as focused, not only the marquee logic.
        return true;
    }
}
