/*
 * Callback contract for HTTP requests; the fail overload that takes a Response returns false
 * unless overridden.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpCallback {
    void success(Call call, Response response) throws Exception;

    void fail(Call call, final int errorCode);

    default boolean fail(Call call, final Response response){
        return false;
    };
}
