/*
 * The interface domain, oauth verification and version values go to the page. The page reports a
 * finished registration with its credentials.
 */
package com.drabefen.webview.webinterface;

/**
 * The "register" page.
 */
public interface IWebRegister {

    void callJsInitPage(String interfaceDomain, String oauthVerify, String clientVersion, String clientSource, String agentVersion);

    void initPage();

    void registSuccess(String userName, String password);

    void openUrl(String target, String url);

    void back();
}
