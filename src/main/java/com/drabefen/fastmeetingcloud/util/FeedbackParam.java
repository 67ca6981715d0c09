/*
 * Gathers the values sent with a feedback report. Device facts, client config and the current time
 * are passed straight through from DeviceUtils, ClientConfigUtils and DateUtils. getRunInfoByState
 * builds a semicolon-separated key:value summary of login and meeting state. The class holds no
 * state, so an instance can be created wherever a report is assembled.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.DateUtils;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 反馈信息所需的参数
 */
public class FeedbackParam {

    /**
     * 当前时间
     */
    public String getCurrentTime() {
        return DateUtils.getCurrentTime();
    }

    /**
     * 系统版本
     */
    public String getOSVersion() {
        return DeviceUtils.getOSVersion();
    }

    /**
     * CPU信息
     */
    public String getCPUInfo() {
        return DeviceUtils.getCPUInfo();
    }

    /**
     * 内存
     */
    public String getMemoryInfo() {
        return DeviceUtils.getMemoryInfo();
    }

    /**
     * 产品ID
     */
    public String getProductId() {
        return ClientConfigUtils.getProductId();
    }

    /**
     * 产品名称
     */
    public String getProductName() {
        return ClientConfigUtils.getProductName();
    }

    /**
     * 客户端版本
     */
    public String getClientConfigAPPVersion() {
        return ClientConfigUtils.getClientConfigAPPVersion();
    }

    /**
     * 会议中信息
     */
    public String getRunInfoByState(RoomUserInfo userInfo) {
        // The builder starts with room for 512 characters and grows if the text is longer.
        StringBuilder mstrRunInfo = new StringBuilder(512);
        // A cached login entry must exist: a null result would throw on the first field read
        // below.
        LoginParam info = ConfDataContainer.getInstance().getLoginInfoFromCache();

        Context context = ApplicationInstance.getInstance().getApplicationContext();

        // Output begins with the last server address, for example
        // "LoginSrvAddr:host;UserName:u1;UserID:42;Right:1;AudioState:2;DataState:1;RoomID:100;RoomName:R1".
        mstrRunInfo.append("LoginSrvAddr:" + info.strLastServerAddr + ";");
        // Account logins read the name, id and level from stored settings through XmlUtil;
        // otherwise fixed placeholders are written, with UserID set to -1.
        if (GlobalData.isAccountLogin()) {
            mstrRunInfo.append("UserName:" + XmlUtil.getUsername(context) + ";");
            mstrRunInfo.append("UserID:" + XmlUtil.getUserId(context) + ";");

            mstrRunInfo.append("Right:" + XmlUtil.getUserLevel(context) + ";");
        } else {
            mstrRunInfo.append("UserName:;");
            mstrRunInfo.append("UserID:-1;");
            mstrRunInfo.append("Right:;");
        }
        // Room fields are filled only when GlobalData reports a meeting entered and userInfo is
        // given; the casts make the states print as numbers.
        if (GlobalData.isMeetingEnter() && null != userInfo) {
            // 进入房间
            mstrRunInfo.append("AudioState:" + (int) userInfo.audioChannel.state + ";");
            mstrRunInfo.append("DataState:" + (int) userInfo.dataState + ";");
            mstrRunInfo.append("RoomID:" + info.dwLoginRoomID + ";");
            // RoomName is the last field and has no trailing semicolon in either branch.
            mstrRunInfo.append("RoomName:" + info.strLastLoginRoomName);
        } else {
            // 未进入房间
            mstrRunInfo.append("AudioState:;");
            mstrRunInfo.append("DataState:;");
            mstrRunInfo.append("RoomID:0;");
            // Outside a room the id is written as 0 and the name as the literal text null.
            mstrRunInfo.append("RoomName:null");
        }
        return mstrRunInfo.toString();
    }

    /**
     * 相机参数
     */
    public String getCameraNumberToString() {
        return DeviceUtils.getCameraNumberToString();
    }

}
