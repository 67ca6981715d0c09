/*
 * Single-field JSON holder; remindInfo is null when the answer lacks it.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Product-expiry reminder (INTERFACE_QUERY_REMINDMESSAGE): the text to show, empty when nothing
 * expires soon.
 */
public class ProductInfo {

    private String remindInfo;

    public String getRemindInfo() {
        return remindInfo;
    }
}
