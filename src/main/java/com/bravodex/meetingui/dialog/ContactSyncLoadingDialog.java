/*
 * Loading dialog that spins an image for as long as it is started.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bravodex.meetingui.R;

public class ContactSyncLoadingDialog extends BaseDialog {
    private ImageView loadingImageView;
    private RotateAnimation rotateAnimation;
    public ContactSyncLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.meetingui_contact_sync_loading);
        loadingImageView = findViewById(R.id.iv_sync);
        // 0 to 3600 degrees is ten turns about the image centre over ten seconds, one turn per
        // second, repeated without end.
        rotateAnimation = new RotateAnimation(0, 3600, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10 * 1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started in onStart and cancelled in onStop, so the spin runs only while the dialog is
        // shown.
        loadingImageView.startAnimation(rotateAnimation);
    }

    @Override
    protected void onStop() {
        super.onStop();
        rotateAnimation.cancel();
    }
}
