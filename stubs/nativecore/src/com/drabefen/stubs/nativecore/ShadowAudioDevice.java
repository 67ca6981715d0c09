package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's audio device (AudioDevice): it hands out the ids of
 * sources, sinks and callbacks; there is no sound to capture or play.
 */
@Implements(AudioDevice.class)
public class ShadowAudioDevice {

    @Implementation
    protected long addSource() {
        return NativeCore.nextId();
    }

    @Implementation
    protected int addRawCapDataSink(int sampleRate, AudioDeviceNotify callback) {
        return callback == null ? 0 : (int) NativeCore.nextId();
    }

    @Implementation
    protected int setAudioDeviceCallback(AudioDeviceNotify callback) {
        return callback == null ? 0 : (int) NativeCore.nextId();
    }
}
