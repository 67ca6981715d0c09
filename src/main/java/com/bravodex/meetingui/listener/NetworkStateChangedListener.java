package com.bravodex.meetingui.listener;

/**
 * Told when the network state changes, including whether the meeting must be rejoined.
 */
public interface NetworkStateChangedListener {

    /**
     * 网络状态发生变化
     * @param preStateType 上一次网络状态
     * @param isNeedReJoin 重新加入会议
     */
    void onNetworkStateChanged(int preStateType, boolean isNeedReJoin);
}
