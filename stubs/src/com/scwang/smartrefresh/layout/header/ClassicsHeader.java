/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsHeader, not the real library: a RelativeLayout
 * with one centred title. SmartRefreshLayout shows it only while refreshing, so the title is the
 * REFRESH_HEADER_REFRESHING text read when the header is built. The other texts are the settable
 * strings the app assigns.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassicsHeader extends RelativeLayout {
    /**
     * In this stub only REFRESH_HEADER_REFRESHING is ever shown, while the library's header
     * switches between these texts through the pull, release, finish and failed states.
     */
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";
    public static String REFRESH_HEADER_UPDATE = "Last update";
    public static String REFRESH_HEADER_SECONDARY = "Release to enter the second floor";

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView title = new TextView(context);
        title.setText(REFRESH_HEADER_REFRESHING);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(title, params);
    }
}
