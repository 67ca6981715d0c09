/*
 * Gives one lazily created object for native volume energy detection. startAudioEnergy registers
 * an AudioEnergyNotify that receives per-user energy levels, and the setters tune intervals and
 * thresholds. release tears the object down and clears the static reference, so the next
 * getInstance builds a fresh object.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 音量能量值类
 */
public class AudioEnergy {

    private volatile static AudioEnergy instance;
    /**
     * Zero means there is no native object to destroy.
     */
    private int objId = 0;

    private AudioEnergy(){}

    /**
     * Double-checked locking; the volatile field lets other threads see only a fully built object.
     */
    public static AudioEnergy getInstance(){
        if(instance == null){
            synchronized (AudioEnergy.class){
                if(instance == null){
                    instance = new AudioEnergy();
                }
            }
        }
        return instance;
    }

    public static void release(){
        if(instance != null){
            synchronized (AudioEnergy.class){
                if(instance != null){
                    // Runs before the reference is cleared, so the native side is freed while the
                    // object is still reachable.
                    instance.releaseInner();
                    instance = null;
                }
            }
        }
    }

    private void releaseInner(){
        // Resetting to zero after destroy keeps a second call from destroying the same object
        // again.
        if(objId != 0){
            destroy(objId);
            objId = 0;
        }
    }

    /**
     * 开始音量检测
     * @param energyNotify 音量能量值监听
     */
    public native int startAudioEnergy(AudioEnergyNotify energyNotify);

    /**
     * 设置音量能量回调有效值
     */
    public native void setEnergyInterval(int value);

    /**
     * 设置影响度
     */
    public native void setInfluenceValue(int value);

    public native void setEffectiveValue(int value);

    /**
     * 设置缓冲时间间隔
     */
    public native void setCallbackInterval(int time);

    /**
     * 返回检测开关是否开启
     */
    public native boolean isStart();

    /**
     * 停止音量检测
     */
    public native void stopAudioEnergy();

    /**
     * 销毁操作
     * @param objId 地址
     */
    public native void destroy(int objId);

    public void startAudioEnergy(){

    }

    public void setAudioEnergyNotify(AudioEnergyNotify energyNotify){

    }

    public interface AudioEnergyNotify{
        /**
         * 能量值回调
         * @param userId 用户id
         */
        void energyListener(long userId, int energyLevel);
    }
}
