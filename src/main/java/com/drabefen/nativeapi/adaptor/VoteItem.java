/*
 * Mutable question record; options may be null, and both getters return the fields themselves, so
 * the array is not copied.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * One question of a vote; type 1 is single choice.
 */
public class VoteItem {
    public String strContent;
    public int type;
    public VoteOption[] options;

    public int getType() {
        return type;
    }

    public VoteOption[] getOptions() {
        return options;
    }
}
