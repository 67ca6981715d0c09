/*
 * Sends operate-right requests (free, query, lock, unlock, try) for shared resources to the
 * conference state, and passes the server's answers to one callback. The overload that takes a
 * callback posts to the main thread, writes the request for the local user and stores the
 * callback; notifyFromServer later posts each answer to that callback on the main thread. The
 * other overloads write at once on the caller's thread, for the local user or for a given user.
 * freeOperateRights releases app share, whiteboard and layout rights in one call. No request is
 * sent until setMeetingRoomConfState supplies a conference state.
 */
package com.drabefen.manager.model;

import android.util.Log;

import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.concurrent.atomic.AtomicInteger;

public class OperateRightModel {
    private static final String TAG = "OperateRightModel";
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * Only the latest callback is kept; every answer from the server goes to whichever callback
     * was stored last.
     */
    private OperateCallback operateCallback;
    private final Object callbackLock = new Object();
    private AtomicInteger queryCount = new AtomicInteger();

    private OperateRightModel() { }

    public static OperateRightModel getInstance() {
        return SingleTon.INSTANCE.getInstance();
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public void queryOrRequestOperateRights(Operate operateNumber,
                                            RequestType rightsType,OperateCallback callback) {

        // The write and the callback assignment both run later on the main thread, after this
        // method has returned.
        HandlerUtils.postToMain(() -> {
            if (meetingRoomConfState != null) {
                long localUserId = UserModel.getInstance().getLocalUser().getUserID();
                // Enum values are narrowed to byte; every defined value (0 to 6) fits unchanged.
                meetingRoomConfState.writeQueryOperateRight((byte) operateNumber.getValue()
                        , (byte) rightsType.getValue(), localUserId, 0);

            }
            // Stored even when there is no conference state, so the callback still receives later
            // server answers.
            operateCallback = callback;
        });
    }

    //独立线程使用
    public void queryOrRequestOperateRights(Operate operateNumber,
                                            RequestType rightsType) {
        if (meetingRoomConfState != null) {
            long localUserId = UserModel.getInstance().getLocalUser().getUserID();
            meetingRoomConfState.writeQueryOperateRight(((byte) operateNumber.getValue())
                    , (byte) rightsType.getValue(), localUserId, 0);
            Log.d(TAG, "queryOrRequestOperateRights: " + operateNumber.name() + " -- > " + rightsType.name());
        }
    }

    /**
     * Same write as the previous overload, but for any user id instead of the local user.
     */
    public void queryOrRequestOperateRights(Operate operateNumber,
                                            RequestType rightsType, long userId) {
        if (meetingRoomConfState != null) {
            meetingRoomConfState.writeQueryOperateRight(((byte) operateNumber.getValue())
                    , (byte) rightsType.getValue(), userId, 0);
            Log.d(TAG, "queryOrRequestOperateRights: " + operateNumber.name() + " -- > " + rightsType.name() + "  / " + userId);
        }
    }

    private void releaseAllWbPermission(Operate operateNumber,
                                        RequestType rightsType) {
        if (meetingRoomConfState != null) {
            long localUserId = UserModel.getInstance().getLocalUser().getUserID();

            // Sends nine requests for the local user, with the last argument running from 0 to 8.
            for (int i = 0; i < 9; i++) {
                meetingRoomConfState.writeQueryOperateRight(((byte) operateNumber.getValue())
                        , (byte) rightsType.getValue(), localUserId, i);
            }
        }
    }

    public void freeOperateRights() {
        // Frees app share first, then each whiteboard request, then broadcast layout, all for the
        // local user.
        queryOrRequestOperateRights(Operate.FREE_RIGHTS, RequestType.APP_SHARE);
        releaseAllWbPermission(Operate.FREE_RIGHTS, RequestType.WHITEBOARD_SHARE);
        queryOrRequestOperateRights(Operate.FREE_RIGHTS, RequestType.BROADCAST_LAYOUT);
    }

    public interface OperateCallback {
        void operateState(long operate, long result,long requestType,
                          long userId, long userKey);
    }

    void notifyFromServer(long userId, long operate, long requestType, long result, long count) {
        if (operateCallback == null) {
            return;
        }
        // Arguments are reordered for the callback, and count arrives as userKey; the lambda reads
        // operateCallback when it runs, so a callback stored in between receives the answer.
        HandlerUtils.postToMain(() -> operateCallback.operateState(operate, result, requestType, userId, count));
    }

    /**
     * The enum constant builds the model on first use; after release, the next getInstance creates
     * a fresh one.
     */
    enum SingleTon {
        INSTANCE;

        private OperateRightModel operateRightSingle;

        SingleTon() {
            operateRightSingle = new OperateRightModel();
        }

        public OperateRightModel getInstance() {
            if (operateRightSingle == null) {
                operateRightSingle = new OperateRightModel();
            }
            return operateRightSingle;
        }

        public void release() {
            operateRightSingle = null;
        }
    }

    static void releaseObject() {
        SingleTon.INSTANCE.release();
    }

    public enum Operate {
        /**
         * These numbers are what writeQueryOperateRight receives as its first byte.
         */
        FREE_RIGHTS(0), QUERY_RIGHTS(1), LOCK_RIGHTS(2), UNLOCK_RIGHTS(3),TRY_RIGHTS(4);
        int value;

        Operate(int k) {
            this.value = k;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum RequestType {
        BROADCAST_LAYOUT(1), BROADCAST_VIDEO_POLLING(2),
        MANUAL_ROLL_CALL(3), APP_SHARE(4),
        MEDIA_SHARE(5), WHITEBOARD_SHARE(6);
        int value;

        RequestType(int k) {
            this.value = k;
        }

        public int getValue() {
            return this.value;
        }
    }
}
