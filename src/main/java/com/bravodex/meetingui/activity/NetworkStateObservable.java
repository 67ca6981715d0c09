/*
 * Watches connectivity broadcasts through one process-wide instance and passes changes on to
 * registered listeners. registerNetworkReceiver records the current network type and installs the
 * receiver once; unregisterNetworkReceiver removes it. On each broadcast the new type is compared
 * with the recorded one. When it differs and is not -1, every listener gets the new type and
 * whether video should be received under the configured video network type.
 */
package com.bravodex.meetingui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.NetworkUtils;
import com.bravodex.meetingui.listener.NetworkStateChangedListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStateObservable {
    /**
     * Copy-on-write lets listeners be added or removed while a broadcast is iterating, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<NetworkStateChangedListener> observers = new CopyOnWriteArrayList<>();
    private int lastNetworkType = -2;

    private boolean register;

    private NetworkStateObservable() {

    }

    public static NetworkStateObservable getInstance() {
        return Singleton.INSTANCE;
    }

    void registerNetworkReceiver(Context context) {
        if (register) {
            return;
        }
        lastNetworkType = NetworkUtils.getNetType(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the application context, and unregistering uses the same
        // context so that the removal matches.
        context.getApplicationContext().registerReceiver(networkReceiver, intentFilter);
        register = true;
    }

    void unregisterNetworkReceiver(Context context) {
        if (register) {
            context.getApplicationContext().unregisterReceiver(networkReceiver);
            register = false;
        }
    }

    public void addListener(NetworkStateChangedListener networkStateChangedListener) {
        // The duplicate check stops one listener from being notified twice for a single change.
        if (!observers.contains(networkStateChangedListener)) {
            observers.add(networkStateChangedListener);
        }
    }

    public void removeListener(NetworkStateChangedListener networkStateChangedListener) {
        observers.remove(networkStateChangedListener);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }

            int curNetworkType = NetworkUtils.getNetType(context);
            // A -1 type is recorded but not reported, so the next type other than -1 counts as a
            // change and reaches the listeners.
            if (lastNetworkType == curNetworkType || -1 == curNetworkType) {
                lastNetworkType = curNetworkType;
                return;
            }

            lastNetworkType = curNetworkType;

            int receiveVideoNetType = GlobalConfig.getInstance().getReceiveVideoNetType();
            Iterator<NetworkStateChangedListener> iterator = observers.iterator();
            while (iterator.hasNext()) {
                NetworkStateChangedListener listener = iterator.next();
                listener.onNetworkStateChanged(curNetworkType, NetworkUtils.isReceiveVideo(curNetworkType, receiveVideoNetType));
            }
        }
    };

    private static class Singleton {
        private static final NetworkStateObservable INSTANCE = new NetworkStateObservable();
    }
}
