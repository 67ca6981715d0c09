package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.AngleCallback;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.INativeCrashNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native meeting core's session data (ConfDataContainer): the login cache that
 * starts from the saved parameters, the current room, and the media settings Java applies.
 */
@Implements(ConfDataContainer.class)
public class ShadowConfDataContainer {

    /** MeetingCore.init hands over the native library folder, the client configuration (XML),
     * the app's files folder and the log folder. */
    @Implementation
    protected boolean init(String ipAddress, String port, String userName, String nickName) {
        NativeCore.process();
        NativeCore.nativeLibDir = ipAddress;
        NativeCore.configXml = port;
        NativeCore.appPath = userName;
        NativeCore.logDir = nickName;
        return port != null && !port.isEmpty();
    }

    @Implementation
    protected NetworkParam getLoginNetworkParamFromCache() {
        return NativeCore.copy(Store.cachedNetwork());
    }

    @Implementation
    protected void setLoginNetworkParamToCache(NetworkParam param) {
        Store.cachedNetwork = NativeCore.copy(param);
    }

    @Implementation
    protected LoginParam getLoginInfoFromCache() {
        return NativeCore.copy(Store.cachedLogin());
    }

    @Implementation
    protected void setLoginInfoToCache(LoginParam param) {
        Store.cachedLogin = NativeCore.copy(param);
    }

    /** Writes the login cache (login and network parameters) into the saved configuration. */
    @Implementation
    protected void saveLoginParamFromCache() {
        synchronized (Store.class) {
            Store.loginParam = NativeCore.copy(Store.cachedLogin());
            Store.networkParam = NativeCore.copy(Store.cachedNetwork());
        }
    }

    @Implementation
    protected boolean setProxy(NetworkParam param) {
        Store.proxy = NativeCore.copy(param);
        return param != null;
    }

    @Implementation
    protected boolean setCurrentRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return false;
        }
        Store.currentRoom = NativeCore.copy(roomInfo);
        return true;
    }

    /** The second argument is the room's node id (LoadingActivity passes it). */
    @Implementation
    protected boolean setCurrentRoomInfoByRoomID(long nRoomID, String password) {
        if (nRoomID <= 0) {
            return false;
        }
        RoomInfo info = new RoomInfo();
        info.dwRoomID = nRoomID;
        info.strRoomNodeID = password;
        Store.currentRoom = info;
        return true;
    }

    /** The room entered (with its current flags), else the room info Java set. */
    @Implementation
    protected RoomInfo getCurrentRoomInfo() {
        synchronized (Room.class) {
            if (Room.entered && Room.info != null) {
                return NativeCore.copy(Room.info);
            }
        }
        return Store.currentRoom == null ? new RoomInfo() : NativeCore.copy(Store.currentRoom);
    }

    @Implementation
    protected RoomConfig getRoomConfig() {
        return NativeCore.copy(Store.clientConfig().config);
    }

    @Implementation
    protected WbFileListItem[] getRoomFileList() {
        synchronized (Room.class) {
            return NativeCore.copy(Room.files.toArray(new WbFileListItem[0]));
        }
    }

    @Implementation
    protected int getRoomFileListSize() {
        synchronized (Room.class) {
            return Room.files.size();
        }
    }

    @Implementation
    protected void exitMeetingRoom() {
        Room.leave();
        synchronized (Store.class) {
            Store.audioCapture = false;
            Store.receivedAudio.clear();
        }
    }

    @Implementation
    protected boolean startAudioCapture() {
        Store.audioCapture = true;
        return true;
    }

    @Implementation
    protected boolean setAudioPlayState(boolean state) {
        Store.audioPlay = state;
        return true;
    }

    @Implementation
    protected void startRecvUserAudio(long userId) {
        synchronized (Store.class) {
            Store.receivedAudio.add(userId);
        }
    }

    @Implementation
    protected void stopRecvUserAudio(long userId) {
        synchronized (Store.class) {
            Store.receivedAudio.remove(userId);
        }
    }

    @Implementation
    protected void setAudioMute(boolean checked) {
        Store.audioMute = checked;
    }

    @Implementation
    protected void applyAudioParam(AudioParam audioParam) {
        Store.appliedAudio = NativeCore.copy(audioParam);
    }

    @Implementation
    protected boolean applyVideoParam(VideoParam videoParam) {
        Store.appliedVideo = NativeCore.copy(videoParam);
        return videoParam != null;
    }

    /** Only the local user's sending parameters are known here. */
    @Implementation
    protected VideoParam getVideoState(long userId) {
        return userId == Room.localUserId ? NativeCore.copy(Store.appliedVideo) : null;
    }

    @Implementation
    protected void setSoundLocalizationState(int state) {
        Store.soundLocalization = state;
    }

    /** No microphone array: there is no angle to report. */
    @Implementation
    protected float startSoundLocalization(AngleCallback onAngleChanged) {
        return -1f;
    }

    /** A native crash: the crash hook set by NativeCrashHelper.initNative hears of it. */
    @Implementation
    protected void nativeCrash() {
        INativeCrashNotify notify = Store.crashNotify;
        if (notify != null) {
            NativeCore.post(notify::onNativeCrash);
        }
    }
}
