/*
 * Turns each native room callback into updates on the models it affects. Most user events follow
 * one pattern: find the BaseUser in the user model, write the new byte into its RoomUserInfo, call
 * updateUserAndNotify with the change flag, then pass the change on to the audio, video, share or
 * meeting model. Room-wide events mostly go straight to the MeetingModelNotifier. No state is kept
 * here, so the handlers are independent of one another. A state event for a user who has not
 * entered yet is dropped, because the user lookup fails.
 */
package com.ixrodor.meeting;

import android.util.Log;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.interfaces.internal.IAudioModelInner;
import com.ixrodor.meeting.interfaces.internal.IChatModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IPhoneConfModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareDocManagerInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.interfaces.internal.IWatermarkModelInner;
import com.ixrodor.meeting.listeners.IConnectStateListener;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.ixrodor.meeting.modules.MeetingModelNotifier;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's events, as MeetingModule.setup hands them to the native room state, turned into calls
 * on the meeting models. Models are looked up per event, so events arriving before
 * initRoomResource or after exitRoom are dropped. A state event changes the user's info in place
 * and is then announced with the matching UserModelListenerImpl bit.
 */
class MeetingRoomNotify implements MeetingRoomConfStateNotify {

    private static final String TAG = "MeetingRoomNotify";

    @Override
    public void onActionResult(int result) {
        Log.i(TAG, "onActionResult, result = " + result);
        // Entering the main room failed, so the meeting ends for this client.
        MeetingModelNotifier notifier = notifier();
        // Zero only logs; any other result closes the meeting with that number passed on as the
        // close reason.
        if (result != 0 && notifier != null) {
            notifier.notifyMeetingRoomClosed(result);
        }
    }

    @Override
    public void onSessionStateChanged(int state) {
        SessionState sessionState = SessionState.setValue(state);
        // A state number that setValue cannot map comes back as null, and neither the share model
        // nor the listener hears of it.
        if (sessionState == null) {
            return;
        }
        // The share model is told synchronously; the connect listener is told later on the posted
        // runnable.
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        if (shareModel != null) {
            shareModel.onSessionStateChanged(sessionState);
        }
        MeetingModule module = MeetingModule.getInstance();
        // The listener is read once into a local variable, so the posted call uses this listener
        // even if module.stateListener changes before it runs. The second argument is always 0
        // here.
        IConnectStateListener listener = module.stateListener;
        if (listener != null) {
            module.postRunnable(() -> listener.onSessionStateChanged(sessionState, 0));
        }
    }

    // ---- users ----

    /**
     * Known users are updated, the others added in one batch; then each user's open video
     * channels, shares and main speaker state are taken over. A broadcasting local user tells the
     * newcomers its layout.
     */
    @Override
    public void onUserEnter(RoomUserInfo[] users) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        // A null or empty array does nothing, not even notifyUserEnter.
        if (userModel == null || users == null || users.length == 0) {
            return;
        }
        List<BaseUser> entered = new ArrayList<>();
        List<RoomUserInfo> newUsers = new ArrayList<>();
        for (RoomUserInfo info : users) {
            if (info == null) {
                continue;
            }
            // An id the model already knows is an entry again, which updates it in place with the
            // USER_INFO flag. The returned user joins the follow-up loop together with the newly
            // added ones.
            if (userModel.getUser(info.dwUserID) != null) {
                entered.add(userModel.updateUser(info, UserModelListenerImpl.USER_INFO));
            } else {
                newUsers.add(info);
            }
        }
        // All unknown users are added in one call, made even with an empty array when every user
        // was already known; a null result adds nothing to the list.
        BaseUser[] added = userModel.addUsers(newUsers.toArray(new RoomUserInfo[0]));
        if (added != null) {
            for (BaseUser user : added) {
                entered.add(user);
            }
        }

        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        IMeetingLayoutModelInner layoutModel = model(ModuleContext.LAYOUT_MODEL);
        BaseUser localUser = userModel.getLocalUser();
        // Worked out once before the loop. Only a local broadcaster sends its layout, and the id
        // check below keeps it from sending to itself.
        boolean tellLayout = localUser != null && localUser.isBroadcaster();
        for (BaseUser user : entered) {
            // updateUser or addUsers may hand back null or EMPTY_USER, and these entries are
            // skipped.
            if (user == null || user == BaseUser.EMPTY_USER) {
                continue;
            }
            // A user without a video manager gets no tiles at all.
            if (videoModel != null && user.getVideoManager() != null) {
                videoModel.addVideo(user);
            }
            if (shareModel != null) {
                // A share is taken over only when its state is not the none value. For example, a
                // user entering while already sharing its screen gets its vnc share opened, and
                // one who is not sharing is left alone.
                if (user.getRoomUserInfo().mediaShareState != RoomUserInfo.MEDIA_SHARE_NONE) {
                    shareModel.updateMediaShareState(user);
                }
                if (user.getRoomUserInfo().vncState != RoomUserInfo.SHARE_STATE_NONE) {
                    shareModel.updateVncShareState(user);
                }
            }
            // A user who is already main speaker on entry is announced as if the state had just
            // changed.
            if (user.isMainSpeakerDone()) {
                onMainSpeakerChanged(user);
            }
            if (tellLayout && layoutModel != null && user.getUserId() != localUser.getUserId()) {
                layoutModel.tellLayoutInfoToUser(user.getUserId());
            }
        }
        MeetingModelNotifier notifier = notifier();
        // The notifier receives the original array, so it also sees null entries that the loop
        // skipped.
        if (notifier != null) {
            notifier.notifyUserEnter(users);
        }
    }

    /**
     * The user's video tiles, media and screen shares and votes end with the user, then the user
     * is removed.
     */
    @Override
    public void onUserLeave(long userId) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        BaseUser user = userModel == null ? null : userModel.getUser(userId);
        // An unknown id is ignored, so a second leave for the same user does nothing.
        if (user == null) {
            return;
        }
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        // Tiles, shares and votes are ended while the user is still in the user model, since these
        // calls take the user or its id.
        if (videoModel != null) {
            videoModel.removeVideo(userId);
        }
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        if (shareModel != null) {
            // The states are set to none before each update call, so the share model sees both
            // shares end.
            user.setMediaShareState(RoomUserInfo.MEDIA_SHARE_NONE);
            shareModel.updateMediaShareState(user);
            user.setVncShareState(RoomUserInfo.SHARE_STATE_NONE);
            shareModel.updateVncShareState(user);
            // The one-argument onVoteClosed is given only the user id, unlike onCloseVote below,
            // which also passes a vote id.
            shareModel.onVoteClosed(userId);
        }
        // A leaving main speaker must not stay the user model's host.
        boolean wasHost = user.isMainSpeakerDone();
        // Read before the reset, so the main speaker change can still be announced once the user
        // is gone.
        if (wasHost) {
            user.setMainSpeakerState(RoomUserInfo.STATE_NONE);
        }
        // Removal comes before the notifications, so listeners no longer find the user in the
        // model.
        userModel.removeUser(userId);
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            notifier.notifyUserLeave(user);
            // notifyMainSpeakerChanged follows notifyUserLeave and gets a user whose main speaker
            // state now reads none.
            if (wasHost) {
                notifier.notifyMainSpeakerChanged(user);
            }
        }
    }

    /**
     * Takes the whole new info; share and main speaker changes found by comparing with the old
     * info go on to the share and meeting models.
     */
    @Override
    public void onUserUpdate(RoomUserInfo info) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null || info == null) {
            return;
        }
        BaseUser old = userModel.getUser(info.dwUserID);
        // Without an earlier copy there is nothing to compare, so only the USER_INFO update runs
        // and no share or main speaker change is sent.
        if (old == null) {
            userModel.updateUser(info, UserModelListenerImpl.USER_INFO);
            return;
        }
        RoomUserInfo before = old.getRoomUserInfo();
        // The four bytes are copied out before updateUser, so the comparisons use the values from
        // before the update even if that call rewrites the stored RoomUserInfo.
        byte mediaShareState = before.mediaShareState;
        byte vncState = before.vncState;
        byte vncAudioId = before.vncAudioId;
        byte dataState = before.dataState;
        BaseUser user = userModel.updateUser(info, UserModelListenerImpl.USER_INFO);

        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        if (shareModel != null) {
            // Each share kind is told only when its own byte changed. An update that changes
            // vncAudioId alone reaches only updateVncShareAudioState.
            if (info.mediaShareState != mediaShareState) {
                shareModel.updateMediaShareState(user);
            }
            if (info.vncState != vncState) {
                shareModel.updateVncShareState(user);
            }
            if (info.vncAudioId != vncAudioId) {
                shareModel.updateVncShareAudioState(user);
            }
        }
        // This check sits outside the share-model block, so a main speaker change is sent even
        // when no share model exists.
        if (info.dataState != dataState) {
            onMainSpeakerChanged(user);
        }
    }

    @Override
    public void onUserVideoState(long userId, byte videoId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        BaseUser user = userModel == null ? null : userModel.getUser(userId);
        if (user == null) {
            return;
        }
        VideoChannelManager manager = user.getVideoManager();
        if (manager != null) {
            // The first state seen for a video id creates its channel; later states only overwrite
            // that channel's state.
            if (manager.getChannel(videoId) == null) {
                VideoChannel channel = new VideoChannel();
                channel.id = videoId;
                channel.state = state;
                manager.addChannel(channel);
            } else {
                manager.setChannelState(videoId, state);
            }
        }
        // Listeners hear of the video state before the video model opens or closes the tile.
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.VIDEO_STATE);
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        if (videoModel == null) {
            return;
        }
        // Only STATE_DONE opens the tile for this video id; any other value removes it.
        if (state == RoomUserInfo.STATE_DONE) {
            videoModel.addVideo(userId, videoId);
        } else {
            videoModel.removeVideo(userId, videoId);
        }
    }

    @Override
    public void onUserAudioState(long userId, byte audioId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        BaseUser user = userModel == null ? null : userModel.getUser(userId);
        // A user without an audio channel has nowhere to store the state, so the event is dropped.
        if (user == null || user.getRoomUserInfo().audioChannel == null) {
            return;
        }
        // The old state is kept so the audio model receives the change as a pair, old state to new
        // state.
        byte oldState = user.getRoomUserInfo().audioChannel.state;
        user.getRoomUserInfo().audioChannel.state = state;
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.AUDIO_STATE);
        IAudioModelInner audioModel = model(ModuleContext.AUDIO_MODEL);
        if (audioModel != null) {
            audioModel.onUserAudioStateChanged(user, oldState, state);
        }
    }

    @Override
    public void onUserDataState(long userId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        BaseUser user = userModel == null ? null : userModel.getUser(userId);
        if (user == null) {
            return;
        }
        // The data state is stored as the main speaker state and announced with the MAIN_SPEAKER
        // flag before the meeting model hears of it.
        user.setMainSpeakerState(state);
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.MAIN_SPEAKER);
        onMainSpeakerChanged(user);
    }

    /**
     * This handler and onUserAudioOutMute write the same speakerState field with the AUDIO_STATE
     * flag, so whichever event arrives last decides the stored value.
     */
    @Override
    public void onUserSpeakerState(long userId, byte state) {
        onSpeakerState(userId, state);
    }

    @Override
    public void onUserAudioOutMute(long userId, byte state) {
        onSpeakerState(userId, state);
    }

    @Override
    public void onUserEnableChat(long userId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        BaseUser user = userModel == null ? null : userModel.getUser(userId);
        if (user == null) {
            return;
        }
        // The byte is stored as received; the room-wide chat switches are handled separately in
        // setRoomChatPermission.
        user.getRoomUserInfo().isEnableChat = state;
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.CHAT_STATE);
    }

    @Override
    public void onManagerState(long userId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        BaseUser user = userModel == null ? null : userModel.getUser(userId);
        if (user == null) {
            return;
        }
        user.getRoomUserInfo().managerState = state;
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.MANAGER_CHANGED_STATE);
    }

    /**
     * Only the kick of the local user is announced; other kicked users leave through onUserLeave.
     */
    @Override
    public void onUserKicked(long operatorId, long kickedUserId) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        BaseUser localUser = userModel == null ? null : userModel.getLocalUser();
        MeetingModelNotifier notifier = notifier();
        // The kick is announced only when the kicked id equals the local user's id; the operator
        // id is passed on as the one who kicked.
        if (localUser != null && notifier != null && localUser.getUserId() == kickedUserId) {
            notifier.notifyUserKicked(operatorId);
        }
    }

    // ---- room ----

    /**
     * The broadcaster's own window state coming back is ignored; any other is applied with its
     * share tabs.
     */
    @Override
    public void onWndState(long userId, RoomWndState state) {
        IMeetingLayoutModelInner layoutModel = model(ModuleContext.LAYOUT_MODEL);
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (layoutModel == null || userModel == null || state == null) {
            return;
        }
        BaseUser localUser = userModel.getLocalUser();
        // A local broadcaster's own layout coming back from the room is skipped, so the local
        // layout is not applied a second time.
        if (localUser != null && localUser.getUserId() == userId && localUser.isBroadcaster()) {
            return;
        }
        layoutModel.updateLayoutType(state, true);
    }

    @Override
    public void onVideoPollingState(VideoPollingState state) {
        IVideoModelInner videoModel = model(ModuleContext.VIDEO_MODEL);
        if (videoModel != null) {
            // The polling state is passed on as received, without a null check.
            videoModel.updateVideoPollingState(state);
        }
    }

    @Override
    public void onMeetingRename(String name) {
        // The stored meeting name changes before the notification, so listeners that read the
        // meeting info find the new name.
        MeetingInfo meetingInfo = MeetingModule.getInstance().getWritableMeetingInfo();
        if (meetingInfo != null) {
            meetingInfo.roomName = name;
        }
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            notifier.notifyMeetingRename(name);
        }
    }

    @Override
    public void onRoomLock(boolean lock) {
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            notifier.notifyRoomLockStateChanged(lock);
        }
    }

    @Override
    public void onRoomEnableChat(boolean enable) {
        // One room-wide switch sets the public and private chat permissions together, with a
        // single CHAT_STATE notification afterwards.
        setRoomChatPermission(enable, RolePermission.OPERATE_PUBLIC_CHAT, RolePermission.OPERATE_PRIVATE_CHAT);
    }

    @Override
    public void onRoomEnablePubChat(boolean enable) {
        setRoomChatPermission(enable, RolePermission.OPERATE_PUBLIC_CHAT);
    }

    @Override
    public void onRoomEnableP2PChat(boolean enable) {
        setRoomChatPermission(enable, RolePermission.OPERATE_PRIVATE_CHAT);
    }

    @Override
    public void onRoomEnableSendFile(boolean enable) {
        // Only logged; no model changes here.
        Log.i(TAG, "onRoomEnableSendFile, enable = " + enable);
    }

    @Override
    public void onRoomEnableSaveWB(boolean enable) {
        // Only logged.
        Log.i(TAG, "onRoomEnableSaveWB, enable = " + enable);
    }

    /**
     * Voice motivation runs only for the local main speaker; the meeting model checks that.
     */
    @Override
    public void onRoomEnableVoiceMotivation(boolean enable) {
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
            return;
        }
        // The meeting model's energy state changes before listeners hear of it.
        meetingModel.updateAudioEnergyState(enable);
        meetingModel.getMeetingModelNotifier().notifyVoiceIncentiveStateChanged(enable);
    }

    /**
     * Every user but the operator closes the microphone.
     */
    @Override
    public void onMuteAll(long operatorId) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        IAudioModelInner audioModel = model(ModuleContext.AUDIO_MODEL);
        BaseUser localUser = userModel == null ? null : userModel.getLocalUser();
        // The operator's own client keeps its microphone, and without a local user or an audio
        // model nothing happens.
        if (localUser == null || audioModel == null || localUser.getUserId() == operatorId) {
            return;
        }
        // closeAudio runs only while the local user's speech state is not none, so a user who is
        // already silent makes no call.
        if (!localUser.isSpeechNone()) {
            audioModel.closeAudio(0);
        }
    }

    @Override
    public void onRoomClosed(int type, String msg) {
        Log.i(TAG, "onRoomClosed, type = " + type + ", msg = " + msg);
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            // The close type is passed on as the reason; msg is only logged.
            notifier.notifyMeetingRoomClosed(type);
        }
    }

    /**
     * The local user's own messages are already in the chat model from sending, so an echo of
     * them is dropped.
     */
    @Override
    public void onChatMsg(ChatMsgInfo chatMsgInfo) {
        IChatModelInner chatModel = model(ModuleContext.CHAT_MODEL);
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (chatModel == null || userModel == null || chatMsgInfo == null) {
            return;
        }
        BaseUser localUser = userModel.getLocalUser();
        // A message is matched as the local user's by srcUserId alone, whatever its target.
        if (localUser != null && chatMsgInfo.srcUserId == localUser.getUserId()) {
            return;
        }
        chatModel.receiveChatMessageListener(chatMsgInfo);
    }

    @Override
    public void onTransData(long senderId, String data) {
        // Only the sender is logged; the data is not looked at.
        Log.i(TAG, "onTransData, senderId = " + senderId);
    }

    @Override
    public void onRoomFileChanged(WbFileListItem item) {
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        if (shareModel != null) {
            // Each changed file item is added to the share model's document manager as received.
            IShareDocManagerInner docManager = shareModel.getShareDocManager();
            docManager.add(item);
        }
    }

    // ---- rights and permissions ----

    @Override
    public void onOperateRight(long result, long userId, long operate, long requestType, long rightIndex) {
        // All five values go unchanged to the permission engine singleton, which needs no model,
        // so this runs even before the models exist.
        RolePermissionEngine.getInstance().onResult(result, userId, operate, requestType, rightIndex);
    }

    @Override
    public void onApplyManagerResult(long userId, int code) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel != null) {
            // The user id and result code go to the user model as received.
            userModel.onApplyManagerResult(userId, code);
        }
    }

    /**
     * Listeners re-read the user's rights; for the local user the room chat permissions are
     * taken again from the permission engine and its own audio and video rights are announced.
     */
    @Override
    public void onPermissionChanged(long userId) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        if (userModel == null) {
            return;
        }
        BaseUser localUser = userModel.getLocalUser();
        // An id of zero or below stands for the local user; for example, onPermissionChanged(0)
        // refreshes the local user's rights.
        BaseUser user = userId <= 0 ? localUser : userModel.getUser(userId);
        if (user == null) {
            return;
        }
        // Every user's listeners get USER_RIGHT, whether or not the user is local.
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.USER_RIGHT);
        // Only when the object found is the same one getLocalUser returned do the chat and
        // broadcast rights get recomputed.
        if (user != localUser) {
            return;
        }
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        // The engine decides each chat permission afresh, overriding any value an earlier
        // onRoomEnable*Chat event set.
        for (RolePermission permission : new RolePermission[]{RolePermission.OPERATE_PUBLIC_CHAT, RolePermission.OPERATE_PRIVATE_CHAT}) {
            userModel.initMeetingRoomChatPermission(permission, engine.hasPermissions(user.getUserId(), permission));
        }
        // Three separate notifications follow: chat state, then the user's own audio, then its own
        // video broadcast rights.
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.CHAT_STATE);
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.BROADCAST_OWN_AUDIO_STATE);
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.BROADCAST_OWN_VIDEO_STATE);
    }

    // ---- telephone calls ----

    @Override
    public void onCallInvitation(CallUserInfo[] users) {
        IPhoneConfModelInner phoneModel = model(ModuleContext.PHONE_CONF_MODEL);
        // A null array is dropped here, but the call list and call state handlers pass null info
        // through.
        if (phoneModel != null && users != null) {
            phoneModel.handleCallInvitationMsg(users);
        }
    }

    @Override
    public void onCallList(CallUserInfo info) {
        IPhoneConfModelInner phoneModel = model(ModuleContext.PHONE_CONF_MODEL);
        if (phoneModel != null) {
            phoneModel.handleCallListMsg(info);
        }
    }

    @Override
    public void onHangUp(CallUserInfo info) {
        IPhoneConfModelInner phoneModel = model(ModuleContext.PHONE_CONF_MODEL);
        if (phoneModel != null && info != null) {
            phoneModel.handleHangupMsg(info);
        }
    }

    @Override
    public void onCallState(CallUserInfo info) {
        IPhoneConfModelInner phoneModel = model(ModuleContext.PHONE_CONF_MODEL);
        if (phoneModel != null) {
            phoneModel.handleStateMsg(info);
        }
    }

    // ---- roll call ----

    @Override
    public void onStartQuickRollCall(long sponsor, String seatIndex, long startTime) {
        MeetingModelNotifier notifier = notifier();
        // Roll-call events change no model and go straight to the notifier.
        if (notifier != null) {
            notifier.notifyStartQuickRollCall(sponsor, seatIndex, startTime);
        }
    }

    @Override
    public void onStopQuickRollCall(long userTo, String userNum) {
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            notifier.notifyStopQuickRollCall(userTo, userNum);
        }
    }

    // ---- votes ----

    @Override
    public void onStartVote(long userId, VoteInfo voteInfo) {
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        // The share model needs vote info, but the notifier is told even when voteInfo is null.
        if (shareModel != null && voteInfo != null) {
            shareModel.onVoteStarted(userId, voteInfo);
        }
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            notifier.notifyStartVote(userId, voteInfo);
        }
    }

    @Override
    public void onStopVote(long voteId, long userId) {
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        if (shareModel != null) {
            // The share model takes the user id first, while the notifier keeps the event's order
            // with the vote id first.
            shareModel.onVoteStopped(userId, voteId);
        }
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            notifier.notifyStopVote(voteId, userId);
        }
    }

    @Override
    public void onCloseVote(long voteId, long userId) {
        IShareModelInner shareModel = model(ModuleContext.SHARE_MODEL);
        if (shareModel != null) {
            // As in onStopVote, the share model takes the arguments user id first.
            shareModel.onVoteClosed(userId, voteId);
        }
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            notifier.notifyCloseVote(voteId, userId);
        }
    }

    @Override
    public void onVoteResult(long voteId, long userId, boolean isRMJoin, VoteItemResult[] items) {
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            // Results reach only the notifier; the share model's vote state is not changed.
            notifier.notifyVoteResult(voteId, userId, isRMJoin, items);
        }
    }

    // ---- subtitles, recording, watermark ----

    @Override
    public void onMeetingChar(int type, int align, String content, int rollTime, int color, int size) {
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            // The subtitle values go to the notifier as received.
            notifier.notifyMeetingChar(type, align, content, rollTime, color, size);
        }
    }

    @Override
    public void onMeetingCharClose() {
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            notifier.notifyMeetingCharClose();
        }
    }

    @Override
    public void onServerRecordState(byte state, long userId) {
        MeetingModelNotifier notifier = notifier();
        if (notifier != null) {
            // The recording state byte is passed on as received.
            notifier.notifyCloudRecordStateChanged(state, userId);
        }
    }

    @Override
    public void onWaterMark(boolean enable, int intervalTime) {
        IWatermarkModelInner watermarkModel = model(ModuleContext.WATERMARK_MODEL);
        if (watermarkModel != null) {
            // Enabling or disabling the watermark and its interval go to the watermark model
            // unchanged.
            watermarkModel.updateWaterMarkState(enable, intervalTime);
        }
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static <T> T model(String name) {
        // The cast is unchecked, so a name paired with the wrong interface fails only where the
        // result is assigned. A name with no registered model gives null, which every caller
        // checks.
        return (T) MeetingModule.getInstance().queryInterface(name);
    }

    private static MeetingModelNotifier notifier() {
        // Returns null when no meeting model exists, which makes notifier-only handlers do
        // nothing.
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        return meetingModel == null ? null : meetingModel.getMeetingModelNotifier();
    }

    /**
     * The meeting model follows the local user's main speaker state; listeners hear of every
     * user's.
     */
    private static void onMainSpeakerChanged(BaseUser user) {
        // Without a meeting model, neither the model nor the listeners hear of the change.
        IMeetingModelInner meetingModel = model(ModuleContext.MEETING_MODEL);
        if (meetingModel == null) {
            return;
        }
        // The meeting model updates its own state before listeners are told.
        meetingModel.onMainSpeakerChanged(user);
        meetingModel.getMeetingModelNotifier().notifyMainSpeakerChanged(user);
    }

    private static void onSpeakerState(long userId, byte state) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        BaseUser user = userModel == null ? null : userModel.getUser(userId);
        if (user == null) {
            return;
        }
        // Writes the byte as received; both speaker events share this path.
        user.getRoomUserInfo().speakerState = state;
        userModel.updateUserAndNotify(true, user, UserModelListenerImpl.AUDIO_STATE);
    }

    /**
     * Varargs let one room switch set one or both chat permissions.
     */
    private static void setRoomChatPermission(boolean enable, RolePermission... permissions) {
        IUserModelInner userModel = model(ModuleContext.USER_MODEL);
        BaseUser localUser = userModel == null ? null : userModel.getLocalUser();
        // Without a local user no permission is set and nothing is announced.
        if (localUser == null) {
            return;
        }
        for (RolePermission permission : permissions) {
            userModel.initMeetingRoomChatPermission(permission, enable);
        }
        // One CHAT_STATE notification follows all the permission changes, not one per permission.
        userModel.updateUserAndNotify(true, localUser, UserModelListenerImpl.CHAT_STATE);
    }
}
