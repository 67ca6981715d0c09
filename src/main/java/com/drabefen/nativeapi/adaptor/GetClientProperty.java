package com.drabefen.nativeapi.adaptor;

/**
 * Handed to ConfigChannel.setPropGetInterface so the native core can ask the client for a
 * property.
 */
public interface GetClientProperty {
}
