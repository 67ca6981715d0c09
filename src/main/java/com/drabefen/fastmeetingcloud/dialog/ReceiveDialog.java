/*
 * Full-screen settings page that chooses when incoming video is received. A change of radio
 * selection records an analytics event, stores the value in ReceiveDataRules and pushes it to the
 * SettingLayout given through setLayout. show reloads the saved value into the field but leaves
 * the radio buttons alone. Callers set the checked button with setRadioButtonCheck.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.bravodex.meetingui.utils.Utils;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.wbtech.ums.UmsAgent;

public class ReceiveDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.rb_receive_video_wifi_and_data)
    RadioButton rbReceiveVideoWifiAndData;
    @BindView(R.id.rb_receive_video_wifi)
    RadioButton rbReceiveVideoWifi;
    @BindView(R.id.rb_receive_video_no)
    RadioButton rbReceiveVideoNo;
    @BindView(R.id.rg_receive_video)
    RadioGroup rgReceiveVideo;

    private SettingLayout settingLayout;
    // 0: never, 1: Wi-Fi only, 2: Wi-Fi and mobile data
    private int receiveVideoType = 2;

    public ReceiveDialog(Context context, boolean isFull) {
        super(context, isFull);
        setContentView(R.layout.dialog_receive);
        // Runs before initListener and needs the radio buttons already bound once setContentView
        // returns.
        checkRbImageSize();
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {

    }

    public void setLayout(SettingLayout settingLayout) {
        this.settingLayout = settingLayout;
    }

    @Override
    protected void initListener() {
        rgReceiveVideo.setOnCheckedChangeListener(new ReceiveVideoChangeListener());
        btnBack.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Only the field is refreshed; the checked button keeps its previous state.
        receiveVideoType = XmlUtil.getReceiveVideo(context);
    }

    /**
     * Values other than 0, 1 or 2 change nothing. Checking a different button also fires
     * ReceiveVideoChangeListener, so this call saves the value and updates settingLayout as well.
     */
    public void setRadioButtonCheck(int receiveType) {
        switch (receiveType) {
            case 1:
                rbReceiveVideoWifi.setChecked(true);
                break;
            case 2:
                rbReceiveVideoWifiAndData.setChecked(true);
                break;
            case 0:
                rbReceiveVideoNo.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            dismiss();
        }
    }

    private class ReceiveVideoChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An unmatched id keeps the previous receiveVideoType, and that value is still pushed
            // below.
            if (checkedId == R.id.rb_receive_video_no) {
                receiveVideoType = 0;
                UmsAgent.onEvent("setting_receive_no");
            } else if (checkedId == R.id.rb_receive_video_wifi) {
                UmsAgent.onEvent("setting_receive_wifi");
                receiveVideoType = 1;
            } else if (checkedId == R.id.rb_receive_video_wifi_and_data) {
                UmsAgent.onEvent("setting_receive_wifiandmobile");
                receiveVideoType = 2;
            }
            // settingLayout is used without a null check, so setLayout must run before any
            // selection changes.
            settingLayout.displayReceiveVideoType(receiveVideoType);

            ReceiveDataRules.setReceiveType(receiveVideoType);
            settingLayout.receiveVideoTypeChanged(receiveVideoType);
        }
    }

    /**
     * setCompoundDrawables draws with each drawable's bounds, so all three are sized to a 24 dp
     * square first. Each button gets its own drawable instance so its checked state is drawn
     * independently.
     */
    private void checkRbImageSize() {
        Drawable noCheck = getContext().getResources().getDrawable(R.drawable.rb_check_background);
        Drawable wifiCheck = getContext().getResources().getDrawable(R.drawable.rb_check_background);
        Drawable wifiAndDataCheck = getContext().getResources().getDrawable(R.drawable.rb_check_background);
        int rb_check_size = Utils.dp2px(getContext(), 24.0F);
        noCheck.setBounds(0, 0, rb_check_size, rb_check_size);
        wifiCheck.setBounds(0, 0, rb_check_size, rb_check_size);
        wifiAndDataCheck.setBounds(0, 0, rb_check_size, rb_check_size);
        rbReceiveVideoNo.setCompoundDrawables(null, null, noCheck, null);
        rbReceiveVideoWifi.setCompoundDrawables(null, null, wifiCheck, null);
        rbReceiveVideoWifiAndData.setCompoundDrawables(null, null, wifiAndDataCheck, null);
    }

}
