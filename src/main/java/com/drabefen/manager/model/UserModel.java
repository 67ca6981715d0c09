/*
 * Every query first resolves the current meeting model through meetingModel(), then wraps the
 * members it returns in cached BaseUser views. Old listeners are stored as bridges keyed by the
 * listener object and attached to whichever meeting model is current. When meetingModel() sees a
 * different model, it drops the cached views and re-adds all bridges. The view, bridge and
 * attached-model state is guarded by the instance lock.
 */
package com.drabefen.manager.model;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The old meeting UI's user model. It keeps no users of its own: it reads the room members of
 * the running meeting (com.ixrodor.meeting.modules.UserModel in MeetingModule) and forwards their
 * change events to the old listeners. Outside a meeting there are no users (null / empty).
 */
public class UserModel {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile UserModel instance;

    /**
     * One view per member while the view is in use, so views of the same member are the same
     * object. Weak both ways: neither keeps a departed member alive.
     */
    private final Map<com.ixrodor.meeting.entities.BaseUser, WeakReference<BaseUser>> views = new WeakHashMap<>();

    /**
     * Maps each old listener to its bridge in insertion order; keying by the listener keeps one
     * listener from being bridged twice and lets removal find its bridge.
     */
    private final Map<Object, UserModelListenerImpl> bridges = new LinkedHashMap<>();

    /**
     * The meeting model the bridges are attached to; a new meeting gets them attached again.
     */
    private com.ixrodor.meeting.modules.UserModel attachedModel;

    private UserModel() {
    }

    public static UserModel getInstance() {
        if (instance == null) {
            synchronized (UserModel.class) {
                if (instance == null) {
                    instance = new UserModel();
                }
            }
        }
        return instance;
    }

    /**
     * Called at the start of every public query, so a change of meeting is noticed on the next
     * call rather than when it happens.
     */
    private synchronized com.ixrodor.meeting.modules.UserModel meetingModel() {
        com.ixrodor.meeting.modules.UserModel model = (com.ixrodor.meeting.modules.UserModel)
                MeetingModule.getInstance().queryInterface(ModuleContext.USER_MODEL);
        if (model != attachedModel) {
            attachedModel = model;
            // Views wrap members of the previous model, so they are dropped; a member of the new
            // meeting gets a new view even if its id matches.
            views.clear();
            if (model != null) {
                // Re-adding every bridge when the model changes keeps listeners registered across
                // meetings; while the model is null, the bridges just wait in the map.
                for (UserModelListenerImpl bridge : bridges.values()) {
                    model.addListener(bridge);
                }
            }
        }
        return model;
    }

    /**
     * Gives the same view for the same member while something still holds that view; once the
     * garbage collector clears the reference, a new view is made and stored in its place.
     */
    synchronized BaseUser view(com.ixrodor.meeting.entities.BaseUser user) {
        if (user == null) {
            return null;
        }
        WeakReference<BaseUser> ref = views.get(user);
        BaseUser view = ref == null ? null : ref.get();
        if (view == null) {
            view = new BaseUser(user);
            views.put(user, new WeakReference<>(view));
        }
        return view;
    }

    /**
     * A null array stays null and null entries stay null, since view(null) returns null; element
     * order is kept.
     */
    private BaseUser[] views(com.ixrodor.meeting.entities.BaseUser[] users) {
        if (users == null) {
            return null;
        }
        BaseUser[] result = new BaseUser[users.length];
        for (int i = 0; i < users.length; i++) {
            result[i] = view(users[i]);
        }
        return result;
    }

    public BaseUser getLocalUser() {
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        return model == null ? null : view(model.getLocalUser());
    }

    public BaseUser getUserById(long userId) {
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        return model == null ? null : view(model.getUser(userId));
    }

    public BaseUser getVncVirtualUser() {
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        return model == null ? null : view(model.getVncVirtualUser());
    }

    /**
     * Visible (not virtual) members, the local user first.
     */
    public List<BaseUser> getVisibleUsersByLocal() {
        List<BaseUser> result = new ArrayList<>();
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        if (model == null) {
            return result;
        }
        // Iterates over a snapshot of the visible users. For example, members [A, L, B] with L
        // local give [L, A, B].
        for (com.ixrodor.meeting.entities.BaseUser user : new ArrayList<>(model.getVisibleUsers())) {
            BaseUser view = view(user);
            if (view.isLocalUser()) {
                result.add(0, view);
            } else {
                result.add(view);
            }
        }
        return result;
    }

    public int getOnlineUserNumber() {
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        // 0 outside a meeting.
        return model == null ? 0 : model.getVisibleUserCount();
    }

    public boolean isUserInMeeting(BaseUser user) {
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        // Membership is checked by user id in the current meeting, so a view from an earlier
        // meeting with the same id still counts.
        return user != null && model != null && model.getUser(user.getUserID()) != null;
    }

    public boolean haveMainSpeaker() {
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        return model != null && model.hasHost();
    }

    /**
     * The main-speaker button: for the local user it gives up the main speaker role or the
     * application for it, or applies; for another user it takes the role from or gives it to them.
     *
     * @return 0 on success, a negative error code otherwise (-1 outside a meeting)
     */
    public int dealMainSpeaker(BaseUser user) {
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        if (model == null || user == null) {
            return -1;
        }
        // target is used only in the remote-user branch.
        com.ixrodor.meeting.entities.BaseUser target = user.getMeetingUser();
        if (user.isLocalUser()) {
            // Order matters: a local user who already holds the role gives it up before the
            // pending-application check, and only a user in neither state applies.
            if (user.isMainSpeakerDone()) {
                return model.abandonTheHost();
            }
            if (user.isMainSpeakerWait()) {
                return model.abandonHostApply();
            }
            return model.applyToBeHost();
        }
        // A remote user holding the role has it taken away; any other remote user is granted it.
        return user.isMainSpeakerDone() ? model.depriveTheHostFromRemoteUser(target)
                : model.grantTheHostForRemoteUser(target);
    }

    public void addUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        if (listener == null) {
            return;
        }
        // Maps the old thread mode onto the meeting listener's; anything but MAIN becomes POSTING.
        UserModelListenerImpl.ThreadMode mode = listener.getThreadMode() == UserHelper.UserStateUpdateListener.ThreadMode.MAIN
                ? UserModelListenerImpl.ThreadMode.MAIN : UserModelListenerImpl.ThreadMode.POSTING;
        // The bridge turns meeting members into views before calling back, so old listeners only
        // ever see old-UI BaseUser objects.
        addBridge(listener, new UserModelListenerImpl(listener.getUpdateTypeMask(), mode) {
            @Override
            public void onUserChanged(int stateValue, com.ixrodor.meeting.entities.BaseUser userInfo) {
                listener.onUserStateUpdate(stateValue, view(userInfo), null);
            }

            @Override
            public void onBatchUserChanged(int stateValue, com.ixrodor.meeting.entities.BaseUser[] userInfoList) {
                listener.onUserStateUpdate(stateValue, null, views(userInfoList));
            }
        });
    }

    public void removeUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        removeBridge(listener);
    }

    public void addUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        if (listener == null) {
            return;
        }
        // Count listeners always run on the main thread and only subscribe to the count-change
        // type.
        addBridge(listener, new UserModelListenerImpl(UserModelListenerImpl.USER_COUNT_CHANGED,
                UserModelListenerImpl.ThreadMode.MAIN) {
            @Override
            public void onUserCountChanged(int userCount) {
                listener.onUserCountChanged(userCount);
            }
        });
    }

    public void removeUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        removeBridge(listener);
    }

    private synchronized void addBridge(Object listener, UserModelListenerImpl bridge) {
        // A listener that is already registered is ignored and keeps its first bridge, with that
        // bridge's mask and mode.
        if (bridges.containsKey(listener)) {
            return;
        }
        bridges.put(listener, bridge);
        // Resolving the model after the put means that a model first seen here attaches the new
        // bridge in meetingModel()'s own loop.
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        // A model seen for the first time by meetingModel() already got every bridge.
        if (model != null && model == attachedModel) {
            // Removing first means the add never registers the same bridge twice on the current
            // model.
            model.removeListener(bridge);
            model.addListener(bridge);
        }
    }

    private synchronized void removeBridge(Object listener) {
        // For an unknown or null listener the bridge is null and nothing is removed from the
        // meeting, but the model is still resolved, which may attach the remaining bridges to a
        // new meeting.
        UserModelListenerImpl bridge = bridges.remove(listener);
        com.ixrodor.meeting.modules.UserModel model = meetingModel();
        if (bridge != null && model != null) {
            model.removeListener(bridge);
        }
    }
}
