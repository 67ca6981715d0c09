/*
 * Keeps a pool of video windows in step with a meeting's video list, for a UI listener that lays
 * them out. A single shared instance is created on demand, init builds six empty windows and
 * registers with the meeting's video and user models, and release detaches everything and drops
 * the instance so the next getInstance starts fresh. Model callbacks rebuild the local copy of the
 * video list first and then attach, detach or reorder windows, reporting each change to the
 * listener. checkZOrder restacks the surfaces after removals and reorders.
 */
package com.bravodex.meetingui;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.IVideoModel;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.ixrodor.meeting.listeners.VideoModelListener;
import com.bravodex.meetingui.widget.VideoScreenView;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoController implements VideoModelListener {

    private static final String TAG = "VideoController";
    /**
     * Number of windows built by init; a window at this index or beyond is flagged to interrupt
     * receiving.
     */
    public static final int MAX_VIDEO_NUMBER = 6;
    /**
     * Local mirror of the model's video list, in the model's order, rebuilt by copyVideoInfoList
     * on every list callback.
     */
    private final List<VideoInfo> videoInfos = new ArrayList<>(MAX_VIDEO_NUMBER);
    /**
     * Scratch list reused by copyVideoInfoList so each rebuild does not allocate a new list.
     */
    private final List<VideoInfo> tempList = new ArrayList<>();
    private Context ctx;
    private VideoControllerListener controllerListener;
    private VideoInfo localVideoInfo;

    private IVideoModel videoModel;
    private IUserModel userModel;
    private ICameraModel cameraModel;
    private boolean enableCamera = true;
    private boolean receiveVideo = true;
    /**
     * Volatile so a thread that sees a non-null instance in the unlocked check also sees it fully
     * constructed.
     */
    private static volatile VideoController instance;

    /**
     * Null until init runs, after release, and for audio meetings, where init returns before
     * creating it.
     */
    private LinkedList<VideoScreenView> videoScreenViews;

    /**
     * Starts from the global receive setting, so the first receiveVideoStateChanged call with that
     * same value is a no-op.
     */
    private VideoController() {
        this.receiveVideo = GlobalConfig.getInstance().isAllowReceiveVideo();
    }

    public static VideoController getInstance() {
        if (instance == null) {
            synchronized (VideoController.class) {
                if (instance == null) {
                    instance = new VideoController();
                }
            }
        }
        return instance;
    }

    /**
     * releaseInner runs under the class lock before the instance is cleared, so the listeners are
     * removed before a new instance can be created.
     */
    public static void release() {
        if (instance == null) {
            return;
        }
        synchronized (VideoController.class) {
            if (instance != null) {
                instance.releaseInner();
                instance = null;
            }
        }
    }

    public void setControllerListener(VideoControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Must run after setControllerListener, or the six initial onVideoScreenAdd calls go to
     * nobody; the video callbacks index videoScreenViews, so they rely on this having built it.
     */
    public void init(Context ctx) {
        this.ctx = ctx;
        MeetingModule meetingModule = MeetingModule.getInstance();
        MeetingInfo meetingInfo = meetingModule.getMeetingInfo();
        if (meetingInfo.isAudioMeeting()) {
            return;
        }

        videoScreenViews = new LinkedList<>();
        for (int i = 0; i < MAX_VIDEO_NUMBER; i++) {
            VideoScreenView videoScreenView = createVideoWindow(ctx);
            videoScreenViews.add(videoScreenView);
            if (controllerListener != null) {
                controllerListener.onVideoScreenAdd(videoScreenViews, videoScreenView);
            }
        }

        videoModel = (IVideoModel) meetingModule.queryInterface("VIDEO_MODEL");
        userModel = (IUserModel) meetingModule.queryInterface("USER_MODEL");
        cameraModel = (ICameraModel) meetingModule.queryInterface("CAMERA_MODEL");
        // Registered only after the windows exist, since the video callbacks assume a non-null
        // videoScreenViews.
        videoModel.addListener(this);
        userModel.addListener(userModelListener);
    }

    /**
     * Every layout other than the video layout first marks all windows as data views; the
     * cultivate layout then lifts only the first window into the media overlay.
     */
    public void checkZOrder(MeetingInfo meetingInfo) {
        if (null == videoScreenViews || videoScreenViews.isEmpty()) {
            return;
        }
        if (meetingInfo.layoutType != LayoutType.VIDEO_LAYOUT) {
            for (int i = 0; i < videoScreenViews.size(); i++) {
                VideoScreenView videoScreenView = videoScreenViews.get(i);
                videoScreenView.setIsDataView(true);
                videoScreenView.setZOrderZoomSurfaceViewMediaOverlay();
            }
        }
        if (meetingInfo.layoutType == LayoutType.CULTIVATE_LAYOUT) {
            VideoScreenView screenView1 = videoScreenViews.get(0);
            screenView1.setZOrderMediaOverlay(true);
        } else if (meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT) {
            // In picture-in-picture the first window stays below and the second is lifted and
            // brought to front; this needs at least two windows.
            if (meetingInfo.splitStyle == RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P) {
                for (int i = 0; i < videoScreenViews.size(); i++) {
                    VideoScreenView videoScreenView = videoScreenViews.get(i);
                    videoScreenView.setIsDataView(false);
                }
                VideoScreenView videoScreenView0 = videoScreenViews.get(0);
                videoScreenView0.setZOrderMediaOverlay(false);
                //画中画时将第二个窗口置于最上层
                VideoScreenView localVideoView = videoScreenViews.get(1);
                localVideoView.setZOrderMediaOverlay(true);
                localVideoView.bringToFront();
            }
        }
    }

    /**
     * 接收视频状态改变
     *
     * @param receiveVideo
     */
    public void receiveVideoStateChanged(boolean receiveVideo) {
        if (this.receiveVideo == receiveVideo) {
            return;
        }
        this.receiveVideo = receiveVideo;

        // The stored infos are updated even when no windows exist, so windows attached later read
        // the current setting.
        for (VideoInfo videoInfo : videoInfos) {
            videoInfo.setReceiveVideo(receiveVideo);
        }

        if (null == videoScreenViews || videoScreenViews.isEmpty()) {
            return;
        }

        for (VideoScreenView view : videoScreenViews) {
            view.receiveVideo(receiveVideo);
        }
    }

    /**
     * 允许采集状态改变
     *
     * @param enableCamera
     */
    public void enableVideoStateChanged(boolean enableCamera) {
        if (this.enableCamera == enableCamera) {
            return;
        }
        this.enableCamera = enableCamera;

        if (null == videoScreenViews || videoScreenViews.isEmpty()) {
            return;
        }

        // Only windows showing the local user follow the capture switch; empty and remote windows
        // are left alone.
        for (VideoScreenView videoScreenView : videoScreenViews) {
            if (videoScreenView.getVideoInfo() != null) {
                if (videoScreenView.getVideoInfo().isLocalUser()) {
                    videoScreenView.enableVideo(enableCamera);
                }
            }
        }
    }

    @Override
    public void onVideoAdded(List<VideoInfo> videoInfos, VideoInfo videoInfo) {
        // The stored copy of the added entry is used from here on, so windows and videoInfos share
        // the same object.
        videoInfo = copyVideoInfoList(videoInfos, videoInfo);

        VideoScreenView videoScreenView = null;
        // More videos than windows: a new window is appended, and since the old size is its index,
        // it is flagged to interrupt receiving from the seventh window on.
        if (videoScreenViews.size() < this.videoInfos.size()) {
            videoScreenView = new VideoScreenView(ctx);
            videoScreenView.setInterruptReceive(videoScreenViews.size() >= MAX_VIDEO_NUMBER);
            videoScreenViews.add(videoScreenView);
        } else {
            // Otherwise the window at the entry's reported position is tried first; if it is
            // occupied, the first empty window wins, e.g. position 2 taken and windows 0–1 taken,
            // window 3 empty, gives window 3.
            videoScreenView = videoScreenViews.get(videoInfo.getPosition());
            if (null != videoScreenView && null != videoScreenView.getVideoInfo()) {
                // 目标位置已被占用，改用第一个空闲窗口
                for (int i = 0; i < videoScreenViews.size(); i++) {
                    VideoScreenView view = videoScreenViews.get(i);
                    if (view.getVideoInfo() == null) {
                        boolean interruptReceive = i >= MAX_VIDEO_NUMBER;
                        view.setInterruptReceive(interruptReceive);
                        videoScreenView = view;
                        break;
                    }
                }
            }
        }
        if (videoInfo.isLocalUser()) {
            localVideoInfo = videoInfo;
        }
        // A window that is still occupied keeps its video; the add is still reported to the
        // listener below.
        if (null != videoScreenView && videoScreenView.getVideoInfo() == null) {
            videoScreenView.attachVideoInfo(videoInfo);
            videoScreenView.enableVideo(enableCamera);
        }

        if (controllerListener != null) {
            controllerListener.onVideoScreenAdd(videoScreenViews, videoScreenView);
        }
    }

    @Override
    public void onVideoRemoved(List<VideoInfo> videoInfos, VideoInfo videoInfo) {
        // The removed entry is matched against window contents with equals, using the stored copy
        // returned here.
        videoInfo = copyVideoInfoList(videoInfos, videoInfo);

        if (videoInfo.isLocalUser()) {
            localVideoInfo = null;
        }
        VideoScreenView videoScreenView = null;
        for (VideoScreenView view : videoScreenViews) {
            VideoInfo videoInfo0 = view.getVideoInfo();
            if (null == videoInfo0) {
                continue;
            }
            if (videoInfo0.equals(videoInfo)) {
                videoScreenView = view;
                videoScreenView.detachVideoInfo();
                // Leaving the loop right after removing from the list avoids continuing to iterate
                // a list that has just changed.
                videoScreenViews.remove(view);
                if (controllerListener != null) {
                    controllerListener.onVideoScreenRemove(videoScreenViews, videoScreenView);
                }
                break;
            }
        }

        // The pool is topped back up: the freed, now empty window goes to the end of the list, or
        // a new one is made if no window held the video, so a removal from six windows leaves six,
        // with the freed window last.
        if (videoScreenViews.size() < MAX_VIDEO_NUMBER) {
            if (videoScreenView == null) {
                videoScreenView = new VideoScreenView(ctx);
            }
            videoScreenViews.add(videoScreenView);
            if (controllerListener != null) {
                controllerListener.onVideoScreenAdd(videoScreenViews, videoScreenView);
            }
        }

        checkZOrder(MeetingModule.getInstance().getMeetingInfo());
    }

    @Override
    public void onVideoPositionChanged(List<VideoInfo> videoInfos) {
        copyVideoInfoList(videoInfos, null);

        // For each occupied index i whose window does not hold entry i, the window that holds
        // entry i is moved to i; with windows [A,B] and entries [B,A], B is removed at index 1 and
        // inserted at 0, giving [B,A].
        boolean changed = false;
        for (int i = 0; i < this.videoInfos.size(); i++) {
            // Indexes here run over the entry count, so this assumes there are at least as many
            // windows as entries.
            VideoScreenView videoScreenView = videoScreenViews.get(i);
            VideoInfo videoInfo0 = videoScreenView.getVideoInfo();
            if (null == videoInfo0) {
                continue;
            }
            VideoInfo videoInfo = this.videoInfos.get(i);
            if (videoInfo.equals(videoInfo0)) {
                continue;
            }

            for (int k = 0; k < this.videoInfos.size(); k++) {
                VideoScreenView videoScreenView1 = videoScreenViews.get(k);
                if (videoScreenView1 == null ||
                        videoScreenView1.getVideoInfo() == null) {
                    continue;
                }
                if (videoInfo.equals(videoScreenView1.getVideoInfo())) {
                    videoScreenViews.add(i, videoScreenViews.remove(k));
                    changed = true;
                }
            }
        }
        // The listener and the z-order pass run only when at least one window moved.
        if (!changed) {
            return;
        }

        if (controllerListener != null) {
            controllerListener.onVideoPositionChange(videoScreenViews);
        }

        checkZOrder(MeetingModule.getInstance().getMeetingInfo());
    }

    @Override
    public void onVideoFullStateChanged(VideoInfo videoInfo) {
        VideoScreenView videoView = findVideoViewByVideoInfo(videoInfo);
        if (videoView == null) {
            Log.w(TAG, "Did not find the index of the full screen window");
            return;
        }
        // The model's new state, including the full-screen flag, is copied into the object the
        // window holds before the listener is told.
        videoInfo.copyTo(videoView.getVideoInfo());
        if (controllerListener != null) {
            controllerListener.onVideoFullScreen(videoView, videoInfo.isFullScreen());
        }
    }

    private void releaseInner() {
        if (null != videoModel) {
            videoModel.removeListener(this);
            videoModel = null;
        }
        if (null != userModel) {
            userModel.removeListener(userModelListener);
            userModel = null;
        }
        // Windows are detached while the list still exists, and only then cleared and dropped.
        closeAllVideos();
        videoInfos.clear();
        if (null != videoScreenViews) {
            videoScreenViews.clear();
            videoScreenViews = null;
        }
        ctx = null;
        controllerListener = null;
    }

    private VideoScreenView createVideoWindow(Context context) {
        VideoScreenView swv = new VideoScreenView(context);
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        swv.setLayoutParams(lp);
        // The one-pixel padding on each side leaves a thin gap between neighbouring windows.
        swv.setPadding(1, 1, 1, 1);
        return swv;
    }

    private VideoScreenView findVideoViewByVideoInfo(VideoInfo videoInfo) {
        for (VideoScreenView videoScreenView : videoScreenViews) {
            VideoInfo videoInfo0 = videoScreenView.getVideoInfo();
            if (videoInfo0 != null && videoInfo0.equals(videoInfo)) {
                return videoScreenView;
            }
        }
        return null;
    }

    private void closeAllVideos() {
        if (videoScreenViews != null) {
            for (VideoScreenView videoScreenView : videoScreenViews) {
                if (null == videoScreenView.getVideoInfo()) {
                    continue;
                }
                videoScreenView.detachVideoInfo();
            }
        }
    }

    /**
     * Rebuilds videoInfos in the incoming order: an incoming entry equal to a stored one is copied
     * onto the stored object with copyTo and the result kept; a new one is added as given. An
     * empty incoming list empties videoInfos.
     */
    private VideoInfo copyVideoInfoList(List<VideoInfo> videoInfos1, VideoInfo curVideoInfo) {
        tempList.clear();
        for (VideoInfo videoInfo : videoInfos1) {
            boolean founded = false;
            for (VideoInfo videoInfo0 : videoInfos) {
                // When curVideoInfo equals a stored entry it is copied onto that entry and
                // replaced by the result; with a null curVideoInfo, or no match, it is returned
                // unchanged.
                if (videoInfo0.equals(curVideoInfo)) {
                    curVideoInfo = curVideoInfo.copyTo(videoInfo0);
                }
                if (videoInfo.equals(videoInfo0)) {
                    tempList.add(videoInfo.copyTo(videoInfo0));
                    founded = true;
                    break;
                }
            }
            if (!founded) {
                tempList.add(videoInfo);
            }
        }
        // The mirror is replaced only after the whole pass, so the loop above always compares
        // against the previous list.
        videoInfos.clear();
        videoInfos.addAll(tempList);
        return curVideoInfo;
    }

    /**
     * Callbacks for window changes; each add, remove or reorder passes the whole current window
     * list so the receiver can lay them out again.
     */
    public interface VideoControllerListener {

        void onVideoFullScreen(VideoScreenView screenView, boolean gotoFullScreen);

        void onVideoScreenAdd(List<VideoScreenView> list, VideoScreenView videoScreenView);

        void onVideoScreenRemove(List<VideoScreenView> list, VideoScreenView videoScreenView);

        void onVideoPositionChange(List<VideoScreenView> list);
    }

    /**
     * Constructed with the user-info and audio-state flags combined and ThreadMode.MAIN; it is
     * added in init and removed in releaseInner.
     */
    private final UserModelListenerImpl userModelListener =
            new UserModelListenerImpl(UserModelListenerImpl.USER_INFO | UserModelListenerImpl.AUDIO_STATE,
                    UserModelListenerImpl.ThreadMode.MAIN) {

                @Override
                public void onUserChanged(int type, BaseUser baseUser) {
                    for (VideoScreenView videoView : videoScreenViews) {
                        VideoInfo videoInfo = videoView.getVideoInfo();
                        if (videoInfo == null) {
                            // Skips empty slots. Occupied views may follow them, so the scan
                            // goes on.
                            continue;
                        }
                        // Windows are matched by user id rather than by entry, so every window
                        // showing that user is refreshed.
                        if (videoInfo.getUserId() != baseUser.getUserId()) {
                            continue;
                        }
                        // Only these two change types refresh a window; any other type is ignored.
                        if (type == UserModelListenerImpl.USER_INFO) {
                            videoView.refreshUserInfo(baseUser);
                        } else if (type == UserModelListenerImpl.AUDIO_STATE) {
                            videoView.refreshUserAudioState(baseUser);
                        }
                    }
                }
            };
}
