/*
 * Bridges the old UI to the new meeting module: reads and commands go through whatever meeting
 * model MeetingModule currently returns, and that model's events update two cached flags and reach
 * the listeners set here. meetingModel() is the one place where a newly returned model is
 * detected, the event bridge attached to it and the flags reset; that is why getters and setters
 * call it even when they ignore its result. Layout commands go through a separate layout module
 * and never touch the meeting model.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.listeners.MeetingModelListener;
import com.ixrodor.meeting.modules.MeetingLayoutModel;

/**
 * The old meeting UI's meeting model. The running meeting lives in MeetingModule (the new
 * meeting model): meeting info, layout and room commands are read from and sent through it, and
 * its events (cloud record, meeting char, quick roll call) are forwarded to the old listeners.
 */
public class MeetingModel {

    private static volatile MeetingModel instance;

    /**
     * The model the bridge was last attached to; compared by identity to spot a new meeting.
     */
    private com.ixrodor.meeting.modules.MeetingModel attachedModel;

    /**
     * Set by the cloud-record event and reset to false whenever a new meeting model appears.
     */
    private volatile boolean recording;

    /**
     * True while subtitles are shown; set by events and also right after the local user sends or
     * closes a meeting char.
     */
    private volatile boolean meetingCharShow;

    private volatile boolean enableSaveWb;

    private volatile IQuickRollCallListener quickRollCallListener;

    private volatile ServerRecordStatusListener recordStatusListener;

    private volatile SaveWhiteBoardListener saveWhiteBoardListener;

    /**
     * Each callback reads its listener field once into a local, so a listener cleared by another
     * thread between the null check and the call cannot cause a null dereference.
     */
    private final MeetingModelListener meetingListener = new MeetingModelListener() {
        @Override
        public void onCloudRecordStateChanged(boolean isCloudRecord, long userId) {
            recording = isCloudRecord;
            ServerRecordStatusListener listener = recordStatusListener;
            if (listener != null) {
                // Maps the record flag to the status codes of writeServerRecordStatus: true gives
                // 2, false gives 0; the error code is always 0.
                listener.onStatusChange(userId, isCloudRecord ? 2L : 0L, 0L);
            }
        }

        @Override
        public void onReceiveMeetingSubtitles(com.ixrodor.meeting.entities.MeetingRoomSubtitle roomSubtitle) {
            meetingCharShow = true;
        }

        @Override
        public void onMeetingSubtitlesClose() {
            meetingCharShow = false;
        }

        @Override
        public void onStartQuickRollCall(long callId, String nickName, long autoCloseTime) {
            IQuickRollCallListener listener = quickRollCallListener;
            if (listener != null) {
                listener.startQuickRollCall(callId, nickName, autoCloseTime);
            }
        }

        @Override
        public void onStopQuickRollCall(long callId, String nickName) {
            IQuickRollCallListener listener = quickRollCallListener;
            if (listener != null) {
                listener.stopQuickRollCall(callId, nickName);
            }
        }
    };

    private MeetingModel() {
    }

    public static MeetingModel getInstance() {
        if (instance == null) {
            synchronized (MeetingModel.class) {
                if (instance == null) {
                    instance = new MeetingModel();
                }
            }
        }
        return instance;
    }

    /**
     * The meeting model of the running meeting, or null; the event bridge is attached to each new
     * one, and the tracked states start again.
     */
    private synchronized com.ixrodor.meeting.modules.MeetingModel meetingModel() {
        // Queried anew on each call, so a meeting that ended or restarted is noticed the next time
        // any method here runs.
        com.ixrodor.meeting.modules.MeetingModel model = (com.ixrodor.meeting.modules.MeetingModel)
                MeetingModule.getInstance().queryInterface(ModuleContext.MEETING_MODEL);
        if (model != attachedModel) {
            attachedModel = model;
            // Flags of a previous meeting must not leak into the new one, so they are cleared
            // before the listener is added and events can set them.
            recording = false;
            meetingCharShow = false;
            // With no meeting the null is remembered, so any later model again counts as new and
            // gets the listener.
            if (model != null) {
                model.addMeetingModelListener(meetingListener);
            }
        }
        return model;
    }

    private MeetingRoomConfState confState() {
        com.ixrodor.meeting.modules.MeetingModel model = meetingModel();
        return model == null ? null : model.getConfState();
    }

    private static MeetingLayoutModel layoutModel() {
        return (MeetingLayoutModel) MeetingModule.getInstance().queryInterface(ModuleContext.LAYOUT_MODEL);
    }

    /**
     * A copy of the running meeting's info, or null outside a meeting.
     */
    public MeetingInfo getMeetingInfo() {
        // Called only for its side effect of attaching the bridge; the info itself comes from
        // MeetingModule.
        meetingModel();
        com.ixrodor.meeting.entities.MeetingInfo src = MeetingModule.getInstance().getMeetingInfo();
        if (src == null) {
            return null;
        }
        MeetingInfo info = new MeetingInfo();
        info.roomId = src.roomId;
        info.roomName = src.roomName;
        info.inviteCode = src.inviteCode;
        info.companyId = src.companyId;
        // Enums are converted by constant name, so the new model's enums must use the same names;
        // valueOf throws IllegalArgumentException for a name missing here.
        info.productType = src.productType == null ? null : ProductType.valueOf(src.productType.name());
        info.layoutType = src.layoutType == null ? null : LayoutType.valueOf(src.layoutType.name());
        // A missing split style gives 0.
        info.videoNumber = src.splitStyle == null ? 0 : src.splitStyle.getValue();
        return info;
    }

    public long getMeetingId() {
        // Each call builds a fresh snapshot; outside a meeting the id is 0 and the name below is
        // empty.
        MeetingInfo info = getMeetingInfo();
        return info == null ? 0L : info.roomId;
    }

    public String getMeetingName() {
        MeetingInfo info = getMeetingInfo();
        return info == null ? "" : info.roomName;
    }

    public ProductType getProductType() {
        MeetingInfo info = getMeetingInfo();
        // Outside a meeting, or with no product type, the meeting counts as normal, so
        // isAudioMeeting and isCultivate are false.
        return info == null || info.productType == null ? ProductType.PRODUCT_TYPE_NORMAL : info.productType;
    }

    public boolean isAudioMeeting() {
        return getProductType() == ProductType.PRODUCT_TYPE_AUDIO_ONLY;
    }

    public boolean isCultivate() {
        return getProductType() == ProductType.PRODUCT_TYPE_CULTIVATE;
    }

    /**
     * Shows the videos in the given split to everyone (video layout).
     */
    public void broadcastVideoLayout(RoomWndState.SplitStyle splitStyle) {
        MeetingLayoutModel layout = layoutModel();
        // Without a layout module or a split the call does nothing.
        if (layout == null || splitStyle == null) {
            return;
        }
        // The layout type and split are set before broadcastLayout, which shares the layout with
        // everyone.
        layout.setMeetingLayoutType(com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT, splitStyle);
        layout.broadcastLayout();
    }

    /**
     * Shows the shared data (whiteboard, documents) to everyone in the standard layout, keeping
     * the current video split. The active share stays as it is; the argument may be null.
     */
    public void broadcastWbLayout(com.drabefen.manager.share.BaseShareBean activeBean) {
        MeetingLayoutModel layout = layoutModel();
        com.ixrodor.meeting.entities.MeetingInfo info = MeetingModule.getInstance().getMeetingInfo();
        if (layout == null) {
            return;
        }
        // Keeps the meeting's current split, falling back to SPLIT_STYLE_AUTO when there is no
        // meeting info or no split.
        RoomWndState.SplitStyle split = info == null || info.splitStyle == null
                ? RoomWndState.SplitStyle.SPLIT_STYLE_AUTO : info.splitStyle;
        layout.setMeetingLayoutType(com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT, split);
        layout.broadcastLayout();
    }

    /**
     * Sets the room's global view: normal and data give the standard layout, video the video
     * layout (data full screen is shown as the standard layout); full screen ends. Shown to everyone.
     */
    public void broadcastLayoutMode(RoomWndState.LayoutMode mode) {
        MeetingLayoutModel layout = layoutModel();
        com.ixrodor.meeting.entities.MeetingInfo info = MeetingModule.getInstance().getMeetingInfo();
        // A null mode or no layout module makes the call a no-op; the split falls back to
        // SPLIT_STYLE_AUTO as in broadcastWbLayout.
        if (layout == null || mode == null) {
            return;
        }
        RoomWndState.SplitStyle split = info == null || info.splitStyle == null
                ? RoomWndState.SplitStyle.SPLIT_STYLE_AUTO : info.splitStyle;
        layout.setMeetingLayoutType(mode == RoomWndState.LayoutMode.LAYOUT_MODE_VIDEO
                ? com.ixrodor.meeting.entities.LayoutType.VIDEO_LAYOUT
                : com.ixrodor.meeting.entities.LayoutType.STANDARD_LAYOUT, split);
        layout.broadcastLayout();
    }

    public boolean isRecording() {
        // If the meeting model changed since the last call, recording has just been reset to false
        // here.
        meetingModel();
        return recording;
    }

    /**
     * Starts (2) or stops (0) the cloud recording of the room for the local user.
     */
    public void writeServerRecordStatus(int status) {
        com.ixrodor.meeting.modules.MeetingModel model = meetingModel();
        BaseUser local = UserModel.getInstance().getLocalUser();
        // No meeting or no local user yet makes this a no-op with no listener call.
        if (model == null || local == null) {
            return;
        }
        // A nonzero result goes to onRecordError; recording itself changes only when the
        // cloud-record event arrives, not here.
        int result = model.cloudRecord(status, local.getUserID());
        ServerRecordStatusListener listener = recordStatusListener;
        if (result != 0 && listener != null) {
            listener.onRecordError(result);
        }
    }

    public boolean isMeetingCharShow() {
        meetingModel();
        return meetingCharShow;
    }

    /**
     * Sends a meeting char (scrolling caption) to the given users, or to everyone with null.
     */
    public void writeMeetingChar(long[] userIds, int userChat, int sessionId, long meetingId,
                                 String content, int timeHigh, int timeLow, int length) {
        MeetingRoomConfState confState = confState();
        if (confState == null) {
            return;
        }
        confState.writeMeetingChar(userIds, userChat, sessionId, meetingId, content, timeHigh, timeLow, length);
        // Set right away instead of waiting for the subtitle event; outside a meeting nothing is
        // sent and the flag stays as it was.
        meetingCharShow = true;
    }

    public void writeCloseMeetingChar() {
        MeetingRoomConfState confState = confState();
        if (confState == null) {
            return;
        }
        confState.writeCloseMeetingChar();
        meetingCharShow = false;
    }

    public void ackQuickRollCall(long sponsor, long index, String roomId) {
        com.ixrodor.meeting.modules.MeetingModel model = meetingModel();
        if (model != null) {
            model.ackQuickRollCall(sponsor, index, roomId);
        }
    }

    public void setQuickRollCallListener(IQuickRollCallListener listener) {
        // Attaches the bridge now so roll-call events of the running meeting reach the listener
        // even before any other call here.
        meetingModel();
        this.quickRollCallListener = listener;
    }

    public void setRecordStatusListener(ServerRecordStatusListener listener) {
        meetingModel();
        this.recordStatusListener = listener;
    }

    public void setSaveWhiteBoardListener(SaveWhiteBoardListener listener) {
        this.saveWhiteBoardListener = listener;
    }

    public void setEnableSaveWb(boolean enableSaveWb) {
        this.enableSaveWb = enableSaveWb;
    }

    public enum ProductType {
        PRODUCT_TYPE_NORMAL,
        PRODUCT_TYPE_CULTIVATE,
        PRODUCT_TYPE_AUDIO_ONLY
    }

    public enum LayoutType {
        STANDARD_LAYOUT,
        CULTIVATE_LAYOUT,
        VIDEO_LAYOUT
    }

    /**
     * State of the media session of the online service: 1 reconnecting, 2 reconnected, 3 closed.
     */
    public enum SessionState {
        RECONNECTING(1),
        RECONNECTED(2),
        CLOSED(3);

        private final int value;

        SessionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The state of the code, or null for an unknown code.
         */
        public static SessionState setValue(int value) {
            // Linear search over the three codes; e.g. setValue(2) gives RECONNECTED and
            // setValue(4) gives null.
            for (SessionState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    public interface IConnectStateListener {
        void onSessionStateChanged(SessionState state, int reason);
    }

    public interface IQuickRollCallListener {
        void startQuickRollCall(long srcUserId, String guid, long timeCountdown);

        void stopQuickRollCall(long srcUserId, String guid);
    }

    public interface ServerRecordStatusListener {
        void onStatusChange(long recorderID, long status, long errorCode);

        void onRecordError(long errorCode);

        void onManagerStateChange(boolean isManager);

        void onManagerStateError(int errCode);
    }

    public interface SaveWhiteBoardListener {
        void onUserSaveWhiteBoard(boolean canSaveWb);
    }
}
