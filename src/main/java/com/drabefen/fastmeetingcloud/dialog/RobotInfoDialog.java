/*
 * Full-screen dialog that shows the connected pen's name, its reversed MAC address and its battery
 * level. It refreshes these while it is visible by registering with RobotPenModel in show() and
 * unregistering in dismiss(). The pen state callbacks either close the dialog or re-read the
 * battery level. A tap on the "more" icon opens a RobotInfoMoreDialog, which is created once and
 * reused.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.robotpen.pen.model.RobotDevice;
import cn.robotpen.pen.utils.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.BatteryView;
import com.drabefen.manager.robotPen.RobotPenModel;

public class RobotInfoDialog extends FullScreenWithStatusBarDialog implements
        BackToolBar.BackListener, RobotPenModel.IPenStateChangedListener, RobotPenModel.IPenBatteryChangerListener, View.OnClickListener {
    private final static String TAG = "RobotInfoDialog";

    /**
     * These view fields are assigned by ButterKnife.bind in the constructor and must stay
     * non-private for the binder to write them.
     */
    @BindView(R2.id.info_robot_toolbar)
    BackToolBar penToolbar;
    @BindView(R2.id.info_robot_name)
    TextView infoRobotName;
    @BindView(R2.id.info_robot_address)
    TextView infoRobotAddress;
    @BindView(R2.id.info_robot_battery)
    BatteryView infoRobotBattery;
    @BindView(R2.id.robot_info_more)
    ImageView robotInfoMore;

    /**
     * Created once in initValues and reused on each show, so it is always non-null after
     * construction.
     */
    private RobotInfoMoreDialog robotInfoMoreDialog;


    public RobotInfoDialog(Context context, boolean isFullScreen) {
        super(context, isFullScreen);
        // The content must be set before ButterKnife.bind, because binding looks up the views in
        // this layout.
        setContentView(R.layout.dialog_robot_info);

        ButterKnife.bind(this);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        penToolbar.setTitleTextView(context.getString(R.string.hst_my_device));
    }

    @Override
    protected void initValues() {
        robotInfoMoreDialog = new RobotInfoMoreDialog(context);
    }

    @Override
    protected void initListener() {
        penToolbar.setBackListener(this);
        robotInfoMore.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // With no connected device, show() returns before registering listeners, so no pen
        // callbacks reach this dialog until it is shown again with a device.
        RobotDevice device = RobotPenModel.getInstance().getConnectedDevice();
        if (device == null) {
            return;
        }

        infoRobotName.setText(device.getName());
        // The device address is passed through Utils.reverseMac before display.
        infoRobotAddress.setText(Utils.reverseMac(device.getAddress()));
        infoRobotBattery.setBattery(device.getBatteryEm().value);

        RobotPenModel.getInstance().addPenStateChangedListener(this);
        RobotPenModel.getInstance().addPenBatteryChangeListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Also closes the child menu dialog, so it cannot outlive this one.
        robotInfoMoreDialog.dismiss();

        RobotPenModel.getInstance().removePenStateChangedListener(this);
        RobotPenModel.getInstance().addPenBatteryChangeListener(null);
        // Resets the battery view to 0, so a later show without a device does not display a stale
        // level.
        infoRobotBattery.setBattery(0);
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        robotInfoMoreDialog.show();
    }

    /**
     * 需要调用此方法用来动态修改ToolBar的高度
     */
    public void setToolBarHeight() {
        penToolbar.setToolBarHeight();
    }

    @Override
    public void onPenStateChanged(int newState, String message) {
        // State 0 and state 3 close the dialog, and state 6 re-reads the battery from the
        // connected device; all other states are ignored.
        switch(newState){
            case 0:
            case 3:
                dismiss();
                break;
            case 6:
               RobotDevice device = RobotPenModel.getInstance().getConnectedDevice();
                if (device != null){
                    infoRobotBattery.setBattery(device.getBatteryEm().value);
                }
                break;
        }
    }

    @Override
    public void onBatteryChange(int arg) {
        // Pushes the reported battery value straight into the view without range checks.
        infoRobotBattery.setBattery(arg);
    }
}
