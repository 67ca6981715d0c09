/*
 * callJsInitPage sends the share token, type, flags and resources to the page, while back and
 * shareFinished carry the page's own requests.
 */
package com.drabefen.webview.webinterface;

import org.json.JSONArray;

/**
 * The "fileShare" page: share a cloud-recording file with other users.
 */
public interface IWebFileShare {

    void callJsInitPage(String token, String type, int manual, int returnViewer, Object[] resource);

    void initPage();

    void back();

    void shareFinished(int result, String userId, JSONArray users);
}
