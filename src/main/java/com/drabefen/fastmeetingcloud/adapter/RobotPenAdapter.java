/*
 * List adapter that shows one row per scanned pen. Each row gives a display name, the address and
 * a connect-state label. The label is visible only for connected or connecting pens.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.robotPen.RobotPenDevice;

import java.util.List;

/**
 * Robot pens found by the scan: name (or address), address and connect state.
 */
public class RobotPenAdapter extends CustomAdapter<RobotPenDevice> {

    /** Connected to the pen service (beyond BluetoothProfile's states). */
    public static final int STATE_PEN_CONNECTED = 6;

    private final Context context;

    public RobotPenAdapter(Context context, List<RobotPenDevice> devices) {
        super(devices);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; without a holder, the three views are
        // looked up on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_robot_pen, parent, false);
        }
        RobotPenDevice device = getItem(position);
        TextView nameView = convertView.findViewById(R.id.tv_robot_name);
        TextView addressView = convertView.findViewById(R.id.tv_robot_address);
        TextView stateView = convertView.findViewById(R.id.tv_robot_state);
        // TextUtils.isEmpty covers both null and empty names, so either shows the address instead.
        nameView.setText(TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName());
        addressView.setText(device.getAddress());
        int state = device.getConnectState();
        // The pen-service state and Bluetooth's STATE_CONNECTED both show the connected label.
        if (state == STATE_PEN_CONNECTED || state == BluetoothProfile.STATE_CONNECTED) {
            stateView.setText(R.string.fmc_view_robot_state_connected);
            stateView.setVisibility(View.VISIBLE);
        } else if (state == BluetoothProfile.STATE_CONNECTING) {
            stateView.setText(R.string.fmc_view_robot_state_connecting);
            stateView.setVisibility(View.VISIBLE);
        } else {
            // Disconnected, disconnecting and any other state hide the label.
            stateView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
