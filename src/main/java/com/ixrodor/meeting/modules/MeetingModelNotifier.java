/*
 * Turns meeting events into calls on MeetingModelListener. Each notify method captures its
 * arguments, sometimes reshaped first, in a small Notify callback, and notifyObserver posts one
 * runnable through the MeetingModule singleton that walks the listener list when it runs. The list
 * is the one owned by MeetingModel, so registrations and release there take effect here. Because
 * it is copy-on-write, each delivery pass iterates a snapshot, and listeners added or removed
 * during that pass do not change it.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 服务器通知的会议事件接口回调类
 *
 */
public class MeetingModelNotifier {

    private static final String TAG = "MeetingModelNotify";

    /**
     * Shared with MeetingModel rather than copied, so that model's add, remove and clear calls are
     * visible here.
     */
    private CopyOnWriteArrayList<MeetingModelListener> listeners;


    public MeetingModelNotifier (CopyOnWriteArrayList<MeetingModelListener> listeners) {

        this.listeners = listeners;
    }

    /**
     * One callback per event keeps notifyObserver generic; each implementation below forwards to
     * exactly one listener method.
     */
    private interface Notify {

        void notify (MeetingModelListener listener);
    }


    /**
     * Delivery is deferred: the caller returns before any listener runs, and listeners are then
     * called in list order by the posted runnable. The list is read when the runnable executes, so
     * a listener removed before then is skipped.
     */
    private void notifyObserver (final Notify notify) {

        MeetingModule.getInstance ().postRunnable (new Runnable () {
            @Override
            public void run () {
                for (MeetingModelListener listener : listeners) {
                    notify.notify (listener);
                }
            }
        });
    }


    /**
     * 通知会议改名
     *
     * @param name 会议名
     */
    public void notifyMeetingRename (final String name) {

        // Like every notify method here, this only posts; the name reaches listeners later on the
        // posted runnable.
        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onMeetingRename (name);
            }
        });
    }


    /**
     * 通知会议关闭
     *
     * @param reason 关闭理由
     */
    public void notifyMeetingRoomClosed (final int reason) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onMeetingRoomClosed (reason);
            }
        });
    }


    /**
     * 通知主讲人变化
     *
     * @param user 主讲人
     */
    public void notifyMainSpeakerChanged (final BaseUser user) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onMainSpeakerChanged (user);
            }
        });
    }


    /**
     * 通知有人员加入会议
     *
     * @param users 加入的人员列表
     */
    public void notifyUserEnter (final RoomUserInfo[] users) {

        // Null or empty input logs a warning and posts nothing.
        if (users == null || users.length == 0) {
            Log.w (TAG, "notifyUserEnter: 0 user");
            return;
        }

        // Only user ids are passed on, and null entries are dropped; for example [user id 5, null,
        // user id 9] yields [5, 9]. The ids are copied before posting, so later changes to the
        // array's entries do not affect what listeners receive.
        final List<Long> newUsers = new ArrayList<> ();
        for (RoomUserInfo user : users) {
            if (user != null) {
                newUsers.add (user.dwUserID);
            }
        }

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onUserEnter (newUsers);
            }
        });
    }


    /**
     * 通知有人离开会议
     *
     * @param user 离开的人员
     */
    public void notifyUserLeave (final BaseUser user) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onUserLeave (user);
            }
        });
    }


    /**
     * 通知用户被踢
     *
     * @param reason 理由
     */
    public void notifyUserKicked (final long reason) {

        // The reason value is passed to listeners unchanged as a long.
        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onUserKicked (reason);
            }
        });
    }


    /**
     * 通知快速点名开始
     *
     * @param sponsor   点名用户
     * @param seatIndex 编号
     * @param startTime 时间
     */
    public void notifyStartQuickRollCall (final long sponsor, final String seatIndex, final long startTime) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onStartQuickRollCall (sponsor, seatIndex, startTime);
            }
        });
    }


    /**
     * 通知快速点名停止
     *
     * @param userTo  用户
     * @param userNum 编号
     */
    public void notifyStopQuickRollCall (final long userTo, final String userNum) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onStopQuickRollCall (userTo, userNum);
            }
        });
    }


    /**
     * 通知锁定会议/解锁会议 state true 锁定，false 解锁
     *
     * @param isLock 状态
     */
    public void notifyRoomLockStateChanged (final boolean isLock) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onRoomLockStateChanged (isLock);
            }
        });
    }


    /**
     * 开始云录屏，或者停止云录屏
     *
     * @param state  录屏状态，2 表示正在录屏
     * @param userId 录屏用户
     */
    public void notifyCloudRecordStateChanged (final byte state, final long userId) {

        // Computed once before posting; only state 2 counts as recording, so 0, 1 or any other
        // value is reported as false.
        final boolean isRecording = (state == 2);

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onCloudRecordStateChanged (isRecording, userId);
            }
        });
    }


    /**
     * 接收主讲人字幕
     *
     * @param type  类型
     * @param align 对齐方式
     * @param str   字幕内容
     * @param time  滚动时间
     * @param color 字体颜色
     * @param size  字体大小
     */
    public void notifyMeetingChar (int type, int align, String str, int time, int color, int size) {

        // Packs the six raw values into one subtitle object before posting, so every listener
        // receives the same single argument.
        final MeetingRoomSubtitle roomSubtitle = new MeetingRoomSubtitle.Builder ()
                .align (align).type (type).content (str).rollTime (time)
                .setTextColor (color).setTextSize (size).build ();

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onReceiveMeetingSubtitles (roomSubtitle);
            }
        });
    }


    /**
     * 关闭主讲人字幕
     */
    public void notifyMeetingCharClose () {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onMeetingSubtitlesClose ();
            }
        });
    }


    /**
     * 通知声音激励状态
     *
     * @param allow 是否启动
     */
    public void notifyVoiceIncentiveStateChanged (final boolean allow) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                // The flag is forwarded unchanged; this class does not change audio-energy
                // tracking itself.
                listener.onVoiceIncentiveStateChanged (allow);
            }
        });
    }


    /**
     * 接受投票(参加投票)
     *
     * @param userId 用户 id
     * @param vote   投票类
     */
    public void notifyStartVote (long userId, final VoteInfo vote) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                // userId and vote are passed unchanged, and the same vote object is given to every
                // listener.
                listener.onReceiveVote (userId, vote);
            }
        });
    }


    /**
     * 停止投票
     *
     * @param voteId   投票 id
     * @param userId   用户 id
     */
    public void notifyStopVote (final long voteId, final long userId) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onStopVote (voteId, userId);
            }
        });
    }

    /**
     * 关闭投票
     *
     * @param voteId   投票 id
     * @param userId   用户 id
     */
    public void notifyCloseVote (final long voteId, final long userId) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                listener.onCloseVote (voteId, userId);
            }
        });
    }


    /**
     * 广播投票结果
     *
     * @param voteId 投票 id
     * @param vote   投票类
     */
    public void notifyBrdVoteResult (long voteId, final VoteInfo vote) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                // voteId and the vote object go to each listener as received.
                listener.onBroadcastVoteResult (voteId, vote);
            }
        });
    }


    /**
     * 接收投票结果
     *
     * @param voteId 投票 id
     * @param userId 用户 id
     * @param items  投票项
     */
    public void notifyVoteResult (final long voteId, final long userId, final boolean isRMJoin, final VoteItemResult[] items) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                // The items array is handed to every listener as is, so a change one listener
                // makes to it is seen by the listeners after it.
                listener.onReceiveVoteResult (voteId, userId, isRMJoin, items);
            }
        });
    }

    /**
     * 通知收到系统消息
     */
    public void notifyReceiveSystemMsg (final int msgType, final String msg) {

        notifyObserver (new Notify () {
            @Override
            public void notify (MeetingModelListener listener) {
                // msgType and msg are passed through without any filtering by type.
                listener.onReceiveSystemMsg (msgType, msg);
            }
        });
    }
}
