/*
 * Backs a ListView of meeting rooms and opens the room-loading screen when a row's button is
 * tapped. It keeps its own copy of the room list, and getView reuses rows through a ViewHolder.
 * Each row shows the room name with the search keyword highlighted, the online count, the room
 * number and the user's role. getView tags the row button with its room so the single onClick
 * handler can read the room back. updateData, setKeyWord and setRoomInfoButtonVisible only change
 * state and never notify the list, so the caller must refresh it afterwards.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomListListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "RoomListListViewAdapter";

    /**
     * Cast from the constructor's Context, so a non-Activity context fails with
     * ClassCastException; it is also needed for startActivityForResult.
     */
    private Activity activity;
    /**
     * A private copy of the rooms, so later changes to the caller's list are not seen until
     * updateData is called.
     */
    private List<MeetingRoomInfo> meetingRoomInfos = new ArrayList<>();
    /**
     * 判断是不是由 我的会议列表 进入的
     */
    boolean isFromMyRoom = false;
    /**
     * 搜索的关键字
     */
    private String keyWord;
    /**
     * 是否显示会议查询按钮
     */
    private boolean roomInfoButtonVisible = true;

    public RoomListListViewAdapter(Context context, List<MeetingRoomInfo> meetingInfos) {
        meetingRoomInfos.addAll(meetingInfos);
        this.activity = (Activity) context;
    }

    public RoomListListViewAdapter(Context context, List<MeetingRoomInfo> meetingInfos, boolean isFromMyRoom) {
        meetingRoomInfos.addAll(meetingInfos);
        this.activity = (Activity) context;
        this.isFromMyRoom = isFromMyRoom;
    }

    /**
     * Replaces the contents in place and calls no notifyDataSetChanged, so the caller must trigger
     * the redraw.
     */
    public void updateData(List<MeetingRoomInfo> meetingInfos) {
        meetingRoomInfos.clear();
        meetingRoomInfos.addAll(meetingInfos);
    }

    public void setRoomInfoButtonVisible(boolean visible) {
        this.roomInfoButtonVisible = visible;
    }

    @Override
    public int getCount() {
        return meetingRoomInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return meetingRoomInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across updateData.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // With a null parent, the layout params on the row's root view in the XML are not
            // applied.
            view = LayoutInflater.from(activity).inflate(R.layout.room_list_item_2, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MeetingRoomInfo meetingRoomInfo = meetingRoomInfos.get(position);

        // A null or empty room name makes setKeyWordColor return null, and setText(null) leaves
        // the name blank.
        SpannableString spannableString = setKeyWordColor(meetingRoomInfo.getRoomName());
        viewHolder.tvRoomName.setText(spannableString);
        // Counts and the room id are turned into strings with "" +, so these format resources must
        // use string placeholders. For example, 3 of 50 users passes "3" and "50".
        viewHolder.tvOnlineNumber.setText(String.format(activity.getString(R.string.hst_list_person_number), "" + meetingRoomInfo.getCurUserCount(), "" + meetingRoomInfo.getMaxUserCount()));
        viewHolder.tvMeetingNumber.setText(String.format(activity.getString(R.string.hst_list_meeting_number), "" + meetingRoomInfo.getRoomId()));
        viewHolder.tvMyRole.setText(String.format(activity.getString(R.string.hst_list_my_rule), toRoleName(meetingRoomInfo.getUserRight())));

        if (roomInfoButtonVisible) {
            // The room rides on the button's tag, and onClick reads it back from there.
            viewHolder.ibRoomInfo.setOnClickListener(this);
            viewHolder.ibRoomInfo.setTag(meetingRoomInfo);
        } else {
            viewHolder.ibRoomInfo.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    // 角色的类型
    private String toRoleName(byte role) {
        String strRoleName;

        switch (role) {
            case 3: {
                strRoleName = activity.getString(R.string.hst_metting_roletype3);
            }
            break;
            case 2: {
                strRoleName = activity.getString(R.string.hst_metting_roletype2);
            }
            break;
            case 1: {
                strRoleName = activity.getString(R.string.hst_metting_roletype1);
            }
            break;
            default: {
                strRoleName = activity.getString(R.string.hst_metting_roletype2);
            }
            break;
        }
        return strRoleName;
    }

    /**
     * Built once per inflated row and stored as the row's tag, so its view lookups are not
     * repeated on recycling.
     */
    class ViewHolder {
        @BindView(R.id.tv_room_name)
        TextView tvRoomName;
        @BindView(R.id.tv_online_number)
        TextView tvOnlineNumber;
        @BindView(R.id.tv_meeting_number)
        TextView tvMeetingNumber;

        @BindView(R.id.tv_my_role)
        TextView tvMyRole;

        @BindView(R.id.ib_room_info)
        Button ibRoomInfo;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Runs only when a row is inflated, so recycled rows keep the role visibility chosen
            // when they were created.
            if (!ServerManager.getInstance().isCurFMServer()) {
                tvMyRole.setVisibility(View.GONE);
            }
        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * 把名称中的高亮设置成蓝色
     */
    private SpannableString setKeyWordColor(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        SpannableString spannableString = new SpannableString(text);
        if (TextUtils.isEmpty(keyWord)) {
            return spannableString;
        }
        int beginIndex = text.indexOf(keyWord);
        if (beginIndex < 0)
            return spannableString;

        int endIndex = beginIndex + keyWord.length();
        int color = activity.getResources().getColor(R.color.textColorBlueLight);
        spannableString.setSpan(new ForegroundColorSpan(color),
                beginIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in getView, and the null check skips a button that was never given a
        // room.
        MeetingRoomInfo meetingRoomInfo = (MeetingRoomInfo) v.getTag();
        if (meetingRoomInfo != null) {
            Logger.info(TAG, "roomId = " + meetingRoomInfo.getRoomId());
            startEnterRoom(meetingRoomInfo.getRoomId(), meetingRoomInfo.getRoomNodeId());
        }
    }

    /**
     * Refuses to enter while the network is down, or while the config flag is set and login has
     * not passed; each case only shows a toast. Otherwise it starts LoadingActivity with request
     * code 1.
     */
    protected void startEnterRoom(long roomId, String roomNodeId) {

        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(activity.getString(R.string.hst_netError));
        } else if (ConfigChannelModel.getInstance().getFspConfigState() && !GlobalData.getLoginPass()) {
            ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
        } else {
            Intent roomIntent = new Intent(activity, LoadingActivity.class);
            roomIntent.setAction("INTENT_ACTION_ROOM_LIST");
            roomIntent.putExtra("roomId", roomId);
            // The node id is optional. When present, it is put in the intent and also recorded
            // with MeetingUtils under the room id.
            if (null != roomNodeId) {
                Logger.info(TAG, "roomNodeId = " + roomNodeId);
                roomIntent.putExtra("roomNodeId", roomNodeId);
                MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
            }
            activity.startActivityForResult(roomIntent, 1);
            activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);

        }

    }

}
