package com.ixrodor.meeting.listeners;

/**
 * Reports the outcome of a screen share attempt; exactly one of the two callbacks is expected per
 * attempt.
 */
public interface ScreenSharingCreateListener {
    /**
    * @param errorCode 异常状态码
    * @param msg 其他说明
    * */
    void onShareScreenFailed(int errorCode, Object... msg);

    void onShareScreenSuccessfully();

}
