/*
 * Callback pair through which BaseHttpRequest reports each request's outcome.
 */
package com.drabefen.http;

/**
 * Result of a BaseHttpRequest call: the body text on success, the code and message on failure.
 */
public interface HttpResult {
    void onSuccess(String url, String responseContent);

    void onFailure(String url, int errorCode, String errorMessage);
}
