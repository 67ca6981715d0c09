/*
 * Shared entry point to native video capture. Callers register an event notify, start and stop
 * capture with a VideoParam, and can start or stop recorded encoding of the capture. Raw frame
 * bytes are pushed in through writeVideoSample or writeVideoFrame, the latter also taking an
 * offset, size, dimensions, stride, color format and flags. initPbo returns a SurfaceTexture from
 * native code, and unInitPbo is its counterpart.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.SurfaceTexture;

import com.drabefen.nativeapi.adaptor.VideoParam;

public class VideoDevice {

    private static VideoDevice videoDevice = new VideoDevice();

    public static VideoDevice getInstance()
    {
        return videoDevice;
    }

    public native int getCapDevicesCount();

    public native void enableVideoDevices(boolean bEnable);

    public native void startCapture(VideoParam param);

    public native void setVideoEventNotify(VideoDeviceEventNotify deviceEventNotify);

    public native void stopCapture();

    public native void startRecordCapEnc();

    public native void stopRecordCapEnc();

    public native void clearVideoDevice();

    /**
     * Unlike writeVideoFrame, this takes no offset or frame geometry, only a timestamp, a buffer
     * and a byte count.
     */
    public native void writeVideoSample(double timestamp,
                                        byte[]         pData,
                                        int            iSize);

    /*
     * 写入视频帧到服务端
     *
     * */
    public native void writeVideoFrame(double timestamp,
                                       byte[]         pData,
                                       int            iOffset,
                                       int            iSize,
                                       int            width,
                                       int            height,
                                       int            stride,
                                       int            lockDataToPBO,
                                       int            colorFormat,
                                       int            isNaturalFrame);


    public native SurfaceTexture  initPbo();

    public native void unInitPbo();



}
