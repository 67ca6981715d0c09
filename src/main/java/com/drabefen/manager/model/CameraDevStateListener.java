package com.drabefen.manager.model;

/**
 *   摄像设备的回调
 */
public interface CameraDevStateListener {

    /**
     *  摄像设备出错中断的回调
     *  @param errorCode 错误码
     */
    default void onCameraDevError(int errorCode, int subCode){}

    /**
     *  摄像设备准备好的回调，表明可以使用
     */
    default void onCameraDevPrepared(){}

}
