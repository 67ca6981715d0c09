package com.drabefen.nativeapi.interfaces;

public interface AudioDeviceNotify {

    /**
     * 应用将缓冲区的采集的数据处理完毕后，通知sdk数据已经处理完
     */
    default void onRawCapDataSink(){}

    /**
     * 仅当音频开始监测之后才会回调此函数。如果程序不反对检测结果，则不需要处理此函数
     * @param state 检测状态，0失败，1成功，2建议播放完毕
     * @param alias 延迟
     */
    default void handleDelayDetectCallBack(int state, int alias){}

    /**
     * 啸叫状态发生变化时的回调
     * @param state 啸叫状态
     */
    default void handleHowlChanged(int state){}

    /**
     * These are the state values passed to handleDelayDetectCallBack.
     */
    int DELAY_DETECT_FAIL = 0;  //检测失败
    int DELAY_DETECT_SUCC = 1;  //检测成功
    int DELAY_DETECT_FILE_END = 2;  //检测文件结束
}
