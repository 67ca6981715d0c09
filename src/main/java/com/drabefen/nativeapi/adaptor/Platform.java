/*
 * Three platform constants with no payload; reordering them would change their ordinals.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * The device platform the app runs on (MeetingCore.PLATFORM_*).
 */
public enum Platform {
    ANDROID,
    D1,
    A3
}
