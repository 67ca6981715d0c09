/*
 * Error carrying a numeric code and a message; a null message becomes an empty string, which
 * getMessage returns.
 */
package com.drabefen.fastmeetingcloud.okhttp;

public class ApiException extends Throwable {
    private int code;
    private String msg;
    public ApiException(int code, String detailMessage) {
        this.code = code;
        this.msg = detailMessage == null ? "" : detailMessage;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
