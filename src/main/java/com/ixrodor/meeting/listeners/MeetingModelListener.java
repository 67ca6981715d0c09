/*
 * Holds callbacks for meeting-wide events: members entering, leaving or being kicked, renames,
 * room lock, cloud recording, main speaker, votes, subtitles, quick roll calls, room closing and
 * server system messages. Every method has an empty default body, so an implementer overrides only
 * the events it handles.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

import java.util.List;

public interface MeetingModelListener {

    /**
     * Entrants arrive as a batch of ids only, unlike onUserLeave, which receives the full
     * BaseUser.
     */
    default void onUserEnter(List<Long> userIdList) {
    }

    /**
     * Only the id of the kicked user is given.
     */
    default void onUserKicked(long userId) {
    }

    default void onUserLeave(BaseUser userInfo) {
    }

    /**
     * 改变自己会议中的名称
     */
    default void onMeetingRename(String chatContent) {
    }

    /**
     * 处理开启语音激励消息
     */
    default void onVoiceIncentiveStateChanged(boolean isOpen) {
    }

    /**
     * 锁定房间状态变化回调
     */
    default void onRoomLockStateChanged(final boolean isLock) {
    }

    /**
     * 云录制状态变化回调
     */
    default void onCloudRecordStateChanged(boolean isCloudRecord, long startRecordTime) {
    }

    /**
     * 当前说话者变更
     *
     * @param userInfo 用户
     */
    default void onMainSpeakerChanged(BaseUser userInfo) {
    }

    /**
     * 关闭所有投票
     *
     * @param voteId     关闭投票id
     * @param masterUser 关闭投票的主持人
     */
    default void onCloseVote(long voteId, long masterUser) {
    }

    default void onBroadcastVoteResult(long voteId, VoteInfo voteInfo) {
    }

    default void onStopVote(long smallMeetingId, long voteId) {
    }

    default void onReceiveVote(long voteId, VoteInfo voteInfo) {
    }

    /**
     * Carries the result of each vote item together with whether the vote is over.
     */
    default void onReceiveVoteResult(long meetingId, long voteId, boolean over, VoteItemResult[] voteItemResults) {
    }

    /**
     * 收到会议字幕
     */
    default void onReceiveMeetingSubtitles(MeetingRoomSubtitle roomSubtitle) {
    }

    /**
     * 会议字幕关闭
     */
    default void onMeetingSubtitlesClose() {
    }

    default void onMeetingRoomClosed(int code) {
    }

    /**
     * autoCloseTime comes only with the start event; the stop event carries just the call id and
     * nickname.
     */
    default void onStartQuickRollCall(long callId, String nickName, long autoCloseTime) {
    }

    default void onStopQuickRollCall(long callId, String nickName) {
    }

    /**
     * 收到服务器的系统通知消息
     *
     * @param msgType 消息类型
     */
    default void onReceiveSystemMsg(int msgType, String notifyStr) {
    }
}
