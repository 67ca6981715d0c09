/*
 * Offers two buttons when there is no network: cancel closes the dialog and then notifies an
 * optional NoNetDialogListener, and check-network closes it and opens the Wi-Fi settings. The
 * layout and the click listeners are set up in onCreate, so nothing is wired until the dialog is
 * first shown; initViews and initValues do nothing.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.bravodex.meetingui.Log;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 无网络对话框
 */

public class NoNetDialog extends BaseDialog {

    @BindView(R2.id.btn_cancel)
    Button btnCancel;

    @BindView(R2.id.btn_check_net)
    Button btnCheckNet;

    public NoNetDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Kept for starting the settings activity later.
        this.context = context;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_none_net);

        Log.d("Debug", "NoNetDialog：onCreate()");

        // Called here rather than from the constructor because the buttons belong to the layout
        // set just above.
        initListener();
    }

    @Override
    protected void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The listener is optional; with none set, cancel only closes the dialog.
                if (noNetDialogListener != null) {
                    noNetDialogListener.onCancelListener();
                }
            }
        });

        btnCheckNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                startNetSettingActivity();
            }
        });
    }

    private void startNetSettingActivity() {
        // Opens the Wi-Fi settings page rather than the general settings screen.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Set through setNoNetDialogListener and may stay null.
     */
    private NoNetDialogListener noNetDialogListener;

    public void setNoNetDialogListener(NoNetDialogListener noNetDialogListener) {
        this.noNetDialogListener = noNetDialogListener;
    }

    public interface NoNetDialogListener {
        void onCancelListener();
    }
}
