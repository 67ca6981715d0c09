/*
 * Shares one Gson instance across the app so callers don't create their own.
 */
package com.drabefen.fastmeetingcloud;

import com.google.gson.Gson;

/**
 * Gson 缓存池
 *
 */
public class GsonPool {
    private static final Gson GSON = new Gson();

    private GsonPool() {
    }


    public static Gson getGson() {
        return GSON;
    }
}
