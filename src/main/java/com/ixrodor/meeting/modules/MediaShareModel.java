/*
 * Drives reception of the meeting's media share, the share bean that ShareModel holds under key 1.
 * startReceiveMediaShare checks the MEDIASHARE right and then starts audio and video. Video needs
 * a SurfaceView from setSurface, and until one is set the bean waits in state 12. Each state
 * change is written to the bean and reported through
 * ShareModel.notifyMediaShareReceivingStatusChanged, and the render callback later moves it to 14
 * or 13. initRelatedModel must run first, since it resolves the user model, share model and media
 * manager used everywhere else.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;
import android.view.SurfaceView;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

class MediaShareModel extends ModelBase {

    private static final String TAG = "MediaShareModel";

    private IUserModelInner userModelInner;
    private ShareModel shareModel;

    /**
     * Current display target; it stays null until setSurface provides one, and video cannot start
     * without it.
     */
    private SurfaceView surface;

    private IMediaManager mediaManager;

    @Override
    public void initRelatedModel() {
        userModelInner = (IUserModelInner) getProxy().queryInterface(
                "USER_MODEL");
        shareModel = (ShareModel) getProxy().queryInterface(
                "SHARE_MODEL");
        mediaManager = getProxy().getMediaManager();
    }

    @Override
    public void release() {
        // 停止所有正在播放的音视频
        MediaShareBean bean = (MediaShareBean) shareModel.getShareBean(1L);
        stopMediaShare(bean);
    }

    /**
     * A null surface stops video and forgets the surface. Setting the same surface again does
     * nothing. A new surface stops any render bound to the old surface and starts video on the new
     * one.
     */
    synchronized void setSurface(SurfaceView surface) {

        // The bean may be null when nothing is shared. The start and stop helpers then do nothing,
        // but the surface is still recorded.
        MediaShareBean bean = (MediaShareBean) shareModel.getShareBean(1L);

        if (surface == null) {
            stopReceiveVideo(bean);
            this.surface = null;
        } else {
            if (surface == this.surface) {
                return;
            }
            // The old render is bound to the old surface, so it is removed before a new one is
            // created on the new surface.
            stopReceiveVideo(bean);
            this.surface = surface;
            startReceiveVideo(bean);
        }
    }

    /**
     * Starts audio before video, and each half is skipped when its stream id is 0.
     */
    synchronized void startReceiveMediaShare(MediaShareBean bean) {

        if (bean == null) {
            return;
        }

        // 判断没有接收媒体共享的权限
        BaseUser localUser = userModelInner.getLocalUser();
        RolePermissionEngine rpe = RolePermissionEngine.getInstance();
        if (!rpe.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.MEDIASHARE})) {
            Log.w(TAG, "local User does not have MEDIASHARE permission");
            return;
        }

        Log.w(TAG, "startReceiveMediaShare : " + bean.toString());

        startReceiveAudio(bean);
        startReceiveVideo(bean);
    }

    /**
     * Starts the audio stream only while isAudioActive is false, but reports state 10 on every
     * call with a non-zero audio id.
     */
    private void startReceiveAudio(MediaShareBean bean) {
        if (bean != null && bean.getAudioId() != 0) {
            if (!bean.isAudioActive()) {
                mediaManager.startReceiveAudio(bean.getUserId(), bean.getAudioId());
                bean.setAudioActive(true);
            }
            // 更新状态：开始接收音频
            bean.setState(10);
            shareModel.notifyMediaShareReceivingStatusChanged(bean,
                    10);
        }
    }

    /**
     * 接收媒体共享视频，若未设置界面，则忽略
     *
     * @param bean 媒体共享Bean
     */
    void startReceiveVideo(MediaShareBean bean) {

        // 不允许接收视频
        if (bean != null && !getProxy().getGlobalConfig().isAllowReceiveVideo()) {
            bean.setState(15);
            shareModel.notifyMediaShareReceivingStatusChanged(bean, 15);
            return;
        }

        // The order of checks decides the state. Video not allowed gives 15, even without a video
        // id; an active stream gives 13; a missing surface gives 12; only an actual start gives
        // 11.
        if (bean != null && bean.getVideoId() != 0) {
            if (bean.isVideoActive()) {
                // 已经开始接收
                bean.setState(13);
                shareModel.notifyMediaShareReceivingStatusChanged(bean,
                        13);
                return;
            }

            if (surface == null) {
                // 等待设置界面
                bean.setState(12);
                shareModel.notifyMediaShareReceivingStatusChanged(bean,
                        12);
                Log.w(TAG, "waiting for surface");
                return;
            }

            // The render is created first because its id is needed by both the display-mode and
            // receive calls. It is stored on the bean so stopReceiveVideo can remove it.
            long renderId = mediaManager.addRemoteRender(bean.getUserId(), bean.getVideoId(), surface, renderNotify);
            bean.setRenderId(renderId);

            mediaManager.setRemoteRenderDisplayMode(renderId, 3);
            mediaManager.startReceiveVideo(bean.getUserId(), bean.getVideoId(), renderId);
            bean.setVideoActive(true);

            // 更新状态：开始接收视频
            bean.setState(11);
            shareModel.notifyMediaShareReceivingStatusChanged(bean, 11);
        }
    }

    /**
     * Returns -5 for a null bean and 0 otherwise; streams are stopped only when the bean is marked
     * as receiving.
     */
    int stopMediaShare(MediaShareBean bean) {
        if (bean == null) {
            return -5;
        }

        if (bean.isReceive()) {
            stopReceiveMediaShare(bean);
        }
        return 0;
    }

    /**
     * Stops audio, then video, and resets the bean state to 0 without notifying ShareModel.
     */
    synchronized void stopReceiveMediaShare(MediaShareBean bean) {
        if (bean == null) {
            return;
        }
        stopReceiveAudio(bean);
        stopReceiveVideo(bean);

        bean.setState(0);
    }

    private void stopReceiveAudio(MediaShareBean bean) {
        if (bean == null) {
            return;
        }

        if (bean.getAudioId() != 0 && bean.isAudioActive()) {
            mediaManager.stopReceiveAudio(bean.getUserId(), bean.getAudioId());
            bean.setAudioActive(false);
        }
    }

    synchronized void stopReceiveVideo(MediaShareBean bean) {
        if (bean == null) {
            return;
        }

        // Does nothing when video is not active, so a repeated stop has no effect. The render id
        // is reset to 0 so a later stop does not remove it again.
        if (bean.getVideoId() != 0 && bean.isVideoActive()) {
            mediaManager.stopReceiveVideo(bean.getUserId(), bean.getVideoId());
            if (bean.getRenderId() != 0) {
                mediaManager.removeRemoteRender(bean.getRenderId());
                bean.setRenderId(0);
            }
            bean.setVideoActive(false);
        }
    }

    /**
     * Returns -5 for a missing bean or a user id of 0. Returns -2 when closing someone else's
     * share without CLOSE_OTHERS_MEDIASHARE. Returns 0 after stopping local reception and sending
     * userMediaShare with zero flags for the sharer.
     */
    public int closeMediaShare(MediaShareBean bean) {
        if (bean == null || bean.getUserId() == 0) {
            return -5;
        } else {
            BaseUser localUser = userModelInner.getLocalUser();
            RolePermissionEngine rpe = RolePermissionEngine.getInstance();
            // 判断是否有关闭他人媒体共享的权限
            if (bean.getUserId() != localUser.getUserId() &&
                    !rpe.hasPermissions(localUser.getUserId(),
                            new RolePermission[]{RolePermission.CLOSE_OTHERS_MEDIASHARE})) {
                Log.w(TAG, "local User does not have CLOSE_OTHERS_MEDIASHARE permission");
                return -2;
            }
            // 停止播放
            stopMediaShare(bean);
            // 通知关闭他人媒体共享
            getConfState().userMediaShare(bean.getUserId(), (byte) 0, (byte) 0, (byte) 0);
            return 0;
        }
    }

    /**
     * Ignores the notify code and its arguments and reads the current share bean. Share status 1
     * moves it to state 14, status 2 moves it to 13, and any other status leaves it unchanged.
     */
    private final VideoRenderNotify renderNotify = new VideoRenderNotify() {
        @Override
        public void onVideoRenderNotify(int notify, long render, long data) {
            Log.i(TAG, "media load completed");
            MediaShareBean bean = (MediaShareBean) shareModel.getShareBean(1L);
            if (bean == null) {
                return;
            }
            if (bean.getShareStatus() == 1) {
                // 收到第一帧视频
                bean.setState(14);
                shareModel.notifyMediaShareReceivingStatusChanged(bean,
                        14);
            } else if (bean.getShareStatus() == 2) {
                bean.setState(13);
                shareModel.notifyMediaShareReceivingStatusChanged(bean,
                        13);
            }
        }
    };

}
