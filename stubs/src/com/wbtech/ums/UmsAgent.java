/*
 * Stand-in for the UMS analytics agent (com.wbtech.ums), not the real SDK. It keeps its settings
 * (app, device, user, company and room ids, report policy, URL holder) and records events, client
 * data posts and page pauses in memory. Nothing is sent over the network.
 */
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UmsAgent {
    private static final String TAG = "UmsAgent";
    /** Oldest records are dropped beyond this many, so memory stays bounded. */
    private static final int MAX_RECORDS = 500;

    private static String appKey;
    private static String baseUrl;
    private static String platform;
    private static String deviceId;
    private static String version;
    private static String userId;
    private static String companyId;
    private static String roomId;
    private static int reportPolicy;
    private static UmsHolder umsHolder;
    private static long resumeTime;
    private static final List<String> records = new ArrayList<>();

    private UmsAgent() {
    }

    public static synchronized void init(Context context, String key, String url, String platformName,
                                         String device, String appVersion) {
        appKey = key;
        baseUrl = url;
        platform = platformName;
        deviceId = device;
        version = appVersion;
    }

    public static synchronized void setUmsHolder(UmsHolder holder) {
        umsHolder = holder;
    }

    public static synchronized void setDefaultReportPolicy(int policy) {
        reportPolicy = policy;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void setCompanyId(String id) {
        companyId = id;
    }

    public static synchronized void setRoomId(String id) {
        roomId = id;
    }

    /** Records the device and app data that would go to the holder's client-data URL. */
    public static synchronized void postClientData() {
        String url = umsHolder == null ? baseUrl : umsHolder.getClientDataUrl();
        record("clientdata platform=" + platform + " device=" + deviceId + " version=" + version
                + " appKey=" + appKey + " url=" + url);
    }

    /** Records one event with the current user, company and room. */
    public static synchronized void onEvent(String eventId) {
        String url = umsHolder == null ? baseUrl : umsHolder.getEventUrl();
        record("event " + eventId + " user=" + userId + " company=" + companyId + " room=" + roomId
                + " url=" + url);
    }

    public static synchronized void onResume() {
        resumeTime = System.currentTimeMillis();
    }

    /** Records how long the page was shown since the last onResume. */
    public static synchronized void onPause() {
        if (resumeTime > 0) {
            record("page duration=" + (System.currentTimeMillis() - resumeTime) + "ms");
            resumeTime = 0;
        }
    }

    private static void record(String entry) {
        if (records.size() >= MAX_RECORDS) {
            records.remove(0);
        }
        records.add(System.currentTimeMillis() + " " + entry);
        Log.d(TAG, entry + " (policy " + reportPolicy + ", kept in memory only)");
    }
}
