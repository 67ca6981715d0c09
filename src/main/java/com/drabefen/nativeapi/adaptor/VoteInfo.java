/*
 * Plain holder for one vote's data: creator, total user count, name, description, duration in
 * minutes, start time, the option array and flags. Most fields are public and also have a getter
 * and setter, so callers may use either; the items array is package-private and isVote is private,
 * so outside the package they are reached only through accessors.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.Arrays;
import java.util.List;

public class VoteInfo {
    public long allUserCount;
    public long createUserId;
    public long voteId;
    public String voteName;
    public String voteDesc;
    public long durationMinute;
    public boolean rememNameVote;
    /**
     * Stays null until setVoteItems is called; no copy is taken, so the array is shared with
     * whoever passed it in.
     */
    VoteItem[] voteItems;
    public long startTime;
    public boolean isGiveUp;
    /**
     * Starts false on every new object; only setVote changes it.
     */
    private boolean isVote = false;

    public VoteInfo() {
    }

    public long getAllUserCount() {
        return allUserCount;
    }

    public void setAllUserCount(long allUserCount) {
        this.allUserCount = allUserCount;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public long getVoteId() {
        return voteId;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
    }

    public String getVoteName() {
        return voteName;
    }

    public void setVoteName(String voteName) {
        this.voteName = voteName;
    }

    public String getVoteDesc() {
        return voteDesc;
    }

    public void setVoteDesc(String voteDesc) {
        this.voteDesc = voteDesc;
    }

    public long getDurationMinute() {
        return durationMinute;
    }

    public void setDurationMinute(long durationMinute) {
        this.durationMinute = durationMinute;
    }

    public boolean isRememNameVote() {
        return rememNameVote;
    }

    public void setRememNameVote(boolean rememNameVote) {
        this.rememNameVote = rememNameVote;
    }

    /**
     * Arrays.asList wraps the stored array without copying: the list has a fixed size, set()
     * writes through to the array, and a null array makes this throw NullPointerException.
     */
    public List<VoteItem> getVoteItems() {
        return Arrays.asList(voteItems);
    }

    /**
     * Returns the stored reference itself, so changes the caller makes to the array show up in
     * this object.
     */
    public VoteItem[] getVoteItemArray() {
        return voteItems;
    }

    public void setVoteItems(VoteItem[] voteItems) {
        this.voteItems = voteItems;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isGiveUp() {
        return isGiveUp;
    }

    public void setGiveUp(boolean giveUp) {
        isGiveUp = giveUp;
    }

    public void setVote(boolean vote) {
        isVote = vote;
    }

    public boolean isVote() {
        return isVote;
    }
}
