/*
 * Receives a remote user's screen share. updateVncState reacts to a sender's state change: it
 * creates or removes the receive entry in ShareBeanManager, starts or stops that entry's audio
 * stream, and then tells the registered listeners. startRecvShareScreen hands the held SurfaceView
 * to VncViewMP, with this object as the notify target, and native events then arrive in
 * onVncViewMPNotify. That callback forwards login success and view changes to listeners on the
 * main thread, and it reconnects through restartVnc after failures or after closes not caused by
 * stopRecvShareScreen. Observable observers are notified only when the virtual user's share state
 * changes.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.drabefen.manager.R;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class VncRecvModel extends Observable implements VncViewMPNotify {

    /**
     * Created by the first getInstance call and set back to null by releaseObj, so the next
     * getInstance after a release builds a fresh instance with a new SurfaceView and an empty
     * listener list.
     */
    private static VncRecvModel instance;
    /**
     * Must be set before userVncState is called, since that method dereferences it.
     */
    private MeetingRoomConfState meetingRoomConfState;

    /**
     * 是主动的还是自发的
     */
    private volatile boolean proactive;

    private static final String TAG = "VncRecvModel";

    /**
     * 登陆VNC Server成功
     */
    public static final int VNC_EVENT_LOGINSUCCESS = 1;
    /**
     * 登陆VNC Server失败
     */
    public static final int VNC_EVENT_LOGINFAILED = 2;
    /**
     * 连接被关闭
     */
    public static final int VNC_EVENT_CLOSED = 3;
    /**
     * 不可恢复的错误
     */
    public static final int VNC_EVENT_INTERNALERROR = 4;
    /**
     * 共享视图改变
     */
    public static final int VNC_EVENT_VIEWCHANGE = 5;
    /**
     * 共享出现坏数据
     */
    public static final int VNC_EVENT_VIEWER_BADDATA = 6;

    /**
     * 最近一次收到的VNC事件
     */
    private volatile int vncEvent;

    /**
     * 是否已开启共享画面接收
     */
    private volatile boolean isStartShareScreen = false;

    /**
     * Built from the application context in the constructor and passed to VncViewMP on every
     * start; setSurfaceView replaces it and onDestroy sets it to null.
     */
    private SurfaceView surfaceView = null;
    /**
     * Listeners are only ever added; releaseObj sets this to null, after which the handler and
     * vncStateChange silently drop notifications.
     */
    private List<VNCStateChangeListener> vncStateChangeListenerList = null;
    /**
     * When false, startRecvShareScreen still updates the entry's title but does not start the
     * native viewer.
     */
    private boolean isVideoEnable = true;

    /**
     * Bound to the main looper, so listener callbacks queued from other threads run on the UI
     * thread; msg.what takes the VNCStateChangeListener constants.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages still queued after releaseObj find the list null and are discarded.
            if (vncStateChangeListenerList == null) {
                return;
            }

            switch (msg.what) {
                case VNCStateChangeListener.VNCSTATECHANGE: {
                    for (VNCStateChangeListener l : vncStateChangeListenerList) {
                        // obj carries the BaseUser that vncStateChange put into the message.
                        l.vncStateChange((BaseUser) msg.obj);
                    }
                    break;
                }
                case VNCStateChangeListener.VNCVIEWMPNOTYFI: {
                    for (VNCStateChangeListener l : vncStateChangeListenerList) {
                        l.vncViewMPNotify();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private VncRecvModel(Context context) {
        surfaceView = new SurfaceView(context);
        vncStateChangeListenerList = new ArrayList<>();
    }


    @Override
    public void onVncViewMPNotify(int event, long key, long value) {
        Log.i(TAG, "code = " + event);

        // Every event is recorded before dispatch so that restartVnc sees the latest one; an
        // internal error only updates this field and triggers nothing else.
        vncEvent = event;

        boolean isBack = false;
        switch (event) {
            case VNC_EVENT_LOGINFAILED:
            case VNC_EVENT_VIEWER_BADDATA: {
                isBack = true;
                break;
            }
            case VNC_EVENT_CLOSED: {
                // proactive is true only after stopRecvShareScreen, so a close that follows our
                // own stop does not reconnect, while a close during an active session does.
                isBack = !proactive;
                break;
            }
            case VNC_EVENT_LOGINSUCCESS:
            case VNC_EVENT_VIEWCHANGE: {
                if (vncStateChangeListenerList != null) handler.sendMessage(Message.obtain(handler, VNCStateChangeListener.VNCVIEWMPNOTYFI));
                break;
            }
        }

        if (isBack) {
            // Posted to the main looper so that the stop-then-start sequence runs there instead of
            // inside the native callback.
            handler.post(() -> restartVnc(false));
        }
    }

    /***
     * 重新连接vncServer
     * @param isFull 未使用
     */
    public void restartVnc(boolean isFull) {
        // Skips the reconnect if a success or view change arrived after the failure was posted;
        // for example, failure 2 followed by success 1 before the post runs leaves vncEvent at 1,
        // and nothing restarts.
        if (vncEvent == VNC_EVENT_VIEWCHANGE || vncEvent == VNC_EVENT_LOGINSUCCESS) {
            return;
        }

        VncShareBean shareBean = ShareBeanManager.getVncRecvBean();
        if (shareBean != null) {
            Log.i(TAG, "reset vnc");
            // Stopping first sets proactive so that the close caused by this stop is ignored; the
            // start that follows clears it again.
            stopRecvShareScreen();
            startRecvShareScreen(shareBean.userId, shareBean.title);
        }
    }

    /**
     * Delivers immediately when on the UI thread, otherwise queues a VNCSTATECHANGE message for
     * the handler.
     */
    private void vncStateChange(BaseUser user) {
        if (vncStateChangeListenerList == null) return;
        if (UiHelper.isUiThread()) {
            for (VNCStateChangeListener l : vncStateChangeListenerList) {
                l.vncStateChange(user);
            }
        } else {
            Message msg = new Message();
            msg.obj = user;
            msg.what = VNCStateChangeListener.VNCSTATECHANGE;
            handler.sendMessage(msg);
        }
    }

    public static VncRecvModel getInstance() {
        if (instance == null) {
            Context context = ApplicationInstance.getInstance().getApplicationContext();
            instance = new VncRecvModel(context);
        }

        return instance;
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * 发送端状态改变监听
     *
     * @param vncStateChangeListener
     */
    public void setVncStateChangeListener(VNCStateChangeListener vncStateChangeListener) {
        if (vncStateChangeListenerList == null) return;

        // No duplicate check, so a listener added twice receives each notification twice.
        vncStateChangeListenerList.add(vncStateChangeListener);
    }

    //---------------------------------Vnc receive相关 -----------------------------------

    /**
     * 更新vnc发送端状态
     * @param user
     */
    public void updateVncState(BaseUser user) {
        if (user == null) return;
        if (user.isLocalUser()) return;

        BaseUser virtualUser = UserModel.getInstance().getVncVirtualUser();
        VncShareBean shareBean = ShareBeanManager.getVncRecvBean();

        // While a receive entry exists, updates from any user other than its owner are ignored.
        if (shareBean != null) {
            if (shareBean.userId != user.getUserID()) {
                return;
            }
        }

        Context context = ApplicationInstance.getInstance().getApplicationContext();

        // When the virtual user and the local user are both sharing and VncSendModel reports
        // isVnc, the app is brought to the front and the entry with id 2L is removed.
        if (virtualUser != null && virtualUser.isVncDone()) {
            BaseUser localUser = UserModel.getInstance().getLocalUser();
            if (localUser != null && localUser.isMainSpeakerDone()) {
                if (VncSendModel.getInstance().isVnc()) {
                    AppUtils.setTopApp(context);
                    ShareBeanManager.remove(2L);
                }
            }
        }

        if (user.isVncDone()) {
            VncShareBean shareBean1 = ShareBeanManager.getVncRecvBean();
            // The entry is created only once: with id 1 when the virtual user is also sharing, and
            // then shown with the layout set to normal on the main thread; otherwise with id 3.
            if (shareBean1 == null) {
                String title = context.getString(R.string.hst_screen_sharing);

                if (virtualUser != null && virtualUser.isVncDone()) {
                    shareBean1 = new VncShareBean(1, user.getUserID(), title);
                    ShareBeanManager.add(shareBean1);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        notifyVirtualUserVncStateChanged();
                        ShareBeanManager.setShowById(1L);
                        //将全局视图改为正常模式
                        MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
                    });
                } else {
                    shareBean1 = new VncShareBean(3, user.getUserID(), title);
                    ShareBeanManager.add(shareBean1);
                }
            }

            // Audio ids 0 and -1 are skipped here, just as startVncAudio and stopVncAudio skip
            // them.
            if (user.getVncAudioId() != 0 && user.getVncAudioId() != -1) {
                if (!shareBean1.isOpeningAudio) {
                    startVncAudio(user.getUserID(), user.getVncAudioId());
                }
            }
        } else {
            // Audio is stopped before the entry is removed, because stopVncAudio looks up the
            // entry to find the user and the audio id.
            stopVncAudio();
            ShareBeanManager.removeVncRecvBean();
            if (virtualUser != null && virtualUser.isVncNone()) {
                new Handler(Looper.getMainLooper()).post(this::notifyVirtualUserVncStateChanged);
            }
        }

        // Listeners are told in both branches, after ShareBeanManager has been updated.
        vncStateChange(user);
    }

    /**
     * 停止虚拟用户的共享
     */
    public void stopRecvVirtualUserVnc() {
        BaseUser vnc = UserModel.getInstance().getVncVirtualUser();
        if (vnc != null){
            if (vnc.isVncDone()){
                // Writes state 0 for the virtual user through VncSendModel, only while it is
                // sharing.
                VncSendModel.getInstance().setUserVNCState(vnc.getUserID(), (byte) 0);
            }
        }
    }

    public boolean isVirtualUserVncDone() {
        BaseUser vnc = UserModel.getInstance().getVncVirtualUser();
        if (vnc != null) {
            return vnc.isVncDone();
        }
        return false;
    }

    private void notifyVirtualUserVncStateChanged() {
        // Without setChanged, Observable.notifyObservers does nothing.
        setChanged();
        notifyObservers(null);
    }

    /**
     * 开启SurfaceView显示
     *
     * @param userId
     */
    public void startRecvShareScreen(long userId, String title) {
        VncShareBean shareBean = ShareBeanManager.getVncRecvBean();
        // Requires the entry created by updateVncState; without it, nothing starts.
        if (shareBean == null) return;
        shareBean.setTitle(title);

        if (!isVideoEnable) return;

        // Cleared before starting so that a later close event from the native viewer triggers
        // restartVnc.
        proactive = false;
        VncViewMP.getInstance().startVncMP(userId, surfaceView, this);
        isStartShareScreen = true;
    }

    public void startVncAudio(long userId, byte audioId) {
        // getLocalUser is dereferenced, so a local user must exist when this is called.
        if (userId == UserModel.getInstance().getLocalUser().getUserID()) return;

        VncShareBean vncShareBean = ShareBeanManager.getVncRecvBean();
        if (vncShareBean == null) return;

        vncShareBean.audioId = audioId;
        // isOpeningAudio prevents a second audio source from being opened for the same entry.
        if (!vncShareBean.isOpeningAudio) {
            if (vncShareBean.audioId != -1 && vncShareBean.audioId != 0) {
                // A new source key from AudioDevice is passed to MultiAvmp together with the user,
                // media type byte 1 and the audio id.
                long key = AudioDevice.getInstance().addSource();
                MultiAvmp.getInstance().startRecvMedia(userId, (byte) 1, audioId, key);

                vncShareBean.isOpeningAudio = true;
            }
        }
    }

    public void stopVncAudio() {
        VncShareBean vncShareBean = ShareBeanManager.getVncRecvBean();
        if (vncShareBean == null) return;

        if (vncShareBean.isOpeningAudio){
            if (vncShareBean.audioId != -1 && vncShareBean.audioId != 0) {
                MultiAvmp.getInstance().stopRecvMedia(vncShareBean.userId, (byte) 1, vncShareBean.audioId);
                vncShareBean.isOpeningAudio = false;
                // Both fields are reset so that a later startVncAudio can open audio again.
                vncShareBean.audioId = 0;
            }
        }
    }

    public void stopRecvShareScreen() {
        // Set before stopping so that the close event produced by this stop is not treated as a
        // remote close.
        proactive = true;
        VncViewMP.getInstance().stopVncViewMP();
        isStartShareScreen = false;
    }

    public void setShareScreenIsShowing() {
        ShareBeanManager.setVncRecvShow();
    }

    //------------------------------- 监听器-------------------------------------
    public interface VNCStateChangeListener {
        /**
         * VNC接收端相关
         *
         * @param user
         */
        void vncStateChange(BaseUser user);

        /**
         * VNC接收方相关，状态通知器
         */
        void vncViewMPNotify();

        /**
         * The msg.what codes that the handler switches on.
         */
        int VNCSTATECHANGE = 1;
        int VNCVIEWMPNOTYFI = 2;
    }

    public void setVideoEnable(boolean videoEnable) {
        isVideoEnable = videoEnable;
    }

    public void userVncState(long userId, byte vncState) {
        // Requires setMeetingRoomConfState to have been called first.
        meetingRoomConfState.userVNCState(userId, vncState);
    }

    public boolean isStartShareScreen() {
        return isStartShareScreen;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void onDestroy() {
        surfaceView = null;
    }

    public static void releaseObj() {
        if (instance != null) {
            // Observers and listeners are dropped before the singleton is cleared, so queued
            // handler messages then find a null list and are ignored.
            instance.deleteObservers();
            instance.vncStateChangeListenerList.clear();
            instance.vncStateChangeListenerList = null;
            instance = null;
        }
    }
}
