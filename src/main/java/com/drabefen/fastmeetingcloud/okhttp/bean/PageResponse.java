/*
 * One page of a paged list: the page number and size, the first row number, the total row count
 * and that page's items, all read-only through getters.
 */
package com.drabefen.fastmeetingcloud.okhttp.bean;

import java.util.List;

public class PageResponse<T> {
    /**
     * 当前页
     */
    private int currentPage;
    /**
     * 每页显示条数
     */
    private int pageSize;
    /**
     * 第一页行号
     */
    private int item;
    /**
     * 总记录数
     */
    private int totalRowsAmount;
    /**
     * 数据
     */
    private List<T> items;


    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getItem() {
        return item;
    }

    public int getTotalRowsAmount() {
        return totalRowsAmount;
    }

    public List<T> getItems() {
        return items;
    }
}
