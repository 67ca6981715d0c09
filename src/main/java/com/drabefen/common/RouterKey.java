/*
 * Holds the route path strings used to look up pages and services, as constants on a class that
 * cannot be instantiated.
 */
package com.drabefen.common;

public class RouterKey {
    // 会议页面
    public static final String CONF_ENTERING_SERVER = "/main/entering";

    // web模块服务
    public static final String WEBVIEW_PROVIDER = "/webview/provider";

    // 浏览器页面
    public static final String SINGLE_INSTANCE_WEBVIEW = "/webview/webviewActivity";

    // 会议模块服务
    public static final String CONF_SCHEDULE_PROVIDER = "/confschedule/provider";

    // 会议列表页面
    public static final String CONF_LIST_FRAGMENT = "/confschedule/ConfListFragment";

    // 会议日程页面
    public static final String CONF_SCHEDULE_FRAGMENT = "/confschedule/ConfScheduleFragment";

    private RouterKey() {
    }
}
