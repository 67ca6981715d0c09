/*
 * One method receives every angle; any thread hand-off is the implementer's.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Given to ConfDataContainer.startSoundLocalization; the native core reports each new sound-source
 * angle through it.
 */
public interface AngleCallback {
    void onAngleChanged(float angle);
}
