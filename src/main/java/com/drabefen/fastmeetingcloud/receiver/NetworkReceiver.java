/*
 * Reacts to a connectivity broadcast only when the network type differs from the last one seen. It
 * then posts the new type and re-applies the receive-video rule.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches connectivity (registered for CONNECTIVITY_ACTION at start-up). When the network type
 * changes (NetUtils.NetType: Wi-Fi, mobile, other, none) it posts BaseDto NETWORK_CHANGED with the
 * new type and re-applies the user's receive-video rule for that network.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";
    private Integer lastNetType;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent or any other action is ignored.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int netType = NetUtils.getNetType();
        // The first broadcast always passes because lastNetType starts null. Later ones that
        // report the same type, for example Wi-Fi again after Wi-Fi, are dropped.
        if (lastNetType != null && lastNetType == netType) {
            return;
        }
        lastNetType = netType;
        Logger.info(TAG, "network type: " + netType);
        EventBus.getDefault().post(new BaseDto(BaseDto.NETWORK_CHANGED, netType));
        // Passes the current receive type again so its rule is evaluated for the new network.
        ReceiveDataRules.notifyReceiveVideoTypeChanged(ReceiveDataRules.getReceiveType());
    }
}
