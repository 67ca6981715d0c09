/*
 * Runs one meeting-room session as a process-wide singleton. `initRoomResource` builds the
 * conference state, media manager and a registry of feature models. `setup` then starts the main
 * room and saves the room into the stored login data, and `exitRoom` tears it all down. Models
 * find each other through `queryInterface` using the `ModuleContext` keys, and the registry exists
 * only between `initRoomResource` and `exitRoom`. UI work goes through one main-looper `Handler`,
 * and posts are dropped whenever no room is active. Call `initRoomResource` before `setup`,
 * because `setup` dereferences `confState` and the camera model.
 */
package com.ixrodor.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.interfaces.ICameraModel;
import com.ixrodor.meeting.interfaces.IMediaManager;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.listeners.IConnectStateListener;
import com.ixrodor.meeting.modules.AudioModel;
import com.ixrodor.meeting.modules.CameraModel;
import com.ixrodor.meeting.modules.ChatModel;
import com.ixrodor.meeting.modules.MediaManagerImpl;
import com.ixrodor.meeting.modules.MeetingLayoutModel;
import com.ixrodor.meeting.modules.MeetingModel;
import com.ixrodor.meeting.modules.PhoneConfModel;
import com.ixrodor.meeting.modules.ShareModel;
import com.ixrodor.meeting.modules.UserModel;
import com.ixrodor.meeting.modules.VideoModel;
import com.ixrodor.meeting.modules.WatermarkModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.ConfigChannel;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.List;
import java.util.Map;

public class MeetingModule extends ModuleContext {
    /**
     * Written only inside the synchronized init and exit methods, but read without a lock by
     * `isInMeeting`, `getMeetingInfo` and the post methods. `volatile` makes those reads see the
     * latest value.
     */
    private volatile boolean initialized;

    private Context context;

    private ArrayMap<String, ModelBase> modelMap;

    private MeetingRoomConfState confState;

    private GlobalConfig globalConfig;

    private IMediaManager mediaManager;

    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread. It is created once
     * with the singleton and reused across rooms, and `exitRoom` empties its queue.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private static volatile MeetingModule instance;

    private MeetingModule() {
    }

    /**
     * Double-checked locking. The volatile `instance` keeps other threads from seeing a partly
     * built object between the two null checks.
     */
    public static MeetingModule getInstance() {
        if (instance == null) {
            synchronized (MeetingModule.class) {
                if (instance == null) {
                    instance = new MeetingModule();
                }
            }
        }
        return instance;
    }

    public boolean isInMeeting() {
        return initialized;
    }

    /**
     * A second call while in a room returns at once, even with a different context. Only the
     * application context is kept. `initialized` becomes true last, so model `init` code that
     * calls `getMeetingInfo` gets null, and anything it posts with `postRunnable` is dropped.
     */
    public synchronized void initRoomResource(Context context) {
        if (initialized) {
            return;
        }
        this.context = context.getApplicationContext();
        this.confState = new MeetingRoomConfState();
        this.globalConfig = GlobalConfig.getInstance();
        this.mediaManager = new MediaManagerImpl();
        // `confState` is built before `initModels` because `ModelBase.getConfState` reads it from
        // here.
        RolePermissionEngine.getInstance().setProcessor(confState);
        initModels();
        initialized = true;
    }

    /**
     * Order matters. Pending UI callbacks are removed first so none run against released models.
     * Audio receiving is stopped per user before `releaseModels`, because the user list comes from
     * `USER_MODEL`, which `queryInterface` can no longer return once the registry is gone.
     */
    public synchronized void exitRoom() {
        if (!initialized) {
            return;
        }
        uiHandler.removeCallbacksAndMessages(null);
        RolePermissionEngine.release();
        IUserModel iUserModel = (IUserModel) MeetingModule.getInstance().queryInterface(USER_MODEL);
        List<BaseUser> userList = iUserModel.getAllUsers();
        // Only users whose `isSpeechDone` is true get `stopRecvUserAudio`; the rest are skipped.
        for (BaseUser user : userList) {
            if (user.isSpeechDone()) {
                ConfDataContainer.getInstance().stopRecvUserAudio(user.getUserId());
            }
        }
        releaseModels();
        ConfDataContainer.getInstance().exitMeetingRoom();

        if (confState != null) {
            confState.exitMainMeetingRoom();
            confState.release();
        }
        // Only this module's reference is dropped; the `GlobalConfig` singleton keeps its values.
        globalConfig = null;
        context = null;
        initialized = false;
    }


    /**
     * Camera parameters are applied before the room starts. Then `initAction`,
     * `startMainMeetingRoom` and `initComplete` run in that order on the conference state.
     */
    public synchronized void setup() {
        ((ICameraModel) queryInterface("CAMERA_MODEL")).applyParam();
        confState.initAction(new MeetingRoomNotify());
        confState.startMainMeetingRoom();
        confState.initComplete();
        int channelSize = ConfigChannel.getInstance().size();
        // With zero configured channels no invitation-code command is sent; any count of 1 or more
        // sends it once.
        if (channelSize > 0) {
            confState.sendInvitationCodeCmd();
        }
        saveMeetingAndLocalUserInfo();
        AudioDevice.getInstance().setParam(4130, 0);
    }

    /**
     * Does nothing when no user model is registered, that is, outside a room. Otherwise it
     * overwrites the room id, room name and main-speaker flag in the persisted login data. It then
     * copies only the room name into the SDK's in-memory login cache.
     */
    private void saveMeetingAndLocalUserInfo() {
        ModelBase model = modelMap.get(USER_MODEL);
        if (model != null) {
            BaseUser localUser = model.getLocalUser();

            LoginParam tempLoginInfo = ConfConfig.getInstance().readLoginParam();
            MeetingInfo meetingInfo = getMeetingInfo();
            tempLoginInfo.dwLoginRoomID = meetingInfo.roomId;
            tempLoginInfo.strLastLoginRoomName = meetingInfo.roomName;
            tempLoginInfo.isMainSpeakerWhenException = localUser.isMainSpeakerDone();
            writeParam(tempLoginInfo);

            // 同步给sdk登录缓存中
            LoginParam loginInfoFromCache = ConfDataContainer.getInstance().getLoginInfoFromCache();
            loginInfoFromCache.strLastLoginRoomName = meetingInfo.roomName;
            ConfDataContainer.getInstance().setLoginInfoToCache(loginInfoFromCache);
        }
    }

    private static void writeParam(LoginParam tempLoginInfo) {
        // 更新缓存信息
        ConfConfig.getInstance().writeLoginParam(tempLoginInfo);
    }


    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Returns null before `initRoomResource`, after `exitRoom` (the map is null then), and for any
     * key that was never registered.
     */
    @Override
    public ModelBase queryInterface(String schemaName) {
        return modelMap == null ? null : modelMap.get(schemaName);
    }

    public IMediaManager getMediaManager() {
        return mediaManager;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * Both this and `getWritableMeetingInfo` go through the layout model and differ only in which
     * of its methods they call. The writable one is package-private, so only code in this package
     * can reach it.
     */
    public MeetingInfo getMeetingInfo() {
        if (!initialized) {
            return null;
        }
        IMeetingLayoutModelInner model =
                (IMeetingLayoutModelInner) MeetingModule.getInstance().queryInterface(MeetingModule.LAYOUT_MODEL);
        if (model == null) {
            return null;
        }
        return model.getMeetingInfo();
    }

    MeetingInfo getWritableMeetingInfo() {
        if (!initialized) {
            return null;
        }
        IMeetingLayoutModelInner model =
                (IMeetingLayoutModelInner) MeetingModule.getInstance().queryInterface(MeetingModule.LAYOUT_MODEL);
        if (model == null) {
            return null;
        }
        return model.getWritableMeetingInfo();
    }

    /**
     * A null runnable, or a call made outside a room, is silently ignored. For example, a post
     * made after `exitRoom` never runs.
     */
    public void postRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (!initialized || context == null) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.post(runnable);
        }
    }

    /**
     * Also ignored outside a room. `exitRoom` has already cleared every queued callback by then.
     */
    public void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (!initialized || context == null) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacks(runnable);
        }
    }

    /**
     * The delay counts from the time of the call. A runnable still waiting when `exitRoom` runs is
     * discarded with the rest of the queue.
     */
    public void postRunnableDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        if (!initialized || context == null) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Package-private, so other classes in this package can read it. It stays null until
     * `setConnectStateListener` is called.
     */
    IConnectStateListener stateListener;

    public void setConnectStateListener(IConnectStateListener listener) {
        this.stateListener = listener;
    }

    MeetingRoomConfState getConfState() {
        return confState;
    }

    /**
     * Two passes: every model gets `initRelatedModel` before any model gets `init`, so during
     * `init` each model can reach all the others. `ArrayMap` iterates in hash order, not the order
     * of the `put` calls, so no model's `init` may depend on another's `init` having run first.
     */
    private void initModels() {
        modelMap = new ArrayMap<>(16);
        modelMap.put(AUDIO_MODEL, new AudioModel());
        modelMap.put(VIDEO_MODEL, new VideoModel());
        modelMap.put(USER_MODEL, new UserModel());
        modelMap.put(SHARE_MODEL, new ShareModel());
        modelMap.put(LAYOUT_MODEL, new MeetingLayoutModel());
        modelMap.put(CHAT_MODEL, new ChatModel());
        modelMap.put(CAMERA_MODEL, new CameraModel());
        modelMap.put(MEETING_MODEL, new MeetingModel());
        modelMap.put(PHONE_CONF_MODEL, new PhoneConfModel());
        modelMap.put(WATERMARK_MODEL, new WatermarkModel());
        for (Map.Entry<String, ModelBase> entry : modelMap.entrySet()) {
            entry.getValue().initRelatedModel();
        }
        for (Map.Entry<String, ModelBase> entry : modelMap.entrySet()) {
            entry.getValue().init();
        }
    }

    /**
     * Each model's `release` runs through `destroy`. The map is then cleared and nulled so
     * `queryInterface` returns null afterwards.
     */
    private void releaseModels() {
        if (modelMap == null) {
            return;
        }
        for (Map.Entry<String, ModelBase> entry : modelMap.entrySet()) {
            entry.getValue().destroy();
        }
        modelMap.clear();
        modelMap = null;
    }
}
