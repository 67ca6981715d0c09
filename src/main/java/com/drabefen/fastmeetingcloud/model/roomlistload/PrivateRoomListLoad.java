/*
 * Loads the list of meeting rooms through a native SelectRoomConfState and reports the outcome to
 * a UI callback on the main thread. requestRoomList stores the callback, clears earlier rooms,
 * arms a 30-second timeout and starts the selection. The native side answers through the
 * SelectRoomConfStateNotify methods, each of which first cancels the pending timeout. Batches from
 * loadRoomList accumulate until isListEnd, when a copy of the list or ROOM_LIST_EMPTY goes to the
 * UI. release cancels and frees the native state on a pool thread, then fires the cancel callback
 * and drops both callbacks on the main thread.
 */
package com.drabefen.fastmeetingcloud.model.roomlistload;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import java.util.ArrayList;
import java.util.List;

public class PrivateRoomListLoad implements SelectRoomConfStateNotify {
    private static final String TAG = "PrivateRoomListLoad";

    // 回调到界面结果
    public static final int LOAD_FAIL_SESSION_CLOSED = -10001;
    public static final int ROOM_LIST_EMPTY = -10002;
    public static final int NET_ERROR = -10003;

    // 请求超时时间
    private static final int TIMEOUT = 30000;

    // 房间列表
    private ArrayList<MeetingRoomInfo> meetingRoomInfos = new ArrayList<>();

    private SelectRoomConfState selectRoomConfState;
    /**
     * Both handlers use the main looper. The timeout has its own handler so that
     * removeCallbacksAndMessages(null) can drop it without discarding UI results already posted.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private OnRoomListCallback roomListCallback;
    private OnRoomListCanceledCallback roomListCanceledCallback;

    @Override
    public void onSessionClosed() {
        Logger.info(TAG, "OnSessionClosed");
        // Clears the timeout so NET_ERROR does not follow the session-closed failure 30 seconds
        // later.
        timeoutHandler.removeCallbacksAndMessages(null);
        uiHandler.post(() -> {
            // 房间接口回调失败
            if (roomListCallback != null) {
                roomListCallback.onRoomListFail(LOAD_FAIL_SESSION_CLOSED);
            }
        });
    }

    @Override
    public void loadRoomList(RoomInfo[] roomInfos, boolean isListEnd) {
        Logger.info(TAG, "LoadRoomList ： " + isListEnd);
        // Every batch cancels the timeout, even one with isListEnd false, and none is re-armed;
        // after the first batch only the native side can end the request.
        timeoutHandler.removeCallbacksAndMessages(null);

        // 本次没有房间数据，列表结束时通知UI
        if (roomInfos == null) {
            if (isListEnd) {
                notifyRoomListChanged();
            }
            return;
        }

        // Rooms are appended, so a list sent in several batches is joined; resetRoomList or a new
        // request empties it.
        for (RoomInfo roomInfo : roomInfos) {
            MeetingRoomInfo meetingRoomInfo = new MeetingRoomInfo(roomInfo);
            meetingRoomInfos.add(meetingRoomInfo);
        }

        if (isListEnd) {
            notifyRoomListChanged();
        }
    }

    /**
     * 通知会议室列表变更
     */
    private void notifyRoomListChanged() {
        uiHandler.post(() -> {
            if (roomListCallback == null) {
                return;
            }

            // 如果房间数大于0，则通知UI
            if (meetingRoomInfos.size() > 0) {
                // The UI gets a copy, so later appends or clears do not change the list it holds.
                List<MeetingRoomInfo> tempList = new ArrayList<>(meetingRoomInfos);
                roomListCallback.onRoomList(tempList);
            } else {
                //房间列表为空
                roomListCallback.onRoomListFail(ROOM_LIST_EMPTY);
            }
        });
    }

    @Override
    public void resetRoomList() {
        Logger.info(TAG, "ResetRoomList");
        timeoutHandler.removeCallbacksAndMessages(null);
        meetingRoomInfos.clear();
    }

    @Override
    public void onActionResult(int result) {
        Logger.info(TAG, "OnActionResult, result = " + result);
        timeoutHandler.removeCallbacksAndMessages(null);

        // A result of 0 posts nothing; success reaches the UI only through loadRoomList with
        // isListEnd.
        uiHandler.post(() -> {
            // 如果返回失败，则要通知UI
            if (roomListCallback != null && result != 0) {
                // 房间接口回调失败
                roomListCallback.onRoomListFail(result);
            }
        });
    }

    public void requestRoomList(OnRoomListCallback callback) {
        Logger.info(TAG, "start request room list");
        // Replaces any earlier callback; posted results read the field when they run, so they
        // reach the newest callback.
        roomListCallback = callback;

        resetAndRequestRoomList();
    }

    /**
     * The lock excludes the swap in cancelRequestRoomList. The timeout is armed before selectRoom,
     * so a reply that arrives during that call cancels the timer. If the timer were armed
     * afterwards, it would survive that reply and report NET_ERROR later.
     */
    private synchronized void resetAndRequestRoomList() {
        initSelectRoomConfState();
        meetingRoomInfos.clear();
        setTimeout();
        selectRoomConfState.selectRoom();
    }

    /**
     * 请求房间超时上报，上报给UI层
     */
    private void setTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
        // Fires on the main looper after TIMEOUT ms, that is 30 s, and reports NET_ERROR without
        // clearing the rooms.
        timeoutHandler.postDelayed(() -> {
            if (roomListCallback != null) {
                roomListCallback.onRoomListFail(NET_ERROR);
            }
        }, TIMEOUT);
    }

    /**
     * The cancel callback is read later on the main thread. After two quick releases with
     * callbacks A then B, only B is called, once, because the first completion nulls the field.
     */
    public void release(OnRoomListCanceledCallback callback) {
        roomListCanceledCallback = callback;
        timeoutHandler.removeCallbacksAndMessages(null);

        // 在线程池中取消房间列表请求
        ThreadPoolManager.getInstance().execute(() -> {
            // 取消请求房间列表
            cancelRequestRoomList();
            Logger.info(TAG, "request room list canceled");

            // 从多线程转换回到UI线程
            new Handler(Looper.getMainLooper()).post(() -> {
                if (roomListCanceledCallback != null) {
                    roomListCanceledCallback.onRoomListCanceled();
                }
                roomListCanceledCallback = null;
                roomListCallback = null;
            });
        });
    }

    private void cancelRequestRoomList() {
        SelectRoomConfState state;
        // Takes and nulls the field under the lock, then cancels outside it; a later request
        // builds a fresh state in initSelectRoomConfState.
        synchronized (this) {
            state = selectRoomConfState;
            selectRoomConfState = null;
        }
        if (state != null) {
            state.cancelSelectRoom();
            state.release();
        }
    }

    private void initSelectRoomConfState() {
        // Creates the state once and reuses it across requests until release; initAction receives
        // this object as its notify target.
        if (selectRoomConfState == null) {
            selectRoomConfState = new SelectRoomConfState();
            selectRoomConfState.initAction(this);
        }
    }

    public interface OnRoomListCallback {
        /**
         * 获得了房间列表
         * @param roomInfos 房间列表
         */
        void onRoomList(List<MeetingRoomInfo> roomInfos);

        /**
         * 获取房间接口失败
         * @param errorCode 房间接口错误码
         */
        void onRoomListFail(int errorCode);
    }

    public interface OnRoomListCanceledCallback {
        /**
         * 调用release函数取消请求后的回调
         */
        void onRoomListCanceled();
    }
}
