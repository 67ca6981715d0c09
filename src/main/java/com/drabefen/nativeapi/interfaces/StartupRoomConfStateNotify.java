package com.drabefen.nativeapi.interfaces;

/**
 * Callback sink for room startup. Every method has an empty default, so an implementer overrides
 * only the events it cares about and the rest are silently dropped.
 */
public interface StartupRoomConfStateNotify {
    /**
     * 获取最新状态,参考 ConfState
     *
     * @param state
     */
    default void onState(int state) {}

    /**
     * 通知动作执行状态，参考 ErrCode
     *
     * @param result
     */
    default void onActionResult(int result) {}

    /**
     * 会议 session已经关闭
     */
    default void onSessionClosed() {}

    /**
     * 通知 会议session创建失败
     */
    default void onSessionCreateFailed() {}

    /**
     * 通知 用户取消当前进行的操作，进入大厅
     */
    default void onUserCancel() {}

    /**
     * 升级
     *
     * @param forceUpgrade      是否强制升级
     * @param logFilePath
     * @param appFilePath
     */
    default void onNeedUpdate(boolean forceUpgrade,String logFilePath,String[] appFilePath) {}

    /**
     * 组件失败，例如本地窗口初始化失败
     *
     * @param componentId 参考 ComponentID
     */
    default void onComponentFail(int componentId,int code) {}

    /**
     * 输入会议密码，然后调用 RoomHandler.connectRoom 接口
     *
     * @param isWrongPwd 密码认证失败，返回true
     */
    default void inputRoomPassword(boolean isWrongPwd){}
}
