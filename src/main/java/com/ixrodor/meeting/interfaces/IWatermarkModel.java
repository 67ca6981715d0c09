/*
 * Declares a text watermark drawn over an activity. initInstance binds the activity, the setters
 * style the text and return the model for chaining, showWatermark draws it and clearWatermark
 * takes it away.
 */
package com.ixrodor.meeting.interfaces;

import android.app.Activity;

/**
 * Text watermark over an activity; the setters return the model so calls can be chained.
 */
public interface IWatermarkModel {

    /**
     * Comes before showWatermark.
     */
    IWatermarkModel initInstance(Activity activity);

    IWatermarkModel setText(String text);

    IWatermarkModel setTextColor(int color);

    IWatermarkModel setTextSize(float size);

    IWatermarkModel setRotation(float rotation);

    /**
     * Must run after initInstance and before the watermark is first shown.
     */
    void showWatermark();

    /**
     * Takes away a watermark that showWatermark drew.
     */
    void clearWatermark();
}
