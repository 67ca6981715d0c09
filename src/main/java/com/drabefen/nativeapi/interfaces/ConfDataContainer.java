/*
 * Single entry point to the native conference data layer: cached login and network parameters,
 * proxy setup, current room info, the room file list, media sharing, audio capture and playback,
 * video parameters, energy readings and sound localization. Every method except getInstance is
 * native, so state and failure handling live on the native side. Several methods report the
 * outcome only through a boolean or int return value.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * 数据上下文 入口类
 */

public class ConfDataContainer {

    /**
     * Created when the class loads and never reassigned; with the private constructor below, this
     * is the only instance, and getInstance never returns null.
     */
    private static ConfDataContainer s_Container = new ConfDataContainer();
    private ConfDataContainer(){}
    public static ConfDataContainer getInstance(){
        return s_Container;
    }

    /**
     * 获取登录网络配置信息
     */
    public native NetworkParam getLoginNetworkParamFromCache();

    /**
     * 设置登录网络参数
     */
    public native void setLoginNetworkParamToCache(NetworkParam param);

    /**
     * 获取登录信息
     */
    public native LoginParam getLoginInfoFromCache();

    /**
     * 保存登录信息
     */
    public native void setLoginInfoToCache(LoginParam param);

    /**
     * Takes the address, port, user name and nick name as strings; the boolean result is the only
     * sign of success visible in Java.
     */
    public native boolean init(String ipAddress, String port, String userName, String nickName);

    public native void release();

    /**
     * 设置虚拟代理
     */
    public native boolean setProxy(NetworkParam param);

    /**
     * 测试网络代理是否可用
     */
    public native int testProxy(NetworkParam param);

    /**
     * 设置当前房间信息
     */
    public native boolean setCurrentRoomInfo(RoomInfo roomInfo);

    /**
     * 根据房间号设置当前房间信息
     */
    public native boolean setCurrentRoomInfoByRoomID(long nRoomID, String password);

    /**
     * 获取当前房间信息
     */
    public native RoomInfo getCurrentRoomInfo();

    /**
     * 获取房间配置
     * @return RoomConfig
     */
    public native RoomConfig getRoomConfig();

    /**
     * 获取房间文件列表
     */
    public native WbFileListItem[] getRoomFileList();

    /**
     * 获取房间文件列表大小
     * @return int
     */
    public native int getRoomFileListSize();

    /**
     * 停止指定视频
     */
    public native void stopMediaShare(long userId);

    /**
     * Returns nothing, so Java callers get no result from this call.
     */
    public native void exitMeetingRoom();

    /**
     * 开启音频采集
     */
    public native boolean startAudioCapture();

    /**
     * 设置音频播放
     */
    public native boolean setAudioPlayState(boolean state);

    /**
     * 开始接收指定用户音频
     */
    public native void startRecvUserAudio(long userId);

    /**
     * 关闭指定用户音频
     */
    public native void stopRecvUserAudio(long userId);

    /**
     * 音频静音或非静音
     */
    public native void setAudioMute(boolean checked);

    /**
     * 设置音频参数
     */
    public native void applyAudioParam(AudioParam audioParam);

    /**
     * 设置视频参数
     */
    public native boolean applyVideoParam(VideoParam videoParam);

    /**
     * 获取用户视频参数
     */
    public native VideoParam getVideoState(long userId);

    /**
     * 获取本地麦声音能量
     */
    public native int getLocalAudioEnergy();

    /**
     * 获取指定设备音量能量
     */
    public native int getSourceAudioEnergy(long sourceId);

    /**
     * 设置啸叫抑制开关
     */
    public native void setSoundLocalizationState(int state);

    /**
     * 停止声源方位
     */
    public native void stopSoundLocalization();

    /**
     * 开始声源方位
     */
    public native float startSoundLocalization(AngleCallback onAngleChanged);

    public native void nativeCrash();

    public native void saveLoginParamFromCache();
}
