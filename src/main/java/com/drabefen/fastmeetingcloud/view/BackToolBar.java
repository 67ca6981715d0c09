/*
 * Compound view that inflates its own layout into itself and wires the back image to a replaceable
 * listener. It exposes setters for the title and the height. The height is not updated
 * automatically, so callers have to trigger it.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ScreenUtils;

/**
 * Title bar with a back arrow: the arrow reports to the BackListener, and the height follows the
 * orientation (toolbarHeight in portrait, toolbarHeightLand in landscape).
 */
public class BackToolBar extends RelativeLayout {

    private TextView titleTextView;
    /**
     * May be null or replaced at any time. The click handler reads it at click time, so a later
     * setBackListener still takes effect.
     */
    private BackListener backListener;

    public BackToolBar(Context context) {
        this(context, null);
    }

    public BackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view makes the layout's children children of this RelativeLayout. The
        // two ids below must exist in it, or the later calls on them throw a NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.view_back_toolbar, this, true);
        titleTextView = findViewById(R.id.tv_toolbar_title);
        ImageView backImageView = findViewById(R.id.iv_toolbar_back);
        backImageView.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
    }

    public void setTitleTextView(String title) {
        titleTextView.setText(title);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Applies the height for the current orientation; callers run it after a rotation.
     */
    public void setToolBarHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Before the view has a parent there are no layout params, so the call does nothing.
        if (layoutParams == null) {
            return;
        }
        int dimen = ScreenUtils.isPortrait(getContext()) ? R.dimen.toolbarHeight : R.dimen.toolbarHeightLand;
        // getDimension returns pixels as a float, and the cast truncates.
        layoutParams.height = (int) getResources().getDimension(dimen);
        // Setting the params again triggers a new layout with the new height.
        setLayoutParams(layoutParams);
    }

    public interface BackListener {
        void onBack();
    }
}
