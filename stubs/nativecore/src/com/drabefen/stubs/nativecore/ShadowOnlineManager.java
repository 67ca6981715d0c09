package com.drabefen.stubs.nativecore;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;
import com.drabefen.nativeapi.interfaces.PassNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stands in for the native meeting core's online-service client (OnlineManager). A login with
 * the service's address, a token and a user id puts the user online in OnlineService and is
 * answered with PassNotify.onOnline. Presence queries and invitations go between the clients
 * online in this process: an invitation reaches the invitee's notifies (onInviteIncome, with the
 * inviter's user id and the invitation's id, which acceptInvite takes back), its answer the
 * inviter's (onInviteAccepted/onInviteRejected, with the invitee's user id and the invitation's
 * id, as ContactPresenterImpl reads them), a withdrawal the invitee's (onInviteCanceled,
 * again with the inviter's user id and the invitation's id).
 */
@Implements(OnlineManager.class)
public class ShadowOnlineManager {
    private PassNotify passNotify;
    private PaasOnlineParam param;
    private final Map<Integer, OnlineManagerNotify> notifies = new LinkedHashMap<>();
    long userId;
    volatile boolean inMeeting;

    @Implementation
    protected int create(OnlineManagerRequest request, PassNotify passNotify) {
        this.passNotify = passNotify;
        return (int) NativeCore.nextId();
    }

    @Implementation
    protected void destroy(int objId) {
        logoutOnlinePaas();
        passNotify = null;
    }

    /** Runs the event, later, on every notify added to this client. */
    void tell(Consumer<OnlineManagerNotify> event) {
        List<OnlineManagerNotify> targets;
        synchronized (notifies) {
            targets = new ArrayList<>(notifies.values());
        }
        for (OnlineManagerNotify n : targets) {
            NativeCore.post(() -> event.accept(n));
        }
    }

    private static ShadowOnlineManager client(long userId) {
        synchronized (OnlineService.class) {
            return OnlineService.online.get(userId);
        }
    }

    @Implementation
    protected boolean loginOnlinePaas(PaasOnlineParam param, boolean isAutoLogon) {
        // The server address and token are only checked for being non-empty. No connection is
        // made, and isAutoLogon is ignored, so a valid login always succeeds at once.
        if (param == null || param.getServerAddrLink() == null || param.getServerAddrLink().isEmpty()
                || param.getToken() == null || param.getToken().isEmpty() || param.getUserId() <= 0) {
            return false;
        }
        this.param = NativeCore.copy(param);
        return reLogin(isAutoLogon);
    }

    @Implementation
    protected boolean reLogin(boolean isAutoLogon) {
        if (param == null) {
            return false;
        }
        userId = param.getUserId();
        synchronized (OnlineService.class) {
            OnlineService.online.put(userId, this);
        }
        PassNotify p = passNotify;
        if (p != null) {
            NativeCore.post(p::onOnline);
        }
        OnlineService.presenceChanged(userId);
        return true;
    }

    @Implementation
    protected boolean logoutOnlinePaas() {
        synchronized (OnlineService.class) {
            if (userId == 0 || OnlineService.online.get(userId) != this) {
                return false;
            }
            OnlineService.online.remove(userId);
        }
        inMeeting = false;
        OnlineService.presenceChanged(userId);
        return true;
    }

    @Implementation
    protected boolean isInMeeting() {
        return inMeeting;
    }

    @Implementation
    protected void setOnlineState(boolean inMeeting) {
        this.inMeeting = inMeeting;
        if (client(userId) == this) {
            OnlineService.presenceChanged(userId);
        }
    }

    @Implementation
    protected int addNotify(OnlineManagerNotify notify) {
        int id = (int) NativeCore.nextId();
        synchronized (notifies) {
            notifies.put(id, notify);
        }
        return id;
    }

    @Implementation
    protected void removeNotify(int notifyId) {
        synchronized (notifies) {
            notifies.remove(notifyId);
        }
    }

    @Implementation
    protected void removeAllNotify() {
        synchronized (notifies) {
            notifies.clear();
        }
    }

    /** Each user's state (0 offline, 1 online, 2 in a meeting) comes back one by one. */
    @Implementation
    protected boolean queryUserStatus(long[] userIds, OnlineUserStateNotify notify) {
        if (userIds == null || notify == null || client(userId) != this) {
            return false;
        }
        for (long id : userIds) {
            OnlineUserInfo info = new OnlineUserInfo(id, OnlineService.state(id));
            NativeCore.post(() -> notify.onQueryUserStateCallBack(info));
        }
        return true;
    }

    /** The users online besides this one are reported as changed, then the request ends. */
    @Implementation
    protected long refreshCompanyUserStatus(int offset) {
        List<Long> others = new ArrayList<>();
        synchronized (OnlineService.class) {
            for (long id : OnlineService.online.keySet()) {
                if (id != userId) {
                    others.add(id);
                }
            }
        }
        long[] ids = new long[others.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = others.get(i);
        }
        return refreshUserStatus(ids, offset);
    }

    @Implementation
    protected long refreshUserStatus(long[] userIds, int offset) {
        long requestId = NativeCore.nextId();
        boolean online = client(userId) == this;
        if (online && userIds != null && userIds.length > 0) {
            tell(n -> n.onUserStatusChanged(userIds));
        }
        tell(n -> n.onRefreshUserStatusFinished(requestId, online ? 0 : OnlineService.ERR_NOBODY_ONLINE));
        return requestId;
    }

    /** Returns the invitation's id, or ERR_NOBODY_ONLINE when no invitee is online. */
    @Implementation
    protected int inviteUsers(long[] userIds, InviteData inviteData) {
        if (userIds == null || client(userId) != this) {
            return OnlineService.ERR_NOBODY_ONLINE;
        }
        int inviteId = (int) NativeCore.nextId();
        boolean sent = false;
        for (long id : userIds) {
            ShadowOnlineManager invitee = client(id);
            if (invitee == null || id == userId) {
                continue;
            }
            synchronized (OnlineService.class) {
                OnlineService.invites.add(new OnlineService.Invite(inviteId, userId, id));
            }
            InviteData data = NativeCore.copy(inviteData);
            invitee.tell(n -> n.onInviteIncome(userId, inviteId, data));
            sent = true;
        }
        return sent ? inviteId : OnlineService.ERR_NOBODY_ONLINE;
    }

    /** Answers the invitation inviteId from userId. */
    @Implementation
    protected void acceptInvite(long userId, long inviteId, boolean accept) {
        OnlineService.Invite invite = take(i -> i.id == inviteId && i.inviter == userId && i.invitee == this.userId);
        ShadowOnlineManager inviter = invite == null ? null : client(userId);
        if (inviter == null) {
            return;
        }
        long invitee = this.userId;
        if (accept) {
            inviter.tell(n -> n.onInviteAccepted(invitee, inviteId));
        } else {
            // A single rejected answer always carries reason 0 in this stub.
            inviter.tell(n -> n.onInviteRejected(invitee, inviteId, 0));
        }
    }

    @Implementation
    protected void rejectAllInvite(int rejectReason, long[] userIds) {
        if (userIds == null) {
            return;
        }
        for (long inviterId : userIds) {
            OnlineService.Invite invite;
            while ((invite = take(i -> i.inviter == inviterId && i.invitee == userId)) != null) {
                ShadowOnlineManager inviter = client(inviterId);
                long id = invite.id;
                long invitee = userId;
                if (inviter != null) {
                    inviter.tell(n -> n.onInviteRejected(invitee, id, rejectReason));
                }
            }
        }
    }

    @Implementation
    protected void abandonInvite(int rejectReason, long[] userIds) {
        if (userIds == null) {
            return;
        }
        for (long inviteeId : userIds) {
            OnlineService.Invite invite;
            while ((invite = take(i -> i.inviter == userId && i.invitee == inviteeId)) != null) {
                ShadowOnlineManager invitee = client(inviteeId);
                long id = invite.id;
                if (invitee != null) {
                    invitee.tell(n -> n.onInviteCanceled(userId, id, rejectReason));
                }
            }
        }
    }

    private static OnlineService.Invite take(java.util.function.Predicate<OnlineService.Invite> match) {
        synchronized (OnlineService.class) {
            for (Iterator<OnlineService.Invite> it = OnlineService.invites.iterator(); it.hasNext(); ) {
                OnlineService.Invite invite = it.next();
                if (match.test(invite)) {
                    it.remove();
                    return invite;
                }
            }
        }
        return null;
    }
}
