package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.OemInfo;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.SysParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.INativeCrashNotify;
import com.drabefen.nativeapi.interfaces.MeetingCore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the native meeting core: the parameters the core keeps for ConfConfig (its
 * saved configuration) and for ConfDataContainer (the login cache and the media settings of the
 * running session). Defaults come from the client configuration handed to MeetingCore.init.
 */
final class Store {
    // ConfConfig
    static SysParam sysParam;
    static ClientConfig clientConfig;
    static OemInfo oemInfo;
    static NetworkParam networkParam;
    static LoginParam loginParam;
    static AudioParam audioParam;
    static final Map<Byte, VideoParam> videoParams = new HashMap<>();
    static String deviceId;

    // ConfigChannel
    static final Map<String, String> configValues = new HashMap<>();
    static final Map<String, String> localConfigValues = new HashMap<>();

    // ConfDataContainer
    static LoginParam cachedLogin;
    static NetworkParam cachedNetwork;
    static NetworkParam proxy;
    static RoomInfo currentRoom;
    static AudioParam appliedAudio;
    static VideoParam appliedVideo;
    static boolean audioCapture;
    static boolean audioPlay;
    static boolean audioMute;
    static int soundLocalization;
    static final Set<Long> receivedAudio = new HashSet<>();

    // NativeCrashHelper
    static String crashDir;
    static INativeCrashNotify crashNotify;

    private Store() {
    }

    static synchronized void reset() {
        sysParam = null;
        clientConfig = null;
        oemInfo = null;
        networkParam = null;
        loginParam = null;
        audioParam = null;
        videoParams.clear();
        deviceId = null;
        configValues.clear();
        localConfigValues.clear();
        cachedLogin = null;
        cachedNetwork = null;
        proxy = null;
        currentRoom = null;
        appliedAudio = null;
        appliedVideo = null;
        audioCapture = audioPlay = audioMute = false;
        soundLocalization = 0;
        receivedAudio.clear();
        crashDir = null;
        crashNotify = null;
    }

    static synchronized ClientConfig clientConfig() {
        if (clientConfig == null) {
            clientConfig = NativeCore.clientConfigFromXml();
        }
        return clientConfig;
    }

    static synchronized LoginParam loginParam() {
        if (loginParam == null) {
            loginParam = NativeCore.loginParamFromXml();
        }
        return loginParam;
    }

    static synchronized NetworkParam networkParam() {
        if (networkParam == null) {
            networkParam = NativeCore.networkParamFromXml();
        }
        return networkParam;
    }

    /** The login cache starts from the saved login parameters. */
    static synchronized LoginParam cachedLogin() {
        if (cachedLogin == null) {
            cachedLogin = NativeCore.copy(loginParam());
        }
        return cachedLogin;
    }

    static synchronized NetworkParam cachedNetwork() {
        if (cachedNetwork == null) {
            cachedNetwork = NativeCore.copy(networkParam());
        }
        return cachedNetwork;
    }

    static synchronized AudioParam audioParam() {
        if (audioParam == null) {
            int platform = MeetingCore.getInstance().getPlatform();
            audioParam = AudioParam.getDefault(platform == MeetingCore.PLATFORM_D1 ? Platform.D1
                    : platform == MeetingCore.PLATFORM_A3 ? Platform.A3 : Platform.ANDROID);
        }
        return audioParam;
    }

    /** A slot never written holds the room configuration's capture size. */
    static synchronized VideoParam videoParam(byte index) {
        VideoParam p = videoParams.get(index);
        if (p == null) {
            p = new VideoParam();
            p.width = (int) clientConfig().config.dwVideoWidth;
            p.heigth = (int) clientConfig().config.dwVideoHeight;
            videoParams.put(index, p);
        }
        return p;
    }
}
