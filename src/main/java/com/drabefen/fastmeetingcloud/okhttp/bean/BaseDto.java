/*
 * Generic JSON response envelope holding a result code, a status message and a typed payload, with
 * SUCCESS as the code constant callers compare against.
 */
package com.drabefen.fastmeetingcloud.okhttp.bean;

public class BaseDto<T> {
    public static final int SUCCESS = 1;

    private int resCode;
    /**
     * 状态信息
     */
    private String resMessage;

    /**
     * 数据
     */
    private T result;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public T getResult() {
        return result;
    }
}
