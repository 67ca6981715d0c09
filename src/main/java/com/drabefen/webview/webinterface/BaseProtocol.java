/*
 * Builds outgoing page messages in three ordered steps. createJsonBuilder sets the page and action
 * and clears the data, setDataBean supplies the data map, and buildJsonString serialises all
 * three. Each message needs a fresh createJsonBuilder, or it carries the previous page, action and
 * data.
 */
package com.drabefen.webview.webinterface;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the H5 page protocols. A message between Java and the page is one JSON object:
 * {"page": page name, "action": method name, "data": {arguments}}. The JavaScriptBridge calls the
 * protocol's IWeb* methods for the page's messages; the protocol answers through
 * JavaScriptBridge.callJavaScript with a message built here.
 */
public abstract class BaseProtocol {

    /**
     * One Gson instance is shared by every protocol subclass.
     */
    private static final Gson GSON = new Gson();

    /**
     * The data of the message being built; createJsonBuilder starts it empty.
     */
    protected Map<String, Object> buildDataMap = new HashMap<>();

    private String page;
    private String action;
    private Map<String, Object> dataBean;

    /**
     * The page has loaded and asks for its start values.
     */
    public abstract void initPage();

    /**
     * This call resets dataBean to null, so data set for an earlier message is never sent again.
     */
    protected void createJsonBuilder(String page, String action) {
        this.page = page;
        this.action = action;
        this.dataBean = null;
        this.buildDataMap = new HashMap<>();
    }

    protected void setDataBean(Map<String, Object> dataBean) {
        this.dataBean = dataBean;
    }

    protected String buildJsonString() {
        // A LinkedHashMap keeps the keys in the order page, action, data in the JSON text.
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("page", page);
        message.put("action", action);
        // Without setDataBean the data is sent as an empty object {}, never as null.
        message.put("data", dataBean == null ? new HashMap<String, Object>() : dataBean);
        return GSON.toJson(message);
    }
}
