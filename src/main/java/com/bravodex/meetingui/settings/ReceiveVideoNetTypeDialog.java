/*
 * Bottom-anchored dialog with three radio options for the receive-video network type, mapped to 0,
 * 1 and 2. Checking an option sends KEY_RECEIVE_VIDEO through MeetingSettingsModel.updateSettings.
 * Clicking any option or the back button dismisses the dialog. Every dismissal, including one with
 * no change, calls onReceiveVideoChanged when a listener was supplied.
 */
package com.bravodex.meetingui.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.ixrodor.meeting.GlobalConfig;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.utils.ScreenUtil;
import com.bravodex.meetingui.utils.Utils;

public class ReceiveVideoNetTypeDialog extends DialogFragment implements View.OnClickListener {

    ImageView btnBack;
    RadioButton rbReceiveVideoWifiAndData;
    RadioButton rbReceiveVideoWifi;
    RadioButton rbReceiveVideoNo;
    RadioGroup rgReceiveVideo;
    /**
     * Holds the type last mapped from a checked id; it starts at 2, the same default
     * MeetingSettings uses.
     */
    private int receiveVideoType = 2;
    private InteractionListener interactionListener;

    /**
     * The fragment framework uses this constructor when it recreates the dialog, which leaves
     * interactionListener null.
     */
    public ReceiveVideoNetTypeDialog() {
    }

    public ReceiveVideoNetTypeDialog(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Runs before the content view is set, as Window.requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives the window a transparent background, full width and the height ScreenUtil reports,
        // pins it to the bottom and animates it with the bottom_dialog style.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int h = ScreenUtil.getScreenHeight(getContext());
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setWindowAnimations(R.style.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            dismiss();
        }
        // An option's click arrives after the RadioButton has toggled, so the check-change
        // listener has already sent the setting. Clicking the option that is already checked only
        // dismisses.
        if (v.getId() == R.id.rb_receive_video_no ||
                v.getId() == R.id.rb_receive_video_wifi ||
                v.getId() == R.id.rb_receive_video_wifi_and_data) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null when the no-argument constructor was used, so the callback is skipped.
        if (interactionListener != null) {
            interactionListener.onReceiveVideoChanged();
        }
    }

    private View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.dialog_receive_video_net_type, null);
        btnBack = contentView.findViewById(R.id.btn_back);
        rbReceiveVideoWifiAndData = contentView.findViewById(R.id.rb_receive_video_wifi_and_data);
        rbReceiveVideoWifi = contentView.findViewById(R.id.rb_receive_video_wifi);
        rbReceiveVideoNo = contentView.findViewById(R.id.rb_receive_video_no);
        rgReceiveVideo = contentView.findViewById(R.id.rg_receive_video);
        btnBack.setOnClickListener(this);
        rbReceiveVideoNo.setOnClickListener(this);
        rbReceiveVideoWifi.setOnClickListener(this);
        rbReceiveVideoWifiAndData.setOnClickListener(this);
        // The initial check is applied before the change listener is attached, so opening the
        // dialog sends no setting.
        setRadioButtonCheck(GlobalConfig.getInstance().getReceiveVideoNetType());
        rgReceiveVideo.setOnCheckedChangeListener(new ReceiveVideoChangeListener());
        checkRbImageSize();
        return contentView;
    }

    private void setRadioButtonCheck(int receiveVideoNetType) {
        // Any other value leaves all three options unchecked.
        switch (receiveVideoNetType) {
            case 0:
                rbReceiveVideoNo.setChecked(true);
                break;
            case 1:
                rbReceiveVideoWifi.setChecked(true);
                break;
            case 2:
                rbReceiveVideoWifiAndData.setChecked(true);
                break;
        }
    }

    private class ReceiveVideoChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An id outside the three options keeps the previous receiveVideoType, which is still
            // sent.
            if (checkedId == R.id.rb_receive_video_no) {
                receiveVideoType = 0;
            } else if (checkedId == R.id.rb_receive_video_wifi) {
                receiveVideoType = 1;
            } else if (checkedId == R.id.rb_receive_video_wifi_and_data) {
                receiveVideoType = 2;
            }
            // With the cache listener registered, this updates GlobalConfig and persists the value
            // before the dialog closes.
            MeetingSettingsModel.getInstance().updateSettings(MeetingSettingsKey.KEY_RECEIVE_VIDEO, receiveVideoType);
        }

    }

    private void checkRbImageSize() {
        // Each button gets its own Drawable, so that each selector follows its own button's
        // checked state.
        Drawable drawableNo = getContext().getResources().getDrawable(R.drawable.selector_receive_video_cb);
        Drawable drawableWifi = getContext().getResources().getDrawable(R.drawable.selector_receive_video_cb);
        Drawable drawableAll = getContext().getResources().getDrawable(R.drawable.selector_receive_video_cb);

        int targetLength = Utils.dp2px(getContext(), 24);
        // setCompoundDrawables uses the bounds already set, so each drawable is fixed here to a
        // 24dp square on the right side of its option.
        drawableNo.setBounds(0, 0, targetLength, targetLength);
        drawableWifi.setBounds(0, 0, targetLength, targetLength);
        drawableAll.setBounds(0, 0, targetLength, targetLength);

        this.rbReceiveVideoNo.setCompoundDrawables(null, null, drawableNo, null);
        this.rbReceiveVideoWifi.setCompoundDrawables(null, null, drawableWifi, null);
        this.rbReceiveVideoWifiAndData.setCompoundDrawables(null, null, drawableAll, null);
    }

    public interface InteractionListener {

        /**
         * 是否接受视频改变回调事件
         */
        void onReceiveVideoChanged();

    }
}
