/*
 * Shows a wait screen and checks the SDK's init flag on the main thread every CHECK_INTERVAL_MS
 * until start-up is complete. Then it opens the next screen and finishes. The handler and the
 * waitInit runnable are shared across the lifecycle: onCreate starts the check chain and onDestroy
 * cancels whatever tick is still queued.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.sdk.CloudMeetingOpenApiImpl;
import com.drabefen.log.Logger;

/**
 * Shown by the guide when the app is launched while still logged in (an access token is held):
 * it waits for the SDK start-up to finish, then returns to the logged-in room list (the existing
 * one is brought to the front; the start screen without an account login) and closes.
 */
public class WaitActivity extends BaseActivity {

    private static final String TAG = "WaitActivity";
    /**
     * Poll period; a start-up that takes one second is checked about 20 times.
     */
    private static final long CHECK_INTERVAL_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable waitInit = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once the activity is closing, so a late tick cannot open another
            // screen after finish().
            if (isFinishing()) {
                return;
            }
            if (CloudMeetingOpenApiImpl.isIsInitComplete()) {
                startRoomList();
            } else {
                // Re-queues this same runnable, so only one tick is ever pending and
                // removeCallbacks(waitInit) cancels the chain.
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        // Posted rather than run directly, so even an SDK that is already initialised is handled
        // after onCreate has returned.
        handler.post(waitInit);
    }

    private void startRoomList() {
        Logger.info(TAG, "init complete, account login " + GlobalData.isAccountLogin());
        // Without an account login (e.g. a guest token) the start screen is the way back.
        Intent intent = new Intent(this, GlobalData.isAccountLogin() ? RoomListActivity.class : IssueActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the target to the front instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_aplha_in, R.anim.activity_aplha_out);
        // Finishing here keeps Back from returning to this wait screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick so the handler no longer holds this activity once it is
        // destroyed.
        handler.removeCallbacks(waitInit);
        super.onDestroy();
    }
}
