/*
 * resCode is a long here, unlike the int codes of GsonCommon and RegisterResult.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * Answer of INTERFACE_QUERY_MEETINGROOMINFO_NEW; resCode 20401 means the room does not exist.
 */
public class PreRoomInfoResultDto {

    private long resCode;
    private PreRoomInfo roomInfo;

    public long getResCode() {
        return resCode;
    }

    public PreRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
