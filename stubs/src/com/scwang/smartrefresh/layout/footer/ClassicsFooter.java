/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsFooter, not the real library: a RelativeLayout
 * with one centred title. SmartRefreshLayout shows it only while loading more, so the title is the
 * REFRESH_FOOTER_LOADING text read when the footer is built. The other texts are the settable
 * strings the app assigns.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassicsFooter extends RelativeLayout {
    /**
     * In this stub only REFRESH_FOOTER_LOADING is ever shown, while the library's footer switches
     * between these texts as the pull moves through its states.
     */
    public static String REFRESH_FOOTER_PULLING = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_REFRESHING = "Refreshing...";
    public static String REFRESH_FOOTER_FINISH = "Load finished";
    public static String REFRESH_FOOTER_FAILED = "Load failed";
    public static String REFRESH_FOOTER_NOTHING = "No more data";

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView title = new TextView(context);
        title.setText(REFRESH_FOOTER_LOADING);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(title, params);
    }
}
