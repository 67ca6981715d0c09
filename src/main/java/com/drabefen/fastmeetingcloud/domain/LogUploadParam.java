/*
 * Holds the metadata sent with an uploaded log and flattens it with getFieldMap into string
 * key/value pairs, one per public field, with numeric fields turned into decimal strings.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.HashMap;
import java.util.Map;

public class LogUploadParam {

    public String productName;
    public String productVersion;
    public String devId;
    public long userId;
    public String userName;
    public String displayName;
    public long roomId;
    public String downloadUrl;
    public String logName;
    public int logType;
    public String createTime;

    /**
     * Builds a new map on each call. String fields that are null are stored as null values under
     * their keys rather than being left out.
     */
    public Map<String, String> getFieldMap() {
        Map<String, String> params = new HashMap<>(11);
        params.put("productName", productName);
        params.put("productVersion", productVersion);
        params.put("devId", devId);
        params.put("userId", String.valueOf(userId));
        params.put("userName", userName);
        params.put("displayName", displayName);
        params.put("roomId", String.valueOf(roomId));
        params.put("downloadUrl", downloadUrl);
        params.put("logName", logName);
        params.put("logType", String.valueOf(logType));
        params.put("createTime", createTime);
        return params;
    }
}
