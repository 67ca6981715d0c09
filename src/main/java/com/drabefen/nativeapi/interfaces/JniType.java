/*
 * Holds byte codes for audio and video media types; cannot be instantiated.
 */
package com.drabefen.nativeapi.interfaces;

public class JniType {

    private JniType() {
    }

    public static final byte MULTIAV_MEDIATYPE_AUDIO = 1;
    public static final byte MULTIAV_MEDIATYPE_VIDEO = 2;

}
