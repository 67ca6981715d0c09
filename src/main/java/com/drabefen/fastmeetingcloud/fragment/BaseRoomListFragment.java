/*
 * Provides room-list fragments with a shared path into a meeting. A tapped list item yields a room
 * ID and node ID, and startEnterRoom checks network and login state before launching
 * LoadingActivity with them. checkGcAndCrashLogin is a gate run before entering: it leaves the
 * room list when the subclass reports a broken login, and otherwise rejoins a room that was not
 * exited normally. Subclasses supply only the login check.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatItemClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

public abstract class BaseRoomListFragment extends Fragment {

    private static final String TAG = "BaseRoomListF";


    /**
     * Returns true only when the hosting RoomListActivity is live, the login is normal and the
     * last meeting was exited normally. The cast assumes the fragment is hosted by
     * RoomListActivity. On a broken login, the normal-exit flag is written as true before the
     * activity leaves the list.
     */
    protected boolean checkGcAndCrashLogin() {
        RoomListActivity activity = (RoomListActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (isUserLoginNormal()) {
            return checkCrashLogin();
        } else {
            ToastUtils.shortToast(getActivity(), R.string.hst_login_again);
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            activity.exitRoomList(true);
            return false;
        }
    }

    protected abstract boolean isUserLoginNormal();

    /**
     * 启动进会议房间之前调用，将上次非正常退出的会议自动发起重入
     * @return true 正常退出上次会议房间 false 非正常退出上次会议房间
     */
    private boolean checkCrashLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        Logger.info(getClass().getSimpleName(), "checkCrashLogin(), loginParam.exitNormalOnMeetingRoom = " + loginParam.isExitNormalOnMeetingRoom);
        if (loginParam.isExitNormalOnMeetingRoom) {
            return true;
        } else {
            // The flag is written as true before the rejoin starts. Returning false tells the
            // caller that this check has already begun entering a room.
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            startEnterRoom(loginParam.dwLoginRoomID, MeetingUtils.getRoomNodeId(loginParam.dwLoginRoomID));
            return false;
        }
    }

    protected void startEnterRoom(long roomId, String roomNodeId) {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(
                    getActivity().getString(R.string.hst_netError));
            return;
        }
        // When the config state is on, entry also needs a passed login; otherwise a reconnect
        // toast is shown and nothing starts.
        if (ConfigChannelModel.getInstance().getFspConfigState()) {
            if (!GlobalData.getLoginPass()) {
                ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
                return;
            }
        }
        Intent intent = new Intent(getActivity(), LoadingActivity.class);
        intent.setAction("INTENT_ACTION_ROOM_LIST");
        intent.putExtra("roomId", roomId);
        // The node ID is optional. When present, it is sent as an extra and also recorded against
        // the room ID through MeetingUtils.
        if (roomNodeId != null) {
            Logger.info(TAG, "roomNodeId = " + roomNodeId);
            intent.putExtra("roomNodeId", roomNodeId);
            // 设置房间节点ID
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.activity_translate6,
                R.anim.activity_translate5);
    }

    protected class RoomListItemOnclick extends NoRepeatItemClickListener {

        @Override
        public void onNoRepeatItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Any failure, such as an adapter item that is not a MeetingRoomInfo, is caught and
            // shown as an unknown-error toast instead of crashing the list.
            try {
                MeetingRoomInfo roomInfo = (MeetingRoomInfo) adapterView.getAdapter().getItem(position);

                long roomId = roomInfo.getRoomId();
                String roomNodeId = roomInfo.getRoomNodeId();
                startEnterRoom(roomId, roomNodeId);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.shortToast(getActivity(), R.string.hst_uknowError);
            }
        }
    }


}
