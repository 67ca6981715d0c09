/*
 * Asks the user whether to carry on over a mobile network. Continue only closes the dialog, while
 * exit closes it and posts a quit-room event on the EventBus. The no-tip checkbox is not read
 * here; callers attach their own change listener through setNoTipCheckBoxChangedListener.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class MobileNetDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.no_tip_checkbox)
    CheckBox noTipCheckBox;
    @BindView(R.id.continue_textview)
    TextView continueTextView;
    @BindView(R.id.exit_textview)
    TextView exitTextView;

    public MobileNetDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_mobile_net);
        // Binding must come before initListener, which attaches this dialog as the click listener
        // of both text views.
        ButterKnife.bind(this);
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

    @Override
    protected void initListener() {
        continueTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.continue_textview) {
            dismiss();
        } else if (viewId == R.id.exit_textview) {
            // Exit dismisses first and then posts the quit event on the default EventBus.
            dismiss();
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
        }
    }

    /**
     * Usable only after construction, since the checkbox is bound in the constructor; a new
     * listener replaces any earlier one.
     */
    public void setNoTipCheckBoxChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        noTipCheckBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("MobileNetDialog", "DetachedFromWindow called ");
    }
}
