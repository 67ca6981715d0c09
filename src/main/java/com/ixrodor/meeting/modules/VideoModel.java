/*
 * Keeps the meeting's ordered list of video tiles (VideoInfo) and tells listeners and the layout
 * model when it changes. Tiles are added and removed from users' channel data, from video polling
 * updates and from local preview. They are reordered from server-sent DataBlock arrays or when a
 * user's audio energy changes. A single full-screen tile is tracked in fullDataBlock, and requests
 * to change a user's video state go out through getConfState after role-permission checks.
 * initRelatedModel and init must run before the other methods; changes to the tile list happen
 * under the instance lock, and listener callbacks run in tasks passed to runOnUiThread.
 */
package com.ixrodor.meeting.modules;

import android.os.Looper;
import android.util.Log;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.ixrodor.meeting.utils.SynchronizedPool;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class VideoModel extends ModelBase implements IVideoModelInner {
    private static final String TAG = "VideoModel";
    // 视频更新类型
    public static final int VIDEO_ADD = 10001;
    public static final int VIDEO_REMOVE = 10002;
    public static final int VIDEO_CHANGE_POS = 10003;
    public static final int VIDEO_FULL_SCREEN = 10004;
    public static final int VIDEO_UPDATE_RECEIVE_STATE = 10005;
    public static final int VIDEO_LOCAL_DISABLE = 10006;

    /**
     * Every access to this list is guarded by the instance lock, except release and
     * hasFullScreenVideo, which read it without the lock.
     */
    private final List<VideoInfo> videoInfos = new LinkedList<>();
    /**
     * Set in initRelatedModel; user lookups and local-user checks dereference it, so
     * initRelatedModel must run first.
     */
    private IUserModelInner userModelInner;
    /**
     * Holds the userId (dataID) and mediaId (userData) of the full-screen tile, with dataID 0
     * meaning none. It is created in init, so init must run before any full-screen call.
     */
    private RoomWndState.DataBlock fullDataBlock;
    /**
     * Receive flag copied into each new tile by createVideoInfo; seeded from GlobalConfig in init
     * and rewritten by setReceiveVideo.
     */
    private volatile boolean isReceiveVideo;
    private final ArrayList<VideoModelListener> listeners = new ArrayList<>();
    /**
     * Reusable snapshot lists for listener callbacks, constructed with 4; getCopyList falls back
     * to a new list, and the posted task returns the list after dispatch.
     */
    private final SynchronizedPool<ArrayList<VideoInfo>> objPool = new SynchronizedPool<>(4);
    private IMeetingLayoutModelInner layoutModelInner;
    // 当前轮询中的并且已经挂载的视频
    private final ConcurrentHashMap<Byte, VideoPollingState> videoPoll = new ConcurrentHashMap<>(6);
    private boolean isEnabledPreview;

    /**
     * Resolves the user and layout models through the proxy; the casts throw ClassCastException if
     * a returned object is not the expected interface.
     */
    @Override
    public void initRelatedModel() {
        userModelInner = (IUserModelInner) getProxy().queryInterface("USER_MODEL");
        layoutModelInner = (IMeetingLayoutModelInner) getProxy().queryInterface("LAYOUT_MODEL");
    }

    @Override
    public void init() {
        // One block is reused for the whole session; after this only dataID and userData change.
        fullDataBlock = new RoomWndState.DataBlock();
        fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_VIDEO.getValue();
        isReceiveVideo = GlobalConfig.getInstance().isAllowReceiveVideo();
    }

    @Override
    public void release() {
        videoInfos.clear();
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /***********************************************************************************************
     * 视频数据管理
     **********************************************************************************************/
    @Override
    public synchronized void addVideo(BaseUser baseUser) {
        // Adds a tile for each non-null channel whose state is 2, using the channel id as mediaId.
        // Because addVideoById skips pairs already listed, calling this again for the same user
        // adds only new channels.
        List<VideoChannel> messages = baseUser.getRoomUserInfo().vclmgr.getChannelList();
        VideoChannel info;
        for (int i = 0; i < messages.size(); i++) {
            info = messages.get(i);
            if (info == null) {
                continue;
            }
            if (info.state == 2) {
                addVideoById(baseUser, info.id, null);
            }
        }
    }

    /**
     * Unknown users are ignored; known ones follow addVideoById's duplicate and placement rules.
     */
    @Override
    public synchronized void addVideo(long userId, byte mediaId) {
        BaseUser baseUser = userModelInner.getUser(userId);
        if (baseUser == null) {
            return;
        }
        addVideoById(baseUser, mediaId, null);
    }

    /**
     * Matches are collected first and removed by index in a second pass, so the list is not
     * changed while the for-each iterator walks it. Each removal clears full screen if needed and
     * sends its own VIDEO_REMOVE; the order is broadcast once at the end, even when nothing
     * matched.
     */
    @Override
    public synchronized void removeVideo(long userId) {
        final ArrayList<VideoInfo> reserve = new ArrayList<>();
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.getUserId() == userId) {
                reserve.add(videoInfo);
            }
        }

        VideoInfo info;
        for (VideoInfo videoInfo : reserve) {
            for (int i = 0; i < videoInfos.size(); i++) {
                info = videoInfos.get(i);
                if (info.getUserId() == videoInfo.getUserId() && info.getMediaId() == videoInfo.getMediaId()) {
                    videoInfos.remove(i);
                    cancelFullVideo(info);
                    notifyVideoMessage(VIDEO_REMOVE, info, videoInfos);
                    break;
                }
            }
        }

        layoutModelInner.broadcastVideoOrder(getVideosDataBlock());
    }

    /**
     * Removes only the first tile matching both ids; with no match, nothing is notified or
     * broadcast.
     */
    @Override
    public synchronized void removeVideo(long userId, byte mediaId) {
        int index;
        VideoInfo temp = null;
        for (index = 0; index < videoInfos.size(); index++) {
            VideoInfo videoInfo = videoInfos.get(index);
            if (videoInfo.getUserId() == userId && videoInfo.getMediaId() == mediaId) {
                videoInfos.remove(index);
                temp = videoInfo;
                break;
            }
        }
        if (temp != null) {
            cancelFullVideo(temp);
            notifyVideoMessage(VIDEO_REMOVE, temp, videoInfos);

            layoutModelInner.broadcastVideoOrder(getVideosDataBlock());
        }
    }

    /**
     * Example: the local user's video is done, defMediaId is 0 and receiving is turned off, so
     * switchVideoState takes the local branch and requests state 0 for the default channel. A
     * defMediaId of -1 skips that request. The flag is then copied to every tile without notifying
     * listeners.
     */
    @Override
    public synchronized void setReceiveVideo(int defMediaId, boolean isReceiveVideo) {
        this.isReceiveVideo = isReceiveVideo;

        BaseUser temp = userModelInner.getLocalUser();
        if (temp != null && temp.isVideoDone()) {
            if (!isReceiveVideo && -1 != defMediaId) {
                switchVideoState(temp);
            }
        }

        for (VideoInfo videoInfo : videoInfos) {
            videoInfo.setReceiveVideo(this.isReceiveVideo);
        }
    }

    /**
     * A non-zero dataID makes that user/media tile full screen and zero cancels it; unlike
     * setVideoFullScreen, nothing is broadcast to the layout model.
     */
    @Override
    public void updateVideoFullState(RoomWndState.DataBlock block) {
        if (block.dataID != 0) {
            setVideoInfoFullScreen(block.dataID, block.userData);
        } else {
            cancelFullVideo();
        }
    }

    /**
     * Returns false if the local user already has a mediaId 0 tile. Otherwise it is inserted at
     * index 1 when a host exists and the list is non-empty, else at 0; e.g. hasHost with [A, B]
     * gives [A, local, B].
     */
    @Override
    public synchronized boolean openLocalVideoOnly() {
        BaseUser baseUser = userModelInner.getLocalUser();
        long userId = baseUser.getUserId();
        for (int i = 0; i < videoInfos.size(); i++) {
            VideoInfo info = videoInfos.get(i);
            if (info.getUserId() == userId && info.getMediaId() == 0) {
                return false;
            }
        }

        VideoInfo info = createVideoInfo(baseUser, (byte) 0);
        int pos = userModelInner.hasHost() ? (videoInfos.size() >= 1 ? 1 : 0) : 0;
        videoInfos.add(pos, info);
        notifyVideoMessage(VIDEO_ADD, info, videoInfos);
        notifyVideoMessage(VIDEO_CHANGE_POS, null, videoInfos);
        return true;
    }

    /**
     * Any full-screen tile is cleared first, remote ones included, before the local mediaId 0 tile
     * is removed.
     */
    @Override
    public synchronized boolean closeLocalVideoOnly() {
        cancelFullVideo();

        BaseUser baseUser = userModelInner.getLocalUser();
        long userId = baseUser.getUserId();
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.getUserId() == userId && videoInfo.getMediaId() == 0) {
                VideoInfo info = videoInfo;
                videoInfos.remove(videoInfo);
                notifyVideoMessage(VIDEO_REMOVE, info, videoInfos);
                // Leaving the loop right after remove keeps the for-each iterator from advancing
                // over the modified list.
                break;
            }
        }

        return false;
    }

    /**
     * For operate 1, the tile tied to the old state at this position is removed, the new state is
     * stored, and the current user's default-device tile is added, tagged with the state, unless
     * that user's video is already done. The map is updated even when the user is unknown. Operate
     * 2 drops the entry and its tile; other values are ignored.
     */
    @Override
    public void updateVideoPollingState(VideoPollingState state) {
        if (state == null) {
            return;
        }
        if (state.operate == 1) {
            VideoPollingState old = videoPoll.remove(state.position);
            removeVideoByPollingState(old);

            videoPoll.put(state.position, state);
            BaseUser baseUser = userModelInner.getUser(state.currentUser);
            if (baseUser == null) {
                return;
            }
            if (!baseUser.isVideoDone()) {
                addVideoById(baseUser, baseUser.getRoomUserInfo().defVideoDevId, state);
            }
        } else if (state.operate == 2) {
            videoPoll.remove(state.position);
            removeVideoByPollingState(state);
        }
    }

    /**
     * Returns null for non-broadcasters, and callers pass that on to broadcastVideoOrder.
     * Otherwise one block per tile in list order: dataID is userId, userData is mediaId and pos is
     * the index; e.g. [A(5,0), B(8,1)] gives pos 0 for (5,0) and pos 1 for (8,1).
     */
    @Override
    public synchronized RoomWndState.DataBlock[] getVideosDataBlock() {
        if (!userModelInner.getLocalUser().isBroadcaster()) {
            // 非广播端
            return null;
        }

        RoomWndState.DataBlock[] dataBlock = new RoomWndState.DataBlock[videoInfos.size()];
        if (videoInfos.size() > 0) {
            for (int i = 0; i < videoInfos.size(); i++) {
                VideoInfo info = videoInfos.get(i);
                if (info != null) {
                    dataBlock[i] = new RoomWndState.DataBlock();
                    dataBlock[i].userData = info.getMediaId();
                    dataBlock[i].dataID = info.getUserId();
                    dataBlock[i].pos = (byte) i;
                    dataBlock[i].dataType = RoomWndState.DataType.DATA_TYPE_VIDEO.getValue();
                }
            }
        }

        return dataBlock;
    }

    /**
     * Arrays.sort puts the caller's array into DataBlock's natural order in place. Tiles are then
     * moved to match blocks by userId and mediaId, over the shorter of the two sequences, so extra
     * blocks are ignored and extra tiles stay at the end. Example: tiles [A, B, C], blocks [B, A]:
     * slot 0 holds A, so B moves from 1 to 0, giving [B, A, C]; slot 1 already matches. CHANGE_POS
     * is sent only if something moved.
     */
    @Override
    public synchronized void updateVideoPosition(RoomWndState.DataBlock[] arrDataBlock) {
        if (arrDataBlock == null) {
            return;
        }

        // 先排序
        Arrays.sort(arrDataBlock);
        boolean isChangePos = false;
        int i_DataBlock = 0;
        int j_DataBlock;
        VideoInfo temp;
        VideoInfo videoInfo;
        RoomWndState.DataBlock block;

        // 客户端视频数量可能与服务端同步视频顺序数量不一致
        if (arrDataBlock.length < this.videoInfos.size()) {
            for (; i_DataBlock < arrDataBlock.length; i_DataBlock++) {
                videoInfo = this.videoInfos.get(i_DataBlock);
                block = arrDataBlock[i_DataBlock];
                if (videoInfo.getUserId() != block.dataID || videoInfo.getMediaId() != block.userData) {
                    for (j_DataBlock = 0; j_DataBlock < this.videoInfos.size(); j_DataBlock++) {
                        temp = this.videoInfos.get(j_DataBlock);
                        if (temp.getUserId() == block.dataID && temp.getMediaId() == block.userData) {
                            // remove returns the tile at j, which is reinserted at slot i; tiles
                            // between shift by one.
                            videoInfos.add(i_DataBlock, videoInfos.remove(j_DataBlock));
                            isChangePos = true;
                        }
                    }
                }
            }
        } else {
            for (j_DataBlock = 0; j_DataBlock < this.videoInfos.size(); j_DataBlock++) {
                videoInfo = this.videoInfos.get(j_DataBlock);
                block = arrDataBlock[j_DataBlock];
                if (videoInfo.getUserId() != block.dataID || videoInfo.getMediaId() != block.userData) {
                    for (i_DataBlock = 0; i_DataBlock < this.videoInfos.size(); i_DataBlock++) {
                        temp = this.videoInfos.get(i_DataBlock);
                        if (temp.getUserId() == block.dataID && temp.getMediaId() == block.userData) {
                            videoInfos.add(j_DataBlock, videoInfos.remove(i_DataBlock));
                            isChangePos = true;
                        }
                    }
                }
            }
        }

        if (isChangePos) {
            notifyVideoMessage(VIDEO_CHANGE_POS, null, videoInfos);
        }
    }

    // 音频能量值发生变化，将说话人的视频移动到第一位显示
    @Override
    public void setAudioEnergy(long userId) {
        // A negative userId selects the local user, who moves only while main speaker is done. The
        // default device channel is used when its state is 2; otherwise the first channel index
        // with state 2 is used as the mediaId to look up. Without a matching tile nothing moves.
        final BaseUser baseUser;
        if (userId < 0) {
            baseUser = userModelInner.getLocalUser();
            if (!baseUser.isMainSpeakerDone()) {
                return;
            }
        } else {
            baseUser = userModelInner.getUser(userId);
            if (baseUser == null) {
                return;
            }
        }
        final VideoChannelManager videoManager = baseUser.getVideoManager();
        if (videoManager.getChannelCount() <= 0) {
            return;
        }
        VideoChannel videoChannel;
        VideoInfo info = null;
        videoChannel = videoManager.getChannel(baseUser.getRoomUserInfo().defVideoDevId);
        if (videoChannel == null || videoChannel.state != 2) {
            for (int i = 0; i < videoManager.getChannelCount(); i++) {
               int state =  videoManager.getChannelState(i);
               if ( state == 2) {
                   info = getSameIdVideoInfo(baseUser.getUserId(), i);
                   break;
               }
            }
        } else {
            info = getSameIdVideoInfo(baseUser.getUserId(), baseUser.getRoomUserInfo().defVideoDevId);
        }
        if (info == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            changeVideoToFirst(info);
        } else {
            final VideoInfo info2Post = info;
            runOnUiThread(() -> changeVideoToFirst(info2Post));
        }
    }

    /**
     * Returns the first tile with both ids equal; the byte mediaId is widened to int for the
     * compare.
     */
    private synchronized VideoInfo getSameIdVideoInfo(long userId, int videoId) {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.getUserId() == userId && videoInfo.getMediaId() == videoId) {
                return videoInfo;
            }
        }
        return null;
    }

    /**
     * Local users that are done or waiting get target 0, others 2; remote users that are none or
     * waiting get target 2, others 0. So a waiting remote user is pushed to 2 while a waiting
     * local user goes to 0.
     */
    @Override
    public int switchVideoState(BaseUser baseUser) {
        VideoChannel videoChannel = baseUser.getDefaultVideoChannel();
        if (baseUser.isLocalUser()) {
            if (baseUser.isVideoDone() || baseUser.isVideoWait()) {
                return setLocalVideoState(baseUser, videoChannel, (byte) 0);
            } else {
                return setLocalVideoState(baseUser, videoChannel, (byte) 2);
            }
        } else {
            if (baseUser.isVideoNone() || baseUser.isVideoWait()) {
                return setRemoteVideoState(baseUser, videoChannel, (byte) 2);
            } else {
                return setRemoteVideoState(baseUser, videoChannel, (byte) 0);
            }
        }
    }

    /**
     * Channel state 1 or 2 gives target 0 and anything else gives 2, for local and remote users
     * alike; a null channel returns -4 at once.
     */
    @Override
    public int switchVideoState(BaseUser baseUser, VideoChannel videoChannel) {
        if (videoChannel == null) {
            return -4;
        }
        if (baseUser.isLocalUser()) {
            if ((videoChannel.state == 2) || (videoChannel.state == 1)) {
                return setLocalVideoState(baseUser, videoChannel, (byte) 0);
            } else {
                return setLocalVideoState(baseUser, videoChannel, (byte) 2);
            }
        } else {
            if ((videoChannel.state == 2) || (videoChannel.state == 1)) {
                return setRemoteVideoState(baseUser, videoChannel, (byte) 0);
            } else {
                return setRemoteVideoState(baseUser, videoChannel, (byte) 2);
            }
        }
    }

    /**
     * Target 2 becomes 2 or 1 in setLocalVideoState, depending on the user's own-video
     * permissions.
     */
    @Override
    public int applyOpenVideo() {
        BaseUser baseUser = userModelInner.getLocalUser();
        VideoChannel videoChannel = baseUser.getDefaultVideoChannel();
        return setLocalVideoState(baseUser, videoChannel, (byte) 2);
    }

    /**
     * Both this and closeVideo send state 0 and need STOP_BROADCAST_OWN_VIDEO.
     */
    @Override
    public int abandonApply() {
        BaseUser baseUser = userModelInner.getLocalUser();
        VideoChannel videoChannel = baseUser.getDefaultVideoChannel();
        return setLocalVideoState(baseUser, videoChannel, (byte) 0);
    }

    @Override
    public int closeVideo() {
        BaseUser baseUser = userModelInner.getLocalUser();
        VideoChannel videoChannel = baseUser.getDefaultVideoChannel();
        return setLocalVideoState(baseUser, videoChannel, (byte) 0);
    }

    @Override
    public int openRemoteVideo(BaseUser baseUser) {
        VideoChannel videoChannel = baseUser.getDefaultVideoChannel();
        return setRemoteVideoState(baseUser, videoChannel, (byte) 2);
    }

    /**
     * A refusal returns -3 when the default channel is already at 0.
     */
    @Override
    public int agreeOrDisAgreeApply(BaseUser baseUser, boolean isAgree) {
        if (isAgree) {
            VideoChannel videoChannel = baseUser.getDefaultVideoChannel();
            return setRemoteVideoState(baseUser, videoChannel, (byte) 2);
        } else {
            VideoChannel videoChannel = baseUser.getDefaultVideoChannel();
            return setRemoteVideoState(baseUser, videoChannel, (byte) 0);
        }
    }

    @Override
    public int closeRemoteVideo(BaseUser baseUser) {
        VideoChannel videoChannel = baseUser.getDefaultVideoChannel();
        return setRemoteVideoState(baseUser, videoChannel, (byte) 0);
    }

    /**
     * indexOf returns -1 for a tile no longer listed and 0 for one already first; both return
     * early, so a tile removed after setAudioEnergy's lookup is ignored.
     */
    @Override
    public synchronized void changeVideoToFirst(VideoInfo info) {
        int index = videoInfos.indexOf(info);
        if (index <= 0) {
            return;
        }

        VideoInfo videoInfo = videoInfos.remove(index);
        videoInfos.add(0, videoInfo);
        notifyVideoMessage(VIDEO_CHANGE_POS, null, videoInfos);
        layoutModelInner.broadcastVideoOrder(getVideosDataBlock());
    }

    /**
     * Broadcasts only when the state changed. Naming the current full-screen tile, or cancelling
     * when none is flagged, sends nothing. Naming a tile not in the list clears any earlier
     * full-screen tile locally but also sends nothing.
     */
    @Override
    public void setVideoFullScreen(VideoInfo videoInfo, boolean isFull) {
        if (videoInfo == null) {
            return;
        }
        boolean temp;
        if (isFull) {
            temp = setVideoInfoFullScreen(videoInfo.getUserId(), videoInfo.getMediaId());
        } else {
            temp = cancelFullVideo();
        }

        if (temp) {
            layoutModelInner.broadcastSingleFullState(fullDataBlock);
        }
    }

    /**
     * dataID 0 means no full-screen tile.
     */
    @Override
    public boolean hasFullScreenVideo() {
        return fullDataBlock.dataID != 0;
    }

    /**
     * The block is cleared first; returns true only if a tile was flagged, after unflagging the
     * first one and notifying.
     */
    @Override
    public synchronized boolean cancelFullVideo() {
        fullDataBlock.dataID = 0;
        fullDataBlock.userData = 0;
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen()) {
                videoInfo.setFullScreen(false);
                notifyVideoMessage(VIDEO_FULL_SCREEN, videoInfo, videoInfos);
                return true;
            }
        }
        return false;
    }

    /**
     * Called from the synchronized removeVideo methods, which already hold the lock. Clears only
     * when the removed tile is the recorded one, and broadcasts nothing.
     */
    private void cancelFullVideo(VideoInfo videoInfo) {
        if (fullDataBlock.dataID == videoInfo.getUserId() && fullDataBlock.userData == videoInfo.getMediaId()) {
            fullDataBlock.dataID = 0;
            fullDataBlock.userData = 0;
            videoInfo.setFullScreen(false);
            notifyVideoMessage(VIDEO_FULL_SCREEN, videoInfo, videoInfos);
        }
    }

    @Override
    public synchronized VideoInfo getFullScreenVideoInfo() {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen()) {
                return videoInfo;
            }
        }
        return null;
    }

    /**
     * ArrayList.add does not check for duplicates, so a listener added twice gets each callback
     * twice.
     */
    @Override
    public void addListener(VideoModelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(VideoModelListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The flag is set even when openLocalVideoOnly returns false.
     */
    @Override
    public boolean startPreviewLocalVideo() {
        isEnabledPreview = true;
        return openLocalVideoOnly();
    }

    @Override
    public boolean closePreviewLocalVideo() {
        isEnabledPreview = false;
        return closeLocalVideoOnly();
    }

    @Override
    public boolean isEnabledPreview() {
        return isEnabledPreview;
    }

    /***********************************************************************************************
     * private
     **********************************************************************************************/
    private synchronized void addVideoById(final BaseUser baseUser, byte mediaId, VideoPollingState state) {
        // A pair already listed only has its polling state replaced, null included, with no
        // notification or broadcast. A new tile goes to index 0 with ADD and CHANGE_POS when there
        // is no host and the user is local; otherwise it is appended with ADD only. The order is
        // then broadcast.
        int i = 0;
        VideoInfo videoInfo;
        for (; i < videoInfos.size(); i++) {
            videoInfo = videoInfos.get(i);
            if (videoInfo.getUserId() == baseUser.getUserId() && videoInfo.getMediaId() == mediaId) {
                // 避免重复添加
                videoInfo.setPollingState(state);
                return;
            }
        }
        videoInfo = createVideoInfo(baseUser, mediaId);
        videoInfo.setPollingState(state);
        boolean isLocal = !userModelInner.hasHost() && baseUser.isLocalUser();
        if (isLocal) {// 主持人模式下，采集视频不显示在第一个
            videoInfos.add(0, videoInfo);
            notifyVideoMessage(VIDEO_ADD, videoInfo, videoInfos);
            notifyVideoMessage(VIDEO_CHANGE_POS, null, videoInfos);
        } else {
            videoInfos.add(videoInfo);
            notifyVideoMessage(VIDEO_ADD, videoInfo, videoInfos);
        }

        layoutModelInner.broadcastVideoOrder(getVideosDataBlock());
    }

    /**
     * New tiles take the model's current receive flag; later changes reach them only through
     * setReceiveVideo's loop.
     */
    private VideoInfo createVideoInfo(final BaseUser baseUser, byte mediaID) {
        VideoInfo info = new VideoInfo();
        info.setUser(baseUser);
        info.setMediaId(mediaID);
        info.setReceiveVideo(isReceiveVideo);
        return info;
    }

    /**
     * Returns false at once if this pair is already recorded. Example: switching from (7,0) to
     * (9,1) unflags 7/0 with a notification, then flags and records 9/1, notifies again and
     * returns true. If no tile matches, the result is false and dataID stays 0.
     */
    private synchronized boolean setVideoInfoFullScreen(long dataID, long userData) {
        if (fullDataBlock.dataID == dataID && fullDataBlock.userData == userData) {
            return false;
        }

        cancelFullVideo();

        int i = 0;
        VideoInfo videoInfo;
        for (; i < videoInfos.size(); i++) {
            videoInfo = videoInfos.get(i);
            if (videoInfo.getUserId() == dataID && videoInfo.getMediaId() == userData) {
                videoInfo.setFullScreen(true);
                fullDataBlock.dataID = dataID;
                fullDataBlock.userData = userData;
                notifyVideoMessage(VIDEO_FULL_SCREEN, videoInfo, videoInfos);
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by polling position only, not by user, and removes the first match. A null state, as
     * when a position had no entry yet, does nothing.
     */
    private synchronized void removeVideoByPollingState(final VideoPollingState state) {
        if (state == null) {
            return;
        }
        int index;
        VideoInfo temp = null;
        for (index = 0; index < videoInfos.size(); index++) {
            VideoInfo videoInfo = videoInfos.get(index);
            final VideoPollingState videoState = videoInfo.getPollingState();
            if (videoState != null && videoState.position == state.position) {// 还是要对比去重
                videoInfos.remove(index);
                temp = videoInfo;
                break;
            }
        }

        if (temp != null) {
            notifyVideoMessage(VIDEO_REMOVE, temp, videoInfos);
            layoutModelInner.broadcastVideoOrder(getVideosDataBlock());
        }
    }

    /**
     * Codes: -4 null channel, -3 already at target, -2 a permission check failed, 0 request sent.
     * For target 2, BROADCAST_OWN_VIDEO sends 2, failing that APPLY_BROADCAST_OWN_VIDEO sends 1;
     * e.g. a user with only the apply permission asking for 2 sends 1 and gets 0.
     */
    private int setLocalVideoState(final BaseUser baseUser, final VideoChannel videoChannel, byte targetState) {
        if (videoChannel == null) {
            return -4;
        }
        // 当前状态不需要再设置一次
        if (baseUser.getVideoChannelState(videoChannel.id) == targetState) {
            return -3;
        }

        RolePermissionEngine rpe = RolePermissionEngine.getInstance();
        if (!rpe.hasPermissions(baseUser.getUserId(),
                new RolePermission[]{RolePermission.VIDEO, RolePermission.VIDEO_CAN_BE_BROADCASTED})) {
            Log.w(TAG, "local User does not have VIDEO permission");
            return -2;
        }

        boolean result;
        if (targetState == 2) {
            // 自己是否可以直接打开视频权限
            boolean self = rpe.hasPermissions(baseUser.getUserId(),
                    new RolePermission[]{RolePermission.BROADCAST_OWN_VIDEO});
            // 申请视频权限
            boolean apply = rpe.hasPermissions(baseUser.getUserId(),
                    new RolePermission[]{RolePermission.APPLY_BROADCAST_OWN_VIDEO});
            if (self) {
                getConfState().userVideoState(baseUser.getUserId(), videoChannel.id, (byte) 2);
            } else if (apply) {
                getConfState().userVideoState(baseUser.getUserId(), videoChannel.id, (byte) 1);
            }
            result = self || apply;
        } else if (targetState == 1) {
            // 申请视频权限
            result = rpe.hasPermissions(baseUser.getUserId(),
                    new RolePermission[]{RolePermission.APPLY_BROADCAST_OWN_VIDEO});
            if (result) {
                getConfState().userVideoState(baseUser.getUserId(), videoChannel.id, (byte) 1);
            }
        } else {
            // 停止视频权限
            result = rpe.hasPermissions(baseUser.getUserId(),
                    new RolePermission[]{RolePermission.STOP_BROADCAST_OWN_VIDEO});
            if (result) {
                getConfState().userVideoState(baseUser.getUserId(), videoChannel.id, (byte) 0);
            }
        }

        if (!result) {
            return -2;
        }

        return 0;
    }

    /**
     * The same -4, -3 and -2 checks as the local path, plus the BROADCAST_OTHERS_VIDEO check for
     * the local user; the target is then sent unchanged.
     */
    private int setRemoteVideoState(final BaseUser baseUser, final VideoChannel videoChannel, byte targetState) {
        if (videoChannel == null) {
            return -4;
        }
        // 当前状态不需要再设置一次
        if (baseUser.getVideoChannelState(videoChannel.id) == targetState) {
            return -3;
        }

        RolePermissionEngine rpe = RolePermissionEngine.getInstance();
        if (!rpe.hasPermissions(baseUser.getUserId(),
                new RolePermission[]{RolePermission.VIDEO, RolePermission.VIDEO_CAN_BE_BROADCASTED})) {
            Log.w(TAG, "remote User does not have VIDEO permission");
            return -2;
        }

        if (!rpe.hasPermissions(userModelInner.getLocalUser().getUserId(),
                new RolePermission[]{RolePermission.BROADCAST_OTHERS_VIDEO})) {
            Log.w(TAG, "local User does not have BROADCAST_OTHERS_VIDEO permission");
            return -2;
        }

        getConfState().userVideoState(baseUser.getUserId(), videoChannel.id, targetState);

        return 0;
    }

    /**
     * Listeners get a separate ArrayList of copyTo results, built here under the instance lock and
     * dispatched later. verifyPosition first renumbers tiles to their indexes. currentVideo's copy
     * fills its slot and is also passed as the single argument, so both refer to one object. The
     * parameter shadows the field, and callers pass the field.
     */
    private synchronized void notifyVideoMessage(int action, VideoInfo currentVideo, List<VideoInfo> videoInfos) {
        if (listeners.isEmpty()) {
            // 监听器不存在不需要发送
            return;
        }
        Log.i(TAG, "notify from model :" + action);

        verifyPosition();
        final ArrayList<VideoInfo> objArrayList = getCopyList();
        objArrayList.clear();
        VideoInfo videoInfoCopy = null;
        if (currentVideo != null) {
            videoInfoCopy = currentVideo.copyTo();
        }

        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo == currentVideo) {
                objArrayList.add(videoInfoCopy);
            } else {
                objArrayList.add(videoInfo.copyTo());
            }
        }

        final VideoInfo videoInfo;
        if (videoInfoCopy != null) {
            videoInfo = videoInfoCopy;
        } else {
            videoInfo = null;
        }
        // Dispatch and pool release share this task, so the pooled list is not reused while
        // listeners iterate it.
        runOnUiThread(() -> {
            notify2Listener(action, videoInfo, objArrayList);
            // 不在listener中释放，减少listener暂用引用的可能
            objPool.release(objArrayList);
        });
    }

    /**
     * Holding the listeners monitor keeps addListener and removeListener from changing the list
     * mid-dispatch. Codes other than these four reach no callback.
     */
    private void notify2Listener(int action, VideoInfo videoInfo, ArrayList<VideoInfo> videoInfos) {
        synchronized (listeners) {
            for (VideoModelListener listener : listeners) {
                if (action == VIDEO_ADD) {
                    listener.onVideoAdded(videoInfos, videoInfo);
                } else if (action == VIDEO_REMOVE) {
                    listener.onVideoRemoved(videoInfos, videoInfo);
                } else if (action == VIDEO_CHANGE_POS) {
                    listener.onVideoPositionChanged(videoInfos);
                } else if (action == VIDEO_FULL_SCREEN) {
                    listener.onVideoFullStateChanged(videoInfo);
                }
            }
        }
    }

    /**
     * Runs before every snapshot, so positions follow list order after inserts, removals and
     * moves.
     */
    private void verifyPosition() {
        // 防止错乱，需校验一次
        for (int i = 0; i < videoInfos.size(); i++) {
            videoInfos.get(i).setPosition(i);
        }
    }

    /**
     * When acquire returns null a fresh list is made; the caller clears whatever it gets, so a
     * reused list brings no stale entries.
     */
    private ArrayList<VideoInfo> getCopyList() {
        final ArrayList<VideoInfo> objArrayList = objPool.acquire();
        return objArrayList != null ? objArrayList : new ArrayList<>();
    }
}
