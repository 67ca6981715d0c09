/*
 * A gray label that shows one of two category titles, depending on the category value it is given.
 */
package com.bravodex.meetingui.attendee;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravodex.meetingui.R;

/**
 * Title row of one attendee category of AttendeeView (main speaker, or the other attendees).
 */
public class AttendeeCategoryView extends AppCompatTextView {

    public static final int CATEGORY_MAIN_SPEAKER = 0;
    public static final int CATEGORY_ATTENDEE = 1;

    public AttendeeCategoryView(Context context) {
        this(context, null);
    }

    public AttendeeCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The float overload of setTextSize is in scaled pixels.
        setTextColor(Color.GRAY);
        setTextSize(13f);
    }

    /**
     * Null, and any value other than CATEGORY_MAIN_SPEAKER, shows the attendee title.
     */
    public void setCategory(Integer category) {
        setText(category != null && category == CATEGORY_MAIN_SPEAKER
                ? R.string.meetingui_main_speaker : R.string.hst_top_title_attendee);
    }
}
