/*
 * Mutable holder of product identity, client version, initial window mode and the nested
 * RoomConfig media settings.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * The product's client configuration kept by ConfConfig.
 */
public class ClientConfig {
    public String strProductID;
    public String strProductName;
    public String strClientVersion;
    /** 2 starts the room in the video layout. */
    public byte initWndMode;
    public RoomConfig config;
}
