/*
 * Keeps the meeting's window layout in two linked forms: a MeetingInfo summary (product type,
 * layout type, split style, full-screen kind, active data type) and a RoomWndState that describes
 * the full, tab and split areas. init seeds both from the client config, the current room info and
 * the share and video models. initRelatedModel must run before setMeetingLayoutType or
 * updateLayoutType, because both call the video model reference it stores. Local changes rebuild
 * localWndState through updateWndState, which then broadcasts it when the local user is the
 * broadcaster. Incoming state goes through updateLayoutType, which copies it into localWndState,
 * decodes it back into meetingInfo and forwards it to the video and share models.
 * setMeetingLayoutType and updateLayoutType both end in postMeetingInfo, which refreshes the
 * read-only snapshot and notifies listeners on the UI thread.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.FullType;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.ProductType;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;

public class MeetingLayoutModel extends ModelBase implements IMeetingLayoutModelInner {
    /**
     * Holds the last state passed to updateLayoutType, and is also the object that broadcastLayout
     * fills from localWndState before sending. Because updateLayoutType replaces this reference
     * with the caller's object, later broadcasts write into that same object.
     */
    private RoomWndState remoteWndState = new RoomWndState();
    /**
     * Its area objects are only created in initWndState, and updateWndState writes into them
     * without creating them, so init must run before any method that reaches updateWndState.
     */
    private final RoomWndState localWndState = new RoomWndState();
    private final MeetingInfo meetingInfo = new MeetingInfo();
    /**
     * Separate instance from meetingInfo, refreshed with copyValues; listeners and getMeetingInfo
     * callers receive this object, never the writable one.
     */
    private final MeetingInfo onlyReadMeetingInfo = new MeetingInfo();

    /**
     * addListener, removeListener and the notification runnable all synchronize on this list.
     */
    private final ArrayList<LayoutModelListener> listeners = new ArrayList<>();

    /**
     * Reads onlyReadMeetingInfo when it actually runs on the UI thread, so if another
     * postMeetingInfo copies newer values first, listeners see the newer values.
     */
    private final Runnable postMeetingInfoRunnable = () -> {
        synchronized (listeners) {
            Log.i("ILayoutModel", "2 -> layoutType = " + onlyReadMeetingInfo.layoutType.name() + ", splitStyle = " + onlyReadMeetingInfo.splitStyle.name());

            for (LayoutModelListener listener : listeners) {
                listener.onLayoutChanged(onlyReadMeetingInfo);
            }
        }
    };

    private IVideoModelInner videoModelInner;
    private IShareModelInner shareModelInner;

    @Override
    public void initRelatedModel() {
        // Both models are fetched from the proxy by name. setMeetingLayoutType and
        // updateLayoutType use these fields, while initWndState looks the models up again itself.
        videoModelInner = (IVideoModelInner) getProxy().queryInterface("VIDEO_MODEL");
        shareModelInner = (IShareModelInner) getProxy().queryInterface("SHARE_MODEL");
    }

    @Override
    public void init() {
        // The order matters: initLayoutByProductType switches on productType, and initWndState
        // copies the layout type and split style that initLayoutByProductType has just set.
        meetingInfo.productType = getRoomProductType();
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        meetingInfo.roomId = roomInfo.dwRoomID;
        meetingInfo.roomName = roomInfo.strRoomName;
        meetingInfo.inviteCode = roomInfo.inviteCode;
        initLayoutByProductType(meetingInfo);

        // 同时初始化本地保存的窗口状态
        initWndState(meetingInfo);
    }

    @Override
    public void release() {
        listeners.clear();
    }

    @Override
    public void setMeetingLayoutType(LayoutType layoutType, RoomWndState.SplitStyle splitStyle) {
        // A null argument leaves the layout unchanged and notifies nobody.
        if (layoutType == null || splitStyle == null) {
            return;
        }

        meetingInfo.layoutType = layoutType;
        meetingInfo.splitStyle = splitStyle;

        // Picking a layout always leaves full screen. The current tab list, tab index and split
        // list are reused unchanged.
        meetingInfo.fullType = FullType.NOT_FULL_SCREEN;
        RoomWndState.DataBlock[] tabDataList = localWndState.tabArea.dataBlockList;
        long tabIndex = localWndState.tabArea.userData;

        RoomWndState.DataBlock[] splitDataBlockList = localWndState.splitArea.dataBlockList;
        // When a video fills the full-screen block, its dataID and userData are zeroed, and the
        // video model is told, before the state is rebuilt. dataType keeps its value.
        if (localWndState.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.getValue()) {
            localWndState.fullDataBlock.dataID = 0;
            localWndState.fullDataBlock.userData = 0;
            videoModelInner.updateVideoFullState(localWndState.fullDataBlock);
        }

        // updateWndState broadcasts first (broadcaster only), and postMeetingInfo then notifies
        // local listeners.
        updateWndState(layoutType, splitStyle, meetingInfo.fullType, tabDataList, tabIndex, splitDataBlockList, localWndState.fullDataBlock);
        postMeetingInfo();
    }

    @Override
    public void broadcastLayout() {
        // Only the broadcaster sends. copyWndState copies scalar fields, but the data block arrays
        // and the idSet are shared by reference with localWndState.
        if (getLocalUser().isBroadcaster()) {
            // 将当前窗口布局状态广播给所有与会者
            copyWndState(localWndState, remoteWndState, true);
            getConfState().wndState(remoteWndState, true);
        }
    }

    @Override
    public void addListener(LayoutModelListener layoutModelListener) {
        // Null is ignored. Duplicates are not checked, so a listener added twice is notified
        // twice, and each removeListener call drops one entry.
        if (layoutModelListener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(layoutModelListener);
        }
    }

    @Override
    public void removeListener(LayoutModelListener layoutModelListener) {
        if (layoutModelListener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(layoutModelListener);
        }
    }

    @Override
    public void updateLayoutType(RoomWndState wndState, boolean needUpdateShareData) {
        remoteWndState = wndState;
        // Copying, rather than aliasing, keeps localWndState's own area objects. The tab and split
        // arrays and the full idSet still end up shared with the incoming state.
        copyWndState(remoteWndState, localWndState, false);

        // When isCultivate() is true, the layout stays CULTIVATE_LAYOUT whatever layoutMode
        // arrives.
        if (meetingInfo.isCultivate()) {
            meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
        } else {
            meetingInfo.layoutType = LayoutType.setValue(localWndState.layoutMode);
        }
        // splitArea.userData carries the split style value; this matches updateWndState, which
        // writes splitStyle.getValue() there.
        meetingInfo.splitStyle = RoomWndState.SplitStyle.setValue((int) localWndState.splitArea.userData);

        videoModelInner.updateVideoPosition(wndState.splitArea.dataBlockList);

        // 全屏数据为视频时，同步更新视频全屏状态
        if (wndState.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.getValue()) {
            videoModelInner.updateVideoFullState(wndState.fullDataBlock);
        }

        // Decodes the full-screen id set; for example, {1, 2} gives DATA_AND_VIDEO_FULL_SCREEN.
        meetingInfo.fullType = parseFullType(localWndState.fullArea.idSet);

        // -1 is the "no share id yet" marker that the branches below test.
        long shareId = -1;
        if (needUpdateShareData) {
            // When needUpdateShareData is set and tabArea.userData is a valid index, it selects a
            // tab block; for example, userData 1 with three blocks picks block 1, and its type and
            // id are used. Otherwise the userData value itself is decoded as a DataType.
            if (wndState.tabArea.userData < wndState.tabArea.dataBlockList.length) {
                int index = (int) wndState.tabArea.userData;
                meetingInfo.dataActive = RoomWndState.DataType.setValue(wndState.tabArea.dataBlockList[index].dataType);
                shareId = wndState.tabArea.dataBlockList[index].dataID;
                // dataID is read as an unsigned 32-bit value. For example, -1 becomes 4294967295,
                // which also keeps it distinct from the -1 marker.
                if (shareId < 0) {
                    shareId += 0x100000000L;
                }
            } else {
                meetingInfo.dataActive = RoomWndState.DataType.setValue((int) wndState.tabArea.userData);
            }
        } else {
            meetingInfo.dataActive = RoomWndState.DataType.setValue((int) wndState.tabArea.userData);
        }

        // With no active data type, the share model's active share, if there is one, supplies both
        // the type and the id to switch to.
        if (meetingInfo.dataActive == RoomWndState.DataType.DATA_TYPE_NONE) {
            BaseShareBean bean = shareModelInner.getActiveShareBean();
            if (bean != null) {
                meetingInfo.dataActive = bean.getType();
                shareId = bean.getId();
            }

            if (shareId != -1) {
                shareModelInner.onShareTabSwitched(shareId);
            }
        } else {
            // App share and media share tabs are switched with the fixed ids 2 and 1 respectively;
            // any shareId found above is not used.
            if (meetingInfo.dataActive == RoomWndState.DataType.DATA_TYPE_APPSHARE || meetingInfo.dataActive == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
                boolean shareRightPanel = meetingInfo.dataActive == RoomWndState.DataType.DATA_TYPE_APPSHARE;
                shareModelInner.onShareTabSwitched(shareRightPanel ? 2L : 1L);
            } else {
                // Other types use the indexed id, or else the first share of that type. Nothing is
                // switched when neither exists.
                if (shareId == -1) {
                    shareId = shareModelInner.getFirstShareIdByType(meetingInfo.dataActive);
                }
                if (shareId != -1) {
                    shareModelInner.onShareTabSwitched(shareId);
                }
            }
        }

        // Listeners are notified, but updateWndState is not called here, so incoming state is not
        // rebroadcast.
        postMeetingInfo();
    }

    @Override
    public synchronized void broadcastShareTab(RoomWndState.DataBlock[] dataBlocks, long index) {
        if (localWndState == null || localWndState.splitArea == null || localWndState.splitArea.dataBlockList == null || localWndState.fullDataBlock == null) {
            return;
        }

        RoomWndState.DataBlock[] splitDataBlockList = localWndState.splitArea.dataBlockList;
        RoomWndState.DataBlock fullDataBlock = localWndState.fullDataBlock;
        updateWndState(meetingInfo.layoutType, meetingInfo.splitStyle, meetingInfo.fullType, dataBlocks, index, splitDataBlockList, fullDataBlock);
    }

    @Override
    public void broadcastSingleFullState(RoomWndState.DataBlock fullDataBlock) {
        if (localWndState == null || localWndState.splitArea == null || localWndState.splitArea.dataBlockList == null || localWndState.fullDataBlock == null) {
            return;
        }

        RoomWndState.DataBlock[] tabDataList = localWndState.tabArea.dataBlockList;
        long tabIndex = localWndState.tabArea.userData;
        RoomWndState.DataBlock[] splitDataBlockList = localWndState.splitArea.dataBlockList;
        updateWndState(meetingInfo.layoutType, meetingInfo.splitStyle, meetingInfo.fullType, tabDataList, tabIndex, splitDataBlockList, fullDataBlock);
    }

    @Override
    public void broadcastVideoOrder(RoomWndState.DataBlock[] splitDataBlockList) {
        if (splitDataBlockList == null) {
            return;
        }
        if (localWndState == null || localWndState.splitArea == null || localWndState.splitArea.dataBlockList == null || localWndState.fullDataBlock == null) {
            return;
        }

        RoomWndState.DataBlock[] tabDataList = localWndState.tabArea.dataBlockList;
        long tabIndex = localWndState.tabArea.userData;
        RoomWndState.DataBlock fullDataBlock = localWndState.fullDataBlock;
        updateWndState(meetingInfo.layoutType, meetingInfo.splitStyle, meetingInfo.fullType, tabDataList, tabIndex, splitDataBlockList, fullDataBlock);
    }

    @Override
    public MeetingInfo getMeetingInfo() {
        // Every call overwrites the same snapshot object, so a reference returned earlier changes
        // along with it.
        onlyReadMeetingInfo.copyValues(meetingInfo);
        return onlyReadMeetingInfo;
    }

    @Override
    public MeetingInfo getWritableMeetingInfo() {
        // Edits made through this reference reach listeners only at the next postMeetingInfo.
        return meetingInfo;
    }

    @Override
    public void tellLayoutInfoToUser(long userId) {
        Log.i("ILayoutModel", "tellLayoutInfoToUser: " + userId);
        // Sends localWndState itself, from the local user to the single given user, with no
        // broadcaster check.
        getConfState().tellWndState(getLocalUser().getUserId(), userId, localWndState);
    }

    @Override
    public boolean cancelFullScreen() {
        return false;
    }

    private ProductType getRoomProductType() {
        // No config maps to NORMAL. Video disabled (isEnableVideo not 1) maps to AUDIO_ONLY. Video
        // enabled with initWndMode 2 maps to CULTIVATE, and anything else to NORMAL.
        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        if (clientConfig != null && clientConfig.config != null) {
            RoomConfig roomConfig = clientConfig.config;
            if (roomConfig.isEnableVideo == 1) {
                if (clientConfig.initWndMode == 2) {
                    return ProductType.PRODUCT_TYPE_CULTIVATE;
                } else {
                    return ProductType.PRODUCT_TYPE_NORMAL;
                }
            } else {
                return ProductType.PRODUCT_TYPE_AUDIO_ONLY;
            }
        } else {
            return ProductType.PRODUCT_TYPE_NORMAL;
        }
    }

    /**
     * 根据 ProductType 选择对应的初始布局
     *
     * @param meetingInfo 当前会议信息
     */
    private void initLayoutByProductType(MeetingInfo meetingInfo) {
        // Any ProductType without its own case gets STANDARD_LAYOUT with a 4-way split. Every path
        // then resets full screen to off and the active data type to video.
        switch (meetingInfo.productType) {
            case PRODUCT_TYPE_NORMAL -> {
                meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                meetingInfo.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P;
            }
            case PRODUCT_TYPE_CULTIVATE -> {
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                meetingInfo.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_1;
            }
            case PRODUCT_TYPE_AUDIO_ONLY -> {
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                meetingInfo.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_NO;
            }
            default -> {
                meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                meetingInfo.splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_4;
            }
        }

        meetingInfo.fullType = FullType.NOT_FULL_SCREEN;
        meetingInfo.dataActive = RoomWndState.DataType.DATA_TYPE_VIDEO;
    }

    /**
     * 初始化本地窗口状态
     *
     * @param meetingInfo 当前会议信息
     */
    private void initWndState(MeetingInfo meetingInfo) {
        // Builds every area object anew. updateWndState and the broadcast methods assume fullArea,
        // tabArea, splitArea and fullDataBlock exist from this point on.
        this.localWndState.screenID = 0;
        this.localWndState.layoutMode = meetingInfo.layoutType.getValue();

        this.localWndState.fullArea = new RoomWndState.FullArea();
        this.localWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.getValue();
        this.localWndState.fullArea.userData = 0;

        // Full-screen kinds map to id sets: data gives the single set with byte 1, video gives the
        // single set with byte 2, both give the double set, and none gives the empty set.
        // parseFullType reverses this.
        if (meetingInfo.fullType == FullType.DATA_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 1;
            this.localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (meetingInfo.fullType == FullType.VIDEO_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 2;
            this.localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (meetingInfo.fullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
            this.localWndState.fullArea.idSet = RoomWndState.ID_SET_DOUBLE;
        } else {
            this.localWndState.fullArea.idSet = RoomWndState.ID_SET_EMPTY;
        }

        this.localWndState.tabArea = new RoomWndState.AreaData();
        // The tab area is id 1 and the split area id 2; updateWndState rewrites the same ids.
        this.localWndState.tabArea.id = 1;
        this.localWndState.tabArea.screenID = 0;
        this.localWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
        IShareModelInner shareModel = (IShareModelInner) getProxy().queryInterface("SHARE_MODEL");
        // Tab state (active index and share blocks) comes from the share model, and the split list
        // comes from the video model.
        this.localWndState.tabArea.userData = shareModel.getActiveIndex();
        this.localWndState.tabArea.dataBlockList = shareModel.getShareDataBlock();

        this.localWndState.splitArea = new RoomWndState.AreaData();
        this.localWndState.splitArea.id = 2;
        this.localWndState.splitArea.screenID = 0;
        this.localWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        this.localWndState.splitArea.userData = meetingInfo.splitStyle.getValue();
        IVideoModelInner videoModel = (IVideoModelInner) getProxy().queryInterface("VIDEO_MODEL");
        this.localWndState.splitArea.dataBlockList = videoModel.getVideosDataBlock();

        // Starts as a fresh block that names no full-screen data.
        this.localWndState.fullDataBlock = new RoomWndState.DataBlock();
    }

    /**
     * 复制当前窗口状态
     *
     * @param sourceWndState 需要复制的源数据
     * @param destWndState   复制的目标数据
     * @param isLocal        为 true 表示本地数据复制
     */
    private void copyWndState(RoomWndState sourceWndState, RoomWndState destWndState, boolean isLocal) {
        // Scalar fields are copied into the destination's own objects, which are created when
        // missing. The arrays and idSet are shared references, and a null source area leaves the
        // destination's area untouched.
        destWndState.screenID = sourceWndState.screenID;
        destWndState.layoutMode = sourceWndState.layoutMode;

        if (sourceWndState.fullArea != null) {
            if (destWndState.fullArea == null) {
                destWndState.fullArea = new RoomWndState.FullArea();
            }
            destWndState.fullArea.style = sourceWndState.fullArea.style;
            destWndState.fullArea.userData = sourceWndState.fullArea.userData;
            destWndState.fullArea.idSet = sourceWndState.fullArea.idSet;
        }

        if (sourceWndState.tabArea != null) {
            if (destWndState.tabArea == null) {
                destWndState.tabArea = new RoomWndState.AreaData();
            }
            destWndState.tabArea.id = sourceWndState.tabArea.id;
            destWndState.tabArea.screenID = sourceWndState.tabArea.screenID;
            destWndState.tabArea.style = sourceWndState.tabArea.style;
            destWndState.tabArea.userData = sourceWndState.tabArea.userData;
            destWndState.tabArea.dataBlockList = sourceWndState.tabArea.dataBlockList;
        }

        if (sourceWndState.splitArea != null) {
            if (destWndState.splitArea == null) {
                destWndState.splitArea = new RoomWndState.AreaData();
            }
            destWndState.splitArea.id = sourceWndState.splitArea.id;
            destWndState.splitArea.screenID = sourceWndState.splitArea.screenID;
            destWndState.splitArea.style = sourceWndState.splitArea.style;
            destWndState.splitArea.userData = sourceWndState.splitArea.userData;
            destWndState.splitArea.dataBlockList = sourceWndState.splitArea.dataBlockList;
        }

        if (sourceWndState.fullDataBlock != null) {
            if (destWndState.fullDataBlock == null) {
                destWndState.fullDataBlock = new RoomWndState.DataBlock();
            }
            destWndState.fullDataBlock.pos = sourceWndState.fullDataBlock.pos;
            destWndState.fullDataBlock.dataType = sourceWndState.fullDataBlock.dataType;
            destWndState.fullDataBlock.dataID = sourceWndState.fullDataBlock.dataID;
            destWndState.fullDataBlock.userData = sourceWndState.fullDataBlock.userData;
        }
    }

    /**
     * 解析全屏类型 FullType
     *
     * @param fullIdSet 同 RoomWndState
     * @return FullType
     */
    private FullType parseFullType(byte[] fullIdSet) {
        // Null or empty input means not full screen. Byte 1 marks data and byte 2 marks video, and
        // other bytes are ignored; for example, {2} gives VIDEO_FULL_SCREEN and {1, 1} gives
        // DATA_FULL_SCREEN.
        if (fullIdSet == null || fullIdSet.length <= 0) {
            return FullType.NOT_FULL_SCREEN;
        }

        boolean isDataFullScreen = false;
        boolean isVideoFullScreen = false;
        for (byte b : fullIdSet) {
            if (b == 1) {
                isDataFullScreen = true;
            } else if (b == 2) {
                isVideoFullScreen = true;
            }
        }

        if (isDataFullScreen && isVideoFullScreen) {
            return FullType.DATA_AND_VIDEO_FULL_SCREEN;
        }

        if (isVideoFullScreen) {
            return FullType.VIDEO_FULL_SCREEN;
        }

        if (isDataFullScreen) {
            return FullType.DATA_FULL_SCREEN;
        }

        return FullType.NOT_FULL_SCREEN;
    }

    /**
     * 更新窗口状态
     *
     * @param layoutType    布局类型
     * @param splitStyle    分屏样式
     * @param fullType      全屏类型
     * @param tabDataList   标签数据
     * @param tabIndex      标签页
     * @param splitDataList 分割数据
     * @param fullData      全屏数据
     */
    private void updateWndState(LayoutType layoutType, RoomWndState.SplitStyle splitStyle, FullType fullType,
                                RoomWndState.DataBlock[] tabDataList, long tabIndex,
                                RoomWndState.DataBlock[] splitDataList, RoomWndState.DataBlock fullData) {
        // Rewrites every area field from the arguments while keeping the existing area objects.
        // The screen id, area ids and area styles are fixed values.
        localWndState.screenID = 0;
        localWndState.layoutMode = layoutType.getValue();

        localWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.getValue();
        localWndState.fullArea.userData = 0;

        if (fullType == FullType.DATA_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 1;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (fullType == FullType.VIDEO_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 2;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (fullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_DOUBLE;
        } else {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_EMPTY;
        }

        localWndState.tabArea.id = 1;
        localWndState.tabArea.screenID = 0;
        localWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
        localWndState.tabArea.userData = tabIndex;
        localWndState.tabArea.dataBlockList = tabDataList;

        localWndState.splitArea.id = 2;
        localWndState.splitArea.screenID = 0;
        localWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        localWndState.splitArea.userData = splitStyle.getValue();
        localWndState.splitArea.dataBlockList = splitDataList;

        // The copy is skipped when the caller passed localWndState.fullDataBlock itself, since it
        // is already current. A null block clears dataID and userData but keeps dataType and pos.
        if (fullData != null) {
            if (fullData != localWndState.fullDataBlock) {
                localWndState.fullDataBlock.copy(fullData);
            }
        } else {
            localWndState.fullDataBlock.dataID = 0;
            localWndState.fullDataBlock.userData = 0;
        }

        // Every rebuild ends here, so each local change is sent at once when the local user is the
        // broadcaster.
        broadcastLayout();
    }

    private void postMeetingInfo() {
        Log.i("ILayoutModel", "1 -> layoutType = " + meetingInfo.layoutType.name() + ", splitStyle = " + meetingInfo.splitStyle.name());
        // The snapshot is refreshed before the empty check, so it is current even with no
        // listeners. With listeners, notification is posted to the UI thread rather than run
        // inline.
        onlyReadMeetingInfo.copyValues(meetingInfo);

        if (listeners.isEmpty()) {
            return;
        }

        runOnUiThread(postMeetingInfoRunnable);
    }
}
