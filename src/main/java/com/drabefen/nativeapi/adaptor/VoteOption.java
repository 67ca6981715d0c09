/*
 * Holds one option of a vote: its text, whether the local user selected it, and how many votes it
 * has.
 */
package com.drabefen.nativeapi.adaptor;

public class VoteOption {
    public String strText;
    public boolean localSel;
    public int votedCount;

    public VoteOption() {
    }

    public String getStrText() {
        return strText;
    }

    /**
     * Only localSel has a setter; strText and votedCount are changed through their public fields.
     */
    public void setLocalSel(boolean localSel) {
        this.localSel = localSel;
    }

    public boolean isLocalSel() {
        return localSel;
    }

    public int getVotedCount() {
        return votedCount;
    }

    @Override
    public String toString() {
        return "VoteOption{" +
                "strText='" + strText + '\'' +
                ", localSel=" + localSel +
                ", votedCount=" + votedCount +
                '}';
    }
}
