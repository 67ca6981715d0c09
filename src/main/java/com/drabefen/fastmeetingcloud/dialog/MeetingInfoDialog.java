/*
 * Shows the current meeting's name, id, invite code and online user count, plus the local user's
 * role, read from the MeetingModel and UserModel singletons. Values are filled at construction.
 * show then refreshes the count and role, hides the invite row when isCurFMServer is false, and
 * registers a listener that keeps the count live. dismiss unregisters that listener, so each show
 * needs a matching dismiss.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.ScreenUtils;

public class MeetingInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    private static final String TAG = "MeetingInfoDialog";

    /**
     * Created in initValues; the same instance is added in show and removed in dismiss, so the
     * removal matches the registration.
     */
    private UserNumberListener listener;

    @BindView(R.id.back_imageview)
    ImageView backImageView;
    @BindView(R.id.meeting_name_textview)
    TextView meetingNameTextView;
    @BindView(R.id.meeting_id_textview)
    TextView meetingIdTextView;
    @BindView(R.id.online_user_num_textview)
    TextView onlineUserNumTextView;
    @BindView(R.id.my_role_textview)
    TextView myRoleTextView;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.my_invite_textview)
    TextView myInviteCodeTextView;
    @BindView(R.id.my_invite_layout)
    RelativeLayout inviteLayout;

    @BindView(R.id.toolbar_meeting_info)
    Toolbar meetingInfoToolBar;

    public MeetingInfoDialog(Context context, boolean isPortrait) {
        super(context, isPortrait);
        setContentView(R.layout.dialog_meeting_info);
        // Binding must come before initViews, which writes into the bound text views.
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        meetingNameTextView.setText(MeetingModel.getInstance().getMeetingName());
        meetingIdTextView.setText(String.valueOf(MeetingModel.getInstance().getMeetingId()));
        titleTextView.setText(R.string.hst_meeting_info);

        // Reads inviteCode directly from the meeting info object, so that object must be non-null
        // when the dialog is built.
        myInviteCodeTextView.setText(MeetingModel.getInstance().getMeetingInfo().inviteCode);

        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());
        initRoleTextView();
    }

    @Override
    protected void initValues() {
        listener = new UserNumberListener();
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
    }


    /**
     * Picks the toolbar height dimension by the current orientation, using the context field
     * inherited from the base dialog.
     */
    public void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = meetingInfoToolBar.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeight);
            meetingInfoToolBar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = meetingInfoToolBar.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeightLand);
            meetingInfoToolBar.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_imageview) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // Count and role are read again on every show because they can change after construction.
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());
        initRoleTextView();
        if (!ServerManager.getInstance().isCurFMServer()) {
            inviteLayout.setVisibility(View.GONE);
        }

        // Registered before the window appears so count changes during display update the text.
        UserModel.getInstance().addUserCountChangedListener(listener);
        super.show();
    }

    @Override
    public void dismiss() {
        Logger.info(TAG, "meeting info dialog dismiss");
        UserModel.getInstance().removeUserCountChangedListener(listener);
        super.dismiss();
    }

    private void initRoleTextView() {
        BaseUser baseUser = UserModel.getInstance().getLocalUser();
        int resId;
        // Checked in order: listener first, then attender; any other user gets the third role
        // text.
        if (baseUser.isListener()) {
            resId = R.string.hst_metting_roletype1;
        } else if (baseUser.isAttender()) {
            resId = R.string.hst_metting_roletype2;
        } else {
            resId = R.string.hst_metting_roletype3;
        }
        myRoleTextView.setText(getContext().getString(resId));
    }

    private void setOnlineUserNumber(int userCount) {
        onlineUserNumTextView.setText(String.valueOf(userCount));
    }

    /**
     * An inner class, so it can write each new count into this dialog's text view.
     */
    private class UserNumberListener implements UserHelper.UserCountChangedListener {
        @Override
        public void onUserCountChanged(int userCount) {
            setOnlineUserNumber(userCount);
        }
    }
}
