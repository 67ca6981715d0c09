/*
 * Tile built wholly in code: a dark gray frame with a centered white label and a platform
 * slideshow icon above the text. It keeps no state and has no touch handling of its own.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * Thumbnail tile for a received shared screen in the share switcher; tapping it (handled by the
 * switcher through its touch listener) switches the share area to the screen.
 */
public class ShareScreenView extends FrameLayout {

    public ShareScreenView(Context context) {
        this(context, null);
    }

    public ShareScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText(R.string.hst_screen_sharing);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        // Passing the icon as the top compound drawable puts it above the text inside the same
        // TextView.
        label.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.ic_menu_slideshow, 0, 0);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
