/*
 * Shows a dialog that lists one user's video channels, with the user's nickname as its title.
 * Tapping a channel switches that channel's video state through VideoModel and closes the dialog,
 * but only while the user is in the meeting. A listener is added to UserModel in show and removed
 * in dismiss. While it is registered, updates for this same user can refresh the title, reload the
 * channel list or close the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.adapter.VideoChannelListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public class VideoChannelListDialog extends BaseDialog {

    @BindView(R2.id.title_textview)

    TextView titleTextView;
    @BindView(R2.id.video_channel_listview)
    ListView videoChannelListView;
    /**
     * Built in initViews from the user's channel list, and refilled in place by the listener when
     * audio/video or video state changes.
     */
    VideoChannelListAdapter adapter;

    private BaseUser user;
    /**
     * One instance per dialog, so the add in show and the remove in dismiss refer to the same
     * object.
     */
    private UserStateListener listener = new UserStateListener();

    public VideoChannelListDialog(Context context, BaseUser user) {
        super(context);
        this.user = user;
        // The layout must be set before ButterKnife.bind, because binding looks up the bound views
        // in it, and initViews then reads those bound fields.
        setContentView(R.layout.dialog_video_channel_list);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        titleTextView.setText(user.getNickName());
        adapter = new VideoChannelListAdapter(context, user.getVideoChannelList(), user);
        videoChannelListView.setAdapter(adapter);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        // If the user is not in the meeting, the tap does nothing and the dialog stays open.
        videoChannelListView.setOnItemClickListener((parent, view, position, id) -> {
            // 点击时判断目标用户是否在会议中
            if (UserModel.getInstance().isUserInMeeting(user)) {
                // The adapter was built from user.getVideoChannelList().
                VideoChannel channel = adapter.getItem(position);
                // The channel's byte id is passed unchanged as the video id for the switch.
                byte videoId = channel.id;
                VideoModel.getInstance().switchVideoState(user, videoId);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Registering only while shown means updates arriving while the dialog is hidden are not
        // delivered to it.
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    private class UserStateListener extends UserHelper.UserStateUpdateListener {

        private UserStateListener() {
            // The mask is the four flags handled below.
            super(UserModelListenerImpl.USER_INFO | UserModelListenerImpl.VIDEO_STATE
                    | UserModelListenerImpl.AVINFO_STATE | UserModelListenerImpl.REMOVE_USER,
                    UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        /**
         * Updates for any other user id, or updates arriving while the dialog is not showing,
         * return early.
         */
        @Override
        public void onUserStateUpdate(int flags, BaseUser user, BaseUser[] users) {
            // 收到用户其他属性变化时实时更新标题
            if (VideoChannelListDialog.this.user.getUserID() != user.getUserID()) {
                return;
            }

            if (!VideoChannelListDialog.this.isShowing()) {
                return;
            }

            // Each branch compares flags to one single flag value with ==. The REMOVE_USER branch
            // dismisses the dialog, which also unregisters this listener.
            if (flags == UserModelListenerImpl.REMOVE_USER) {
                VideoChannelListDialog.this.dismiss();
            } else if (flags == UserModelListenerImpl.USER_INFO) {
                VideoChannelListDialog.this.titleTextView.setText(user.getNickName());
            } else if (flags == UserModelListenerImpl.AVINFO_STATE || flags == UserModelListenerImpl.VIDEO_STATE) {
                VideoChannelListDialog.this.adapter.updateDataAndNotifyDataChanged(user.getVideoChannelList());
            }
        }
    }
}
