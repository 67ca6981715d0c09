package com.drabefen.nativeapi.adaptor;

/**
 * Header of the last frame a native render read into the caller's buffer.
 */
public class BitmapInfoHeader {
}
