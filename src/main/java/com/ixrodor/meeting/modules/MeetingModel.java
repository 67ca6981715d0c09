/*
 * Acts as the meeting-control module. Each public action checks role permissions through
 * RolePermissionEngine, then forwards the request to the conference state object from
 * getConfState; int-returning actions give 0 on success, -2 when a permission or role check fails,
 * and -3 in one cloud-record case. Listeners live in a copy-on-write list shared with the single
 * MeetingModelNotifier built in the constructor, so dispatched events reach whoever is registered
 * at delivery time. initRelatedModel must run before setAllMuted or requestBroadcastRight, which
 * read the user model it stores. Main-speaker changes drive layout broadcasting and starting or
 * stopping audio-energy tracking.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingRoomSubtitle;
import com.ixrodor.meeting.interfaces.ILayoutModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.AudioEnergy;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 「会议信息」数据模块。向外提供关闭/退出会议、踢人、锁定会议、云录屏、字幕、聊天、全员禁言、
 * 声音激励以及申请广播权限等入口，并通过 {@link MeetingModelNotifier} 向监听者分发会议事件。
 */
public class MeetingModel extends ModelBase implements IMeetingModelInner {

    private static final String TAG = "MeetingModel";

    /**
     * Set by initRelatedModel from the proxy's USER_MODEL interface and null until then, so
     * setAllMuted and requestBroadcastRight depend on that call having happened first.
     */
    private IUserModelInner userModelInner;
    /**
     * Copy-on-write so the notifier can iterate on its posted runnable while listeners are added
     * or removed; the same instance is handed to the notifier, so clearing it in release stops all
     * later deliveries.
     */
    private final CopyOnWriteArrayList<MeetingModelListener> listeners = new CopyOnWriteArrayList<>();
    private MeetingModelNotifier meetingModelNotifier;

    public MeetingModel () {

        // Passes the live list itself, so later add and remove calls here are seen by the
        // notifier.
        meetingModelNotifier = new MeetingModelNotifier (listeners);
    }

    @Override
    public void initRelatedModel () {

        userModelInner = (IUserModelInner) getProxy ().queryInterface ("USER_MODEL");
    }

    @Override
    public void addMeetingModelListener (MeetingModelListener listener) {

        if (listener == null) {
            return;
        }
        // Duplicates are ignored, so a listener registered twice still receives each event once.
        if (!listeners.contains (listener)) {
            listeners.add (listener);
        }
    }

    @Override
    public void removeMeetingModelListener (MeetingModelListener listener) {

        if (listener == null) {
            return;
        }
        listeners.remove (listener);
    }

    /**
     * 获取会议信息
     *
     * @return 会议信息
     */
    @Override
    public RoomInfo getRoomInfo () {

        // Reads the current room from the shared conference data container on every call; nothing
        // is cached in this model.
        return ConfDataContainer.getInstance ().getCurrentRoomInfo ();
    }


    /**
     * 管理员关闭会议
     *
     * @param type   关闭类型
     * @param reason 理由
     */
    @Override
    public void closeMeeting (int type, String reason) {

        getConfState ().closeRoom (type, reason);
    }

    /**
     * 退出会议
     */
    @Override
    public void exitMeeting () {

        getConfState ().exitMainMeetingRoom ();
    }


    /**
     * 踢人
     *
     * @param userId 被踢人的 id
     * @return 错误码
     */
    @Override
    public int kickUser (long userId) {

        // Passes user id 0 to the permission engine; a failed check returns -2 before anything is
        // sent to the conference.
        if (!RolePermissionEngine.getInstance ().hasPermissions (0L, new RolePermission[]{RolePermission.KICK_USER})) {
            return -2;
        }

        // Looks the user model up through the MeetingModule singleton rather than userModelInner,
        // so this path does not depend on initRelatedModel; the local user's id is sent as the
        // kicker alongside the target id.
        BaseUser self = ((IUserModel) MeetingModule.getInstance ().
                queryInterface ("USER_MODEL")).getLocalUser ();

        getConfState ().kickUser (self.getUserId (), userId);
        return 0;
    }

    /**
     * 锁定会议
     *
     * @param isLock 是否锁定
     * @return 错误码
     */
    @Override
    public int roomLock (boolean isLock) {

        if (!RolePermissionEngine.getInstance ().hasPermissions (0L, new RolePermission[]{RolePermission.LOCK_MEETING})) {
            return -2;
        }

        // The conference layer takes the lock flag as a byte: true becomes 1, false becomes 0.
        getConfState ().roomLock (isLock ? (byte) 1 : (byte) 0);
        return 0;
    }

    /**
     * 开启/停止云录屏
     *
     * @param state 状态
     * @param uid   用户 id
     * @return 错误码
     */
    @Override
    public int cloudRecord (int state, long uid) {

        BaseUser self = ((IUserModel) MeetingModule.getInstance ().
                queryInterface ("USER_MODEL")).getLocalUser ();

        boolean self_id = uid == self.getUserId ();
        boolean has_per = RolePermissionEngine.getInstance ().hasPermissions (
                self.getUserId (), new RolePermission[]{RolePermission.SERVER_RECORD});

        // 没有录屏权限时直接返回；停止云录屏时，还要求 uid 为本地用户
        if (!has_per) {
            // Without permission, listeners are also told recording is off: state 0 maps to
            // isRecording false in the notifier, with user id 0, and then -2 is returned.
            getMeetingModelNotifier ().notifyCloudRecordStateChanged ((byte) 0, 0L);
            return -2;
        }
        // Example: state 0 with a uid other than the local user's returns -3 and nothing is
        // written; any non-zero state is written whatever the uid is.
        if (state == 0 && !self_id) {
            return -3;
        }

        getConfState ().writeServerRecordStatus (state);
        return 0;
    }


    /**
     * 关闭主讲人字幕
     *
     * @return 错误码
     */
    @Override
    public int closeMeetingSubtitles () {

        if (!RolePermissionEngine.getInstance ().hasPermissions (0L, new RolePermission[]{RolePermission.CONFIG_MEETING_SUBTITLES})) {
            return -2;
        }

        getConfState ().writeCloseMeetingChar ();

        return 0;
    }


    /**
     * 检查是否有启动/停止主讲人字幕的权限
     *
     * @param isStart 是否启动
     * @return 错误码
     */
    @Override
    public int enableMeetingSubtitles (boolean isStart) {

        // Only checks the permission and sends nothing; a 0 result means the caller may go on, for
        // example with writeMeetingSubtitles.
        if (!RolePermissionEngine.getInstance ().hasPermissions (0L, new RolePermission[]{RolePermission.CONFIG_MEETING_SUBTITLES})) {
            return -2;
        }

        return 0;
    }


    /**
     * 主讲人字幕请求
     *
     * @param subtitle 字幕类
     */
    @Override
    public void writeMeetingSubtitles (MeetingRoomSubtitle subtitle) {

        // Unpacks every subtitle field into one conference call and makes no permission check of
        // its own; subtitle must not be null.
        getConfState ().writeMeetingChar (subtitle.getUserList (), subtitle.getType (),
                subtitle.getAlign (), subtitle.getDuration (), subtitle.getContent (), subtitle.getRollTime (),
                subtitle.getTextColor (), subtitle.getTextSize ());
    }


    /**
     * 快速点名应答
     *
     * @param sponsor 点名用户
     * @param index   编号
     * @param roomId  房间号
     */
    @Override
    public void ackQuickRollCall (long sponsor, long index, String roomId) {

        getConfState ().ackQuickRollCall (sponsor, index, roomId);
    }


    /**
     * 声音追踪，当前不支持
     *
     * @param allow 是否开启
     * @return 始终返回 -1
     */
    @Override
    public int enableVoiceTrack (boolean allow) {

        return -1;
    }

    @Override
    public void startOrStopVoiceStimulation (boolean isOpen) {
    }

    /**
     * 声音激励总开关
     *
     * @param allow 是否开启
     * @return 错误码
     */
    @Override
    public int enableVoiceIncentive (boolean allow) {

        // Here the permission is tested against the local user's own id instead of 0.
        BaseUser self = ((IUserModel) MeetingModule.getInstance ().
                queryInterface ("USER_MODEL")).getLocalUser ();

        if (!RolePermissionEngine.getInstance ().
                hasPermissions (self.getUserId (), new RolePermission[]{RolePermission.OPERATE_VOICE_MOTIVATION})) {
            return -2;
        }

        getConfState ().roomEnableVoiceMotivation (allow);

        return 0;
    }


    /**
     * 房间公共聊天总开关
     *
     * @param allow 是否开启
     * @return 错误码
     */
    @Override
    public int enableRoomChat (boolean allow) {

        if (!RolePermissionEngine.getInstance ().hasPermissions (0L, new RolePermission[]{RolePermission.CHAT})) {
            return -2;
        }

        getConfState ().roomEnableChat (allow ? (byte) 1 : (byte) 0);

        return 0;
    }


    /**
     * 开启/禁止公共聊天
     *
     * @param userId 用户 id
     * @param allow  是否开启
     * @return 错误码
     */
    @Override
    public int enableChat (long userId, boolean allow) {

        if (!RolePermissionEngine.getInstance ().
                hasPermissions (0L, new RolePermission[]{RolePermission.CONFIG_OTHERS_PUBLIC_CHAT})) {
            return -2;
        }

        // Targets one user; true becomes byte 1 and false byte 0.
        getConfState ().userEnableChat (userId, allow ? (byte) 1 : (byte) 0);
        return 0;
    }


    /**
     * 全员禁言
     *
     * @param allow 是否开启
     * @return 错误码
     */
    @Override
    public int setAllMuted (boolean allow) {

        // Uses the user model stored by initRelatedModel.
        BaseUser user = userModelInner.getLocalUser ();

        if (user == null) {
            return -2;
        }
        // Only a user who is the main speaker or a manager may toggle this; anyone else gets -2,
        // the same code as a missing local user.
        if (!user.isMainSpeakerDone () && !user.isManager ()) {
            return -2;
        }

        // When muting, muteAll runs first and BroadcastOwnAudio is passed in the third array for
        // the mentee and audit roles; when unmuting it moves to the second array and no unmute-all
        // call is made.
        if (allow) {
            getConfState ().muteAll ();
            getConfState ().setRolePermission (new String[]{"mentee", "audit"},
                    new String[0], new String[]{"BroadcastOwnAudio"});
        } else {
            getConfState ().setRolePermission (new String[]{"mentee", "audit"},
                    new String[]{"BroadcastOwnAudio"}, new String[0]);
        }
        return 0;
    }

    @Override
    public void onMainSpeakerChanged (BaseUser user) {

        // Delegates to the synchronized handler so concurrent main-speaker events are processed
        // one at a time.
        onMainSpeakChange (user);
    }


    @Override
    public void updateAudioEnergyState (boolean show) {

        // Acts only on a change: it starts when asked to show and not running, stops when asked to
        // hide and running, and repeated calls with the same value do nothing.
        AudioEnergy audio_energy = AudioEnergy.getInstance ();

        if (show && !audio_energy.isStart ()) {

            // Tracking is started only while the local user is the main speaker; otherwise the
            // request is dropped.
            if (!getLocalUser ().isMainSpeakerDone ()) {
                return;
            }

            // Resolved once and captured by the callback, so every energy report goes to this
            // video model.
            final IVideoModelInner video_model = (IVideoModelInner) MeetingModule.getInstance ().
                    queryInterface ("VIDEO_MODEL");

            audio_energy.startAudioEnergy (new AudioEnergy.AudioEnergyNotify () {

                @Override
                public void energyListener (long peerId, int energy) {

                    Log.d ("Debug", "语音激励(Voice Motivation) ：用户ID(userId) ：" + peerId + ", 能量值(energy) : " + energy);

                    // Reports with a non-positive peer id or zero energy are ignored; for example
                    // (42, 15) forwards peer 42 to the video model, while (42, 0) does nothing.
                    if (peerId > 0 && energy > 0) {
                        video_model.setAudioEnergy (peerId);
                    }
                }
            });
            Log.d ("Debug", "1111111114444444");
        } else if (!show && audio_energy.isStart ()) {
            audio_energy.stopAudioEnergy ();
        }
    }


    /**
     * 请求广播权限
     */
    @Override
    public void requestBroadcastRight () {

        // Reads userModelInner, so initRelatedModel must have run; a user who is already a
        // broadcaster sends nothing.
        BaseUser self = userModelInner.getLocalUser ();

        if (self.isBroadcaster ()) {
            return;
        }

        // The same wrapper object handles every reply: a non-zero result ends the flow, a reply
        // with left 4 and right 1 makes it re-send itself with operate 1, and a reply with left 1
        // and right 1 marks a user as broadcaster.
        RolePermissionEngine.ObserverWrapper wrapper = new RolePermissionEngine.ObserverWrapper () {

            @Override
            public void onResult (int result, long userId, long left, long right, long value) {
                if (result != 0) {
                    return;
                }
                if (left == 4 && right == 1) {

                    setOperate ((byte) 1);
                    setRequestType ((byte) 1);
                    RolePermissionEngine.getInstance ().sendCmd (this);
                } else if (left == 1 && right == 1) {

                    // Looks up the user named in the reply, which need not be the requester;
                    // unknown ids are ignored, and the layout is rebroadcast only when that user
                    // is local.
                    BaseUser user = MeetingModel.this.userModelInner.getUser (userId);

                    if (user == null) {
                        return;
                    }
                    user.setBroadcaster (true);
                    if (user.isLocalUser ()) {
                        ((ILayoutModel) MeetingModel.this.getProxy ().queryInterface ("LAYOUT_MODEL")).broadcastLayout ();
                    }
                }
            }
        };

        // The first request goes out with operate 4, request type 1 and right index 0 for the
        // local user; the callback above continues the exchange.
        wrapper.setOperate ((byte) 4);
        wrapper.setRequestType ((byte) 1);
        wrapper.setRightIndex (0L);
        wrapper.setUserId (self.getUserId ());
        RolePermissionEngine.getInstance ().sendCmd (wrapper);
    }


    /**
     * 会议事件回调通知者
     *
     * @return 事件回调通知者接口
     */
    @Override
    public MeetingModelNotifier getMeetingModelNotifier () {

        return meetingModelNotifier;
    }


    /**
     * Synchronized so the layout broadcast and energy start or stop for one change finish before
     * the next begins; events for null or remote users are ignored.
     */
    synchronized void onMainSpeakChange (BaseUser user) {

        if (user == null || !user.isLocalUser ()) {
            return;
        }

        if (user.isMainSpeakerDone ()) {
            ILayoutModel layout_model = (ILayoutModel) getProxy ().queryInterface ("LAYOUT_MODEL");
            layout_model.broadcastLayout ();

            // Tracking follows the room's voice-motivation flag: value 1 shows it, and any other
            // value hides it.
            RoomInfo room_info = ConfDataContainer.getInstance ().getCurrentRoomInfo ();
            updateAudioEnergyState (room_info.isEnableVoiceMotivation == 1);
        } else {
            // Losing the main-speaker role stops tracking if it was running.
            updateAudioEnergyState (false);
        }
    }


    @Override
    public void release () {

        // Clears the shared list, so the notifier, which stays in place, no longer reaches any
        // listener.
        listeners.clear ();
    }
}
