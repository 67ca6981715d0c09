package com.drabefen.nativeapi.interfaces;

/**
 * Given to VideoDevice.setVideoEventNotify to receive the native video device's events.
 */
public interface VideoDeviceEventNotify {
}
