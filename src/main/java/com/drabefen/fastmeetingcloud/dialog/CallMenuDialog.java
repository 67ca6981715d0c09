/*
 * Shows a bottom menu for either one contact or one group, offering call, collect/uncollect (or
 * view members for a group) and cancel. Only one of userInfo and groupInfo is set, and show() and
 * onClick branch on which one. A click closes the menu and then either posts a quick-call or
 * collection event on the default EventBus, or first fetches the group's members over HTTP. For a
 * call, groupUserInfoCallBack posts the member list; for viewing, viewGroupUserCallBack opens a
 * ContactDialog on the main thread.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class CallMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    /**
     * Kept so viewGroupUserCallBack can open a ContactDialog on this activity after the member
     * request returns.
     */
    Activity activity;

    @BindView(R.id.call_textview)
    TextView callTextView;
    @BindView(R.id.collection_textview)
    TextView collectionView;
    @BindView(R.id.video_call_linearlayout)
    RelativeLayout videoCallContainer;
    @BindView(R.id.audio_call_linearlayout)
    RelativeLayout audioCallContainer;
    @BindView(R.id.tv_username)
    TextView userNameView;
    @BindView(R.id.tv_cancel)
    TextView cancelView;
    @BindView(R.id.call_menu_user_states)
    ImageView userOnlineStates;

    /**
     * Set only by the contact constructor; when null, show() and onClick treat the menu as a group
     * menu and use groupInfo.
     */
    private CompanyUserInfo userInfo;
    private GroupDto.GroupInfo groupInfo;

    private Resources res;

    /**
     * Compared against isMeetingState() in dealTextViewState; any other value gets the in-meeting
     * icon.
     */
    private static final int USER_OFFLINE = 0, USER_ONLINE = 1;

    /**
     * setContentView must run before ButterKnife.bind so the bound ids exist, and bind must run
     * before the init methods because they touch the bound views.
     */
    public CallMenuDialog(Activity activity, CompanyUserInfo userInfo) {
        super(activity);
        this.res = activity.getResources();
        this.activity = activity;
        this.userInfo = userInfo;
        context = activity;
        setContentView(R.layout.dialog_call_menu);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }


    /**
     * Leaves userInfo null, which sends show() and onClick down their group branches.
     */
    public CallMenuDialog(Activity activity, GroupDto.GroupInfo groupInfo) {
        super(activity);
        this.res = activity.getResources();
        this.activity = activity;
        context = activity;
        this.groupInfo = groupInfo;
        setContentView(R.layout.dialog_call_menu);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        // Both containers start visible; show() may hide the audio one again for a contact.
        videoCallContainer.setVisibility(View.VISIBLE);
        audioCallContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        // Only these three views get listeners, and onClick handles exactly their ids.
        callTextView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void show() {

        if (userInfo != null) {
            dealTextViewState();
            userNameView.setText(userInfo.getDisplayName());
            // The audio row stays only for a positive state, so with the constants above an
            // offline contact (0) hides it, while online (1) and any higher state keep it.
            if (userInfo.isMeetingState() > 0) {
                audioCallContainer.setVisibility(View.VISIBLE);
            } else {
                audioCallContainer.setVisibility(View.GONE);
            }
        } else {
            // A group has no presence icon, and the collection button is relabeled for viewing the
            // group's contacts instead of collecting.
            userOnlineStates.setVisibility(View.GONE);
            userNameView.setText(groupInfo.getName());
            collectionView.setText(context.getString(R.string.roomlist_contacts_see));
        }

        // Makes the dialog a full-width sheet anchored to the bottom; the decor padding is zeroed
        // so the window's default inset does not leave gaps at the edges.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onClick(View v) {
        // Every click closes the menu first, so the action below runs with the menu already gone.
        dismiss();
        int id = v.getId();
        if (id == R.id.call_textview) {
            if (NetUtils.isNetworkAvailable()) {

                // Calling also needs GlobalData.getLoginPass() to be true; otherwise only a
                // reconnect toast is shown.
                if (GlobalData.getLoginPass()) {
                    List<CompanyUserInfo> userInfoList = new ArrayList<>();
                    if (userInfo != null) {
                        userInfoList.add(userInfo);
                        // A single contact is wrapped in a one-item list and posted as the event,
                        // the same event the group callback posts with its member list.
                        EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_QUICK_CALL, userInfoList));
                        return;
                    } else if (groupInfo != null) {
                        // A group call needs the member list first, so the quick-call event is
                        // posted only from groupUserInfoCallBack.
                        new HttpRequest().getUsersByGroupId(groupUserInfoCallBack, groupInfo.getId());
                        return;
                    }
                } else {
                    ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
                }
            } else {
                ToastUtils.shortToast(R.string.hst_network_fail);
            }
            // Reached on the toast paths, or when neither userInfo nor groupInfo is set.
            dismiss();
        } else if (id == R.id.collection_textview) {
            if (NetUtils.isNetworkAvailable()) {
                if (groupInfo == null) {
                    // Toggles the contact's collected state. If collected, its entry is removed
                    // and the event carries only that entry with false; otherwise it is appended
                    // and the event carries the whole new list with true. Example: collected [A,
                    // B], menu for B gives stored [A] and event ([B], false); menu for C gives
                    // stored [A, B, C] and event ([A, B, C], true).
                    ArrayList<CompanyUserInfo> collectionUserList = (ArrayList<CompanyUserInfo>) InstantMeetingOperation.getInstance().getCollectionUserData(false);
                    ArrayList<CompanyUserInfo> newList = new ArrayList<>();
                    boolean isOpera = false;
                    if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
                        for (CompanyUserInfo info : collectionUserList) {
                            if (info.getUserId() == userInfo.getUserId()) {
                                collectionUserList.remove(info);
                                newList.add(info);
                                // Leaving the loop right after remove keeps the for-each iterator
                                // from being advanced over the changed list, which would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    } else {
                        isOpera = true;
                        collectionUserList.add(userInfo);
                        newList.addAll(collectionUserList);
                    }
                    // The updated list is stored before the event is posted, so any subscriber
                    // that reads the stored list sees the change.
                    InstantMeetingOperation.getInstance().setCollectionUserData(collectionUserList);
                    EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_QUICK_COLLECTION, newList, isOpera));
                } else {
                    // For a group this button reads as viewing contacts, so it fetches the members
                    // and lets viewGroupUserCallBack show them.
                    new HttpRequest().getUsersByGroupId(viewGroupUserCallBack, groupInfo.getId());
                }
            } else {
                ToastUtils.shortToast(R.string.hst_network_fail);
            }
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * Parses the group member response; any code other than 20822 posts the member list as a
     * quick-call event, and 20822 posts nothing. A failed request only shows a toast on the main
     * thread.
     */
    HttpCallback groupUserInfoCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) throws IOException {
            GroupMemberDto dto = new Gson().fromJson(response.body().string(), GroupMemberDto.class);
            if (dto.getCode() != 20822) {
                EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_QUICK_CALL, dto.getResult()));
            }
        }

        @Override
        public void fail(Call call, int type) {
            HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_call_fail));
        }
    };
    /**
     * Parses on the callback thread, then builds and shows the ContactDialog on the main thread,
     * since creating a dialog is UI work. The SubDepartments carries the group name and the member
     * count, for example 4 for four returned members.
     */
    HttpCallback viewGroupUserCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) throws IOException {
            GroupMemberDto dto = new Gson().fromJson(response.body().string(), GroupMemberDto.class);
            HandlerUtils.postToMain(() -> {
                if (dto.getCode() != 20822) {
                    DepartmentResultDto.SubDepartments sub = new DepartmentResultDto.SubDepartments();
                    sub.setDepName(groupInfo.getName());
                    sub.setCurrentDepartmentNumber(dto.getResult().size());
                    // Member states are refreshed through updateUserDataState before the list is
                    // shown.
                    ArrayList<CompanyUserInfo> userList = InstantMeetingOperation.getInstance().updateUserDataState(dto.getResult());
                    new ContactDialog(activity, userList, sub, false).show(false);
                }
            });
        }

        @Override
        public void fail(Call call, int type) {
            HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_call_fail));
        }
    };


    /**
     * Sets the presence icon from isMeetingState (0 offline, 1 online, anything else in a meeting)
     * and picks the collection label and icon from isCollected. callTextView gets two top
     * drawables in turn, and the second one, callbtn_call, is what shows.
     */
    private void dealTextViewState() {
        updateItemViewLayout();
        int states = userInfo.isMeetingState();
        if (states == USER_OFFLINE) {
            userOnlineStates.setImageResource(R.drawable.state_offline);
        } else if (states == USER_ONLINE) {
            userOnlineStates.setImageResource(R.drawable.state_online);
        } else {
            userOnlineStates.setImageResource(R.drawable.state_meeting);
        }

        setTextViewTopDrawable(callTextView, R.drawable.btn_top_voice);
        if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
            collectionView.setText(R.string.hst_main_call_uncollect_this);
            setTextViewTopDrawable(collectionView, R.drawable.callbtn_collection_states);
        } else {
            collectionView.setText(R.string.hst_main_call_collect_this);
            setTextViewTopDrawable(collectionView, R.drawable.callbtn_cancel_collection_states);
        }
        setTextViewTopDrawable(callTextView, R.drawable.callbtn_call);
    }

    /**
     * Converts 35 dp to pixels and places the call button with that gap on its right and the
     * collection button with the same gap on its left, using RelativeLayout END_OF and START_OF.
     */
    private void updateItemViewLayout() {
        int dimension = DensityUtil.dp2pxOver(context, 35);
        int[] margins = {0, 0, dimension, 0};
        setViewLayoutParams(callTextView, RelativeLayout.END_OF, margins);

        int[] margin = {dimension, 0, 0, 0};
        setViewLayoutParams(collectionView, RelativeLayout.START_OF, margin);
    }

    /**
     * margins are read in left, top, right, bottom order and must hold four entries; the cast
     * requires the view's parent to be a RelativeLayout.
     */
    private void setViewLayoutParams(View view, int ruleArg, int[] margins) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(ruleArg);
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from its
     * minimum size to draw it at its natural size above the text.
     */
    private void setTextViewTopDrawable(TextView textView, int resId) {
        Drawable drawable = res.getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }
}
