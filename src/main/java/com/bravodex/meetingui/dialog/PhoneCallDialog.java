/*
 * Drives an outgoing phone-call invitation to one or more callers as a full-screen dialog: setData
 * stores the callers and shows their names, then start sends the invitation and shows the dialog
 * only when a call token comes back. While it is shown, a 60-second timeout and a repeating
 * vibration run; call-state callbacks from the phone conference model, the cancel button or the
 * timeout end it. onStop removes the listener, the timeout and the vibration.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IPhoneConfModel;
import com.ixrodor.meeting.listeners.PhoneConfModelListener;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.ToastUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * 电话呼叫 Dialog
 */
class PhoneCallDialog extends BaseFullScreenDialog implements View.OnClickListener, PhoneConfModelListener {

    private static final String TAG = "PhoneCallDialog";

    private CallUserInfo[] callers;
    private TextView callNameTv;
    private TextView callTipTv;
    private TextView cancelTv;

    private final Vibrator vibrator;

    /**
     * Reused buffer for the comma-joined caller names, cleared before each build and again in
     * onStop.
     */
    private final StringBuilder stringBuilder = new StringBuilder();

    private IPhoneConfModel phoneConfModel;
    private final Handler handler;
    /**
     * Token returned by invite; every hangUp call passes it to end this invitation.
     */
    private String callToken;

    private boolean isMultiCall;

    /**
     * 已收到状态 800 的被叫人数
     */
    private int beginCallingSize;

    /**
     * Runs on the main thread once the wait runs out: it shows the no-answer toast, hangs up the
     * invitation and closes the dialog.
     */
    private final Runnable timeOutTask = () -> {
        Log.w(TAG, "run timeOutTask");
        ToastUtils.shortToast(getContext(), R.string.meetingui_user_no_accept_phone);
        phoneConfModel.hangUp(callToken);
        dismiss();
    };

    public PhoneCallDialog(Context context) {
        super(context);

        setContentView(R.layout.meetingui_dialog_call_phone);

        callNameTv = findViewById(R.id.tv_call_name);
        callTipTv = findViewById(R.id.tv_tip);
        cancelTv = findViewById(R.id.tv_cancel);

        cancelTv.setOnClickListener(this);

        phoneConfModel = (IPhoneConfModel) MeetingModule.getInstance().queryInterface("PHONE_CONF_MODEL");

        // Bound to the main looper so timeOutTask can touch views and dismiss the dialog.
        handler = new Handler(Looper.getMainLooper());

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.removeCallbacks(timeOutTask);
        // Any earlier post is removed first, so the 60,000 ms countdown restarts on each start
        // instead of stacking.
        handler.postDelayed(timeOutTask, 60 * 1000);

        // 播放震动
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
            // Repeat index 0 loops the whole on/off pattern until cancel is called in onStop.
            vibrator.vibrate(new long[]{800, 200, 800, 200, 800, 200}, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        stringBuilder.delete(0, stringBuilder.length());

        // Unregistering here means call-state messages that arrive after the dialog is hidden no
        // longer reach it.
        phoneConfModel.removeListener(this);
        handler.removeCallbacks(timeOutTask);

        // 停止震动
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelTv) {
            phoneConfModel.hangUp(callToken);
            dismiss();
        }
    }

    @Override
    public void onInvitationStateStart() {

    }

    @Override
    public void onInvitationStateEnd() {
        dismiss();
    }

    @Override
    public void onCallUserStateMsg(CallUserInfo tmpUserInfo) {
        Log.w(TAG, "userNickname = " + tmpUserInfo.userNickname + "callStatus = " + tmpUserInfo.callStatus);

        switch (tmpUserInfo.callStatus) {
            // Every 800 message is counted, whichever caller sent it; the dialog closes once the
            // count equals the number of callers.
            case 800:
                beginCallingSize++;
                // With 3 callers, the third 800 message makes the count 3, which equals
                // callers.length, so it resets and dismisses.
                if (beginCallingSize == callers.length) {
                    //全部无人应答
                    beginCallingSize = 0;
                    dismiss();
                    ToastUtils.shortToast(getContext(), R.string.meetingui_user_no_accept_phone);
                }
                break;
            case 801:
                //已应答
                dismiss();
                beginCallingSize = 0;
                ToastUtils.shortToast(getContext(), R.string.meetingui_user_join_meeting);
                break;
            case 809:
                //拨号用的内网端口或外线号码为空
                ToastUtils.shortToast(getContext(), R.string.meetingui_lost_netport_num);
                break;
            case 808:
                //呼叫号码为空
                ToastUtils.shortToast(getContext(), R.string.meetingui_lost_call_num);
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before start, which does nothing while callers is null; a null array keeps
     * the previous data. Returns this so start can be chained.
     */
    public PhoneCallDialog setData(CallUserInfo[] tmpCallers) {
        if (tmpCallers != null) {
            this.callers = tmpCallers;

            // A single caller gets the one-user icon; two or more get the many-users icon.
            isMultiCall = this.callers.length > 1;
            if (isMultiCall) {
                callNameTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.meetingui_call_many_user, 0, 0);
            } else {
                callNameTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.meetingui_call_user, 0, 0);
            }

            stringBuilder.delete(0, stringBuilder.length());
            for (int i = 0; i < callers.length; i++) {
                CallUserInfo info = this.callers[i];
                // Rewrites each caller's number in the array itself, so the invitation uses the
                // trimmed form.
                info.userPhoneNumber = trimTelNum(info.userPhoneNumber);

                // The last name takes no trailing comma; names "A" and "B" give "A,B".
                if (i == callers.length - 1) {
                    stringBuilder.append(info.userNickname);
                    break;
                }

                stringBuilder.append(info.userNickname).append(",");
            }

            callNameTv.setText(stringBuilder.toString());
        }

        return this;
    }

    /**
     * Ignored while already showing, so a second call cannot send a duplicate invitation.
     */
    public void start() {
        if (callers == null) {
            return;
        }

        if (isShowing()) {
            return;
        }

        beginCallingSize = 0;
        // Removing before adding keeps the listener registered only once, even if it is still
        // attached from an earlier call.
        phoneConfModel.removeListener(this);
        phoneConfModel.addListener(this);
        callToken = phoneConfModel.invite(callers, 1);
        if (null != callToken) {
            // 成功
            show();
        } else {
            // A null token means the invitation was not sent, so the dialog stays hidden and stops
            // listening.
            phoneConfModel.removeListener(this);
        }
    }

    /**
     * Returns null for null or empty input. Otherwise dashes and spaces are removed, and one
     * country prefix is stripped only when more than five characters remain.
     */
    public static String trimTelNum(String tmpNum) {
        if (tmpNum == null || "".equals(tmpNum)) {
            return null;
        }

        String trimNum = tmpNum.replace("-", "")
                .replace(" ", "");
        // "+86 123-4567" becomes "+861234567" (10 characters), then "1234567"; "+861" has only 4
        // characters and stays as it is.
        if (trimNum.length() > 5) {
            if (trimNum.startsWith("0086")) {
                trimNum = trimNum.substring(4);
            } else if (trimNum.startsWith("+86")) {
                trimNum = trimNum.substring(3);
            } else if (trimNum.startsWith("00186")) {
                trimNum = trimNum.substring(5);
            }
        }

        return trimNum;
    }
}
