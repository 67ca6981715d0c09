/*
 * Forwards the old UI's video calls to the running meeting's video model, looked up again on every
 * call; outside a meeting the calls do nothing or return -4. Only the camera-disable flag is kept
 * here, and it is also passed on to CameraDeviceController.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;

/**
 * The old meeting UI's video model: the videos of the running meeting are kept by
 * com.ixrodor.meeting.modules.VideoModel, which this forwards to. Only the "camera picture
 * disabled" switch is kept here.
 */
public class VideoModel {

    private static volatile VideoModel instance;

    /**
     * volatile so a reader on another thread sees the latest setDisableCamera value without
     * locking.
     */
    private volatile boolean disableCamera;

    private VideoModel() {
    }

    public static VideoModel getInstance() {
        if (instance == null) {
            synchronized (VideoModel.class) {
                if (instance == null) {
                    instance = new VideoModel();
                }
            }
        }
        return instance;
    }

    /**
     * Not cached: looking it up each time picks up a new meeting, and a null result makes every
     * caller skip its work.
     */
    private static com.ixrodor.meeting.modules.VideoModel meetingModel() {
        return (com.ixrodor.meeting.modules.VideoModel)
                MeetingModule.getInstance().queryInterface(ModuleContext.VIDEO_MODEL);
    }

    public boolean isDisableCamera() {
        return disableCamera;
    }

    /**
     * Switches the camera picture off (a placeholder is sent) or on again.
     */
    public void setDisableCamera(boolean disableCamera) {
        // The flag is stored before the controller is told, so isDisableCamera already reports the
        // new value while the camera switches.
        this.disableCamera = disableCamera;
        CameraDeviceController.getInstance().disableCameraAffectedByVnc(disableCamera);
    }

    /**
     * Whether remote videos are received (the network rule). The local camera is left as it is.
     */
    public void broadcastVideoReceiveState(boolean receive) {
        com.ixrodor.meeting.modules.VideoModel model = meetingModel();
        if (model != null) {
            model.setReceiveVideo(-1, receive);
        }
    }

    /**
     * Opens or closes one video channel of a member.
     *
     * @return 0 on success, a negative error code otherwise (-4: no such channel or no meeting)
     */
    public int switchVideoState(BaseUser user, byte mediaId) {
        com.ixrodor.meeting.modules.VideoModel model = meetingModel();
        if (model == null || user == null) {
            return -4;
        }
        // Searches the member's channels for the id, skipping null entries, and switches the first
        // match; e.g. with channel ids 0 and 1, mediaId 1 switches the second and mediaId 2 falls
        // through to -4.
        for (VideoChannel channel : user.getVideoChannelList()) {
            if (channel != null && channel.id == mediaId) {
                return model.switchVideoState(user.getMeetingUser(), channel);
            }
        }
        return -4;
    }

    /**
     * Puts a video channel of a member on the room's video list.
     */
    public void addVideoById(long userId, byte mediaId) {
        com.ixrodor.meeting.modules.VideoModel model = meetingModel();
        // Quietly ignored outside a meeting.
        if (model != null) {
            model.addVideo(userId, mediaId);
        }
    }

    public void removeVideoById(long userId, byte mediaId) {
        com.ixrodor.meeting.modules.VideoModel model = meetingModel();
        // Like addVideoById, this does nothing outside a meeting.
        if (model != null) {
            model.removeVideo(userId, mediaId);
        }
    }
}
