package com.drabefen.nativeapi.adaptor;

/**
 * System parameters persisted by ConfConfig.
 */
public class SysParam {
}
