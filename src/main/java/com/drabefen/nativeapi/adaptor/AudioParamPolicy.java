/*
 * Mutable set of nullable overrides with no logic of its own; boxed Integer fields let null mean
 * "unset", which a primitive int cannot express.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Overrides for AudioParam: a null field keeps the value of the AudioParam it is applied to.
 */
public class AudioParamPolicy {
    public Integer encoderID;
    public Integer agc;
    public Integer ans;
    public Integer aec;
    public Integer vad;
    public Integer fec;
    public Integer audioEngine;
    public Integer capDevIndex;
    public Integer playDevIndex;
    public Integer capVolume;
    public Integer playVolume;
}
