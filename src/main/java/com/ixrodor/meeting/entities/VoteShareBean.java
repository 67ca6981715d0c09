/*
 * Share bean tagged DATA_TYPE_VOTE that carries a VoteInfo, which stays null until setVoteInfo is
 * called. Unlike the media and application share beans, its constructor sets no id.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;

public class VoteShareBean extends BaseShareBean {

    private VoteInfo voteInfo;

    public VoteShareBean() {
        setType(RoomWndState.DataType.DATA_TYPE_VOTE);
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }
}
