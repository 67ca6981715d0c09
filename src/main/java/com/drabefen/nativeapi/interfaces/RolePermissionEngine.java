/*
 * Gives a lazily created, lock-guarded instance two ways to check role permissions. The
 * synchronous ones are natives: hasPermissions turns RolePermission values into ordinals and folds
 * the per-permission bytes through verifyResult. The asynchronous path starts with
 * sendCmd(wrapper), which stores an ObserverWrapper in observers and writes the query through the
 * MeetingRoomConfState set by setProcessor. onResult then matches the first stored wrapper by
 * operate and requestType, removes it, and posts its callback to the main thread through handler.
 * release clears the pending posts, confState and observers, and drops the instance, so the next
 * getInstance builds a fresh engine.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Role permissions.
 */
public class RolePermissionEngine {

    /**
     * Of these codes, this class sets only PERMISSION_OCCUPIED itself, in onResult for APP_SHARE.
     */
    public static final int PERMISSION_DENIED = 4103;   // 麦权限不明确
    public static final int PARAM_ERROR = 4104;         // 参数错误
    public static final int SHARE_LIMIT = 8486;         // 日共享超容量
    public static final int PERMISSION_OCCUPIED = 8478; // 权限被占用

    // 注释 见 DefaultPermission 类
    /**
     * 自由权 可发言 可分享 可上麦 可三方共享
     */
    public static final byte FREE_RIGHTS = 0;
    /**
     * 申请权 不可发言 不可分享 不可上麦 不可三方共享
     */
    public static final byte REQ_RIGHTS = 1;
    /**
     * 锁定权 可发言 可分享 可上麦 可三方共享
     */
    public static final byte LOCK_RIGHTS = 2;
    /**
     * 解锁权 可发言 可分享 可上麦 可三方共享
     */
    public static final byte UNLOCK_RIGHTS = 3;
    /**
     * 尝试权 不可发言 不可分享 不可上麦 不可三方共享
     */
    public static final byte TRY_RIGHTS = 4;
    /**
     * 广播布局权 可广播所有人界面
     */
    public static final byte BROADCAST_LAYOUT = 1;
    /**
     * 广播视频巡检权 可广播所有人一对一视频巡检
     */
    public static final byte BROADCAST_VIDEO_POLLING = 2;
    /**
     * 主动点名权 可发起点名
     */
    public static final byte MANUAL_ROLL_CALL = 3;
    /**
     * 应用共享权 可以进行应用共享
     */
    public static final byte APP_SHARE = 4;
    /**
     * 媒体共享权 可以进行媒体共享
     */
    public static final byte MEDIA_SHARE = 5;
    /**
     * 白板共享权 可以进行白板打开
     */
    public static final byte WHITEBOARD_SHARE = 6;
    /**
     * The field is volatile for double-checked locking, and release sets it back to null.
     */
    private static volatile RolePermissionEngine instance;
    private static final String TAG = "RolePermissionEngine";

    private RolePermissionEngine() {
    }

    public static RolePermissionEngine getInstance() {
        if (instance == null) {
            synchronized (RolePermissionEngine.class) {
                if (instance == null) {
                    instance = new RolePermissionEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 已注册的用户权限request监听器。
     */
    private ArrayList<ObserverWrapper> observers = new ArrayList<>();

    public static void release() {
        if (instance != null) {
            synchronized (RolePermissionEngine.class) {
                if (instance != null) {
                    instance.clear();
                    instance = null;
                }
            }
        }
    }

    /**
     * Until setProcessor runs, confState is null and both sendCmd overloads return silently, so no
     * query is written and no callback ever fires.
     */
    private MeetingRoomConfState confState;

    /** 配置角色权限引导的设置处理器
     * @param processor
     */
    public synchronized void setProcessor(MeetingRoomConfState processor) {
        this.confState = processor;
    }

    /**
     * 角色权限引擎是否初始化完成
     * @return true：已初始化，false：未初始化
     */
    public native boolean isRolePermissionEngineCompleted();

    /**
     * 查用户是否所具备的权限。
     * @param rolePermission 权限列表
     * @return false<br>true
     * */
    public boolean hasPermissions(long userId, RolePermission... rolePermission) {
        // isCombined defaults to true here, so every listed permission must be held.
        return hasPermissions(userId, true, rolePermission);
    }
    /**
     * 查用户是否所具备的权限。
     * @param userId 查询用户id。
     * @param isCombined 多权限查询时是否需要同时具备。
     * @param rolePermission 权限列表
     * @return
     */
    public boolean hasPermissions(long userId, boolean isCombined, RolePermission... rolePermission) {
        // A null or empty varargs array throws, so verifyResult never sees an empty array from
        // this path.
        if (rolePermission == null || rolePermission.length == 0) {
            throw new IllegalArgumentException("permissions can not be empty");
        }
        if (rolePermission.length > 1) {
            // Ordinals follow the declaration order of RolePermission, so reordering its constants
            // changes the ints sent to native code.
            int[] rolePermissionIntArr = new int[rolePermission.length];
            for (int i = 0; i < rolePermission.length; i++) {
                rolePermissionIntArr[i] = rolePermission[i].ordinal();
            }
            byte[] operateRight = new byte[rolePermission.length];
            // The native call fills one byte per permission, and its boolean return is not used;
            // only the filled bytes decide the answer.
            checkUserPermissions(operateRight, rolePermissionIntArr, userId);
            return verifyResult(operateRight, isCombined);
        } else {
            // With a single permission isCombined has no effect.
            return checkUserPermission(rolePermission[0].ordinal(), userId);
        }
    }


    /**
     * 查询用户权限。
     * @param wrapper key是用户id。
     */
    public synchronized void sendCmd(ObserverWrapper wrapper) {
        // A null wrapper is never stored, so it can never receive a result.
        if (confState == null || wrapper == null)
            return;
        Log.d(TAG,"sendCmd, userId : " + wrapper.userId + ", operate : " + wrapper.operate
                + ", right : " + wrapper.requestType + ", index : "+ wrapper.rightIndex);
        // The wrapper is stored before the query is written, so onResult can find it. Wrappers
        // with equal operate and requestType are answered first-in first-out, because onResult
        // takes the earliest match in the list.
        observers.add(wrapper);
        confState.writeQueryOperateRight(wrapper.operate, wrapper.requestType,
                wrapper.userId, wrapper.rightIndex);
    }
    /**
     * @param operate 发言权,共享权,媒体共享权,主席权限转移等功能类别
     * @param requestType 操作类别，1为请求，2为查询，3为释放
     * @param userId 操作用户id
     * @param rightIndex 权限号标识
     */
    public synchronized  void sendCmd(byte operate, byte requestType, long userId, long rightIndex) {
        // This overload stores no wrapper, so its reply reaches a wrapper only if a stored one
        // happens to share the same operate and requestType.
        if (confState == null) return;
        confState.writeQueryOperateRight(operate, requestType,
                userId, rightIndex);
    }
    /**
     * @param result 获得权限的结果
     * @param userId 被授予的权限用户ID
     * @param operate 发言权,共享权,媒体共享权,主席权限转移等功能类别
     * @param requesettype 操作类别，1为请求，2为查询，3为释放
     * @param rightindex 权限号标识
     */
    public synchronized void onResult(long result, long userId, long operate,
                         long requesettype, long rightindex) {
        Log.d(TAG,"onResult,userId : " + userId + ", operate : " + operate + ", right : "
                + requesettype + ", index : "+ rightindex + ", result : " + result);
        if (observers.size() > 0) {
            ObserverWrapper wrapper = null;
            Iterator<ObserverWrapper> iterator = observers.iterator();
            while (iterator.hasNext()) {
                ObserverWrapper observer = iterator.next();
                // Matching uses only operate and requestType; the wrapper's userId and rightIndex
                // are not compared, and the reply's rightindex overwrites the wrapper's.
                if (observer.operate == operate && observer.requestType == requesettype) {
                    observer.rightIndex = rightindex;
                    // For APP_SHARE a success code of 0 is remapped by the replying userId: userId
                    // 0 keeps 0, while userId 1234 gives PERMISSION_OCCUPIED (8478).
                    if (operate == APP_SHARE) {
                        if (result == 0) {
                            observer.result = userId == 0 ? 0 : PERMISSION_OCCUPIED;
                        } else {
                            // The long is narrowed to int, which keeps only its low 32 bits.
                            observer.result = (int) result;
                        }
                    } else {
                        observer.result = (int) result;
                    }
                    // The replying user goes into respondingUserId, while userId keeps the user
                    // from the original request.
                    observer.setRespondingUserId(userId);
                    // Removing the wrapper means each one is answered at most once.
                    iterator.remove();
                    wrapper = observer;
                    break;
                }
            }
            if (wrapper != null) {
                // The callback runs outside the loop and is posted to the main thread rather than
                // run inside this locked method.
                wrapper.onResult();
            }
        }
    }

    /**
     * Combined mode starts true and any byte other than 1 makes it false: {1,0,1} gives false.
     * Otherwise it starts false and the first 1 makes it true: {0,0,1} gives true and {0,0} gives
     * false. Only the value 1 counts, so a byte of 2 counts as denied.
     */
    private boolean verifyResult(byte[] pByte, boolean isCombined) {
        // 合且初始状态true 与
        // 非合且初始状态false 或
        boolean reValue = isCombined;
        for (byte b : pByte) {
            if (isCombined) {
                if (!reValue || 1 != b) {
                    reValue = false;
                    break;
                }
            } else {
                if (reValue || 1 == b) {
                    reValue = true;
                    break;
                }
            }
        }
        return reValue;
    }

    public native String[] getSystemRoleSet();

    public native String[] getMeetingRoleSet();

    public native String getRolePermissionString(int rolePermission);

    /**
     * 查用户是否所具备的权限。
     * @param rolePermission
     * @param role
     */
    public native boolean checkRolePermission(int rolePermission, String role);

    public native boolean checkRolePermissions(byte[] result,int[] rolePermission, String role);

    /**
     * 查用户是否所具备的权限。
     * @param rolePermission
     * @param userId
     * @return
     */
    public native boolean checkUserPermission(int rolePermission, long userId);
    /**
     * 查用户是否所具备的权限。
     * @param operateRight 返回结果，每一位代表rolePermission的每一位，1为有权限。
     * @param rolePermission
     * @param userId
     * @return
     */
    public native boolean checkUserPermissions(byte[] operateRight,int[] rolePermission, long userId);

    public native boolean checkUserPermissionByUser(int rolePermission, RoomUserInfo userInfo);

    public native boolean checkUserPermissionsByUser(byte[] result, int[] rolePermission, RoomUserInfo userInfo);

    private synchronized void clear() {
        // Removing queued posts stops callbacks for already-answered wrappers from running after
        // release.
        handler.removeCallbacksAndMessages(null);
        confState = null;
        observers.clear();
    }

    /**
     * The handler is bound to the main looper, so every wrapper callback runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Callers subclass this, override the five-argument onResult, set operate, requestType, userId
     * and rightIndex, and pass it to sendCmd.
     */
    public static class ObserverWrapper{
        private byte operate;
        private byte requestType;
        private long userId;
        private long rightIndex;
        private long respondingUserId;
        private int result;

        public byte getOperate() {
            return operate;
        }

        public void setOperate(byte operate) {
            this.operate = operate;
        }

        public byte getRequestType() {
            return requestType;
        }

        public void setRequestType(byte requestType) {
            this.requestType = requestType;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getRightIndex() {
            return rightIndex;
        }

        public void setRightIndex(long rightIndex) {
            this.rightIndex = rightIndex;
        }

        public long getRespondingUserId() {
            return respondingUserId;
        }

        public void setRespondingUserId(long respondingUserId) {
            this.respondingUserId = respondingUserId;
        }

        private void onResult() {
            // The lambda reads the fields when the posted task runs on the main thread, not when
            // it is posted.
            RolePermissionEngine.getInstance().handler.post(() -> {
                // The userId passed here is the requested one; the replying user is available from
                // getRespondingUserId.
                onResult(result, userId, operate, requestType, rightIndex);
            });
        }

        public void onResult(int result, long userId, long operate,
                                            long requesettype, long rightindex) {

        }
    }
}
