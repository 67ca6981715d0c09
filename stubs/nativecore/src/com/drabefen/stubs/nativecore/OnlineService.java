package com.drabefen.stubs.nativecore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the online (PaaS) service the native meeting core talks to: the clients logged
 * in from this process (each OnlineManager is one), keyed by user id, and the open invitations.
 */
final class OnlineService {
    static final int STATE_OFFLINE = 0;
    static final int STATE_ONLINE = 1;
    static final int STATE_IN_MEETING = 2;
    /** Invitation error: none of the invitees is online. */
    static final int ERR_NOBODY_ONLINE = -1;

    static final Map<Long, ShadowOnlineManager> online = new LinkedHashMap<>();
    static final List<Invite> invites = new ArrayList<>();

    static final class Invite {
        final long id;
        final long inviter;
        final long invitee;

        Invite(long id, long inviter, long invitee) {
            this.id = id;
            this.inviter = inviter;
            this.invitee = invitee;
        }
    }

    private OnlineService() {
    }

    static synchronized void reset() {
        online.clear();
        invites.clear();
    }

    static synchronized int state(long userId) {
        ShadowOnlineManager client = online.get(userId);
        return client == null ? STATE_OFFLINE : client.inMeeting ? STATE_IN_MEETING : STATE_ONLINE;
    }

    /** Everyone else online hears that these users' presence changed. */
    static void presenceChanged(long userId) {
        List<ShadowOnlineManager> others;
        synchronized (OnlineService.class) {
            others = new ArrayList<>(online.values());
        }
        for (ShadowOnlineManager other : others) {
            if (other.userId != userId) {
                other.tell(n -> n.onUserStatusChanged(new long[]{userId}));
            }
        }
    }
}
