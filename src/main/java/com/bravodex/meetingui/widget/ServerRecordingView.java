/*
 * A floating recording indicator that inflates its layout, runs an animation on its icon and moves
 * vertically on request. Private helpers forward stop, suspend and continue to the
 * IServerRcEventListener when one is set. Visibility changes are posted to the view's queue and
 * act on the inflated root view rather than on this view.
 */
package com.bravodex.meetingui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravodex.meetingui.R;

/**
 * 会中云录制的浮窗
 */
public class ServerRecordingView extends ConstraintLayout implements View.OnClickListener {
    private ViewGroup rootView;

    private static final int ANIMATION_DURATION = 300;
    private IServerRcEventListener serverRcEventListener;

    public ServerRecordingView(@NonNull Context context) {
        super(context);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cloud_rc, this);
        rootView = findViewById(R.id.root_view);

        rootView.setOnClickListener(this);
        ImageView imageView = findViewById(R.id.iv_cloud_icon);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.server_rc_anim);
        imageView.startAnimation(animation);
    }

    public void setServerRcEventListener(IServerRcEventListener listener) {
        serverRcEventListener = listener;
    }

    private void stopServerRc() {
        if (serverRcEventListener != null) {
            serverRcEventListener.onServerRcStopEvent();
        }
    }


    private void suspendServerRc() {
        if (serverRcEventListener != null) {
            serverRcEventListener.onServerRcSuspendEvent();
        }
    }

    private void continueServerRc() {
        if (serverRcEventListener != null) {
            serverRcEventListener.onServerRcContinueEvent();
        }
    }

    /**
     * 纵向移动浮窗
     */
    public void startToMove(int moveDistanceX, boolean isAnimating) {
        // With isAnimating false the duration is 0, so the move lands at once; with true it takes
        // 300 ms.
        int duration = isAnimating ? ANIMATION_DURATION : 0;
        starMoveWithAnimator(moveDistanceX, duration);
    }

    public void setVisibility(boolean visibility) {
        // post() may be called from any thread and runs the change on the UI thread after pending
        // work. It hides the root child, not this view, and GONE also removes that child from
        // layout.
        post(() -> {
            rootView.setVisibility(visibility ? VISIBLE : GONE);
        });
    }

    private void starMoveWithAnimator(int moveValueX, int effectiveMovingTime) {
        // With a single value the animator runs from the current translationY to this absolute
        // target, so 120 ends 120 px below the laid-out spot whatever the earlier offset was.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", moveValueX);
        animator.setDuration(effectiveMovingTime);
        animator.start();
    }

    @Override
    public void onClick(View v) {
    }

    public interface IServerRcEventListener {
        void onServerRcStopEvent();

        void onServerRcSuspendEvent();

        void onServerRcContinueEvent();
    }
}
