package com.drabefen.nativeapi.interfaces;

/**
 * Native code calls these methods with the outcome of the entrance request; both default to doing
 * nothing, so implementers override only what they need.
 */
public interface EntranceConfigNotify {
    String SERVER_PUBLIC = EntranceConfig.SERVER_PUBLIC;
    String SERVER_PRIVATE = EntranceConfig.SERVER_PRIVATE;

    /**
     * 请求入口配置失败回调接口
     *
     * @param error 错误代码
     */
    default void onEntranceConfigFailed(int error) {
    }

    /**
     * 请求入口成功回调接口
     *
     * @param platformType        服务器平台类型
     * @param serverVersion       服务器版本
     * @param configCenterAddress 配置中心地址
     */
    default void onEntranceConfigRep(String platformType, String serverVersion, String configCenterAddress) {
    }

}
