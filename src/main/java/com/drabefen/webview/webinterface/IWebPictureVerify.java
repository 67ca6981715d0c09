/*
 * The phone number goes to the page at start; verifyResult returns the type and outcome.
 */
package com.drabefen.webview.webinterface;

/**
 * The "pictureVerify" (captcha) page.
 */
public interface IWebPictureVerify {

    void callJsInitPage(String phoneNum);

    void initPage();

    void verifyResult(String type, String result);
}
