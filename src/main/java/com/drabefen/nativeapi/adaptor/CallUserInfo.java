/*
 * Mutable record of one phone contact or call, with a copy constructor for duplicating entries.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A telephone contact to call into the room, or a call's state as the room reports it
 * (callStatus 802 means the call is pending).
 */
public class CallUserInfo {
    public long id;
    public long userId;
    public String userNickname;
    public String userPhoneNumber;
    public String email;
    public String rank;
    public String company;
    public String address;
    /** 1 marks a contact read from the device's address book. */
    public int localState;
    public int callStatus;

    public CallUserInfo() {
    }

    /**
     * Field-by-field copy; the String fields share instances, which is harmless because strings
     * cannot change. A null src throws NullPointerException.
     */
    public CallUserInfo(CallUserInfo src) {
        id = src.id;
        userId = src.userId;
        userNickname = src.userNickname;
        userPhoneNumber = src.userPhoneNumber;
        email = src.email;
        rank = src.rank;
        company = src.company;
        address = src.address;
        localState = src.localState;
        callStatus = src.callStatus;
    }
}
