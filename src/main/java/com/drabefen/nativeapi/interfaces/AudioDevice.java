/*
 * Java face of a native audio device layer: every method except getInstance is native. The methods
 * cover capture start and stop, raw capture data sinks, device callbacks, per-source volume, delay
 * detection and processing parameters.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class AudioDevice {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AudioDevice audioDevice = new AudioDevice();
    public static AudioDevice getInstance() { return audioDevice; }

    public native void initAudioDevice(RoomUserInfo useId);

    /**
     * Returns an int, which is the type removeRawCapDataSink takes as its sink id.
     */
    public native int addRawCapDataSink(int sampleRate, AudioDeviceNotify callback);
    public native void removeRawCapDataSink(int sinkId);

    /**
     * 设置音频设备监听
     */
    public native int  setAudioDeviceCallback(AudioDeviceNotify callback);

    public native void releaseAudioDeviceCallback(int id);

    public native void  notifyAudioDeviceChange();

    public native void startDelayDetect(String filePath);

    public native void setSourceVolume(long sourceId, int sourceVolume);

    public native int getLocalStmID();
    /**
     * 设置设备相关参数
     * @param subKey PROC_PARAM_SUBKEY_AEC_ENABLE 设置回声消除状态
     * @Param value 不同subkey对应不同value
     */
    public native void setParam(int subKey, int value);

    /**
     * 开始播放其他用户传来的音频
     */
    public native long addSource();

    public native void startCapture(int sourceId);
    public native void stopCapture();
}
