package com.drabefen.nativeapi.adaptor;

/**
 * Connection data of the terminal online service (TerminalOnlineDataContainer).
 */
public class TerminalConnectInfo {
}
