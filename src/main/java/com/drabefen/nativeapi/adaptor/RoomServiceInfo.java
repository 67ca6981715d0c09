package com.drabefen.nativeapi.adaptor;

/**
 * One server of a room (RoomInfo.lsService).
 */
public class RoomServiceInfo {
}
