package com.drabefen.stubs.nativecore;

import android.hardware.Camera;

import com.drabefen.nativeapi.interfaces.VideoDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's video device (VideoDevice): the capture devices are
 * the device's cameras.
 */
@Implements(VideoDevice.class)
public class ShadowVideoDevice {

    @Implementation
    protected int getCapDevicesCount() {
        return Camera.getNumberOfCameras();
    }
}
