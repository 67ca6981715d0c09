/*
 * Builds the meeting's more-options panel: plain items forward their clicks to an
 * IMeetingMoreMenuListener, and five check boxes (mic, camera, video, stimulate, cloud recording)
 * report changes through onCheckedChanged to the same listener. Tapping an item's label toggles
 * its box via changeCheckBoxState, which also records the new value in checkBoxStateBundle keyed
 * by the box's view id, and initView reads that bundle to give each box its starting state. The
 * unread chat badge follows ChatManager through the registered update listener, and recycle
 * removes that registration. The container listener must be set with
 * setIMeetingMoreMenuContainerListener after construction; until then every click and check change
 * is ignored.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.container.interfaces.IMeetingMoreMenuListener;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.chat.ChatManager;

public class MeetingMoreMenuView extends BasePopupWindowContentView implements View.OnClickListener,
        ChatManager.UnReadMsgUpdateListener, CompoundButton.OnCheckedChangeListener {


    private RelativeLayout exitMeetingLayout;

    private TextView applyManagerView;

    private Context context;
    private CheckBox enableMicCheckBox;
    private CheckBox videoCheckBox;
    private CheckBox cameraCheckBox;
    private CheckBox stimulateCheckBox;
    private CheckBox serverRcCheckBox;
    private TextView chatMark;
    private TextView enableServerRcItem;
    private TextView attenderMark;
    private IMeetingMoreMenuListener meetingMoreContainerListener;
    /**
     * Saved check states keyed by String.valueOf of each box's view id; written by
     * changeCheckBoxState and read only when initView restores the boxes.
     */
    private Bundle checkBoxStateBundle;
    private ConstraintLayout parentContentLayout;
    private RelativeLayout openVideoLayout;
    private RelativeLayout voiceStimulateLayout;
    private RelativeLayout serverRcLayout;
    private RelativeLayout enableCameraLayout;
    private TextView tvSetting;

    public MeetingMoreMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MeetingMoreMenuView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    private void init() {
        checkBoxStateBundle = new Bundle();
        // Only the mic key is seeded, with true; getBoolean returns false for absent keys, so the
        // other four boxes start unchecked when recoverCheckBoxState reads them.
        checkBoxStateBundle.putBoolean(String.valueOf(R.id.cb_select_mic), true);

        LayoutInflater.from(context).inflate(R.layout.meeting_more_menu_layout, this, true);
        parentContentLayout = findViewById(R.id.cl_more_root_layout);

        initView();

        // In landscape the panel is moved now, since onConfigurationChanged is called only when
        // the configuration later changes.
        if(!Utils.isPortrait(context)){
            onLandscapeListener();
        }
        initEvent();

    }

    private void initView() {
        ConstraintLayout rootView =findViewById(R.id.cl_more_root_layout);
        rootView.findViewById(R.id.tv_change_layout).setOnClickListener(this);
        TextView tvInvite = rootView.findViewById(R.id.tv_invite);
        // The invite item is shown and clickable only when UiEntrance reports an external holder;
        // otherwise it is hidden and gets no click listener.
        if (UiEntrance.getInstance().hasExternalHolder()) {
            Utils.updateVisibility(tvInvite, View.VISIBLE);
            tvInvite.setOnClickListener(this);
        } else {
            Utils.updateVisibility(tvInvite, View.GONE);
        }
        TextView attender = rootView.findViewById(R.id.tv_attender);
        attender.setOnClickListener(this);
        rootView.findViewById(R.id.hst_chat).setOnClickListener(this);
        rootView.findViewById(R.id.tv_enable_mic).setOnClickListener(this);
        enableServerRcItem = rootView.findViewById(R.id.tv_cloud_rc);
        enableServerRcItem.setOnClickListener(this);
        enableMicCheckBox = rootView.findViewById(R.id.cb_select_mic);
        // Each box gets its saved state before its change listener is attached, so restoring it
        // does not fire onCheckedChanged.
        recoverCheckBoxState(enableMicCheckBox);
        enableMicCheckBox.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.tv_enable_camera).setOnClickListener(this);
        cameraCheckBox = rootView.findViewById(R.id.cb_select_camera);
        recoverCheckBoxState(cameraCheckBox);
        cameraCheckBox.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.tv_open_video).setOnClickListener(this);
        videoCheckBox = rootView.findViewById(R.id.cb_select_video);
        recoverCheckBoxState(videoCheckBox);
        videoCheckBox.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.tv_voice_stimulate).setOnClickListener(this);
        stimulateCheckBox = rootView.findViewById(R.id.cb_select_stimulate);
        recoverCheckBoxState(stimulateCheckBox);
        stimulateCheckBox.setOnCheckedChangeListener(this);
        serverRcCheckBox = rootView.findViewById(R.id.cb_cloud_rc);
        recoverCheckBoxState(serverRcCheckBox);
        serverRcCheckBox.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.im_close).setOnClickListener(this);

        chatMark = findViewById(R.id.tv_chat_mark);
        attenderMark = findViewById(R.id.tv_attender_mark);


        tvSetting = findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(this);
        applyManagerView = findViewById(R.id.tv_apply_manager);
        applyManagerView.setOnClickListener(this);
        findViewById(R.id.tv_exit_meeting).setOnClickListener(this);

        enableCameraLayout = findViewById(R.id.rl_enable_camera);
        openVideoLayout = findViewById(R.id.rl_open_video);
        voiceStimulateLayout = findViewById(R.id.rl_voice_stimulate);
        exitMeetingLayout = findViewById(R.id.rl_exit_meeting);
        serverRcLayout = findViewById(R.id.rl_cloud_rc);
        // Registers for unread-count updates and shows the current count at once rather than
        // waiting for the next update.
        ChatManager.getInstance().setUnReadMsgUpdateListener(this);
        setChatMarkNumber(ChatManager.getInstance().getUnReadMsgNumber());
        if(meetingMoreContainerListener!=null){
            if(meetingMoreContainerListener.isManager()){
                setManagerViewText(R.string.meetingui_abandon_manager);
            }else{
                setManagerViewText(R.string.meetingui_apply_manager);
            }
        }
    }

    private void initEvent(){

    }
    /**
     * Setting a box from outside still fires onCheckedChanged, so these setters pass the new state
     * on to the container listener when one is set; they do not write checkBoxStateBundle.
     */
    public void setMicCheckBoxState(boolean state) {
        enableMicCheckBox.setChecked(state);
    }

    public void setCameraCheckBoxState(boolean state) {
        cameraCheckBox.setChecked(state);
    }

    public void setCloudRecordingCheckBoxState(boolean state) {
        // The change listener is removed around setChecked, so syncing the box from outside does
        // not call enableCloudRecording back.
        serverRcCheckBox.setOnCheckedChangeListener(null);
        serverRcCheckBox.setChecked(state);
        serverRcCheckBox.setOnCheckedChangeListener(this);
    }

    public boolean getCloudRecordingCheckBoxChecked() {
        return serverRcCheckBox.isChecked();
    }

    public void setVideoCheckBoxState(boolean state) {
        videoCheckBox.setChecked(state);
    }

    public void setStimulateCheckBoxState(boolean state) {
        stimulateCheckBox.setChecked(state);
    }


    public void setManagerViewText(int textId){
        applyManagerView.setText(context.getResources().getString(textId));
    }

    @Override
    public void onClick(View view) {
        // Without a container listener nothing responds, including the close button.
        if (null == meetingMoreContainerListener) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.tv_change_layout) {
            meetingMoreContainerListener.onClickChangeLayoutItemListener();
        } else if (viewId == R.id.tv_invite){
            meetingMoreContainerListener.onClickInvitationItemListener();
        }else if (viewId == R.id.tv_attender) {
            meetingMoreContainerListener.onClickAttendeeItemListener();
        } else if (viewId == R.id.hst_chat) {
            meetingMoreContainerListener.onClickChatItemListener();
        } else if (viewId == R.id.tv_enable_mic) {
            changeCheckBoxState(enableMicCheckBox);
        } else if (viewId == R.id.tv_enable_camera) {
            changeCheckBoxState(cameraCheckBox);
        } else if (viewId == R.id.tv_open_video) {
            changeCheckBoxState(videoCheckBox);
        } else if (viewId == R.id.tv_voice_stimulate) {
            changeCheckBoxState(stimulateCheckBox);
        } else if (viewId == R.id.close_background_view
                || viewId == R.id.im_close) {
            dismissPopupWindow();
        } else if (viewId == R.id.tv_setting) {
            meetingMoreContainerListener.onClickSettingListener();
            dismissPopupWindow();
        } else if (viewId == R.id.tv_apply_manager){
            meetingMoreContainerListener.onClickApplyManagerListener();
        } else if (viewId == R.id.tv_setting) {
            meetingMoreContainerListener.onClickSettingListener();
        } else if (viewId == R.id.tv_exit_meeting) {
            // Exit closes the menu before notifying the listener, the reverse of the settings
            // item.
            dismissPopupWindow();
            meetingMoreContainerListener.onClickFinishMeetingListener();
        }else if(viewId == R.id.tv_cloud_rc){
            changeCheckBoxState(serverRcCheckBox);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (null == meetingMoreContainerListener) {
            return;
        }
        // Each box id maps to one container call that receives the new checked value unchanged.
        int viewId = compoundButton.getId();
        if (viewId == R.id.cb_select_mic) {
            meetingMoreContainerListener.dealDisableMicListener(isChecked);
        } else if (viewId == R.id.cb_select_camera) {
            meetingMoreContainerListener.dealDisableCameraListener(isChecked);
        } else if (viewId == R.id.cb_select_video) {
            meetingMoreContainerListener.enableVideoPreviewListener(isChecked);
        } else if (viewId == R.id.cb_select_stimulate) {
            meetingMoreContainerListener.enableStimulateListener(isChecked);
        } else if (viewId == R.id.cb_cloud_rc) {
            meetingMoreContainerListener.enableCloudRecording(isChecked);
        }
    }



    /**
     * Reads the saved state for the box's id; a box never saved reads as false, except mic, which
     * is seeded true.
     */
    private void recoverCheckBoxState(CheckBox checkBox) {
        boolean isChecked = checkBoxStateBundle.getBoolean(String.valueOf(checkBox.getId()));
        checkBox.setChecked(isChecked);
    }

    /**
     * Toggles the box, which fires onCheckedChanged and so the matching container call, then
     * records the new state; for example an unchecked camera box becomes checked and its id key is
     * stored as true. Returns the new state.
     */
    private boolean changeCheckBoxState(CheckBox checkBox) {
        boolean isChecked = checkBox.isChecked();
        checkBox.setChecked(!isChecked);
        checkBoxStateBundle.putBoolean(String.valueOf(checkBox.getId()), !isChecked);
        return !isChecked;
    }

    public void setIMeetingMoreMenuContainerListener(IMeetingMoreMenuListener listener) {
        this.meetingMoreContainerListener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscapeListener();
        } else {
            onPortraitListener();
        }
    }

    @Override
    public void onLandscapeListener() {
        // A new params object is built on each call; width and height 0 match constraints, so the
        // panel fills the height and spans from the left guideline to the parent's right edge.
        ConstraintLayout.LayoutParams landscapeLayoutParams = new Constraints.LayoutParams(0, 0);
        landscapeLayoutParams.topToTop = 0;
        landscapeLayoutParams.bottomToBottom = 0;
        landscapeLayoutParams.leftToLeft = R.id.guideline_vertical_left;
        landscapeLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        parentContentLayout.setLayoutParams(landscapeLayoutParams);
        parentContentLayout.setBackgroundResource(R.drawable.shape_select_shared_right);
    }

    @Override
    public void onPortraitListener() {
        // In portrait the panel spans the full width and runs from the horizontal top guideline
        // down to the parent's bottom, keeping the same right-side background shape as landscape.
        ConstraintLayout.LayoutParams portraitLayoutParams = new Constraints.LayoutParams(0, 0);
        portraitLayoutParams.topToTop = R.id.guideline_horizontal_top;
        portraitLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        portraitLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        portraitLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        parentContentLayout.setLayoutParams(portraitLayoutParams);
        parentContentLayout.setBackgroundResource(R.drawable.shape_select_shared_right);
    }

    public void isAudioMeetingState(boolean isAudioMeeting) {
    }

    public void setServerRcEnable(boolean enable) {
        // Posted to the view's UI queue so it may be called from any thread; disabling turns the
        // label to color_828489 while the row stays visible.
        post(() -> {
            serverRcCheckBox.setEnabled(enable);
            if (enable) {
                enableServerRcItem.setTextColor(getResources().getColor(R.color.color_white));
            } else {
                enableServerRcItem.setTextColor(getResources().getColor(R.color.color_828489));
            }
        });

    }

    public void setServerRcVisibility(boolean visible) {
        post(() -> {
            // Also posted to the UI queue; GONE takes the cloud-recording row out of the layout
            // entirely rather than only hiding it.
            serverRcLayout.setVisibility(visible ? VISIBLE : GONE);
        });
    }


    public void setChatMarkNumber(int unReadNum) {
        // Posted to the UI queue, so the badge can be updated from the ChatManager callback
        // whatever thread that runs on.
        post(new Runnable() {
            @Override
            public void run() {
                // Zero hides the badge; otherwise the count is shown, capped as text, so 5 shows
                // "5" and 150 shows "99+".
                if (unReadNum == 0) {
                    chatMark.setVisibility(View.GONE);
                    return;
                } else {
                    chatMark.setVisibility(View.VISIBLE);
                }
                String num;
                if (unReadNum > 99) {
                    num = "99+";
                } else {
                    num = String.valueOf(unReadNum);
                }
                Utils.logD("当前线程："+Thread.currentThread().getName());
                chatMark.setText(num);
            }
        });

    }

    public void setAttenderMarkNumber(int unReadNum) {
        // Unlike the chat badge, this runs on the calling thread, and a zero count returns leaving
        // the badge's text and visibility as they were.
        if (unReadNum == 0) {
            return;
        }
        String num;
        if (unReadNum > 99) {
            num = "99+";
        } else {
            num = String.valueOf(unReadNum);
        }
        attenderMark.setText(num);
    }

    // 控制结束会议按钮显示或隐藏
    public void setExitMeetingViewShowState(boolean isDisplay){
        if(isDisplay){
            exitMeetingLayout.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            exitMeetingLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUnReadMsgUpdateListener(int unReadCount) {
        // ChatManager callback; forwards to setChatMarkNumber, which does the UI work on the
        // view's queue.
        setChatMarkNumber(unReadCount);
    }

    @Override
    public void recycle(){
        // Clears the unread listener that initView set on the ChatManager singleton and drops the
        // container listener, after which clicks and check changes are ignored.
        ChatManager.getInstance().setUnReadMsgUpdateListener(null);
        meetingMoreContainerListener=null;

    }
}
