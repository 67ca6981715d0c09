/*
 * Shows a full-screen list of nearby robot pens, scans for them and connects to one pen at a time.
 * show() registers the dialog with the scanner, the pen model and EventBus, checks the location
 * permission and starts a scan. dismiss() undoes each of these steps and removes any pending
 * timeouts. Scan results arrive through updateRobotDevices, connection changes through
 * onPenStateChanged, and Bluetooth on/off responses through EventBus. A main-looper Handler runs
 * three timeouts that switch layouts, end the pull-to-refresh spinner and abandon a stalled
 * connection.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.RobotPenAdapter;
import com.drabefen.fastmeetingcloud.callback.NoRepeatItemClickListener;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.manager.robotPen.RobotPenDevice;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.robotPen.RobotPenScanner;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RobotPenDialog extends FullScreenWithStatusBarDialog
        implements BackToolBar.BackListener,
        RobotPenScanner.IScanResultListener,
        RobotPenModel.IPenStateChangedListener,
        View.OnClickListener {

    private static final String TAG = RobotPenDialog.class.getSimpleName();

    /**
     * These values select which of the no-device, device-list or scanning views updateLayout makes
     * visible.
     */
    private static final int LAYOUT_NO_DEVICE = 0;
    private static final int LAYOUT_DEVICE_LIST = 1;
    private static final int LAYOUT_SCANNING = 2;


    @BindView(R.id.dialog_pen_toolbar) BackToolBar penToolbar;
    @BindView(R.id.dialog_pen_listview) ListView penListView;
    @BindView(R.id.robot_list_layout) View robotListLayout;
    @BindView(R.id.layout_no_robot) View noRobotLayout;
    @BindView(R.id.iv_robot_scanning) ImageView robotScanningView;
    @BindView(R.id.robot_srl_room_list) SwipeRefreshLayout robotSwipeLayout;
    @BindView(R.id.robot_refresh_btn) Button robotRefreshBtn;
    @BindView(R.id.rl_scanning) RelativeLayout scanningRelativilayout;

    /**
     * Posts the scan, connect and refresh timeouts on the main thread, and dismiss removes all
     * three.
     */
    private Handler uiHandler;
    private RobotPenAdapter robotPenAdapter;
    private RobotPenScanner robotPenScanner;
    /**
     * Holds the pen whose connect request is still pending. While it is non-null, tapping another
     * disconnected pen only shows a toast. It is cleared by a connected or disconnected callback
     * for the same address, by the connect timeout, by the refresh timeout if the pen left the
     * results, and by dismiss.
     */
    private RobotPenDevice connectingDevice;
    private RobotInfoDialog robotInfoDialog;
    private RotateAnimation rotateAnimation;


    public RobotPenDialog(Context context, boolean isFullScreen) {
        super(context, isFullScreen);
        setContentView(R.layout.dialog_robot_pen);
        // Views must be bound before the init methods run, because initViews and initListener use
        // the bound fields.
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        penToolbar.setTitleTextView(context.getString(R.string.hst_my_device));
        // The adapter starts empty and is filled by updateRobotDevices.
        robotPenAdapter = new RobotPenAdapter(context, new ArrayList<>());
        penListView.setAdapter(robotPenAdapter);
        robotSwipeLayout.setColorSchemeColors(context.getResources().getColor(R.color.toolbarBackgroundColor));
    }

    @Override
    protected void initValues() {
        robotPenScanner = new RobotPenScanner();
        uiHandler = new Handler(Looper.getMainLooper());
        //旋转动画
        rotateAnimation = new RotateAnimation(0, 360 * 10000, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The animation turns 360*10000 = 3,600,000 degrees over 2000*10000 = 20,000,000 ms at a
        // linear rate, which is one full turn every 2000 ms, and it repeats without end.
        int duration = 2000 * 10000;
        rotateAnimation.setDuration(duration);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // Created once and shown when a connected pen is tapped. Its layout mode comes from the
        // screen orientation at construction time.
        robotInfoDialog = new RobotInfoDialog(context, ScreenUtils.isPortrait(getContext()));
    }

    @Override
    protected void initListener() {
        penToolbar.setBackListener(this);
        penListView.setOnItemClickListener(new RobotPenItemClickListener());
        // Pull-to-refresh rescans without switching to the scanning layout. After 4000 ms
        // swipeStartRefreshTimeOutRunnable stops the spinner.
        robotSwipeLayout.setOnRefreshListener(() -> {
            robotPenScanner.startScan();
            uiHandler.postDelayed(swipeStartRefreshTimeOutRunnable, 4000);
        });
        robotRefreshBtn.setOnClickListener(this);
    }

    private void checkPermissionAndStartScan() {
        // A result of -2 shows the system-not-supported toast and closes the dialog, -1 shows the
        // Bluetooth-not-supported toast and closes it, and 1 starts the scan. Any other value
        // leaves the dialog open without scanning.
        int permissionState = robotPenScanner.checkPermission(UiHelper.scanForActivity(context));
        switch (permissionState) {
            case -2:
                ToastUtils.shortToast(context, context.getString(R.string.hst_system_not_support));
                dismiss();
                break;
            case -1:
                ToastUtils.shortToast(context, context.getString(R.string.hst_no_support_bluetooth));
                dismiss();
                break;
            case 1:
                startScanAndUpdateLayout();
                break;
        }
    }


    /**
     * 只检查扫描权限
     */
    private void showSinglePermissionDialog() {
        // The tip lists ACCESS_COARSE_LOCATION, and its click handler runs
        // checkPermissionAndStartScan again.
        PermissionTipsDialog dialog = new PermissionTipsDialog(getContext(),
                PermissionTipsDialog.DialogType.NEED_PMS_TIP);
        List<String> mList = new ArrayList<>();
        mList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        dialog.addTextViewByList(mList);
        dialog.setDialogClickListener(() -> checkPermissionAndStartScan());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button registers this listener, so any click here starts a new scan.
        startScanAndUpdateLayout();
    }

    public void startScanAndUpdateLayout() {
        updateLayout(LAYOUT_SCANNING);
        // If no non-empty result list arrives within 10000 ms, scanTimeOutRunnable switches to the
        // no-device layout.
        uiHandler.postDelayed(scanTimeOutRunnable, 10000);
        robotPenScanner.startScan();
    }

    /**
     * For each of the three constants, at most one of the three views stays visible. Leaving the
     * scanning state also stops the spinner animation.
     */
    private void updateLayout(int layoutType) {
        noRobotLayout.setVisibility(layoutType == LAYOUT_NO_DEVICE ? View.VISIBLE : View.GONE);
        robotListLayout.setVisibility(layoutType == LAYOUT_DEVICE_LIST ? View.VISIBLE : View.GONE);
        if (layoutType == LAYOUT_SCANNING) {
            scanningRelativilayout.setVisibility(View.VISIBLE);
            robotScanningView.startAnimation(rotateAnimation);
        } else {
            rotateAnimation.cancel();
            robotScanningView.clearAnimation();
            scanningRelativilayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // The listener is set before any scan starts, so the first results reach this dialog.
        robotPenScanner.setScanResultListener(this);
        if (!PermissionUtils.checkPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //如果需要的权限未通过
            showSinglePermissionDialog();
        } else {
            checkPermissionAndStartScan();
        }
        RobotPenModel.getInstance().addPenStateChangedListener(this);
        // show can run again after an earlier show, and EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RobotPenModel.getInstance().tryBindService();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        robotInfoDialog.dismiss();
        robotPenScanner.setScanResultListener(null);
        // Every listener, registration and pending callback added in show or during use is
        // reversed here, so a hidden dialog receives no more scan, state or timeout callbacks.
        robotPenScanner.stopScan(true);
        robotPenAdapter.updateDataAndNotifyDataChanged(null);
        RobotPenModel.getInstance().removePenStateChangedListener(this);
        EventBus.getDefault().unregister(this);
        uiHandler.removeCallbacks(scanTimeOutRunnable);
        uiHandler.removeCallbacks(connectTimeOutRunnable);
        uiHandler.removeCallbacks(swipeStartRefreshTimeOutRunnable);
        connectingDevice = null;
        robotSwipeLayout.setRefreshing(false);
    }

    @Override
    public void updateRobotDevices(ArrayList<RobotPenDevice> devices) {
        // An empty list only updates the adapter and leaves the scan timeout pending, so the
        // no-device layout still appears after 10 s.
        if (devices.size() > 0) {
            uiHandler.removeCallbacks(scanTimeOutRunnable);
            updateLayout(LAYOUT_DEVICE_LIST);
        }
        robotPenAdapter.updateDataAndNotifyDataChanged(devices);
    }

    @Override
    public void onPenStateChanged(int connectState, String macAddr) {
        // State changes for pens that are not in the scanner's current results are ignored.
        RobotPenDevice device = robotPenScanner.getDevice(macAddr);
        if (device == null) {
            return;
        }
        // Only STATE_PEN_CONNECTED and disconnected are handled here. Other states, such as
        // connecting, leave the list unchanged.
        if (connectState == RobotPenAdapter.STATE_PEN_CONNECTED ||
                connectState == BluetoothProfile.STATE_DISCONNECTED) {
            // If Bluetooth is off the dialog closes, but the device state below is still updated.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                dismiss();
            }
            device.setConnectState(connectState);
            updateView();
            // A final state for the pending pen ends the connect attempt, so the 10 s connect
            // timeout must not fire.
            if (connectingDevice != null && connectingDevice.getAddress().equals(device.getAddress())) {
                removeConnectTimeOutRunnable();
                connectingDevice = null;
            }
        }
    }

    private void removeConnectTimeOutRunnable(){
        uiHandler.removeCallbacks(connectTimeOutRunnable);
    }

    public RobotPenScanner getRobotPenScanner() {
        return robotPenScanner;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto dto) {
        // For OPEN_BLUETOOTH_RESPONSE, a value of -1 restarts the scan and any other value closes
        // the dialog. STOP_BLUETOOTH_RESPONSE always closes it after a toast.
        if (dto.getType() == BaseDto.OPEN_BLUETOOTH_RESPONSE) {
            // Goes on to rescan and show the scanning layout.
            if (dto.getIntValue() == -1) {
                //确保启动成功之后更新Layout
                startScanAndUpdateLayout();
            } else {
                dismiss();
            }
        }
        if (dto.getType() == BaseDto.STOP_BLUETOOTH_RESPONSE) {
            ToastUtils.shortToast(R.string.hst_bluetooth_disconnect);
            dismiss();
        }
    }

    @Override
    public void onBack() {
        dismiss();
    }

    public void setToolBarHeight() {
        penToolbar.setToolBarHeight();
        robotInfoDialog.setToolBarHeight();
    }

    private class RobotPenItemClickListener extends NoRepeatItemClickListener {
        @Override
        public void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Accepts six colon-separated pairs of hex digits, so "0A:1B:2C:3D:4E:5F" matches. A
            // dash-separated or five-pair address falls to the cannot-connect toast.
            Pattern pattern = Pattern.compile("^([a-fA-F0-9]{2}:){5}([a-fA-F0-9]{2})$");
            RobotPenDevice device = robotPenAdapter.getItem(position);
            Matcher matcher = pattern.matcher(device.getAddress());
            if(matcher.matches()) {
                if (device.getConnectState() == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connectingDevice != null) {
                        ToastUtils.shortToast(context.getString(R.string.hst_connecting_other_device));
                        return;
                    }
                    // If connectDevice returns false, a service-not-started toast is shown and no
                    // state changes.
                    if (!RobotPenModel.getInstance().connectDevice(device.getAddress())) {
                        ToastUtils.shortToast(R.string.hst_service_not_started);
                        return;
                    }
                    // The pen is marked as connecting and redrawn, and a 10000 ms timeout guards
                    // the attempt.
                    connectingDevice = device;
                    device.setConnectState(BluetoothProfile.STATE_CONNECTING);
                    uiHandler.postDelayed(connectTimeOutRunnable, 10000);
                    updateView();
                } else if (device.getConnectState() == RobotPenAdapter.STATE_PEN_CONNECTED) {
                    robotInfoDialog.show();
                }
            }else {
                ToastUtils.shortToast("无法连接该设备");
            }
        }
    }

    private void updateView() {
        robotPenAdapter.notifyDataSetChanged();
    }

    /**
     * Runs 4 s after a pull. It stops the spinner and shows the no-device layout if the scan found
     * nothing. It also drops a pending connection whose pen is no longer in the results.
     */
    private Runnable swipeStartRefreshTimeOutRunnable = () -> {
        robotSwipeLayout.setRefreshing(false);
        if (robotPenScanner.getDevices().isEmpty()) {
            updateLayout(LAYOUT_NO_DEVICE);
        }
        if (connectingDevice != null && robotPenScanner.getDevice(connectingDevice.getAddress()) == null) {
            connectingDevice = null;
            removeConnectTimeOutRunnable();
        }
    };

    /**
     * Posted with 10 s from startScanAndUpdateLayout and with 4 s from the connect timeout. A
     * non-empty result list cancels it.
     */
    private Runnable scanTimeOutRunnable = () -> updateLayout(LAYOUT_NO_DEVICE);

    /**
     * Fires when no connected or disconnected callback came within 10 s. It resets the pen to
     * disconnected and rescans unless a pull-to-refresh is already running, with a 4 s fallback to
     * the no-device layout.
     */
    private Runnable connectTimeOutRunnable = () -> {
        ToastUtils.shortToast(context, context.getString(R.string.hst_connected_timeout));
        if (connectingDevice != null) {
            connectingDevice.setConnectState(BluetoothProfile.STATE_DISCONNECTED);
        }
        if (!robotSwipeLayout.isRefreshing()) {
            robotPenScanner.startScan();
            uiHandler.postDelayed(scanTimeOutRunnable, 4000);
        }
        connectingDevice = null;
    };
}
