/*
 * Public mutable fields with no logic; instances are read and written directly.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * One entry of the join history: the room number typed (joinValue) and the room's name; id is
 * the server's record id (used to delete it there).
 */
public class JoinMeetingRecord {

    public int id;
    public String joinValue;
    public String roomName;
}
