package com.drabefen.nativeapi.interfaces;

/**
 * Given to TerminalOnlineServer.initServer to receive the terminal online service's events.
 */
public interface TerminalOnlineServerNotify {
}
