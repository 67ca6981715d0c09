/*
 * Registers the receiver in onCreate and removes it in onDestroy, so each entry screen reacts to
 * the enter-meeting broadcast for exactly as long as it exists; receiving it just finishes that
 * one instance.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.log.Logger;

/**
 * Base of the entry screens (account login, join room, room list). When a meeting is entered
 * from a link or another app, LoadingActivity broadcasts BROADCAST_INTENT_ENTER_MEETING; these
 * screens then finish, so leaving that meeting does not return to a stale login or list.
 */
public abstract class LinkEnterFinishActivity extends BaseActivity {

    /**
     * The action is used both in the IntentFilter here and by the sender, so both sides must
     * change together.
     */
    public static final String BROADCAST_INTENT_ENTER_MEETING = "BROADCAST_INTENT_ENTER_MEETING";

    private final BroadcastReceiver enterMeetingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(getClass().getSimpleName(), "link enter meeting, finish " + LinkEnterFinishActivity.this);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(BROADCAST_INTENT_ENTER_MEETING);
        // LoadingActivity sends it with sendBroadcast from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the flag keeps broadcasts from other apps from reaching the
            // receiver; older versions take no flag.
            registerReceiver(enterMeetingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(enterMeetingReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver and this activity would
        // stay registered after the screen is gone.
        unregisterReceiver(enterMeetingReceiver);
        super.onDestroy();
    }
}
