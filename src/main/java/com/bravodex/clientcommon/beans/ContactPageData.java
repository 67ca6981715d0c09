/*
 * Has no setters, so its fields come only from deserialization; callers only read the page.
 */
package com.bravodex.clientcommon.beans;

import java.util.List;

/**
 * One page of company contacts; totalRowsAmount is the number of contacts over all pages.
 */
public class ContactPageData {

    private int totalRowsAmount;
    private List<CompanyUserInfo> items;

    public int getTotalRowsAmount() {
        return totalRowsAmount;
    }

    public List<CompanyUserInfo> getItems() {
        return items;
    }
}
