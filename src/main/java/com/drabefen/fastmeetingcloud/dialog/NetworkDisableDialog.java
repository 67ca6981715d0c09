/*
 * Shows a no-network message with two choices: open the system settings or exit. Both paths post
 * MEETINGACTIVITY_QUIT_ROOM_NORMAL on the default EventBus, except when the settings screen fails
 * to open. The message, button texts and click listener are set in the initViews and initListener
 * overrides, each after the parent's version has run.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ApplicationInstance;

import org.greenrobot.eventbus.EventBus;

public class NetworkDisableDialog extends StandardDialog {
    private static final String TAG = "NetworkDisDialog";

    public NetworkDisableDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
    }

    @Override
    protected void initViews() {
        // The parent runs first so its views exist before their texts are set.
        super.initViews();
        setMsgText(R.string.hst_nonet_title);
        setOkButtonText(R.string.hst_exit);
        setCancelButtonText(R.string.hst_nonet_check);
    }

    @Override
    protected void initListener() {
        // The parent's listener setup runs first, and this button listener is set after it.
        super.initListener();
        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                try {
                    // ACTION_SETTINGS opens the main settings screen; FLAG_ACTIVITY_NEW_TASK is
                    // needed because the application context, not an Activity, starts it.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationInstance.getInstance().getApplicationContext().startActivity(intent);
                    // Quit is posted after settings opens, the same as on exit; a failure to
                    // start settings is logged and skips the event.
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // The dialog closes whether or not the settings screen opened.
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                dismiss();
                // Exit posts the quit event after dismissing.
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
            }
        });
    }
}
