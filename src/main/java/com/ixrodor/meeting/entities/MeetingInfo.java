/*
 * Mutable record of the current meeting: product type, room identity, layout, split style,
 * full-screen mode and the active data type. isAudioMeeting and isCultivate compare productType,
 * so both return false while it is null.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;

public class MeetingInfo {

    public ProductType productType;
    public long roomId;
    public String roomName;
    public String inviteCode;
    public String companyId;

    public LayoutType layoutType;

    public RoomWndState.SplitStyle splitStyle;

    public FullType fullType;

    public RoomWndState.DataType dataActive;


    public boolean isAudioMeeting() {
        return productType == ProductType.PRODUCT_TYPE_AUDIO_ONLY;
    }

    public boolean isCultivate() {
        return productType == ProductType.PRODUCT_TYPE_CULTIVATE;
    }

    /**
     * Shallow copy of all nine fields from src, sharing its strings and enum references. A null
     * src throws NullPointerException.
     */
    public void copyValues(MeetingInfo src) {
        productType = src.productType;
        roomId = src.roomId;
        roomName = src.roomName;
        inviteCode = src.inviteCode;
        companyId = src.companyId;
        layoutType = src.layoutType;

        splitStyle = src.splitStyle;
        fullType = src.fullType;

        dataActive = src.dataActive;
    }
}
