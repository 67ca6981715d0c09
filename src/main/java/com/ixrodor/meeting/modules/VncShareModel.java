/*
 * Receives another participant's VNC screen share: audio through the media manager and video
 * through the VncViewMP player drawn into a SurfaceView. The share is the bean ShareModel holds
 * under key 2L; each step stores a state code on it and reports the code through
 * notifyVncShareReceivingStatusChanged. Video starts only once both a share and a surface exist,
 * whichever arrives second. Player notify callbacks either mark receiving as active or post a
 * stop-and-restart, and the proactive flag tells a close caused by this model's own stop apart
 * from an unexpected one.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;
import android.view.SurfaceView;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

class VncShareModel extends ModelBase implements VncViewMPNotify {

    private final static String TAG = "VncShareModel";
    /**
     * Set when this model stops the player and cleared when it starts it, so a CLOSED event counts
     * as unexpected only while the player was started and not stopped here.
     */
    private volatile boolean proactive;

    //receive
    private IUserModelInner userModelInner;
    private ShareModel shareModel;
    private IMediaManager mediaManager;
    private SurfaceView surface;
    private volatile int vncEvent;

    @Override
    public void initRelatedModel() {
        userModelInner = (IUserModelInner) getProxy().queryInterface("USER_MODEL");
        shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
        mediaManager = getProxy().getMediaManager();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void release() {
        VncShareBean vncShareBean = (VncShareBean) shareModel.getShareBean(2L);
        stopVncShare(vncShareBean);
    }

    public final static int VNC_EVENT_LOGINSUCCESS = 1;
    public final static int VNC_EVENT_LOGINFAILED = 2;
    public final static int VNC_EVENT_CLOSED = 3;
    public final static int VNC_EVENT_INTERNALERROR = 4;
    public final static int VNC_EVENT_VIEWCHANGE = 5;
    public final static int VNC_EVENT_VIEWER_BADDATA = 6;
    @Override
    public void onVncViewMPNotify(int code, long userId, long param) {

        Log.i(TAG, "code = " + code);

        vncEvent = code;

        switch (code) {
            case VNC_EVENT_VIEWCHANGE:
            case VNC_EVENT_LOGINSUCCESS: {
                VncShareBean vncShareBean = (VncShareBean) shareModel.getShareBean(2L);
                if (vncShareBean == null) {
                    return;
                }
                vncShareBean.setState(13);
                shareModel.notifyVncShareReceivingStatusChanged(vncShareBean, 13);
                return;
            }
        }

        boolean shouldReset =
                VNC_EVENT_LOGINFAILED == code
                        || (!proactive && VNC_EVENT_CLOSED == code)
                        || VNC_EVENT_VIEWER_BADDATA == code;

        if (shouldReset) {
            // The bean is looked up when the runnable runs, not now, so a share that ended
            // meanwhile yields null and resetVnc does nothing.
            getProxy().postRunnable(() -> resetVnc((VncShareBean) shareModel.getShareBean(2L)));
        }
    }

    /**
     * Three cases: null stops video and forgets the surface; the same surface is rebound to the
     * player; a new surface is stored, bound if video is already running, and used to start video
     * if it was waiting.
     */
    synchronized void setSurface(SurfaceView surface) {
        VncShareBean VncBean = (VncShareBean) shareModel.getShareBean(2L);
        //未设置surface
        if (surface == null) {
            stopReceiveVideo(VncBean);
            this.surface = null;
            return;
        }
        //已设置surface
        if (surface == this.surface) {
            Log.i("VncViewMP_JAVA", "changeVncSurface " + VncViewMP.getInstance().getObjId() + "  " + surface.hashCode());
            VncViewMP.getInstance().setView(surface);
            return;
        }
        //开启接收vnc共享
        this.surface = surface;
        if (VncBean != null && VncBean.isVideoActive()) {
            VncViewMP.getInstance().setView(surface);
        }
        startReceiveVideo(VncBean);
    }

    /**
     * 开始接收vnc共享
     */
    synchronized void startReceiveVncShare(VncShareBean vncShareBean) {
        if (vncShareBean == null) {
            return;
        }
        RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();
        BaseUser localUser = userModelInner.getLocalUser();
        // Without the APPSHARE permission neither audio nor video is started and no state is
        // reported.
        if (!rolePermissionEngine.hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.APPSHARE})) {
            Log.w(TAG, "local User does not have APPSHARE permission");
            return;
        }

        Log.w(TAG, "startReceiveVncShare : " + vncShareBean.toString());

        startReceiveAudio(vncShareBean);
        startReceiveVideo(vncShareBean);
    }

    void startReceiveAudio(VncShareBean VncBean) {
        if (VncBean == null) {
            return;
        }
        // An audio id of 0 or -1 means the share carries no audio; stopReceiveAudio uses the same
        // test, and no state 10 is reported.
        if (VncBean.getAudioId() == -1 || VncBean.getAudioId() == 0) {
            return;
        }

        if (!VncBean.isAudioActive()) {
            mediaManager.startReceiveAudio(VncBean.getUserId(), VncBean.getAudioId());
            VncBean.setAudioActive(true);
        }
        // State 10 is set even when audio was already active.
        VncBean.setState(10);
        shareModel.notifyVncShareReceivingStatusChanged(VncBean, 10);

    }

    void startReceiveVideo(VncShareBean VncBean) {
        if (VncBean == null) {
            return;
        }
        // With video reception disabled, 15 is reported but the bean's own state is left
        // unchanged.
        if(!getProxy().getGlobalConfig().isAllowReceiveVideo()){
            shareModel.notifyVncShareReceivingStatusChanged(VncBean, 15);
            return;
        }
        //已经 开启接收视频
        if (VncBean.isVideoActive()) {
            VncBean.setState(13);
            shareModel.notifyVncShareReceivingStatusChanged(VncBean, 13);
            return;
        }
        //未设置surface
        if (surface == null) {
            VncBean.setState(12);
            shareModel.notifyVncShareReceivingStatusChanged(VncBean, 12);
            Log.w(TAG, "waiting for surface");
            return;
        }
        //开启接收视频
        proactive = false;
        // This model is passed as the notify target, so the player's events reach
        // onVncViewMPNotify.
        VncViewMP.getInstance().startVncMP(VncBean.getUserId(), surface, this);
        VncBean.setVideoActive(true);
        VncBean.setState(11);
        //第一次开启，通知更新
        shareModel.notifyVncShareReceivingStatusChanged(VncBean, 11);
    }

    /**
     * 停止 vnc共享
     */
    int stopVncShare(VncShareBean vncShareBean) {
        if (vncShareBean == null) {
            // -5 for a missing bean; 0 otherwise, also when the bean is not a received share and
            // nothing was stopped.
            return -5;
        }
        if (vncShareBean.isReceive()) {
            stopReceiveVncShare(vncShareBean);
        }
        return 0;
    }

    /**
     * 停止接收 vnc共享
     */
    private void stopReceiveVncShare(VncShareBean vncShareBean) {
        if (vncShareBean == null) {
            return;
        }
        stopReceiveAudio(vncShareBean);
        stopReceiveVideo(vncShareBean);
        // State 0 is stored on the bean but not reported through ShareModel.
        vncShareBean.setState(0);
    }

    void stopReceiveAudio(VncShareBean VncBean) {
        if (VncBean == null) {
            return;
        }
        boolean isPcVnc = VncBean.getAudioId() != 0 && VncBean.getAudioId() != -1;
        if (!isPcVnc) {
            return;
        }
        if (!VncBean.isAudioActive()) {
            return;
        }
        mediaManager.stopReceiveAudio(VncBean.getUserId(), VncBean.getAudioId());
        VncBean.setAudioActive(false);
    }

    void stopReceiveVideo(VncShareBean VncBean) {
        if (VncBean == null) {
            return;
        }
        if (!VncBean.isVideoActive()) {
            return;
        }
        // The view is detached before the player is stopped, and the close that follows is ours.
        proactive = true;
        VncViewMP.getInstance().setView(null);
        VncViewMP.getInstance().stopVncMP();
        VncBean.setVideoActive(false);
    }

    void resetVnc(VncShareBean vncBean) {
        if (vncBean == null) {
            return;
        }
        if (vncBean.isReceive()) {
            Log.i(TAG, "reset receive vnc");
            // Stopping first clears the audio and video active flags; without it startReceiveVideo
            // would only report state 13 and the player would not be restarted.
            stopReceiveVncShare(vncBean);
            startReceiveVncShare(vncBean);
        }
    }


    /**
     * Returns -5 for a missing bean or user id 0, and -2 when closing someone else's share without
     * CLOSE_OTHERS_APPSHARE; otherwise stops receiving locally, marks the user's VNC state as 0
     * and returns 0.
     */
    public int closeVncShare(VncShareBean vncBean) {

        if (vncBean == null || vncBean.getUserId() == 0) {
            return -5;
        }
        //检测本地用户是否拥有权限
        BaseUser localUser = userModelInner.getLocalUser();
        RolePermissionEngine rolePermissionEngine = RolePermissionEngine.getInstance();
        //判断两点：是不是自己的vnc共享 或者 自己是否拥有关闭其他人的vnc共享的权限
        boolean isSelf = vncBean.getUserId() == localUser.getUserId();
        if (!isSelf && !rolePermissionEngine.hasPermissions(localUser.getUserId(), new RolePermission[]{RolePermission.CLOSE_OTHERS_APPSHARE})) {
            Log.w(TAG, "local User does not have CLOSE_OTHERS_APPSHARE permission");
            return -2;
        }

        stopVncShare(vncBean);

        //设置用户vnc共享状态为停止
        getConfState().userVNCState(vncBean.getUserId(), (byte) 0);
        return 0;
    }
}
