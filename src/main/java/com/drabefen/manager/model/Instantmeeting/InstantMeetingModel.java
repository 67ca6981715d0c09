/*
 * Wraps one OnlineManager in a lazily created singleton that logs into the online service, tracks
 * the connection state, sends and answers invitations, and caches which company users are online.
 * The constructor registers an InstantMeetingNotify built on this model and passes the model
 * itself as the PassNotify, so service events come back into onOnline, onOffline, the reconnect
 * hooks and needReconnect. Those hooks update onlineState and reconnectCount first, then post the
 * matching listener call to the main thread. User-state query results all arrive through one
 * internal OnlineUserStateNotify, which updates onlineMap, InstantMeetingOperation and the
 * registered state listeners in that order.
 */
package com.drabefen.manager.model.Instantmeeting;

import android.util.Log;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;
import com.drabefen.nativeapi.interfaces.PassNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class InstantMeetingModel implements PassNotify {

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed model.
     */
    private static volatile InstantMeetingModel instance;

    /**
     * Order matters here: onlineManager must exist before addNotify dereferences it. Field
     * initializers such as notify = 0 and the listener list run before this body, so the handle
     * stored by addNotify is not overwritten afterwards.
     */
    private InstantMeetingModel() {
        InstantMeetingNotify notify = new InstantMeetingNotify(this);
        onlineManager = new OnlineManager();
        addNotify(notify);
        onlineManager.init(new OnlineManagerRequest(), this);

        // Shared callback for every query issued by this class; an invite income or status change
        // both end up here.
        onlineUserStateCallBack = new OnlineUserStateNotify() {
            @Override
            public void onQueryUserStateCallBack(OnlineUserInfo onlineUserInfo) {
                if (onlineUserInfo == null) {
                    return;
                }

                // Created on the first result, so getOnlineMap returns null until some query has
                // answered.
                if (onlineMap == null) {
                    onlineMap = new HashMap<>();
                }

                // state 0 means the user is offline
                if (onlineUserInfo.getUserState() != 0) {
                    // Only users whose state is not 0 are kept, so the map holds online users
                    // keyed by user id, and a later offline report removes the entry.
                    onlineMap.put(onlineUserInfo.getUserId(), onlineUserInfo);
                } else {
                    onlineMap.remove(onlineUserInfo.getUserId());
                }

                // The map is updated before the operation and the listeners run, so a listener
                // that reads getOnlineMap already sees this user's new state.
                InstantMeetingOperation.getInstance().updateCompanyUserState(onlineUserInfo);
                // Locked on the same list that addOnlineUserStateNotify and
                // removeOnlineUserStateNotify lock, so a listener cannot be added or removed
                // mid-iteration from another thread.
                synchronized (onlineUserStateNotifies) {
                    for (OnlineUserStateNotify stateNotify : onlineUserStateNotifies) {
                        stateNotify.onQueryUserStateCallBack(onlineUserInfo);
                    }
                }
            }
        };
    }

    private HashMap<Long, OnlineUserInfo> onlineMap;

    public HashMap<Long, OnlineUserInfo> getOnlineMap() {
        return onlineMap;
    }

    private final Object lock = new Object();

    /**
     * Double-checked locking: the outer check skips the monitor once the instance exists, the
     * inner one stops two racing threads from each building a model and registering a second
     * notify.
     */
    public static InstantMeetingModel getInstance() {
        if (instance == null) {
            synchronized (InstantMeetingModel.class) {
                if (instance == null) {
                    instance = new InstantMeetingModel();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the id of the invite this user accepted; -1 means none, and each new invite or abandon
     * resets it.
     */
    private long inviteId = -1L;

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }


    private OnInviteStateCallBack onInviteStateCallBack;

    private OnReciverInviteCallBack onReciverInviteCallBack;

    private OnDataUpdateCallBack onDataUpdateCallBack;

    private OnOnlineStateCallBack onOnlineStateCallBack;

    private OnlineManager onlineManager;

    private MeetingModel.IConnectStateListener sessionListener;

    /**
     * Handle returned by onlineManager.addNotify; 0 is treated by removeNotify as nothing
     * registered.
     */
    private int notify = 0;

    /**
     * Gate for needReconnect: 0 means stop reconnecting, any other value counts attempts.
     * onReadyReconnect sets it to 1, while logout, onOnline and onOffline set it to 0.
     */
    private final AtomicInteger reconnectCount = new AtomicInteger(1);

    private volatile Status onlineState = Status.OFFLINE;

    public void setOnInviteStateCallBack(OnInviteStateCallBack onInviteStateCallBack) {
        this.onInviteStateCallBack = onInviteStateCallBack;
    }

    public void setOnOnlineStateCallBack(OnOnlineStateCallBack onOnlineStateCallBack) {
        this.onOnlineStateCallBack = onOnlineStateCallBack;
    }

    public void setSessionStateListener(MeetingModel.IConnectStateListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public boolean loginPaas(PaasOnlineParam paasOnlineParam, boolean isAutoLogon) {
        return onlineManager.loginOnlinePaas(paasOnlineParam, isAutoLogon);
    }

    public boolean isInMeeting() {
        return onlineManager.isInMeeting();
    }

    public boolean reLogin(boolean isAutoLogon) {
        return onlineManager.reLogin(isAutoLogon);
    }

    /**
     * The state drops to OFFLINE only when the service reports a successful logout, but the
     * reconnect gate and the cached online users are cleared either way.
     */
    public void logoutPaas() {
        if (onlineManager.logoutOnlinePaas()) {
            setOnlineState(InstantMeetingModel.Status.OFFLINE);
        }
        // With the counter at 0, any later needReconnect call returns 2, so a logged-out client
        // does not reconnect on its own.
        reconnectCount.set(0);
        if (null != onlineMap) {
            onlineMap.clear();
        }

    }

    public void setOnReciverInviteCallBack(OnReciverInviteCallBack onReciverInviteCallBack) {
        this.onReciverInviteCallBack = onReciverInviteCallBack;
    }

    public void setOnDataUpdateCallBack(OnDataUpdateCallBack onDataUpdateCallBack) {
        this.onDataUpdateCallBack = onDataUpdateCallBack;
    }

    /**
     * Pending main-thread tasks read these fields when they run, so clearing them also silences
     * events already posted but not yet delivered.
     */
    public void removeAllCallBack() {
        onInviteStateCallBack = null;
        onReciverInviteCallBack = null;
        onDataUpdateCallBack = null;
        onOnlineStateCallBack = null;
    }

    /**
     * Each call replaces the stored handle, so removeNotify only ever removes the most recently
     * added notify.
     */
    public void addNotify(OnlineManagerNotify notify) {
        this.notify = onlineManager.addNotify(notify);
    }

    public void removeNotify() {
        if (this.notify != 0) {
            onlineManager.removeNotify(this.notify);
        }
    }

    public void removeAllNotify() {
        onlineManager.removeAllNotify();
    }

    public boolean queryUserStatus(long[] userIds, OnlineUserStateNotify notify) {
        return onlineManager.queryUserStatus(userIds, notify);
    }

    /**
     * The success or fail callback reflects only whether the query was issued; the per-user states
     * come back later through onlineUserStateCallBack.
     */
    public void queryUserStatus(List<CompanyUserInfo> companyUserInfos) {
        long[] userIds = new long[companyUserInfos.size()];
        for (int i = 0; i < companyUserInfos.size(); i++) {
            userIds[i] = companyUserInfos.get(i).getUserId();
        }
        if (onlineManager.queryUserStatus(userIds, onlineUserStateCallBack)) {
            if (onDataUpdateCallBack != null) {
                onDataUpdateCallBack.onUpdateStateSuccess();
            }
        } else {
            if (onDataUpdateCallBack != null) {
                onDataUpdateCallBack.onUpdateStateFail();
            }
        }

    }

    public void refreshCompanyUserStatus(int offset) {
        onlineManager.refreshCompanyUserStatus(offset);
    }

    public void refreshUserStatus(long[] userIds, int offset) {
        onlineManager.refreshUserStatus(userIds, offset);
    }

    /**
     * Only ONLINE counts as available; RECONNECTING_READY and CONNECTING do not.
     */
    public boolean isAvailable() {
        return Status.ONLINE == onlineState;
    }

    private boolean busy;

    private final Runnable busyRestTask = () -> setBusy(false);

    /**
     * Removing the pending reset first restarts the timer on each call: setBusy(true) twice keeps
     * the user busy until the delay after the second call, and setBusy(false) cancels it.
     */
    public synchronized void setBusy(boolean busy) {
        this.busy = busy;
        HandlerUtils.removeRunnable(busyRestTask);
        // 90s 后会自动重置 Busy状态
        if (busy) {
            HandlerUtils.postDelayedToMain(busyRestTask, 90 * 1000);
        }

    }

    public synchronized boolean isBusy() {
        return busy;
    }

    private void setOnlineState(InstantMeetingModel.Status status) {
        Log.i("InstantMeetingModel", "setOnlineState : " + status.name());
        this.onlineState = status;
    }

    /**
     * Ignored unless connected. A userState of 2 is sent as true and every other value as false.
     */
    public void reportUserState(int userState) {
        if (onlineState != Status.ONLINE) {
            return;
        }
        onlineManager.setOnlineState(userState == 2 ? true : false);
    }

    /**
     * Each invite overload clears inviteId first, so a previous accepted invite does not outlive a
     * new outgoing one; the int result is passed through unchanged.
     */
    public int inviteUsers(ArrayList<CompanyUserInfo> usersInfoList, InviteData inviteData) {
        Logger.verbose("secondOnline", "inviteUsers :" + usersInfoList.size());
        inviteId = -1L;
        long[] userIds = new long[usersInfoList.size()];
        for (int i = 0; i < usersInfoList.size(); i++) {
            userIds[i] = usersInfoList.get(i).getUserId();
        }
        return onlineManager.inviteUsers(userIds, inviteData);
    }

    public int inviteUsers(List<Long> idList, InviteData inviteData) {
        inviteId = -1L;
        long[] userIds = new long[idList.size()];
        for (int i = 0; i < idList.size(); i++) {
            userIds[i] = idList.get(i);
        }
        return onlineManager.inviteUsers(userIds, inviteData);
    }


    public int inviteUsers(long[] userIds, InviteData inviteData) {
        inviteId = -1L;
        return onlineManager.inviteUsers(userIds, inviteData);
    }

    /**
     * inviteId is recorded only when accepting, so a rejection leaves any earlier accepted id in
     * place.
     */
    public void acceptInvite(long userId, long inviteId, boolean decision) {
        Logger.verbose("secondOnline", "acceptInvite :" + decision);
        if (decision) {
            this.inviteId = inviteId;
        }
        onlineManager.acceptInvite(userId, inviteId, decision);
    }

    /**
     * Copies the boxed ids into the primitive array the online manager takes; an empty list sends
     * an empty array.
     */
    public void rejectAllInvite(int rejectReason, ArrayList<Long> userIds) {
        long[] ids = new long[userIds.size()];
        for (int i = 0; i < userIds.size(); i++) {
            ids[i] = userIds.get(i);
        }
        onlineManager.rejectAllInvite(rejectReason, ids);
    }

    /**
     * Clears inviteId before telling the service, so isInMeeting-style checks on inviteId already
     * see no invite.
     */
    public void abandonInvite(int rejectReason, ArrayList<CompanyUserInfo> usersInfoList) {
        Logger.verbose("secondOnline", "abandonInvite :" + usersInfoList.size());
        long[] userIds = new long[usersInfoList.size()];
        for (int i = 0; i < usersInfoList.size(); i++) {
            userIds[i] = usersInfoList.get(i).getUserId();
        }
        inviteId = -1L;
        onlineManager.abandonInvite(rejectReason, userIds);
    }

    public void abandonInvite(int rejectReason, List<Long> idList) {
        Logger.verbose("secondOnline", "abandonInvite :" + idList.size());
        long[] userIds = new long[idList.size()];
        for (int i = 0; i < idList.size(); i++) {
            userIds[i] = idList.get(i);
        }
        inviteId = -1L;
        onlineManager.abandonInvite(rejectReason, userIds);
    }

    private final ArrayList<OnlineUserStateNotify> onlineUserStateNotifies = new ArrayList<>();
    private OnlineUserStateNotify onlineUserStateCallBack;

    /**
     * Re-queries only the changed users through the shared callback, which refreshes onlineMap and
     * notifies every state listener.
     */
    public void onUserStatusChanged(long[] userIds) {
        Logger.verbose("secondOnline", "onUserStatusChanged :" + userIds.length);
        //刷新列表
        onlineManager.queryUserStatus(userIds, onlineUserStateCallBack);
    }


    public void onRefreshUserStatusFinished(long requestId, int result) {
        Logger.info("InstantMeetingModel", "requestId = " + requestId + ", errcode = " + result);
    }

    /**
     * Invitation events are handed to the main thread; the callback field is read when the task
     * runs, not when the event arrives.
     */
    public void onInviteIncome(long inviteId, long timestamp, InviteData inviteData) {
        Logger.verbose("secondOnline", "onInviteIncome inviter:" + inviteData.getInviter().getUserId());
        HandlerUtils.postToMain(() -> {
            if (onReciverInviteCallBack != null) {
                onReciverInviteCallBack.onInviteIncome(inviteId, timestamp, inviteData);
            }
        });
    }

    public void onInviteCanceled(long inviteId, long timestamp, int cancelReason) {
        Logger.verbose("secondOnline", "onInviteCanceled reason:" + cancelReason);
        HandlerUtils.postToMain(() -> {
            if (onReciverInviteCallBack != null) {
                onReciverInviteCallBack.onInviteCanceled(inviteId, timestamp, cancelReason);
            }
        });
    }

    public void onInviteAccepted(long inviteId, long timestamp) {
        Logger.verbose("secondOnline", "onInviteAccepted id:" + inviteId);
        HandlerUtils.postToMain(() -> {
            if (onInviteStateCallBack != null) {
                onInviteStateCallBack.onInviteAccepted(inviteId, timestamp);
            }
        });
    }

    public void onInviteRejected(long inviteId, long timestamp, int rejectReason) {
        Logger.verbose("secondOnline", "onInviteRejected id:" + inviteId + "reason" + rejectReason);
        HandlerUtils.postToMain(() -> {
            if (onInviteStateCallBack != null) {
                onInviteStateCallBack.onInviteRejected(inviteId, timestamp, rejectReason);
            }
        });
    }

    /**
     * Resetting the counter to 0 means needReconnect stops retrying until onReadyReconnect re-arms
     * it; the company user list is then refreshed from offset 0.
     */
    @Override
    public void onOnline() {
        Logger.verbose("secondOnline", "model online");
        setOnlineState(Status.ONLINE);
        reconnectCount.set(0);
        refreshCompanyUserStatus(0);
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null) {
                onOnlineStateCallBack.onOnline();
            }
        });
    }

    @Override
    public void onOffline(int reason) {
        Logger.verbose("secondOnline", "model onOffline");
        setOnlineState(Status.OFFLINE);
        reconnectCount.set(0);
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null) {
                onOnlineStateCallBack.onOffline(reason);
            }
        });
    }

    /**
     * Arms reconnecting: setting the counter to 1 lets needReconnect start counting attempts from
     * 2.
     */
    @Override
    public void onReadyReconnect() {
        setOnlineState(Status.RECONNECTING_READY);
        reconnectCount.set(1);
        Logger.verbose("secondOnline", "model onReadyReconnect");
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null) {
                onOnlineStateCallBack.onReadyReconnect();
            }
        });
    }

    @Override
    public void onReconnectStart() {
        Logger.verbose("secondOnline", "model onReconnectStart");
        setOnlineState(Status.CONNECTING);
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null) {
                onOnlineStateCallBack.onReconnectStart();
            }
        });
    }

    /**
     * The counter is left as is here; only onOnline, onOffline, onReadyReconnect and logout change
     * it.
     */
    @Override
    public void onReconnectSuccess() {
        Logger.verbose("secondOnline", "model onReconnectSuccess");
        setOnlineState(Status.ONLINE);
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null) {
                onOnlineStateCallBack.onReconnectSuccess();
            }
        });
    }

    /**
     * The state becomes OFFLINE for every reason, even the one the listener sees as a plain
     * offline.
     */
    @Override
    public void onReconnectFail(int reason) {
        Logger.verbose("secondOnline", "model onReconnectFail");
        setOnlineState(Status.OFFLINE);
        HandlerUtils.postToMain(() -> {
            if (onOnlineStateCallBack != null) {

                // reason 36 is reported as going offline instead of a reconnect failure
                if (reason == 36) {
                    onOnlineStateCallBack.onOffline(reason);
                } else {
                    onOnlineStateCallBack.onReconnectFail(reason);
                }

            }
        });
    }

    /**
     * The state is converted on the main thread; a code that SessionState.setValue cannot map
     * yields null and is dropped, and a mapped one is passed on with 0 as the second argument.
     */
    @Override
    public void onMediaSessionStateChanged(int state) {
        Logger.info("Online", "onMediaSessionStateChanged status ：" + state);
        HandlerUtils.postToMain(() -> {
            MeetingModel.SessionState sessionState = MeetingModel.SessionState.setValue(state);
            if (sessionState == null) {
                return;
            }
            if (sessionListener != null) {
                sessionListener.onSessionStateChanged(sessionState, 0);
            }
        });
    }

    // returns 2 to stop reconnecting, 1 to retry, 0 to wait for the network
    @Override
    public int needReconnect() {
        // The lock makes the zero check and the increment one step, so two concurrent asks cannot
        // both slip past the limit.
        synchronized (lock) {
            if (reconnectCount.get() == 0) {
                return 2;
            } else {
                // Without network the counter is not increased, so waiting for the network uses up
                // no attempts.
                if (NetUtils.isNetworkAvailable()) {
                    int count = reconnectCount.incrementAndGet();
                    // After onReadyReconnect sets the counter to 1, calls one through 98 raise it
                    // to 2..99 and return 1; call 99 reaches 100, posts onStopReconnect and
                    // returns 2.
                    if (count < 100) {
                        Logger.info("Online", "Reconnect paas , count = " + count);
                        return 1;
                    } else {
                        HandlerUtils.postToMain(() -> {
                            if (onOnlineStateCallBack != null) {
                                onOnlineStateCallBack.onStopReconnect();
                            }
                        });
                        Logger.info("Online", "The maximum number of reconnections has been reached");
                        return 2;
                    }
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Null listeners are ignored, and adding the same listener twice makes it fire twice per
     * result.
     */
    public void addOnlineUserStateNotify(OnlineUserStateNotify notify) {
        if (notify == null) {
            return;
        }
        synchronized (onlineUserStateNotifies) {
            onlineUserStateNotifies.add(notify);
        }
    }

    public void removeOnlineUserStateNotify(OnlineUserStateNotify notify) {
        if (notify == null) {
            return;
        }

        synchronized (onlineUserStateNotifies) {
            onlineUserStateNotifies.remove(notify);
        }
    }

    /**
     * Connection states; the int value is what setValue matches against.
     */
    public enum Status {
        ONLINE(0),
        OFFLINE(2),
        RECONNECTING_READY(2),
        CONNECTING(3);

        private int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the first constant whose value equals the code, for example 3 gives CONNECTING,
         * and any unmatched code falls back to OFFLINE.
         */
        public static Status setValue(int code) {
            for (Status status : values()) {
                if (code == status.getValue()) {
                    return status;
                }
            }

            return OFFLINE;
        }
    }

    /**
     * Outgoing invite results, delivered on the main thread by onInviteAccepted and
     * onInviteRejected.
     */
    public interface OnInviteStateCallBack {
        public void onInviteAccepted(long inviteId, long timestamp);

        public void onInviteRejected(long inviteId, long timestamp, int rejectReason);
    }

    /**
     * Incoming invite events, delivered on the main thread.
     */
    public interface OnReciverInviteCallBack {
        public void onInviteIncome(long inviteId, long timestamp, InviteData inviteData);

        public void onInviteCanceled(long inviteId, long timestamp, int cancelReason);
    }

    /**
     * Whether a company-user state query could be issued.
     */
    public interface OnDataUpdateCallBack {
        public void onUpdateStateSuccess();

        public void onUpdateStateFail();
    }

    /**
     * Connection state changes, all posted to the main thread; onStopReconnect fires once
     * needReconnect reaches its attempt limit.
     */
    public interface OnOnlineStateCallBack {
        public void onOnline();

        public void onOffline(int reason);

        public void onReadyReconnect();

        public void onReconnectStart();

        public void onReconnectSuccess();

        public void onReconnectFail(int reason);

        public void onStopReconnect();
    }
}
