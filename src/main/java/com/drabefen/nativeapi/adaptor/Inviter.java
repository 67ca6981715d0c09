/*
 * Mutable bean for the sender of an online invitation, filled through setters. No setter validates
 * its input, so the name and terminal can stay null.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * The user who sends an online invitation; terminal is the sender's terminal type as text.
 */
public class Inviter {
    private long userId;
    private String userName;
    private String terminal;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
