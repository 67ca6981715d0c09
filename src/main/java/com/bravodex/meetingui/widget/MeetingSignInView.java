/*
 * Builds the content of a sign-in popup with a close icon, a sign-in button and a countdown in
 * seconds. A single-thread scheduled executor ticks once a second and posts each tick to the UI
 * thread. Each tick either updates the countdown text or, once the count runs past zero, shuts the
 * executor down and dismisses the popup. Closing, recycling or showSucceedView also shut the
 * executor down, which stops the countdown. After showSucceedView, the sign-in button dismisses
 * the popup instead of calling the listener.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravodex.meetingui.R;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MeetingSignInView extends BasePopupWindowContentView implements View.OnClickListener {

    /**
     * Callbacks for the two buttons; close has an empty default, so implementers need only handle
     * sign-in.
     */
    public interface MeetingSignInViewListener {

        default void onClickCloseListener() {

        }

        void onClickSignInListener();

    }

    private Context context;

    private ImageView backgroundView;

    private Button signInButton;

    private TextView countDownView;

    private TextView describeView;

    private MeetingSignInViewListener meetingSignInViewListener;

    private ScheduledExecutorService scheduledExecutor;

    /**
     * Set only by showSucceedView; it switches the sign-in button from notifying the listener to
     * dismissing the popup.
     */
    private boolean signSucceed;

    public MeetingSignInView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
        initData();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.popu_sign_in_layout, this);
        signInButton = findViewById(R.id.bnt_sign_in);
        signInButton.setOnClickListener(this);
        ImageView closeBt = findViewById(R.id.im_close);
        backgroundView = findViewById(R.id.im_bg);
        closeBt.setOnClickListener(this);
        countDownView = findViewById(R.id.tv_time);
        describeView = findViewById(R.id.tv_describe);
    }

    private void initData() {
        // One worker thread is enough because the task only posts to the UI thread; each thread is
        // named with its id.
        scheduledExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("thread-keep-time-" + thread.getId());
                return thread;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bnt_sign_in) {
            if (signSucceed) {
                dismissPopupWindow();
            } else {
                if (meetingSignInViewListener != null) {
                    meetingSignInViewListener.onClickSignInListener();
                }
            }
        } else if (id == R.id.im_close) {
            // Shutting down cancels the periodic countdown task, so no later tick can update or
            // dismiss the view after closing.
            if (scheduledExecutor != null) {
                scheduledExecutor.shutdown();
            }
            if (meetingSignInViewListener != null) {
                meetingSignInViewListener.onClickCloseListener();
            }
            dismissPopupWindow();
        }
    }

    /**
     * Call this before any shutdown, because a shut-down executor rejects new tasks with
     * RejectedExecutionException.
     */
    public void onStartCountDown(long time) {
        // Runs at once and then every second; the counter lives in this task and is changed only
        // inside the posted runnable, so it is touched only on the UI thread.
        scheduledExecutor.scheduleAtFixedRate(new Runnable() {
            private long totalTime = 0;

            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // With time 3 the ticks show 3s, 2s, 1s and 0s; the fifth tick gives -1,
                        // which closes the popup about four seconds after the start.
                        long currentTime = (time - totalTime);
                        totalTime += 1L;
                        if (currentTime < 0) {
                            scheduledExecutor.shutdown();
                            dismissPopupWindow();
                        } else {
                            countDownView.setText(currentTime + "s");
                        }
                    }
                });
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void showSucceedView() {
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
        }
        countDownView.setVisibility(View.INVISIBLE);
        describeView.setText(R.string.meetingui_sign_succeed);
        signInButton.setText(R.string.meetingui_i_see);
        describeView.setTextColor(context.getResources().getColor(R.color.color_17C8A5));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) describeView.getLayoutParams();
        layoutParams.verticalBias = 0.88f;
        backgroundView.setImageResource(R.mipmap.meeting_sign_ok_bg);
        signSucceed = true;
    }

    @Override
    public void recycle() {
        // Stops the countdown before dismissing, so no later tick acts on the dismissed view.
        scheduledExecutor.shutdown();
        dismissPopupWindow();
    }

    public void setMeetingSignInViewListener(MeetingSignInViewListener meetingSignInViewListener) {
        this.meetingSignInViewListener = meetingSignInViewListener;
    }

}
