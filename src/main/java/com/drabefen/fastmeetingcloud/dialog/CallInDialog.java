/*
 * The constructor sets the layout, hides the video-answer block, fills in the caller's name and
 * routes every button to onClick. Ringing and the one-minute timer are tied to the window's
 * lifetime: show() starts both, and dismiss() stops both. Every way of closing goes through
 * dismiss(), whether the listener closes it, a button is pressed with no listener set, or the
 * timer finishes, so the ring always stops with the window.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * Full-screen incoming meeting invitation shown outside a meeting: it rings until the user
 * declines or answers (both reported to the CallWayChangeListener, which also dismisses), or
 * until it times out and closes unanswered.
 */
public class CallInDialog extends BaseDialog implements View.OnClickListener {

    /**
     * One minute. The timer ticks once a second, but only its finish is used.
     */
    private static final long TIMEOUT_MILLIS = 60 * 1000;

    @BindView(R.id.ll_video_show)
    LinearLayout videoShowLinearLayout;
    @BindView(R.id.tv_call_name)
    TextView callNameTextView;
    @BindView(R.id.tv_call_tip)
    TextView callTipTextView;
    @BindView(R.id.tv_call_audio_recv)
    TextView callInAudioRecvTextView;
    @BindView(R.id.tv_call_in_close)
    TextView callInCloseTextView;
    @BindView(R.id.tv_call_video_recv)
    TextView callInVideoRecvTextView;
    @BindView(R.id.rl_video_in_show)
    RelativeLayout videoRecRelativeLayout;
    @BindView(R.id.tv_audio_call_name)
    TextView audioCallNameTextView;
    @BindView(R.id.tv_call_audio_close)
    TextView audioRefuseTextView;
    @BindView(R.id.tv_call_audio_in_recv)
    TextView audioAnswerTextView;
    @BindView(R.id.ll_audio_in_show)
    RelativeLayout audioRecLinearLayout;

    /**
     * May be null, in which case both name views keep the layout's text.
     */
    private final CompanyUserInfo userInfo;
    private CallWayChangeListener wayChangeListener;
    private MediaPlayer mediaPlayer;

    /**
     * Built once per dialog. start() in show() restarts the full minute, and cancel() in dismiss()
     * keeps onFinish from running after the dialog has closed.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(TIMEOUT_MILLIS, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The timeout closes the dialog without calling the listener, so the call counts as
            // neither refused nor answered.
            dismiss();
        }
    };

    public CallInDialog(Activity activity, CompanyUserInfo userInfo) {
        super(activity, R.style.dialog_call_style);
        this.userInfo = userInfo;
        setContentView(R.layout.dialog_call_in);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // The invitation is answered by joining the meeting, so the audio layout (decline /
        // answer) is the one shown.
        videoRecRelativeLayout.setVisibility(View.GONE);
        audioRecLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initValues() {
        if (userInfo != null) {
            setCallName(userInfo.getDisplayName());
        }
    }

    @Override
    protected void initListener() {
        callInCloseTextView.setOnClickListener(this);
        audioRefuseTextView.setOnClickListener(this);
        callInAudioRecvTextView.setOnClickListener(this);
        callInVideoRecvTextView.setOnClickListener(this);
        audioAnswerTextView.setOnClickListener(this);
    }

    public void setCallName(String name) {
        // Both name views are set because either layout may be the visible one.
        callNameTextView.setText(name);
        audioCallNameTextView.setText(name);
    }

    public void setWayChangeListener(CallWayChangeListener listener) {
        this.wayChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, any button simply closes the dialog.
        if (wayChangeListener == null) {
            dismiss();
            return;
        }
        // The close buttons of both layouts mean refuse, and every other bound button, audio or
        // video, means answer. Neither branch dismisses, so the dialog stays up until the listener
        // closes it.
        if (v == callInCloseTextView || v == audioRefuseTextView) {
            wayChangeListener.refuse();
        } else {
            wayChangeListener.answer();
        }
    }

    @Override
    public void show() {
        super.show();
        // Made non-cancelable, so back and outside touches cannot close it; only a button or the
        // timer can.
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Ringing starts only once the window is showing, and dismiss() stops it again.
        startRingPlay();
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // The ring and timer are stopped before the window goes, also when onFinish triggered the
        // dismiss; cancelling a finished timer has no effect.
        stopRingPlay();
        countDownTimer.cancel();
        super.dismiss();
    }

    private void startRingPlay() {
        // Releasing any earlier player first keeps a second show() from leaving an older ringtone
        // looping.
        stopRingPlay();
        mediaPlayer = MediaPlayer.create(context, R.raw.ring);
        // MediaPlayer.create returns null when the sound cannot be prepared; the dialog then shows
        // without ringing.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    private void stopRingPlay() {
        if (mediaPlayer != null) {
            // The player is stopped, released and cleared, so a repeated stopRingPlay does nothing
            // and a released player is never reused.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public interface CallWayChangeListener {
        void refuse();

        void answer();
    }
}
