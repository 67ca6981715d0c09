/*
 * Connection callbacks: online and offline, a reconnect cycle from ready through start to success
 * or failure, media-session state, and needReconnect, whose answer steers that cycle.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * Connection state of the online (PaaS) service, given to OnlineManager.init.
 */
public interface PassNotify {
    void onOnline();

    void onOffline(int reason);

    void onReadyReconnect();

    void onReconnectStart();

    void onReconnectSuccess();

    void onReconnectFail(int reason);

    void onMediaSessionStateChanged(int state);

    /**
     * Asked before each reconnect attempt.
     *
     * @return 1 to retry now, 0 to wait for the network, 2 to stop reconnecting
     */
    int needReconnect();
}
