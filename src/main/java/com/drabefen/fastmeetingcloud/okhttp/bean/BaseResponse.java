/*
 * Read-only response envelope with a code, a message and two payload slots of the same type,
 * result and roomInfo; having no setters, it is filled only by direct field deserialization.
 */
package com.drabefen.fastmeetingcloud.okhttp.bean;

/**
 * 云会响应数据
 */
public class BaseResponse<T> {
    private int resCode;
    /**
     * 状态信息
     */
    private String resMessage;

    /**
     * 数据
     */
    private T result;

    /**
     * 即时会议前缀为roomInfo
     */
    private T roomInfo;


    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public T getResult() {
        return result;
    }

    public T getRoomInfo() {
        return roomInfo;
    }
}
