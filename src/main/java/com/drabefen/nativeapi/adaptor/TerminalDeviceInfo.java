package com.drabefen.nativeapi.adaptor;

/**
 * Device data of the terminal online service (TerminalOnlineDataContainer).
 */
public class TerminalDeviceInfo {
}
