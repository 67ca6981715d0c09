/*
 * Callback interface with one empty default method that receives an OnlineUserInfo.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

public interface OnlineUserStateNotify {

    /**
     * 成功查询到在线用户信息时回调
     * @param userInfo 在线用户信息
     */
    default void onQueryUserStateCallBack(OnlineUserInfo userInfo) {
    }
}
