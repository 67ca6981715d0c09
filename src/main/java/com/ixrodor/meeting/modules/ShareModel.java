/*
 * Keeps the meeting's ordered list of share tabs (whiteboards, screen or VNC shares, media shares
 * and votes) and which one is active, and routes opening, switching and closing to the matching
 * sub model. Remote state changes arrive through the update and vote callbacks, which add, refresh
 * or remove tabs. Local requests go through closeShareTab and switchShareTab, which check role
 * permissions, ask the sub model to close, then drop the tab and broadcast the new tab layout to
 * the layout model. Every add, remove or activation is reported to ShareModelListener instances on
 * the UI thread. initRelatedModel must run before anything that switches or closes tabs, because
 * the layout model is used without a null check.
 */
package com.ixrodor.meeting.modules;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.SurfaceView;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.entities.ScreenShareOptions;
import com.ixrodor.meeting.entities.SessionState;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.entities.VoteShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareDocManager;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.ScreenSharingCreateListener;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataType;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the share facade and keeps the tab state. The five sub models are created with the
 * object, and their initRelatedModel, init and release calls are forwarded in a fixed order.
 */
public class ShareModel extends ModelBase implements IShareModelInner {

    private static final String TAG = "IShareModel";

    /**
     * Tab order. A tab's position here is the pos sent in getShareDataBlock and the value returned
     * by getActiveIndex. Copy-on-write lets the close loops iterate a snapshot while tabs are
     * removed from the list.
     */
    private final CopyOnWriteArrayList<BaseShareBean> beans = new CopyOnWriteArrayList<>();
    /**
     * Cached active tab. It is set and cleared by activeShareBean and the remove methods, and
     * getActiveShareBean prefers it over scanning the isActive flags.
     */
    private BaseShareBean activeBean;

    /**
     * Guarded by synchronized (listeners) for add, remove and dispatch. The notify methods read
     * isEmpty without the lock.
     */
    private final ArrayList<ShareModelListener> listeners = new ArrayList<>();

    private IMeetingLayoutModelInner layoutModelInner;

    /**
     * Defaults to 5 and is replaced by setWhiteboardNumLimit.
     */
    private int whiteBoardMaxNum = 5;

    private final WhiteBoardModel whiteBoardModel = new WhiteBoardModel();

    private final MediaShareModel mediaShareModel = new MediaShareModel();

    private final ScreenShareModel screenShareModel = new ScreenShareModel();

    private final VncShareModel vncShareModel = new VncShareModel();

    private final DocManager docManager = new DocManager();

    @Override
    public void initRelatedModel() {
        // Looked up from the proxy by name. switchShareTab, closeShareTab and the VNC layout
        // switch use it directly.
        layoutModelInner = (IMeetingLayoutModelInner) getProxy().queryInterface("LAYOUT_MODEL");

        whiteBoardModel.initRelatedModel();
        mediaShareModel.initRelatedModel();
        screenShareModel.initRelatedModel();
        vncShareModel.initRelatedModel();
        docManager.initRelatedModel();
    }

    @Override
    public void init() {
        whiteBoardModel.init();
        mediaShareModel.init();
        screenShareModel.init();
        vncShareModel.init();
        docManager.init();
    }

    @Override
    public void release() {
        // Local tabs are closed before the sub models are released, since closing them still goes
        // through those models. A closed room has no local user left.
        BaseUser localUser = getLocalUser();
        if (localUser != null) {
            closeShareTabByUser(localUser.getUserId());
        }
        // Sub models are released only after the local tabs are closed above. The listener and tab
        // lists are cleared last, so notifications from those closes are still queued to the
        // listeners.
        whiteBoardModel.release();
        mediaShareModel.release();
        vncShareModel.release();
        screenShareModel.release();
        docManager.release();

        listeners.clear();
        beans.clear();
    }

    @Override
    public void setWhiteBoardFolderPath(String whiteBoardFolderPath) {
        WhiteBoardModel.setWhiteBoardFolderPath(whiteBoardFolderPath);
    }

    @Override
    public void addScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        screenShareModel.addScreenSharingCreateListener(listener);
    }

    @Override
    public void removeScreenSharingCreateListener(ScreenSharingCreateListener listener) {
        screenShareModel.removeScreenSharingCreateListener(listener);
    }

    @Override
    public void updateMediaShareState(BaseUser baseUser) {
        if (baseUser == null) {
            return;
        }
        // Only remote users are handled. A local user's media share state is ignored here.
        if (!baseUser.isLocalUser()) {
            // The media share tab always uses the fixed id 1, so at most one media share tab is
            // tracked.
            MediaShareBean mediaShareBean = (MediaShareBean) getShareBean(1L);
            byte mediaShareState = baseUser.getRoomUserInfo().mediaShareState;
            // State 0 removes the tab only when it belongs to this user, so a stop from someone
            // else does not close another user's share.
            if (mediaShareState == 0) {
                //关闭共享
                if (null != mediaShareBean && mediaShareBean.getUserId() == baseUser.getUserId()) {
                    Log.i(TAG, "Stop receiving media share");
                    onShareTabClosed(1L);
                }
            } else {
                //开始共享
                if (null != mediaShareBean) {
                    if (mediaShareBean.getUserId() != baseUser.getUserId()) {
                        // A different user now shares media, so the old tab is closed through the
                        // permission-checked path. A non-zero result, such as -2 without
                        // CLOSE_OTHERS_MEDIASHARE, keeps the old tab and skips the new one.
                        int result = closeShareTab(mediaShareBean.getId());
                        if (result != 0) {
                            return;
                        } else {
                            mediaShareBean = addMediaShareBean(baseUser, true);
                        }
                    } else {
                        // Same owner: the ids and status are refreshed in place, so the tab keeps
                        // its position and active state.
                        mediaShareBean.setUserId(baseUser.getUserId());
                        mediaShareBean.setAudioId(baseUser.getRoomUserInfo().audioShareID);
                        mediaShareBean.setVideoId(baseUser.getRoomUserInfo().videoShareID);
                        mediaShareBean.setShareStatus(baseUser.getRoomUserInfo().mediaShareState);
                    }
                } else {
                    mediaShareBean = addMediaShareBean(baseUser, true);
                }
                // For state 1, a bean already receiving audio or video is marked 14 and listeners
                // are told. Otherwise receiving is started.
                if (mediaShareState == 1) {
                    Log.i(TAG, "Pause receiving media share");
                    if (mediaShareBean.isAudioActive() || mediaShareBean.isVideoActive()) {
                        mediaShareBean.setState(14);
                        notifyMediaShareReceivingStatusChanged(mediaShareBean, 14);
                    } else {
                        mediaShareModel.startReceiveMediaShare(mediaShareBean);
                    }
                    // When the global config forbids receiving video, state 15 overrides the state
                    // set above and a second notification is sent.
                    if (!getProxy().getGlobalConfig().isAllowReceiveVideo()) {
                        mediaShareBean.setState(15);
                        notifyMediaShareReceivingStatusChanged(mediaShareBean, 15);
                    }
                } else if (mediaShareState == 2) {
                    Log.i(TAG, "start media share");
                    mediaShareModel.startReceiveMediaShare(mediaShareBean);
                }
            }
        }
    }

    @Override
    public void updateVncShareState(BaseUser baseUser) {
        // Unlike the media path, the local user is not filtered out, so the local user's own VNC
        // state also reaches this code.
        if (baseUser == null) {
            return;
        }
        // The VNC or screen share tab always uses the fixed id 2.
        VncShareBean vncShareBean = (VncShareBean) getShareBean(2L);
        byte vncState = baseUser.getRoomUserInfo().vncState;
        if (vncState == 0) {
            if (null != vncShareBean && vncShareBean.getUserId() == baseUser.getUserId()) {
                Log.i(TAG, "Stop receiving media share");
                onShareTabClosed(2L);
            }
        } else {
            if (null != vncShareBean) {
                if (vncShareBean.getUserId() != baseUser.getUserId()) {
                    // As with media share, a VNC share from a new owner first closes the old tab.
                    // If that fails, the method stops.
                    int result = closeShareTab(vncShareBean.getId());
                    if (result != 0) {
                        return;
                    } else {
                        vncShareBean = addVncShareBean(baseUser, true);
                    }
                } else {
                    vncShareBean.setUserId(baseUser.getUserId());
                    vncShareBean.setAudioId(baseUser.getRoomUserInfo().vncAudioId);
                    vncShareBean.setShareStatus(baseUser.getRoomUserInfo().vncState);
                }
            } else {
                vncShareBean = addVncShareBean(baseUser, true);
            }
            if (vncState == 1) {
                Log.i(TAG, "Pause receiving media share");
                if (vncShareBean.isAudioActive() || vncShareBean.isVideoActive()) {
                    vncShareBean.setState(14);
                    notifyVncShareReceivingStatusChanged(vncShareBean, 14);
                } else {
                    vncShareModel.startReceiveVncShare(vncShareBean);
                }
                if (!getProxy().getGlobalConfig().isAllowReceiveVideo()) {
                    vncShareBean.setState(15);
                    notifyVncShareReceivingStatusChanged(vncShareBean, 15);
                }
            } else if (vncState == 2) {
                Log.i(TAG, "start vnc share");
                IUserModelInner iUserModelInner = (IUserModelInner) getProxy().queryInterface("USER_MODEL");
                BaseUser vncVirtualUser = iUserModelInner.getVncVirtualUser();
                // When the sharer is the VNC virtual user, the layout switch is posted 500 ms
                // later, while receiving starts at once below.
                if (vncVirtualUser != null && vncVirtualUser.getUserId() == vncShareBean.getUserId()) {
                    // switch the layout after a short delay
                    getProxy().postRunnableDelayed(() -> {
                        layoutModelInner.setMeetingLayoutType(LayoutType.CULTIVATE_LAYOUT, RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P);
                    }, 500L);
                }
                vncShareModel.startReceiveVncShare(vncShareBean);
            }
        }
    }

    @Override
    public void updateVncShareAudioState(BaseUser baseUser) {
        // Local and null users are ignored. Only the owner of the current VNC tab can change its
        // audio.
        if (baseUser == null || baseUser.isLocalUser()) {
            return;
        }
        VncShareBean vncShareBean = (VncShareBean) getShareBean(2L);
        if (vncShareBean != null && vncShareBean.getUserId() == baseUser.getUserId()) {
            byte vncAudioId = baseUser.getRoomUserInfo().vncAudioId;
            // An audio id of -1 or 0 stops audio receiving. Any other value is stored on the tab
            // and then receiving starts, so the id is set before the call.
            if (vncAudioId == -1 || vncAudioId == 0) {
                vncShareModel.stopReceiveAudio(vncShareBean);
            } else {
                vncShareBean.setAudioId(vncAudioId);
                vncShareModel.startReceiveAudio(vncShareBean);
            }
        }
    }

    @Override
    public void onVoteStarted(long userId, VoteInfo voteInfo) {
        // The vote id doubles as the tab id. If that id already belongs to a tab of another type,
        // the vote is ignored.
        BaseShareBean existBean = getShareBean(voteInfo.getVoteId());
        if (existBean != null && existBean.getType() != DataType.DATA_TYPE_VOTE) {
            return;
        }
        VoteShareBean voteShareBean = (VoteShareBean) existBean;
        if (voteShareBean == null) {
            voteShareBean = new VoteShareBean();
            voteShareBean.setId(voteInfo.getVoteId());
            voteShareBean.setUserId(userId);
            voteShareBean.setTitle(voteInfo.getVoteName());
            voteShareBean.setVoteInfo(voteInfo);
            addShareTab(voteShareBean);
        } else {
            voteShareBean.setId(voteInfo.getVoteId());
            voteShareBean.setUserId(userId);
            voteShareBean.setTitle(voteInfo.getVoteName());
            voteShareBean.setVoteInfo(voteInfo);
        }
        // The start time is stamped with the local clock on every start, including restarts.
        voteShareBean.getVoteInfo().setStartTime(System.currentTimeMillis());
        voteShareBean.setState(20);
        // switchShareTab returns false when the vote is already active. In that case listeners
        // would get no activation message, so a vote change is sent instead.
        boolean switchResult = switchShareTab(voteShareBean);
        if (!switchResult) {
            notifyVoteChanged(voteShareBean);
        }
    }

    /**
     * The tab stays open. Only the voted and given-up flags are cleared and the state is set to
     * 21.
     */
    @Override
    public void onVoteStopped(long userId, long voteId) {
        BaseShareBean shareBean = getShareBean(voteId);
        if (shareBean != null && shareBean.getType() == DataType.DATA_TYPE_VOTE) {
            VoteShareBean shareTab = (VoteShareBean) shareBean;
            shareTab.getVoteInfo().setGiveUp(false);
            shareTab.getVoteInfo().setVote(false);
            shareTab.setState(21);
            notifyVoteChanged(shareTab);
        }
    }

    /**
     * Closes every vote owned by the user. Ids are collected first, then each goes through
     * onShareTabClosed, which removes the tab locally without permission checks or a close
     * request.
     */
    @Override
    public void onVoteClosed(long userId) {
        List<BaseShareBean> closeShares = new LinkedList<>();
        for (BaseShareBean item : beans) {
            if (item.getUserId() == userId
                    && item.getType() == DataType.DATA_TYPE_VOTE) {
                closeShares.add(item);
            }
        }
        for (BaseShareBean item : closeShares) {
            onShareTabClosed(item.getId());
        }
    }

    @Override
    public void onVoteClosed(long userId, long voteId) {
        BaseShareBean shareBean = getShareBean(voteId);
        if (shareBean != null && shareBean.getType() == DataType.DATA_TYPE_VOTE) {
            onShareTabClosed(voteId);
        }
    }

    @Override
    public void setWhiteboardNumLimit(int maxNum) {
        whiteBoardMaxNum = maxNum;
    }

    @Override
    public synchronized List<BaseShareBean> getShareBeans() {
        return beans;
    }

    @Override
    public synchronized BaseShareBean getShareBean(long id) {
        for (BaseShareBean bean : beans) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public synchronized int getDataTypeCount(DataType type) {
        int count = 0;
        for (BaseShareBean bean : beans) {
            if (bean.getType() == type) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized int getActiveIndex() {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isActive()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized BaseShareBean getActiveShareBean() {
        if (activeBean != null) {
            return activeBean;
        }
        for (BaseShareBean bean : beans) {
            if (bean.isActive()) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public synchronized DataType getActiveShareType() {
        if (activeBean != null) {
            return activeBean.getType();
        }
        DataType dataType = null;
        for (BaseShareBean bean : beans) {
            if (bean.isActive()) {
                dataType = bean.getType();
            }
        }
        if (dataType == null) {
            dataType = DataType.DATA_TYPE_NONE;
        }
        return dataType;
    }

    @Override
    public void switchShareTab(long id) {
        BaseShareBean bean = getShareBean(id);
        switchShareTab(bean);
    }

    @Override
    public boolean switchShareTab(BaseShareBean bean) {
        if (bean == null) {
            return false;
        }
        boolean active = activeShareBean(bean);
        if (!active) {
            return false;
        }
        if (bean.getType() == DataType.DATA_TYPE_WB) {
            whiteBoardModel.activeWb((WhiteBoard) bean, false);
        }
        layoutModelInner.broadcastShareTab(getShareDataBlock(), getActiveIndex());
        return true;
    }

    @Override
    public synchronized long getFirstShareIdByType(DataType dataType) {
        for (int i = 0; i < beans.size(); i++) {
            BaseShareBean bean = beans.get(i);
            if (bean.getType() == dataType) {
                return bean.getId();
            }
        }
        return -1;
    }

    @Override
    public void onShareTabSwitched(long id) {
        BaseShareBean bean = getShareBean(id);
        if (bean == null) {
            return;
        }
        activeShareBean(bean);
    }

    @Override
    public int closeShareTab(long id) {
        BaseShareBean bean = getShareBean(id);
        int result = closeShareTab(bean);
        if (result == 0) {
            layoutModelInner.broadcastShareTab(getShareDataBlock(), getActiveIndex());
        }
        return result;
    }

    /**
     * Returns -5 for a null tab and -2 when the local user closes another user's tab without the
     * right. For example, local user 7 closing user 9's whiteboard without CLOSE_OTHERS_WHITEBOARD
     * gets -2 and the tab stays. Votes instead need main speaker, manager or chair. Other types
     * owned by others pass unchecked. The local user must exist, because it is dereferenced.
     */
    int closeShareTab(BaseShareBean bean) {
        if (bean == null) {
            return -5;
        }

        BaseUser loginUser = getLocalUser();
        long userId = loginUser.getUserId();
        if (bean.getUserId() != userId) {
            RolePermissionEngine engine = RolePermissionEngine.getInstance();
            if (DataType.DATA_TYPE_WB == bean.getType()) {
                if (!engine.hasPermissions(userId, new RolePermission[]{RolePermission.CLOSE_OTHERS_WHITEBOARD})) {
                    return -2;
                }
            } else if (DataType.DATA_TYPE_APPSHARE == bean.getType()) {
                if (!engine.hasPermissions(userId, new RolePermission[]{RolePermission.CLOSE_OTHERS_APPSHARE})) {
                    return -2;
                }
            } else if (DataType.DATA_TYPE_MEDIASHARE == bean.getType()) {
                if (!engine.hasPermissions(userId, new RolePermission[]{RolePermission.CLOSE_OTHERS_MEDIASHARE})) {
                    return -2;
                }
            } else if (DataType.DATA_TYPE_VOTE == bean.getType()) {
                if (!loginUser.isMainSpeakerDone() && !loginUser.isManager() && !loginUser.isChair()) {
                    return -2;
                }
            }
        }

        int result = closeShare(bean);
        // The tab is removed only after the sub model reports success, so a failed close keeps the
        // tab listed.
        if (result == 0) {
            remove(bean.getId());
        }
        return result;
    }

    @Override
    public synchronized void closeShareTab(DataType type) {
        List<BaseShareBean> closeShares = new LinkedList<>();
        for (BaseShareBean bean : beans) {
            if (bean.getType() == type) {
                closeShares.add(bean);
            }
        }
        for (BaseShareBean bean : closeShares) {
            closeShareTab(bean);
        }

    }

    @Override
    public synchronized void closeShareTabByUser(long userId) {
        List<BaseShareBean> closeShares = new LinkedList<>();
        for (BaseShareBean bean : beans) {
            if (bean.getUserId() == userId) {
                closeShares.add(bean);
            }
        }
        for (BaseShareBean bean : closeShares) {
            closeShareTab(bean);
        }
    }

    @Override
    public synchronized void closeAllShareTab() {
        // Iterating the copy-on-write list directly is fine here, because each removal replaces
        // the array, not the snapshot being walked.
        for (BaseShareBean bean : beans) {
            closeShareTab(bean);
        }
    }

    @Override
    public String getWhiteBoardFolderPath() {
        return WhiteBoardModel.getWhiteBoardFolderPath();
    }

    @Override
    public void openEmptyWb(String defWbName, WbCreateListener l) {
        whiteBoardModel.openEmptyWb(defWbName, l);
    }

    @Override
    public void openServerWb(WbFileListItem item, WbCreateListener l) {
        whiteBoardModel.openServerWb(item, l);
    }

    @Override
    public void openLocalWb(String path, WbCreateListener l) {
        whiteBoardModel.openLocalWb(path, l);
    }

    @Override
    public void setMediaSurface(SurfaceView view) {
        mediaShareModel.setSurface(view);
    }

    @Override
    public void changeMediaSurface(SurfaceView view) {
    }

    @Override
    public void setVncSurface(SurfaceView view) {
        vncShareModel.setSurface(view);
    }

    @Override
    public void changeVncSurface(SurfaceView view) {
        // Hands the view straight to the VncViewMP singleton instead of going through
        // vncShareModel as setVncSurface does.
        VncViewMP.getInstance().setView(view);
    }

    @Override
    public void setScreenShareOptions(ScreenShareOptions screenShareOptions) {
        screenShareModel.setScreenShareOptions(screenShareOptions);
    }

    @Override
    public int startScreenSharing(int resultCode, Intent data, Notification notification) {
        // Returns -3 while already sharing and -2 without CREATE_APPSHARE. 0 only means the
        // request was handed to the screen share model.
        if (screenShareModel.isSharing()) {
            return -3;
        }
        BaseUser loginUser = getLocalUser();
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        boolean hasPermission = engine.hasPermissions(loginUser.getUserId(),
                new RolePermission[]{RolePermission.CREATE_APPSHARE});
        if (!hasPermission) {
            return -2;
        }
        Context context = getProxy().getContext();
        screenShareModel.startAppShare(context, data, resultCode, notification,
                135);
        return 0;
    }

    @Override
    public int stopScreenSharing() {
        // Screen sharing and VNC receiving both use tab id 2. Only a sending tab (isReceive false)
        // is closed here. Receiving someone else's share, or having no tab, gives -5.
        VncShareBean vncShareBean = (VncShareBean) getShareBean(2L);
        if (vncShareBean != null && !vncShareBean.isReceive()) {
            return closeShareTab(2L);
        }
        return -5;
    }

    @Override
    public boolean isScreenSharing() {
        return screenShareModel.isSharing();
    }

    @Override
    public int sendVotingResults(long voteId, boolean bGiveUp, VoteItemResult[] itemResults) {
        BaseShareBean shareBean = getShareBean(voteId);
        if (shareBean == null || shareBean.getType() != DataType.DATA_TYPE_VOTE) {
            return -5;
        }
        VoteShareBean voteBean = (VoteShareBean) shareBean;
        BaseUser loginUser = getLocalUser();
        // Giving up passes itemResults as received, even if null or empty. A real vote needs at
        // least one item, else -5. The local flags are set before the result is sent.
        if (bGiveUp) {
            voteBean.getVoteInfo().setGiveUp(true);
            voteBean.getVoteInfo().setVote(false);
            getConfState().voteResult(loginUser.getUserId(), voteBean.getUserId(), voteBean.getId(), true, itemResults);
        } else {
            if (itemResults == null || itemResults.length == 0) {
                return -5;
            }
            voteBean.getVoteInfo().setGiveUp(false);
            voteBean.getVoteInfo().setVote(true);
            getConfState().voteResult(loginUser.getUserId(), voteBean.getUserId(), voteBean.getId(), false, itemResults);
        }
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IShareDocManager> T getShareDocManager() {
        // Unchecked cast. The caller picks T, and a mismatched T fails with ClassCastException
        // where the result is assigned.
        return (T) docManager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IWhiteBoardOperation> T getWhiteBoardOperation() {
        return (T) whiteBoardModel.getWhiteBoardOperation();
    }

    @Override
    public void addListener(ShareModelListener l) {
        // Null is ignored. Duplicates are not filtered, so a listener added twice is called twice
        // per event.
        if (l == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public void removeListener(ShareModelListener l) {
        if (l == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    @Override
    public synchronized void setReceiveVideo(boolean receive) {
        if (receive) {
            for (BaseShareBean bean : beans) {
                if (bean.getType() == DataType.DATA_TYPE_APPSHARE) {
                    bean.setState(13);
                    notifyVncShareReceivingStatusChanged((VncShareBean) bean, 13);
                    vncShareModel.startReceiveVideo((VncShareBean) bean);
                } else if (bean.getType() == DataType.DATA_TYPE_MEDIASHARE) {
                    bean.setState(13);
                    notifyMediaShareReceivingStatusChanged((MediaShareBean) bean, 13);
                    mediaShareModel.startReceiveVideo((MediaShareBean) bean);
                }
            }
        } else {
            for (BaseShareBean bean : beans) {
                if (bean.getType() == DataType.DATA_TYPE_APPSHARE) {
                    bean.setState(15);
                    notifyVncShareReceivingStatusChanged((VncShareBean) bean, 15);
                    vncShareModel.stopReceiveVideo((VncShareBean) bean);
                } else if (bean.getType() == DataType.DATA_TYPE_MEDIASHARE) {
                    bean.setState(15);
                    notifyMediaShareReceivingStatusChanged((MediaShareBean) bean, 15);
                    mediaShareModel.stopReceiveVideo((MediaShareBean) bean);
                }
            }
        }
    }

    @Override
    public synchronized RoomWndState.DataBlock[] getShareDataBlock() {
        int size = beans.size();
        RoomWndState.DataBlock[] dataBlocks = new RoomWndState.DataBlock[size];
        for (int i = 0; i < size; i++) {
            BaseShareBean bean = beans.get(i);
            if (null != bean) {
                dataBlocks[i] = new RoomWndState.DataBlock();
                DataType type = bean.getType();
                if (type == DataType.DATA_TYPE_APPSHARE
                        || type == DataType.DATA_TYPE_MEDIASHARE) {
                    dataBlocks[i].dataID = bean.getUserId();
                } else {
                    dataBlocks[i].dataID = bean.getId();
                }
                dataBlocks[i].pos = (byte) i;
                dataBlocks[i].dataType = type.getValue();
            }
        }
        return dataBlocks;
    }

    boolean activeShareBean(long id) {
        BaseShareBean bean = getShareBean(id);
        return activeShareBean(bean);
    }

    synchronized boolean activeShareBean(BaseShareBean bean) {
        // Returns false for null or for a tab whose id is already active, and sends no message
        // then. The previous tab is cleared first, and a previous whiteboard is released with
        // false. Then the new tab is flagged, cached and announced with message 20003.
        if (bean == null) {
            return false;
        }
        if (activeBean != null && activeBean.getId() == bean.getId()) {
            return false;
        }
        if (activeBean != null) {
            activeBean.setActive(false);
            DataType type = activeBean.getType();
            if (type == DataType.DATA_TYPE_WB) {
                activeBean.release(false);
            } else if (type == DataType.DATA_TYPE_APPSHARE || type == DataType.DATA_TYPE_MEDIASHARE) {

            } else if (type == DataType.DATA_TYPE_VOTE) {

            }
        }
        bean.setActive(true);
        activeBean = bean;
        notifyMessage(20003, bean);
        return true;
    }

    synchronized void addShareTab(BaseShareBean bean) {
        // Duplicate ids are dropped silently with no message. New tabs go to the end and are not
        // activated here, so callers must activate them separately.
        if (bean == null) {
            return;
        }
        BaseShareBean exist = getShareBean(bean.getId());
        if (exist != null) {
            return;
        }
        Log.i(TAG, "addShareTab bean.id = " + bean.getId());
        beans.add(bean);
        notifyMessage(20001, bean);
    }

    private synchronized BaseShareBean remove(long id) {
        // Returns the removed tab, or null when the id is absent.
        if (beans.isEmpty()) {
            return null;
        }
        for (int i = 0; i < beans.size(); i++) {
            BaseShareBean removeBean = beans.get(i);
            if (removeBean.getId() == id) {
                BaseShareBean nextBean = null;
                if (removeBean.isActive()) {
                    activeBean = null;
                    removeBean.setActive(false);
                    // When the active tab is removed, the previous neighbour becomes active, or
                    // the second tab when the first is removed (it shifts to index 0). With
                    // [A,B,C], removing active C picks B, and removing active A picks B at index
                    // 1. With a single tab, index 1 is out of range, so onNoSharing fires.
                    int nextIndex = i == 0 ? 1 : i - 1;
                    if (nextIndex < beans.size()) {
                        nextBean = beans.get(nextIndex);
                    }
                }
                beans.remove(i);
                // Released with true and announced with 20002 before the next tab is activated, so
                // listeners see the removal first.
                removeBean.release(true);
                notifyMessage(20002, removeBean);
                if (activeBean == null) {
                    if (nextBean == null) {
                        onNoSharing();
                    } else {
                        activeShareBean(nextBean);
                    }
                }
                return removeBean;
            }
        }
        // Reached only when the id was not found. If no tab is active, listeners still get
        // onNoSharing.
        if (activeBean == null) {
            onNoSharing();
        }
        return null;
    }

    private synchronized List<BaseShareBean> removeByType(DataType type) {
        // Each matching tab is released and announced in turn. If the active tab was among them,
        // the first remaining tab becomes active, unlike remove, which picks a neighbour.
        List<BaseShareBean> removes = new LinkedList<>();
        for (Iterator<BaseShareBean> iterator = beans.iterator(); iterator.hasNext(); ) {
            BaseShareBean bean = iterator.next();
            if (bean.getType() == type) {
                bean.release(true);
                // the snapshot iterator of CopyOnWriteArrayList cannot remove
                beans.remove(bean);
                notifyMessage(20002, bean);
                removes.add(bean);
            }
        }
        if (activeBean != null && activeBean.getType() == type) {
            activeBean = null;
            if (beans.isEmpty()) {
                onNoSharing();
            } else {
                BaseShareBean firstBean = beans.get(0);
                activeShareBean(firstBean);
            }
        }
        return removes;
    }

    private synchronized List<BaseShareBean> removeByUser(long userId) {
        // Same as removeByType but matches the owner id.
        List<BaseShareBean> removes = new LinkedList<>();
        for (Iterator<BaseShareBean> iterator = beans.iterator(); iterator.hasNext(); ) {
            BaseShareBean bean = iterator.next();
            if (bean.getUserId() == userId) {
                bean.release(true);
                // the snapshot iterator of CopyOnWriteArrayList cannot remove
                beans.remove(bean);
                notifyMessage(20002, bean);
                removes.add(bean);
            }
        }
        if (activeBean != null && activeBean.getUserId() == userId) {
            activeBean = null;
            if (beans.isEmpty()) {
                onNoSharing();
            } else {
                BaseShareBean firstBean = beans.get(0);
                activeShareBean(firstBean);
            }
        }
        return removes;
    }

    private MediaShareBean addMediaShareBean(BaseUser baseUser, boolean isSend) {
        // A null configured title falls back to "Media Share". The tab is added and activated
        // here, but the layout broadcast is left to the caller's path.
        MediaShareBean mediaShareBean = new MediaShareBean(isSend);
        String mediaShareTitle = getProxy().getGlobalConfig().getMediaShareTitle();
        mediaShareBean.setTitle(mediaShareTitle == null ? "Media Share" : mediaShareTitle);
        mediaShareBean.setUserId(baseUser.getUserId());
        mediaShareBean.setAudioId(baseUser.getRoomUserInfo().audioShareID);
        mediaShareBean.setVideoId(baseUser.getRoomUserInfo().videoShareID);
        mediaShareBean.setShareStatus(baseUser.getRoomUserInfo().mediaShareState);

        addShareTab(mediaShareBean);
        activeShareBean(mediaShareBean);
        return mediaShareBean;
    }

    private VncShareBean addVncShareBean(BaseUser baseUser, boolean isSend) {
        // Mirrors addMediaShareBean for tab id 2, with the fallback title "Vnc Share" and no video
        // id.
        VncShareBean shareTab = new VncShareBean(isSend);
        String vncShareTitle = getProxy().getGlobalConfig().getVncShareTitle();
        shareTab.setTitle(vncShareTitle == null ? "Vnc Share" : vncShareTitle);
        shareTab.setUserId(baseUser.getUserId());
        shareTab.setAudioId(baseUser.getRoomUserInfo().vncAudioId);
        shareTab.setShareStatus(baseUser.getRoomUserInfo().vncState);

        addShareTab(shareTab);
        activeShareBean(shareTab);
        return shareTab;
    }

    private int closeShare(BaseShareBean shareTab) {
        // Passes true, so the share right is released even for another user's tab. The close
        // result comes from the sub model. Votes ask the conference state to close and always
        // report 0, as do unknown types.
        releaseShareRight(shareTab, true);
        DataType type = shareTab.getType();
        if (type == DataType.DATA_TYPE_WB) {
            return whiteBoardModel.closeWb((WhiteBoard) shareTab, false);
        } else if (type == DataType.DATA_TYPE_APPSHARE) {
            VncShareBean vncShareBean = (VncShareBean) shareTab;
            if (vncShareBean.isReceive()) {
                return vncShareModel.closeVncShare(vncShareBean);
            } else {
                return screenShareModel.stopAppShare(getProxy().getContext());
            }
        } else if (type == DataType.DATA_TYPE_MEDIASHARE) {
            MediaShareBean mediaShareBean = (MediaShareBean) shareTab;
            return mediaShareModel.closeMediaShare(mediaShareBean);
        } else if (type == DataType.DATA_TYPE_VOTE) {
            getConfState().closeVote(shareTab.getUserId(), shareTab.getId());
        }
        return 0;
    }

    void onShareTabClosed(long id) {
        // The tab is removed from the list before the sub model is told. An unknown id does
        // nothing further.
        BaseShareBean bean = remove(id);
        if (bean == null) {
            return;
        }
        // Passes false, so the right is released only for the local user's own tabs. Whiteboards
        // are closed with true here, where closeShare uses false.
        releaseShareRight(bean, false);
        DataType type = bean.getType();
        if (type == DataType.DATA_TYPE_WB) {
            whiteBoardModel.closeWb((WhiteBoard) bean, true);
        } else if (type == DataType.DATA_TYPE_APPSHARE) {
            VncShareBean vncShareBean = (VncShareBean) bean;
            if (vncShareBean.isReceive()) {
                vncShareModel.stopVncShare(vncShareBean);
            } else {
                screenShareModel.stopAppShare(getProxy().getContext());
            }
        } else if (type == DataType.DATA_TYPE_MEDIASHARE) {
            MediaShareBean mediaShareBean = (MediaShareBean) bean;
            mediaShareModel.stopMediaShare(mediaShareBean);
        } else if (type == DataType.DATA_TYPE_VOTE) {

        }
    }

    void onShareTabClosed(DataType type) {
        // Every app share tab is stopped through vncShareModel here, without the isReceive check
        // that onShareTabClosed(long) makes.
        List<BaseShareBean> results = removeByType(type);
        for (BaseShareBean bean : results) {
            releaseShareRight(bean, false);
            DataType dataType = bean.getType();
            if (dataType == DataType.DATA_TYPE_WB) {
                whiteBoardModel.closeWb((WhiteBoard) bean, true);
            } else if (dataType == DataType.DATA_TYPE_APPSHARE) {
                VncShareBean vncShareBean = (VncShareBean) bean;
                vncShareModel.stopVncShare(vncShareBean);
            } else if (dataType == DataType.DATA_TYPE_MEDIASHARE) {
                MediaShareBean mediaShareBean = (MediaShareBean) bean;
                mediaShareModel.stopMediaShare(mediaShareBean);
            } else if (dataType == DataType.DATA_TYPE_VOTE) {

            }
        }
    }

    private void releaseShareRight(BaseShareBean tab, boolean active) {
        long loginUserId = getLocalUser().getUserId();
        // Returns unless the tab is the local user's or the caller forces the release. Whiteboard,
        // app share and media share map to request types 6, 4 and 5. Votes release nothing.
        if (tab.getUserId() != loginUserId && !active) {
            return;
        }
        DataType dataType = tab.getType();
        if (dataType == DataType.DATA_TYPE_WB) {
            releaseShareRight(tab.getUserId(),
                    (byte) 6, tab.getRightIndex());
        } else if (dataType == DataType.DATA_TYPE_APPSHARE) {
            releaseShareRight(tab.getUserId(),
                    (byte) 4, tab.getRightIndex());
        } else if (dataType == DataType.DATA_TYPE_MEDIASHARE) {
            releaseShareRight(tab.getUserId(),
                    (byte) 5, tab.getRightIndex());
        }
    }

    void releaseShareRight(long userId, byte requestType, int rightIndex) {
        // A user id of zero or below is replaced by the local user's id.
        if (userId <= 0) {
            userId = getLocalUser().getUserId();
        }
        final long finalUserId = userId;
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        RolePermissionEngine.ObserverWrapper wrapper = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int errCode, long cmdId, long actionId, long operatorId, long userId) {
                if (actionId == 4L) {
                    if (errCode == 0) {
                        Log.i(TAG, "No need to share right");
                    } else {
                        setOperate((byte) 0);
                        RolePermissionEngine engine = RolePermissionEngine.getInstance();
                        engine.sendCmd(this);
                    }
                } else if (actionId == 0L) {
                    if (errCode == 0) {
                        Log.i(TAG, "release share right success");
                    } else {
                        Log.i(TAG, "release share right failed");
                    }
                }
            }
        };
        // The first command always goes out with operate 4. The callback above decides whether a
        // second send follows.
        wrapper.setOperate((byte) 4);
        wrapper.setRequestType(requestType);
        wrapper.setRightIndex(rightIndex);
        wrapper.setUserId(finalUserId);
        engine.sendCmd(wrapper);
    }

    private void notifyMessage(int msgId, BaseShareBean tab) {
        // The empty check happens on the calling thread without the lock, while the dispatch runs
        // later on the UI thread under it. In this file, 20001 is sent on add, 20002 on removal
        // and 20003 on activation.
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener l : listeners) {
                    l.onShareTabChanged(msgId, tab);
                }
            }
        });
    }

    /**
     * Posted to the UI thread like the other notifications. The remove paths call it when no tab
     * is left to activate.
     */
    private void onNoSharing() {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener l : listeners) {
                    l.onNoSharing();
                }
            }
        });
    }

    void notifyMediaShareReceivingStatusChanged(MediaShareBean mediaShareBean, int state) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener l : listeners) {
                    l.onMediaShareReceivingStatusChanged(mediaShareBean, state);
                }
            }
        });
    }

    void notifyVncShareReceivingStatusChanged(VncShareBean vncShareBean, int state) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener l : listeners) {
                    l.onVncReceivingStateChanged(vncShareBean, state);
                }
            }
        });
    }

    void notifyWhiteBoardChanged(WhiteBoard wbTab) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener l : listeners) {
                    l.onWhiteBoardChanged(wbTab);
                }
            }
        });
    }

    /**
     * Each listener gets onWhiteBoardChanged and, when invalidate is true, againInvalidate right
     * after.
     */
    void notifyWhiteBoardChanged(WhiteBoard wbTab, boolean invalidate) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener l : listeners) {
                    l.onWhiteBoardChanged(wbTab);
                    if (invalidate) {
                        l.againInvalidate();
                    }
                }
            }
        });
    }

    void notifyWhiteBoardStatusChanged(WhiteBoard wbTab, int state) {
        if (listeners.isEmpty()) {
            return;
        }
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener l : listeners) {
                    l.onWhiteBoardStateChanged(wbTab, state);
                }
            }
        });
    }

    void notifyVoteChanged(VoteShareBean voteBean) {
        if (listeners.isEmpty()) {
            return;
        }
        // Every vote notification passes 0 as the first argument to onVoteChanged.
        runOnUiThread(() -> {
            synchronized (listeners) {
                for (ShareModelListener l : listeners) {
                    l.onVoteChanged(0, voteBean);
                }
            }
        });
    }

    WhiteBoard getWhiteBoardByGuid(String guid) {
        // Not synchronized, and it relies on the copy-on-write snapshot. Whiteboards without data
        // or a document are skipped. Comparison calls equals on the stored fileGuid, so a null
        // guid matches nothing.
        for (BaseShareBean bean : beans) {
            if (DataType.DATA_TYPE_WB != bean.getType()) {
                continue;
            }
            WhiteBoard wb = (WhiteBoard) bean;
            if (wb.getPwbData() == null || wb.getPwbData().document == null) {
                continue;
            }
            if (wb.getPwbData().document.fileGuid.equals(guid)) {
                return wb;
            }
        }
        return null;
    }

    @Override
    public void onSessionStateChanged(SessionState state) {
        if (state == SessionState.RECONNECTED) {
            // After a reconnect, the VNC model is reset with the tab under id 2, which is null
            // when no such tab exists.
            VncShareBean vncShareBean = (VncShareBean) getShareBean(2L);
            vncShareModel.resetVnc(vncShareBean);
        }
    }
}
