package com.drabefen.nativeapi.adaptor;

/**
 * OEM branding information persisted by ConfConfig.
 */
public class OemInfo {
}
