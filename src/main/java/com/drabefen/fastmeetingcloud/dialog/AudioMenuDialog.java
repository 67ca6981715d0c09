/*
 * Bottom menu with two actions: requesting or giving up speech, and disabling or enabling the
 * microphone. On each show, the labels and top icons are refreshed from the local user's speech
 * state and from AudioModel, and a listener is registered with UserModel. dismiss removes that
 * listener again. A click dismisses the menu first and then runs its action only when the network
 * is available. While the menu is visible, main-speaker changes and certain local video changes
 * close it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.NetUtils;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.wbtech.ums.UmsAgent;

public class AudioMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    @BindView(R.id.speaker_audio_textview)
    TextView speakerAddioTextView;
    @BindView(R.id.disable_audio_textview)
    TextView disableAudioTextview;

    private BottomToolModel bottomToolModel;
    private UserModel userModel;

    private Resources res;
    /**
     * Fetched once in the constructor; each show reads its current state from this same object.
     */
    private BaseUser localUser;

    /**
     * 主画面布局和视频页面的布局切换，或本地用户视频状态变化时，需要取消该弹窗
     */
    private MainAndVideoListener listener;

    public AudioMenuDialog(Context context, BottomToolModel bottomToolModel) {
        super(context);
        this.bottomToolModel = bottomToolModel;
        userModel = UserModel.getInstance();
        localUser = userModel.getLocalUser();
        res = context.getResources();
        setContentView(R.layout.dialog_audio_menu);
        // Binding must happen before initListener, which attaches click listeners to the bound
        // views.
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initValues() {
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initListener() {
        speakerAddioTextView.setOnClickListener(this);
        disableAudioTextview.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The labels are set before the window appears, so the menu never shows stale state; the
        // listener is added on every show and paired with removal in dismiss.
        dealTextViewState();
        super.show();
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the menu and unregisters the listener even when the action below
        // does nothing.
        dismiss();
        switch (v.getId()) {
            case R.id.speaker_audio_textview:
                dealSpeakerAudio();
                break;
            case R.id.disable_audio_textview:
                dealDisableAudio();
                break;
        }
    }

    private void dealSpeakerAudio() {

        // With no network the click only closes the menu.
        if (NetUtils.isNetworkAvailable()) {
            bottomToolModel.dealSpeech();
        }
    }

    private void dealDisableAudio() {

        if (NetUtils.isNetworkAvailable()) {
            // The analytics event is sent only when the action really runs.
            UmsAgent.onEvent("disable_microphone");
            bottomToolModel.dealDisableSpeech();
        }
    }


    private void dealTextViewState() {
        updateItemViewLayout();
        // The three speech states pick the label and icon. If none of them matches, the previous
        // text stays.
        if (localUser.isSpeechDone()) {
            speakerAddioTextView.setText(R.string.hst_abandon_audio);
            setTextViewTopDrawable(speakerAddioTextView, R.drawable.hst_abande_speaker);
        } else if (localUser.isSpeechNone()) {
            speakerAddioTextView.setText(R.string.hst_speaker_audio);
            setTextViewTopDrawable(speakerAddioTextView, R.drawable.hst_apply_speaker);
        } else if (localUser.isSpeechWait()) {
            speakerAddioTextView.setText(R.string.hst_abandon_speaker);
            setTextViewTopDrawable(speakerAddioTextView, R.drawable.hst_mic_applying);
        }

        if (AudioModel.getInstance().isDisableAudio()) {
            disableAudioTextview.setText(R.string.hst_enable_mic);
            setTextViewTopDrawable(disableAudioTextview, R.drawable.hst_enable_mic);
        } else {
            disableAudioTextview.setText(R.string.hst_disable_mic);
            setTextViewTopDrawable(disableAudioTextview, R.drawable.hst_disable_mic);
        }
    }

    private void updateItemViewLayout() {
        // The speaker item gets end gravity and a 35dp right margin; the disable item gets start
        // gravity and a 35dp left margin. The margins array order is left, top, right, bottom.
        int margin = DensityUtil.dp2pxOver(context, 35.0F);
        setViewLayoutParams(speakerAddioTextView, Gravity.END, new int[]{0, 0, margin, 0});
        setViewLayoutParams(disableAudioTextview, Gravity.START, new int[]{margin, 0, 0, 0});
    }


    private void setViewLayoutParams(View view, int gravity, int[] margins) {
        // The cast assumes the view's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(layoutParams);
    }

    private void setTextViewTopDrawable(TextView textView, int id) {
        Drawable drawable = res.getDrawable(id);
        // setCompoundDrawables draws using the drawable's own bounds, so bounds are set to its
        // minimum size first; without this the icon would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        private MainAndVideoListener() {
            // Subscribes to the combined VIDEO_STATE and MAIN_SPEAKER mask, with delivery on the
            // main thread so dismiss can touch the views.
            super(UserModelListenerImpl.VIDEO_STATE | UserModelListenerImpl.MAIN_SPEAKER, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int eventType, BaseUser modifier, BaseUser[] users) {
            if (eventType == UserModelListenerImpl.MAIN_SPEAKER) {
                onUserMainSpeakerChanged();
            } else {
                // Every event other than a main-speaker change is treated as a video change.
                onUserVideoChanged(modifier);
            }
        }

        /**
         * 主画面布局和视频页面的布局切换时，取消正在显示的弹窗
         */
        private void onUserMainSpeakerChanged() {

            if (localUser.hasWatchVideo() && isShowing()) {
                dismiss();
            }
        }

        /**
         * Closes the menu only if the change came from the local user holding the highest
         * permission, the menu is showing, and the local user is watching video.
         */
        private void onUserVideoChanged(BaseUser modifier) {
            if (modifier.isLocalUser() && modifier.checkHighestPermission() && isShowing() && localUser.hasWatchVideo()) {
                dismiss();
            }
        }
    }

}
