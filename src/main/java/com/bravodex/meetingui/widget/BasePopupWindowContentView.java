/*
 * Gives popup content the handle that PopupWindowBuilder passes in when showing it and clears on
 * recycling. Each wrapped call on the handle is a no-op while the view has none. Configuration
 * changes become a landscape or portrait callback that subclasses override; both do nothing here.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bravodex.meetingui.listener.PopupWindowCommunicationListener;
import com.bravodex.meetingui.utils.PopupWindowBuilder;

/**
 * Content of the meeting popup (see PopupWindowBuilder): it holds the handle of the popup that
 * shows it, through which it closes the popup or steps back, and it is told of rotations.
 */
public class BasePopupWindowContentView extends FrameLayout implements PopupWindowCommunicationListener {

    /**
     * Null before the view is shown and again after the builder recycles it.
     */
    protected PopupWindowCommunicationInterior popupWindowInterior;

    public BasePopupWindowContentView(Context context) {
        super(context);
    }

    public BasePopupWindowContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPopupWindowCorrelationListener(PopupWindowCommunicationInterior listener) {
        popupWindowInterior = listener;
    }

    /** The builder of the popup showing this view; null while the view is not shown. */
    public PopupWindowBuilder getPopupWindowBuilder() {
        return popupWindowInterior == null ? null : popupWindowInterior.getPopupWindowBuilder();
    }

    /** Closes the whole popup. */
    public void dismissPopupWindow() {
        if (popupWindowInterior != null) {
            // Every content in the popup's stack goes, not only this view.
            popupWindowInterior.dismissDialog();
        }
    }

    /** Goes back to the content shown before this one. */
    public void popupWindowBack() {
        if (popupWindowInterior != null) {
            // When this is the only content left, stepping back closes the popup.
            popupWindowInterior.back();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs for any configuration change, not only rotation, so the matching callback can
        // fire again with the orientation unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscapeListener();
        } else {
            onPortraitListener();
        }
    }

    public void onLandscapeListener() {
    }

    public void onPortraitListener() {
    }
}
