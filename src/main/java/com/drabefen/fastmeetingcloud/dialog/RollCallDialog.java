/*
 * Shows a roll-call sign-in prompt with a one-second countdown when MeetingModel announces a quick
 * roll call, and sends an acknowledgement when the button is pressed. If the app is at the
 * desktop, it returns to MeetingActivity and delays display until reStartToShow is called. If the
 * screen is locked, it posts a notification and listens for the unlock broadcast.
 * dismissAndRemoveMsg stops the countdown, the notification and the dialog together.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ServiceNotificationUtils;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;

public class RollCallDialog extends BaseDialog {

    /**
     * srcUserID and guid come from the latest startQuickRollCall and are sent back in the
     * acknowledgement.
     */
    private long srcUserID;
    private long timeCountdown;
    private String guid;
    private Button rollCallButton;
    private static final int HANDLER_MSG_COUNT_DOWN = 1;
    private UIHandler handler = new UIHandler(this);
    private ScreenBroadcastReceiver screenBroadcastReceiver;

    /**
     * Set when a roll call arrives while the app is at the desktop. The dialog then waits for
     * reStartToShow instead of showing at once.
     */
    private boolean waitActivityRestartToShow = false;

    public RollCallDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_roll_call);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        rollCallButton = (Button) findViewById(R.id.roll_call_button);
    }

    @Override
    protected void initValues() {
        // Not cancelable, so only the button, a stop message or the end of the countdown closes
        // it.
        setCancelable(false);
        MeetingModel.getInstance().setQuickRollCallListener(new RollCallListener());
    }

    @Override
    protected void initListener() {
        rollCallButton.setOnClickListener(v -> {
            long userId = UserModel.getInstance().getLocalUser().getUserID();
            MeetingModel.getInstance().ackQuickRollCall(userId, srcUserID, guid);
            UmsAgent.onEvent("Sign_in_Button_click");
            dismissAndRemoveMsg();
            ToastUtils.shortToast(context.getString(R.string.hst_sign_roll_call_success));
        });
    }

    /**
     * Shows the dialog only if a roll call was deferred and has not been ended since.
     */
    public void reStartToShow() {
        if (waitActivityRestartToShow) {
            waitActivityRestartToShow = false;
            super.show();
        }
    }

    /**
     * Returns false without starting a countdown when the activity is inactive. Otherwise the
     * countdown always starts, even when display is deferred, and true is returned only if the app
     * was not at the desktop.
     */
    private boolean preShow(long timeCountdown) {
        if (!UiHelper.isActivityActive((Activity) context)) {
            return false;
        }
        waitActivityRestartToShow = ScreenDeskUtil.isBackDesk;
        //如果已退到桌面
        if (ScreenDeskUtil.isBackDesk) {
            //返回app
            ScreenDeskUtil.returnApp(context, "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
        }
        //当前是否锁屏
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                //锁屏状态
                startNotificationAndRegisterReceiver();
            }
        }
        this.timeCountdown = timeCountdown;
        // With timeCountdown 3, the first message runs at once and shows 2, then 1 and 0 at
        // one-second steps. The fourth message, about 3 s after the start, finds 0 and dismisses.
        handler.sendEmptyMessage(HANDLER_MSG_COUNT_DOWN);
        UmsAgent.onEvent("Sign_in_PV");
        return !waitActivityRestartToShow;
    }

    public void dismissAndRemoveMsg() {
        waitActivityRestartToShow = false;
        stopNotificationAndUnRegisterReceiver();
        handler.removeMessages(HANDLER_MSG_COUNT_DOWN);
        super.dismiss();
    }

    private class RollCallListener implements MeetingModel.IQuickRollCallListener {
        @Override
        public void startQuickRollCall(long srcUserId, String guid, long timeCountdown) {
            RollCallDialog.this.srcUserID = srcUserId;
            RollCallDialog.this.guid = guid;
            if (preShow(timeCountdown)) {
                RollCallDialog.super.show();
            }
        }

        @Override
        public void stopQuickRollCall(long srcUserId, String guid) {
            dismissAndRemoveMsg();
        }
    }

    /**
     * Holds the dialog weakly, so queued messages do not keep it strongly reachable.
     */
    private static class UIHandler extends Handler {
        private WeakReference<RollCallDialog> weakReference;

        UIHandler(RollCallDialog dialog) {
            this.weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            RollCallDialog dialog = weakReference.get();
            switch (msg.what) {
                case HANDLER_MSG_COUNT_DOWN:
                    handlerMsgCountDown(dialog);
                    break;
            }
        }

        private void handlerMsgCountDown(RollCallDialog dialog) {
            if (dialog.timeCountdown > 0) {
                --dialog.timeCountdown;
                dialog.rollCallButton.setText(String.format(dialog.context.getString(R.string.hst_sign_in), dialog.timeCountdown));
                sendEmptyMessageDelayed(HANDLER_MSG_COUNT_DOWN, 1000);
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * 监听解锁事件的广播接收器
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //是开屏事件
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                //移除在状态栏中的显示
                stopNotificationAndUnRegisterReceiver();
            }
        }
    }

    /**
     * 开启提醒并添加监听解锁的广播
     */
    private void startNotificationAndRegisterReceiver() {
        ServiceNotificationUtils.startNotification(context,
                R.mipmap.icon_launcher,
                R.mipmap.launcher_notification,
                AppUtils.getAppName() + context.getString(R.string.hst_taking_roll_call),
                context.getString(R.string.hst_go_back_meeting_sing_in)
        );
        //注册本广播
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        // The receiver is kept in a field so that stopNotificationAndUnRegisterReceiver can
        // unregister this same instance.
        context.registerReceiver(screenBroadcastReceiver, filter);
    }

    /**
     * 停止提醒并解除对广播的监听
     */
    private void stopNotificationAndUnRegisterReceiver() {
        // The null check lets this run from both the unlock broadcast and dismissAndRemoveMsg, so
        // it unregisters only once.
        if (screenBroadcastReceiver != null) {
            //移除在状态栏中的显示
            ServiceNotificationUtils.stopNotification(context);
            context.unregisterReceiver(screenBroadcastReceiver);
            screenBroadcastReceiver = null;
        }
    }
}
