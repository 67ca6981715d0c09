/*
 * Single-method callback from the search box to whatever runs the search.
 */
package com.drabefen.fastmeetingcloud.callback;

/**
 * The search box asks to search for this text.
 */
public interface SearchCallBack {
    void searchAciton(String text);
}
