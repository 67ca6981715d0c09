/*
 * Forwards roomLoginType to the meeting UI and closes at once; onCreate sets no layout of its own.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import com.bravodex.meetingui.UiEntrance;
import com.drabefen.fastmeetingcloud.base.BaseActivity;

/**
 * The host of the old in-meeting screens. The meeting itself now runs in the meeting UI
 * (UiEntrance.launchMobileUi); an intent for this activity is handed over to it with the same
 * roomLoginType, and this screen closes. Callers also use the class to ask whether the old meeting
 * screen is present.
 */
public class MeetingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        // A missing extra is passed on as 0.
        bundle.putInt("roomLoginType", getIntent().getIntExtra("roomLoginType", 0));
        UiEntrance.getInstance().launchMobileUi(this, bundle, true);
        // Finishing here keeps this empty host off the back stack.
        finish();
    }
}
