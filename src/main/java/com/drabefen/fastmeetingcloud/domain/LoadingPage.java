/*
 * Tracks paging state for a list that loads in pages of pageSize items, 50 by default. A caller
 * asks canLoadAndGet for the page number to request. After the response it reports the loaded page
 * with setCurrentPage and the server total with setTotalCount. It sets refreshing around a request
 * so that overlapping loads are refused.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Description：   分页加载
 */
public class LoadingPage {

    private static final int DEFAULT_PAGE_SIZE = 50;

    private int currentPage;
    private int loadingPage;
    private int pageSize = DEFAULT_PAGE_SIZE;

    private boolean refreshing;

    private Integer totalCount;

    public LoadingPage() {
    }

    public LoadingPage(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean canLoad(boolean more) {
        if (refreshing) {
            return false;
        }
        if (more) {
            return totalCount == null || currentPage * pageSize < totalCount;
        } else {
            return true;
        }
    }

    /**
     * Returns the page to fetch, or -1. With pageSize 50, currentPage 2 and totalCount 120, 100 <
     * 120 gives page 3, while totalCount 100 gives -1. With more false the state resets and page 1
     * is returned.
     */
    public int canLoadAndGet(boolean more) {
        if (refreshing) {
            return -1;
        }

        if (more) {
            if (totalCount == null || currentPage * pageSize < totalCount) {
                loadingPage = currentPage + 1;
                return loadingPage;
            } else {
                return -1;
            }
        } else {
            currentPage = 0;
            loadingPage = 1;
            totalCount = null;
            return loadingPage;
        }
    }

    public int getLoadingPage() {
        return loadingPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setTotalCount(Integer totalNum) {
        this.totalCount = totalNum;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
