/*
 * Holds the callback types that UserModel wraps into meeting listeners: a masked per-user or batch
 * state listener with its delivery thread, and a member-count listener.
 */
package com.drabefen.manager.model;

/**
 * Listener types of the old meeting UI's UserModel. The update-type bits are those of
 * com.ixrodor.meeting.listeners.UserModelListenerImpl (e.g. 32 video state, 64 main speaker), which
 * delivers the events UserModel forwards.
 */
public final class UserHelper {

    private UserHelper() {
    }

    /**
     * Receives the user changes whose type bit is in the mask, on the thread the mode names.
     * For a single user, users is null; for a batch, modifier is null.
     */
    public abstract static class UserStateUpdateListener {

        public enum ThreadMode {
            POSTING, MAIN
        }

        private final int updateTypeMask;
        private final ThreadMode threadMode;

        public UserStateUpdateListener(int updateTypeMask, ThreadMode threadMode) {
            this.updateTypeMask = updateTypeMask;
            // A null mode falls back to POSTING, so getThreadMode never returns null and
            // UserModel's mapping always has a mode.
            this.threadMode = threadMode == null ? ThreadMode.POSTING : threadMode;
        }

        public int getUpdateTypeMask() {
            return updateTypeMask;
        }

        public ThreadMode getThreadMode() {
            return threadMode;
        }

        public abstract void onUserStateUpdate(int eventType, BaseUser modifier, BaseUser[] users);
    }

    public interface UserCountChangedListener {
        void onUserCountChanged(int userCount);
    }
}
