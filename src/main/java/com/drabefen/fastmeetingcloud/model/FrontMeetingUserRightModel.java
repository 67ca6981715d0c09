/*
 * Caches per-user pre-meeting rights fetched from the server and answers right checks through a
 * listener. hasRight reads the current user from GlobalData and looks up that user's cached list.
 * On a miss it starts a server request whose callback fills the cache and then answers the
 * listener. The cache is cleared before each store, so it holds at most one user's list, and
 * clear() empties it so the next check fetches again. Callers must handle both an immediate answer
 * and a deferred one, which hasRight's return value tells apart.
 */
package com.drabefen.fastmeetingcloud.model;

import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.okhttp.bean.BaseResponse;
import com.drabefen.fastmeetingcloud.util.JsonUtils;
import com.drabefen.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;

public class FrontMeetingUserRightModel {
    private static final String TAG = FrontMeetingUserRightModel.class.getSimpleName();

    /**
     * Created eagerly; the constructor is public, so other instances with their own separate
     * caches can also be made.
     */
    private static FrontMeetingUserRightModel instance = new FrontMeetingUserRightModel();
    /**
     * Maps a user id to that user's right strings; an empty list is a cached "no rights" answer,
     * while a missing entry triggers a fetch.
     */
    private ConcurrentHashMap<String, List<String>> frontMeetingRightMap;

    public FrontMeetingUserRightModel() {
        frontMeetingRightMap = new ConcurrentHashMap<>();
    }

    public static FrontMeetingUserRightModel getInstance() {
        return instance;
    }

    /**
     * Returns true when the listener has already been answered within this call, and false when
     * the answer waits on the server request it started. With no current user the listener gets
     * false and true is returned. For example, a cached list ["meeting_now"] checked for
     * "schedule_meeting" answers false immediately and returns true.
     */
    public boolean hasRight(String right, final OnFrontMeetingUserRightListener listener) {
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        if (currentUserInfo == null) {
            if (listener != null) {
                listener.onFrontMeetingUserRight(false);
            }
            return true;
        }

        // A null user id is handled the same way as a cache miss.
        List<String> rights = currentUserInfo.getUserId() == null ? null : frontMeetingRightMap.get(currentUserInfo.getUserId());
        if (rights == null) {
            // 重新向服务器获取当前用户的权限
            getFrontMeetingRightFromServer(right, listener);
            return false;
        }
        if (listener != null) {
            listener.onFrontMeetingUserRight(rights.contains(right));
        }

        return true;
    }

    public void clear() {
        frontMeetingRightMap.clear();
        Logger.debug(TAG, "用户权限缓存已清除");
    }

    /**
     * Prefetch entry point: the empty right and null listener mean the call only fills the cache.
     */
    public void getFrontMeetingRightFromServer() {
        getFrontMeetingRightFromServer("", null);
    }

    private void getFrontMeetingRightFromServer(String right, final OnFrontMeetingUserRightListener listener) {
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        // Without a current user or user id, no request is sent and the listener is not called.
        if (currentUserInfo != null && currentUserInfo.getUserId() != null) {
            getFrontMeetingRightFromServer(currentUserInfo.getUserId(), right, listener);
        }
    }

    private void getFrontMeetingRightFromServer(final String userId, final String right, final OnFrontMeetingUserRightListener listener) {
        HttpRequest request = new HttpRequest();
        boolean requestSuccess = request.frontMeetingUserRight(new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
                // 判断当前账号是否变化
                if (currentUserInfo == null || !userId.equals(currentUserInfo.getUserId())) {
                    if (listener != null) {
                        listener.onFrontMeetingUserRight(false);
                    }
                    return;
                }
                if (response == null || response.body() == null) {
                    if (listener != null) {
                        listener.onFrontMeetingUserRight(false);
                    }
                    return;
                }

                String string = response.body().string();
                Logger.debug(TAG, string);

                Type type = new TypeToken<BaseResponse<List<String>>>(){}.getType();
                BaseResponse<List<String>> baseResponse = (BaseResponse<List<String>>) JsonUtils.parseJson(string, type);
                // 请求错误或解析错误
                if (baseResponse == null) {
                    if (listener != null) {
                        listener.onFrontMeetingUserRight(false);
                    }
                    return;
                }

                // Any code other than 1 answers false; only 20822 also stores an empty list, so
                // later checks answer false from the cache without another request.
                if (baseResponse.getResCode() != 1) {
                    if (listener != null) {
                        listener.onFrontMeetingUserRight(false);
                    }
                    if (baseResponse.getResCode() == 20822) {
                        // 此错误码下缓存空的权限列表
                        frontMeetingRightMap.clear();
                        frontMeetingRightMap.put(currentUserInfo.getUserId(), new ArrayList<String>());
                    }
                    return;
                }
                // resCode == 1 表示信息获取成功
                List<String> result = baseResponse.getResult();
                // A successful response with no result list is cached as empty rather than left
                // missing, which prevents repeated fetches.
                if (result == null) {
                    result = new ArrayList<>();
                }
                frontMeetingRightMap.clear();
                frontMeetingRightMap.put(currentUserInfo.getUserId(), result);

                if (listener != null) {
                    listener.onFrontMeetingUserRight(result.contains(right));
                }
                Logger.debug(TAG, "成功获取用户权限");
            }

            @Override
            public void fail(Call call, int errorCode) {
                Logger.error(TAG, "查询用户会前权限接口失败：" + errorCode);
                if (listener != null) {
                    listener.onFrontMeetingUserRight(false);
                }
            }
        });

        // A false return from frontMeetingUserRight is handled as a failed send and answered with
        // false here.
        if (!requestSuccess) {
            if (listener != null) {
                listener.onFrontMeetingUserRight(false);
            }
        }
    }

    // 会前权限
    public @interface FrontMeetingUserRight {
        // 预约会议
        String SCHEDULE_MEETING = "schedule_meeting";

        // 立即呼叫
        String ONLINE_CALL = "online_call";

        // 开始会议
        String MEETING_NOW = "meeting_now";
    }

    /**
     * Receives the result of a right check, either during hasRight or later from the request
     * callback.
     */
    public interface OnFrontMeetingUserRightListener {

        void onFrontMeetingUserRight(boolean hasRight);
    }
}
