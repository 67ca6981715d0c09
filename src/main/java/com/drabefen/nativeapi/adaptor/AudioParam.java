/*
 * Holds audio device and processing settings as a mutable record with public fields. getDefault
 * fills a fresh instance with fixed defaults and adds loopback reference and enable3A choices that
 * depend on the platform. setNullInt marks most numeric settings as NULL_INT so they are left out
 * of a sync. copyLocalValue copies the device names and the two private flags from another
 * instance.
 */
package com.drabefen.nativeapi.adaptor;

public class AudioParam {
    public int playDevIndex;
    public int capDevIndex;
    public int capVolume;
    public int playVolume;
    public boolean capVolumeAutoAdjust;
    public int encoderID;
    public int agc;
    public int ans;
    public int aec;
    public int vad;
    public int fec;
    public boolean autoAdjust;
    public int audioEngine;
    /**
     * Private like loopbackRef; it is written only by setEnable3A, getDefault and copyLocalValue,
     * and the class has no getter for it.
     */
    private int enable3A;
    public int capInput;

    // 保留音频配置的当前本地名称
    public String lastCapDevName;
    public String lastPlayDevName;

    // 使用参考
    private int loopbackRef; // 0: 不使用， 1: 使用

    // 使用NULL_INT作为参数的默认值，表示不同步该参数
    public static final int NULL_INT = -1;

    /**
     * On ANDROID both private flags become 0 and on D1 both become 1. For A3 and any other
     * platform they keep the int default of 0. A null platform matches no branch, because == does
     * not dereference it.
     */
    public static AudioParam getDefault(Platform platform) {
        AudioParam audioParam = new AudioParam();
        audioParam.capDevIndex = 0;
        audioParam.playDevIndex = 0;
        audioParam.capInput = 0;
        audioParam.capVolume = 100;
        audioParam.playVolume = 50;
        audioParam.capVolumeAutoAdjust = true;
        audioParam.encoderID = 5;
        audioParam.aec = 1;
        audioParam.ans = 1;
        audioParam.agc = 1;
        audioParam.vad = 0;
        audioParam.fec = 0;
        audioParam.autoAdjust = true;
        audioParam.audioEngine = 0;
        if (platform == Platform.ANDROID) {
            // Android 不使用参考
            audioParam.loopbackRef = 0;
            audioParam.enable3A = 0;
        } else if (platform == Platform.D1) {
            // D1使用参考
            audioParam.loopbackRef = 1;
            audioParam.enable3A = 1;
        } else if (platform == Platform.A3) {

        }
        return audioParam;
    }

    /**
     * Leaves capInput, both boolean flags, the device names and the private fields untouched.
     */
    public void setNullInt() {
        encoderID = NULL_INT;
        agc = NULL_INT;
        ans = NULL_INT;
        aec = NULL_INT;
        vad = NULL_INT;
        fec = NULL_INT;
        audioEngine = NULL_INT;
        capDevIndex = NULL_INT;
        playDevIndex = NULL_INT;
        capVolume = NULL_INT;
        playVolume = NULL_INT;
    }

    public void setEnable3A(int enable3A) {
        this.enable3A = enable3A;
    }

    /**
     * 本地内部处理函数，不需要暴露
    */
    public void copyLocalValue(AudioParam info) {
        // Reads info's fields directly, so a null argument throws NullPointerException.
        this.lastCapDevName = info.lastCapDevName;
        this.lastPlayDevName = info.lastPlayDevName;
        this.loopbackRef = info.loopbackRef;
        this.enable3A = info.enable3A;
    }
}
