/*
 * Mutable holder of a server port and the flag that enables it.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Network parameters; the server port applies only when isSetServerPort is true.
 */
public class NetworkParam {
    public boolean isSetServerPort;
    public int dwServerPort;
}
