/*
 * callJsInitPage takes no arguments and answers the page's initPage.
 */
package com.drabefen.webview.webinterface;

/**
 * The in-meeting "roomInfo" page.
 */
public interface IWebMeetingInfo {

    void initPage();

    void callJsInitPage();
}
