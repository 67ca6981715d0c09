/*
 * Routes version checks to a cloud or private checker chosen from the current server type, keeps
 * the latest checker so cancelCheckUpdate can stop it, and reads the update flag through
 * CheckUpdateHelper. Loading the class clears the flag only for the server type current at that
 * moment. Results reach the caller through CheckUpdateCallBack.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;

/**
 * 检测版本更新
 */
public class CheckUpdateManager {

    /**
     * Most recently created checker; null before the first check and after cancelCheckUpdate.
     */
    private static BaseCheckUpdate checkUpdate;

    static {
        // 类加载时重置为不可更新
        CheckUpdateHelper.setUpdatable(false);
    }

    /**
     * 检测版本更新
     */
    public static void checkUpdate(CheckUpdateCallBack callBack) {
        getCheckUpdate().checkUpdate(callBack);
    }

    /**
     * 停止检测版本更新从而
     * 避免回调和触发对应操作
     */
    public static void cancelCheckUpdate() {
        if (checkUpdate != null) {
            checkUpdate.cancelCheckUpdate();
        }

        // Cleared so a second cancel without a new check does nothing.
        checkUpdate = null;
    }

    /**
     * Builds a new checker on every call, so a check started after the server type changes uses
     * the matching implementation. The previous instance is replaced in the field without being
     * cancelled.
     */
    private static BaseCheckUpdate getCheckUpdate() {
        if (ServerManager.getInstance().isCurFMServer()) {
            checkUpdate = new CloudCheckUpdate();
        } else {
            checkUpdate = new PrivateCheckUpdate();
        }

        return checkUpdate;
    }

    /**
     * 是否可更新
     */
    public static boolean isUpdatable() {
        return CheckUpdateHelper.isUpdatable();
    }

    public enum CheckUpdateState {
        /**
         * 当前版本是最新版本
         */
        LOCAL_VERSION_LATEST,
        /**
         * 最新版本不存在
         */
        VERSION_NO_EXIST,
        /**
         * 检测失败
         */
        CHECK_UPDATE_FAIL
    }

    public interface CheckUpdateCallBack {
        /**
         * 查询最新版本信息失败
         */
        void checkFail(CheckUpdateState state);

        /**
         * 查询最新版本信息接口请求数据成功
         *
         * @param updateResponse 版本更新信息
         */
        void checkSuccess(UpdateResponse updateResponse);

        /**
         * 查询最新版本信息时发生了取消回调
         * 避免查询信息后 触发对应操作
         */
        void checkCanceled();
    }
}
