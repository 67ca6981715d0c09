/*
 * Runs the main signed-in screen. A radio-button tab bar swaps the meeting-list, contacts and
 * settings fragments inside one container, above a toolbar with join and create buttons. onCreate
 * sends a user with no account login straight to jumpSystemLauncher. Otherwise it inflates the
 * layout, prepares the fragments in initData and adds them hidden in setDefaultFragment. It then
 * checks the meeting tab, which fires onCheckedChanged and shows the first fragment. Logout
 * requests come from EventBus BaseDto events or from dialog clicks, and all of them end in
 * exitRoomList.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppCache;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.ContactFragment;
import com.drabefen.fastmeetingcloud.fragment.HomeFragment;
import com.drabefen.fastmeetingcloud.fragment.NewMeetingFragment;
import com.drabefen.fastmeetingcloud.fragment.SettingFragment;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.fastmeetingcloud.presenter.ContactPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 房间列表
 */
public class RoomListActivity extends LinkEnterFinishActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, HomeFragment.InteractionListener {

    private static final String TAG = "RoomListActivity";

    /**
     * These tags are used both to add the fragments and to find them again after the activity is
     * recreated, so a restored instance is reused instead of duplicated.
     */
    private static final String meetingFragmentTag = "tagMeetingFragment";
    private static final String settingFragmentTag = "tagSettingFragment";
    private static final String contactsFragmentTag = "tagContactFragment";
    private static final String homeFragmentTag = "tagHomeFragment";
    /**
     * This callback is optional. When it is set, a full logout in exitRoomList calls it instead of
     * finishing this activity with animation.
     */
    private ExitRoomListListener listener;

    /** whether the activity is paused */
    private boolean isPause = false;

    @BindView(R.id.btn_back)
    Button btnBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.btn_join_meeting)
    Button btnJoin;

    @BindView(R.id.btn_create_room)
    Button btnCreateMeeting;


    @BindView(R.id.rl_button_group)
    RelativeLayout rlButtonGroup;

    @BindView(R.id.iv_tcreate_group)
    ImageView ivCreateGroup;

    @BindView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;

    /**
     * A full-screen guide popup built in initData around joinMeetingPopupView. The back key and
     * any touch on its view dismiss it.
     */
    private PopupWindow joinMeetingPopup;
    private View joinMeetingPopupView;

    /**
     * The guide image inside the popup view. setIvKnowImageResource picks its drawable by
     * language, and showPopup sets its margins.
     */
    ImageView ivKnow;

    /** 会议列表    */
    private NewMeetingFragment meetingsFragment;
    /**  个人配置    */
    private SettingFragment settingFragment;
    /**  联系人     */
    private ContactFragment contactFragment;
    /**   首页      */
    private HomeFragment homeFragment;
    /** current of Fragment */
    private Fragment currentFragment;

    @BindView(R.id.rg_check)
    RadioGroup radioGroup;

    @BindView(R.id.rb_contacts)
    RadioButton contactsButton;
    @BindView(R.id.rb_home)
    RadioButton homePageButton;
    @BindView(R.id.rb_file_share)
    RadioButton fileShareButton;


    /**
     * Holds the confirmation dialog while it exists. dismissExitRoomListDialog resets it to null,
     * so null means no confirmation dialog is open.
     */
    private DoubleButtonDialog exitRoomListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");

        if (!GlobalData.isAccountLogin()) {
            jumpSystemLauncher();
            return;
        }

        UmsAgent.onEvent("meeting_launch");

        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_room_list);
        // Starts loading meeting rights for this user; onDestroy clears them.
        FrontMeetingUserRightModel.getInstance().getFrontMeetingRightFromServer();
        // The order matters. initViews uses the bound views, initData creates the fragments and
        // sets the tab listener, and setDefaultFragment adds the fragments hidden. Only then can
        // the check below fire the listener and show the meeting tab.
        initViews();
        initData();
        setDefaultFragment();
        radioGroup.check(R.id.rb_meeting);
    }

    @Override
    protected void initViews() {
        Logger.info(TAG, "initViews");

        // The view is inflated with no parent because the PopupWindow created in initData becomes
        // its container.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_join_meeting, null);
        joinMeetingPopupView = view;

        ivKnow = view.findViewById(R.id.iv_know);

        // The home and file-share tabs are always hidden. The contacts tab follows the channel
        // config flag.
        homePageButton.setVisibility(View.GONE);

        if (!ConfigChannelModel.getInstance().getFspConfigState()) {
            contactsButton.setVisibility(View.GONE);
        } else {
            contactsButton.setVisibility(View.VISIBLE);
        }


        fileShareButton.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        isPause = false;
        UmsAgent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause()");
        isPause = true;
        UmsAgent.onPause();
    }

    @Override
    protected void onStop() {
        Logger.info(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (isExitRoomListDialogShowing()) {
            exitRoomListDialog.dismiss();
        }
        // This pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
        FrontMeetingUserRightModel.getInstance().clear();
        super.onDestroy();
    }

    private void setIvKnowImageResource() {
        // switch on a String throws NullPointerException for null, so lan must be non-null. Any
        // code other than the three listed falls back to the simplified-Chinese image; for example
        // "ja_jp" gives hst_guide_chn.
        String lan = AppUtils.getAcceptLanguageForUpdate();
        switch (lan) {
            case "en_us":
                ivKnow.setImageResource(R.drawable.hst_guide_eng);
                break;
            case "zh_cn":
                ivKnow.setImageResource(R.drawable.hst_guide_chn);
                break;
            case "zh_tw":
                ivKnow.setImageResource(R.drawable.hst_guide_tc);
                break;
            default:
                ivKnow.setImageResource(R.drawable.hst_guide_chn);
                break;
        }
    }

    private void initData() {
        Logger.info(TAG,"initData");

        setIvKnowImageResource();
        // subscribe
        EventBus.getDefault().register(this);
        // After recreation the FragmentManager restores fragments under their tags. Looking each
        // one up first keeps a single instance per tab.
        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(homeFragmentTag);
        if (fragment == null) {
            homeFragment = HomeFragment.newInstance();
        } else {
            homeFragment = (HomeFragment) fragment;
        }

        // reuse fragments already added to the fragment manager
        Fragment meetingFragmentFound = getSupportFragmentManager()
                .findFragmentByTag(meetingFragmentTag);

        if (meetingFragmentFound == null) {
            meetingsFragment = NewMeetingFragment.newInstance();
        } else {
            meetingsFragment = (NewMeetingFragment) meetingFragmentFound;
        }

        Fragment contactFragmentFound = getSupportFragmentManager()
                .findFragmentByTag(contactsFragmentTag);

        if (contactFragmentFound == null) {
            contactFragment = new ContactFragment();
        } else {
            contactFragment = (ContactFragment) contactFragmentFound;
        }

        // The presenter is not stored in a field. It is given this activity and the contact
        // fragment it works with.
        new ContactPresenterImpl(this, contactFragment);

        Fragment settingFragmentFound = getSupportFragmentManager()
                .findFragmentByTag(settingFragmentTag);

        if (settingFragmentFound == null) {
            settingFragment = new SettingFragment();
        } else {
            settingFragment = (SettingFragment) settingFragmentFound;
        }

        btnJoin.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivCreateGroup.setOnClickListener(this);

        // The listener must be set before onCreate calls radioGroup.check, or the first tab would
        // never be shown.
        radioGroup.setOnCheckedChangeListener(this);
        btnCreateMeeting.setOnClickListener(this);

        joinMeetingPopup = new PopupWindow(joinMeetingPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Dismissing the popup restores the white status bar through popupDismissListener.
        joinMeetingPopup.setOnDismissListener(popupDismissListener);
        joinMeetingPopupView.setOnTouchListener(popupTouchListener);

        UmsAgent.onEvent("login_ok");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.info(TAG, "onWindowFocusChanged :" + hasFocus );
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !joinMeetingPopup.isShowing())
        {
        }
    }


    /**
     * set the default _page show
     */
    private void setDefaultFragment() {
        Logger.info(TAG, "setDefaultFragment");
        // The title starts as the home string until the first tab switch replaces it.
        setBtnBackVisibility(View.GONE, getString(R.string.home));

        rlButtonGroup.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        // Each fragment is added only when its tag finds nothing, and it is added hidden. After
        // recreation the restored fragments are not added twice, and none is visible until a tab
        // is chosen.
        if (fm.findFragmentByTag(meetingFragmentTag) ==null) {
            transaction.add(R.id.fl_room_list, meetingsFragment, meetingFragmentTag).hide(meetingsFragment);
        }

        if (fm.findFragmentByTag(settingFragmentTag) == null) {
            transaction.add(R.id.fl_room_list, settingFragment, settingFragmentTag).hide(settingFragment);
        }

        if (fm.findFragmentByTag(contactsFragmentTag) == null) {
            transaction.add(R.id.fl_room_list, contactFragment, contactsFragmentTag).hide(contactFragment);
        }
        // The commit is queued, and the transaction from the first tab switch runs after it in
        // order.
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_join_meeting) {
            UmsAgent.onEvent("meeting_join");
            startJoinRoomActivity();
        } else if (id == R.id.btn_create_room) {
            UmsAgent.onEvent("hst_meeting_create");
            startCreateMeetingActivity();
        } else if (id == R.id.btn_back) {
            // Back acts only while the contacts fragment is visible. It returns to the contacts
            // view, clears the selected users and tells subscribers to close group creation.
            if (contactFragment != null && contactFragment.isVisible()) {
                contactFragment.showContactsView();
                InstantMeetingOperation.getInstance().clearSelectUserData();
                EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_CLOSE_CREATE_GROUP));
            }
        }
    }


    private void turnToRoomListFragment() {
        Logger.info(TAG, "turnToRoomListFragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // currentFragment is null on the first switch, so there is nothing to hide.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        currentFragment = meetingsFragment;
        transaction.show(currentFragment);

        // The meeting tab is the only one that shows the join/create button group.
        rlButtonGroup.setVisibility(View.VISIBLE);
        ivCreateGroup.setVisibility(View.GONE);
        setBtnBackVisibility(View.GONE, getString(R.string.hst_meeting));

        UmsAgent.onEvent("meeting_load");

        transaction.commit();
    }


    private void turnToSettingFragment() {
        Logger.info(TAG, "turnToSettingFragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        currentFragment = settingFragment;
        transaction.show(currentFragment);

        // INVISIBLE hides the button group but keeps its space in the layout, which GONE would
        // remove.
        rlButtonGroup.setVisibility(View.INVISIBLE);
        setBtnBackVisibility(View.GONE, getString(R.string.hst_menu_setting));
        transaction.commit();
    }

    /**
     * show the contacts tab
     */
    private void turnToContactsFragment() {
        Logger.info(TAG, "turnToContactsFragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        currentFragment = contactFragment;
        transaction.show(currentFragment);

        rlButtonGroup.setVisibility(View.INVISIBLE);
        setBtnBackVisibility(View.GONE, getString(R.string.hst_contacts));
        transaction.commit();
    }

    private void turnToHomeFragment() {
        Logger.info(TAG, "turnToContactsFragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // Same hide-then-show pattern as the other tabs, with the home title.
        currentFragment = homeFragment;
        transaction.show(currentFragment);

        rlButtonGroup.setVisibility(View.INVISIBLE);
        setBtnBackVisibility(View.GONE, getString(R.string.home));
        transaction.commit();
    }

    private void turnFileShareFragment() {

    }

    /**
     * Every tab switch passes GONE, so the back button stays hidden and only the title changes.
     */
    public void setBtnBackVisibility(int visibility, String title) {
        btnBack.setVisibility(visibility);
        tvTitle.setText(title);
    }


    // switch the fragment when the checked tab changes
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        changeFragment(checkedId);
    }


    private void changeFragment(int checkedId) {
        // While paused, a tab change is ignored: the radio button moves but the shown fragment
        // stays the same.
        if (isPause) {
            return;
        }
        // 用户来触发切换
        if (checkedId == R.id.rb_meeting) {
            turnToRoomListFragment();
        } else if (checkedId == R.id.rb_contacts) {
            turnToContactsFragment();
        } else if (checkedId == R.id.rb_setting) {
            turnToSettingFragment();
        } else if (checkedId == R.id.rb_home){
            turnToHomeFragment();
        } else if (checkedId == R.id.rb_file_share) {
            turnFileShareFragment();
        }
    }

    private void startJoinRoomActivity() {
        startActivity(new Intent(this, JoinRoomActivity.class));
        // Same transition pair as the create-meeting screen uses.
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void startCreateMeetingActivity(){

        Intent intent = new Intent(this, CreateMeetingActivity.class);
        // Starts CreateMeetingActivity with this fixed action string set on the intent.
        intent.setAction("INTENT_CREATER_ROOM");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount()==0 ignores auto-repeat from a held key. A visible guide popup takes the
        // first press. Otherwise two presses within 2000 ms exit. For example, a press at t=0
        // shows the toast and stores t, and a press at t=1500 gives 1500 ≤ 2000 and calls
        // jumpSystemLauncher. A press at t=2500 would only show the toast again.
        if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
            if (joinMeetingPopup.isShowing())
            {
                joinMeetingPopup.dismiss();
                return true;
            }
            if ((System.currentTimeMillis()-pressTime) > 2000) {
                ToastUtils.shortToast(R.string.press_again_to_exit);
                pressTime = System.currentTimeMillis();
            } else {
                jumpSystemLauncher();
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Starts at 0, so the first back press always exceeds 2000 ms and only shows the toast.
     */
    private long pressTime;


    private void jumpSystemLauncher() {
        // This finishes every other activity, detaches the online-state callback, logs out of the
        // PaaS session and releases the instant-meeting state, all before this activity finishes.
        ActivityManager.getInstance().finishOtherAllActivity(this);
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(null);
        InstantMeetingModel.getInstance().logoutPaas();

        InstantMeetingOperation.getInstance().release();
        //返回桌面
        this.finish();
        overridePendingTransition(R.anim.activity_translate1, R.anim.activity_translate2);
    }


    private void showPopup() {
        // The guide is shown once. This flag is checked here and cleared at the end of the method.
        if (!XmlUtil.isFirstShowJoinPopup(this)) {
            return;
        }

        Logger.info(TAG, "showPopup()");

        rlToolbar = findViewById(R.id.rl_toolbar);
        // A negative y offset equal to the toolbar height puts the popup's top at the toolbar's
        // top instead of just below it.
        joinMeetingPopup.showAsDropDown(rlToolbar, 0, -rlToolbar.getHeight());
        setStatusBarColor(getResources().getColor(R.color.white));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)ivKnow.getLayoutParams();
        // measure(0,0) passes UNSPECIFIED specs, so getMeasuredWidth has a value even before
        // layout.
        ivKnow.measure(0,0);
        // For example, btnJoin right = 900, ivKnow width = 200 and btnJoin width = 300 give 900 −
        // 200 − 150 = 550. The image's right edge then sits at 750, the button's horizontal
        // center.
        layoutParams.leftMargin = btnJoin.getRight() - ivKnow.getMeasuredWidth() - btnJoin.getWidth()/2;
        layoutParams.topMargin = rlButtonGroup.getBottom();

        ivKnow.setLayoutParams(layoutParams);

        XmlUtil.setFirstShowJoinPopup(this, false);
    }

    /**
     * 退出房间列表时的对话框
     */
    public void showExitRoomListDialog() {
        // Prevents a second dialog from stacking on top of one already showing.
        if (isExitRoomListDialogShowing()) {
            return;
        }

        // If UiHelper reports the activity inactive, no dialog is built and the call does nothing.
        if (UiHelper.isActivityActive(this)) {
            exitRoomListDialog = DoubleButtonDialog.initInstance(this)
                    .setTitle(getString(R.string.hst_login_tip))
                    .setContentData(getString(R.string.hst_exitLoginTip))
                    .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                    .setLeftButtonText(getString(R.string.hst_cancel))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.hst_quit_room))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            dismissExitRoomListDialog();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            // Confirming closes the dialog, releases the instant-meeting state and
                            // runs a full logout.
                            dismissExitRoomListDialog();
                            InstantMeetingOperation.getInstance().release();
                            exitRoomList(false);
                        }
                    });

            exitRoomListDialog.setCancelable(true);
            exitRoomListDialog.initShow();
        }
    }

    /**
     * dismiss the exit dialog
     */
    private void dismissExitRoomListDialog() {
        // Nulling the field makes isExitRoomListDialogShowing return false, and a repeat call does
        // nothing.
        if (exitRoomListDialog != null) {
            exitRoomListDialog.dismiss();
            exitRoomListDialog = null;
        }
    }

    /**
     * 退出房间列表时显示的对话框是否已显示
     */
    private boolean isExitRoomListDialogShowing() {
        return exitRoomListDialog != null && exitRoomListDialog.isShowing();
    }

    @Override
    public void exitRoomList(boolean isBackActivity){
        // false means a full logout: it broadcasts LOGOUT locally, clears global and saved server
        // data, and opens IssueActivity. true skips all of that and only leaves this screen.
        if (!isBackActivity) {

            Intent intent = new Intent("com.drabefen.fastmeetingcloud.LOGOUT");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            GlobalData.releaseGlobalData();
            AppCache.clearSaveInfoForServer(this);

            // IssueActivity is started before this activity finishes.
            startActivity(new Intent(this, IssueActivity.class));
        }

        // The isFinishing guard stops a second call from finishing twice or calling the listener
        // twice. The listener is used only for a full logout.
        if (!isFinishing()) {
            if (listener!=null && !isBackActivity) {
                listener.exit();
            } else {
                finishWithAnimation();
            }
        }
    }

    public void finishWithAnimation() {
        finish();
        // This exit transition pair differs from the pair used when opening the join and create
        // screens.
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    public void setExitRoomListListener(ExitRoomListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemMoreClick() {
        // RadioGroup.check does not fire the listener when this tab is already checked, so then
        // nothing changes.
        radioGroup.check(R.id.rb_meeting);
    }

    public Button getBtnCreateMeeting() {
        return btnCreateMeeting;
    }

    public interface ExitRoomListListener {
        void exit();
    }

    @Subscribe
    public void onEventMainThread(BaseDto tSDK) {
        switch (tSDK.getType()) {
            case BaseDto.MEETINGACTIVITY_EXIT_TO_ACCOUNT:
                // Here a non-null int value asks the user to confirm first. A null value
                // logs out straight away.
                if (tSDK.getIntValue() != null) {
                    showExitRoomListDialog();
                } else {
                    exitRoomList(false);
                }
                break;

            case BaseDto.MEETINGACTIVITY_FORCE_EXIT_TO_ACCOUNT:
                // Here only the confirm button is shown. Confirming dismisses the dialog
                // and logs out.
                new DoubleButtonDialog(this)
                        .setLeftButtonText(getString(R.string.hst_cancel))
                        .setRightButtonText(getString(R.string.hst_ok))
                        .setTitle(getString(R.string.hst_login_tip))
                        .setContentData(String.format(getString(R.string.hst_quite_login_tip), GlobalData.getCurrentUserInfo().getUserName()))
                        .hideLeftButton()
                        .setListener(new DoubleButtonDialog.IOnClickListener() {
                            @Override
                            public void leftButtonClick(Dialog dialog) {
                            }

                            @Override
                            public void rightButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                exitRoomList(false);
                            }
                        }).initShow();
                break;
            default:
                break;
        }
    }


    // set the status bar color
    private void setStatusBarColor(int statusColor) {

        // Window.setStatusBarColor exists only from API 21, so older versions return without
        // change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return;
        }

        Window window = getWindow();
        // Translucent status must be cleared and system-bar background drawing enabled for the
        // color to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }

    /**
     * Restores the white status bar each time the guide popup closes.
     */
    private PopupWindow.OnDismissListener popupDismissListener = () -> {
        setStatusBarColor(getResources().getColor(R.color.white));
    };

    /**
     * A touch anywhere on the popup view closes it and consumes the event, so nothing beneath
     * receives it.
     */
    private View.OnTouchListener popupTouchListener = (v, event) -> {
        joinMeetingPopup.dismiss();
        return true;
    };
}
