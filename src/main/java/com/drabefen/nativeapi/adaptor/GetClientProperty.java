package com.drabefen.nativeapi.adaptor;

/**
 * Handed to ConfigChannel.setPropGetInterface: the native core asks the client for a property of
 * the device (e.g. "model") to match the conditions of the local configuration against.
 */
public interface GetClientProperty {
    /** The property's value, "" when unknown. */
    String getProperty(String property);
}
