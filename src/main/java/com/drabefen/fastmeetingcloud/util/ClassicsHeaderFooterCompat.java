/*
 * Blanks the default status texts of the SmartRefreshLayout classic header and footer by
 * overwriting their static string fields, and zeroes the right margin of their arrow and progress
 * views. The blanking runs in the static initializer, the first time this class is initialised.
 * Calling the empty init() is enough to trigger it, and it should happen before any header or
 * footer that reads those strings is built.
 */
package com.drabefen.fastmeetingcloud.util;

import android.view.View;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * 清空 SmartRefreshLayout 经典头部与足部的默认提示文本
 */
public class ClassicsHeaderFooterCompat {

    static {
        // These are static fields of the library classes, so clearing them here affects every
        // ClassicsHeader and ClassicsFooter in the process.
        ClassicsHeader.REFRESH_HEADER_PULLING = "";
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "";
        ClassicsHeader.REFRESH_HEADER_LOADING = "";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "";
        ClassicsHeader.REFRESH_HEADER_FINISH = "";
        ClassicsHeader.REFRESH_HEADER_FAILED = "";
        ClassicsHeader.REFRESH_HEADER_UPDATE = "";
        ClassicsHeader.REFRESH_HEADER_SECONDARY = "";

        ClassicsFooter.REFRESH_FOOTER_PULLING = "";
        ClassicsFooter.REFRESH_FOOTER_RELEASE = "";
        ClassicsFooter.REFRESH_FOOTER_LOADING = "";
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = "";
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
        ClassicsFooter.REFRESH_FOOTER_FAILED = "";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "";
    }

    private ClassicsHeaderFooterCompat() {
    }

    /**
     * Has no body; the first call forces the static block above to run once, and later calls do
     * nothing more.
     */
    public static void init() {

    }

    /**
     * 重置刷新Logo的右边距
     *
     * @param header 刷新头部
     * @param footer 刷新足部
     */
    public static void resetRefreshLogoRightMargin(ClassicsHeader header, ClassicsFooter footer) {
        // Each view is looked up by the library's id and changed only if found; the cast expects
        // RelativeLayout params, otherwise it throws ClassCastException.
        View headerArrow = header.findViewById(R.id.srl_classics_arrow);
        if (headerArrow != null) {
            ((RelativeLayout.LayoutParams) headerArrow.getLayoutParams()).rightMargin = 0;
        }
        View headerProgress = header.findViewById(R.id.srl_classics_progress);
        if (headerProgress != null) {
            ((RelativeLayout.LayoutParams) headerProgress.getLayoutParams()).rightMargin = 0;
        }

        // The footer gets the same treatment; header and footer must both be non-null, since
        // findViewById is called on each directly.
        View footerArrow = footer.findViewById(R.id.srl_classics_arrow);
        if (footerArrow != null) {
            ((RelativeLayout.LayoutParams) footerArrow.getLayoutParams()).rightMargin = 0;
        }
        View footerProgress = footer.findViewById(R.id.srl_classics_progress);
        if (footerProgress != null) {
            ((RelativeLayout.LayoutParams) footerProgress.getLayoutParams()).rightMargin = 0;
        }
    }

}
