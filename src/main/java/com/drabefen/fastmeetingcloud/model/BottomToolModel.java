/*
 * Turns the meeting's bottom-toolbar taps into actions. Each tap method first reports an analytics
 * event through the reporter UmsUserFactory picks for the local user's role. It then checks the
 * local user and the audio or video model, and either asks the toolbar for a menu or toast or
 * posts a screen-switch event. The two dealCheck methods work the other way: they read AudioModel,
 * VideoModel and the local user to redraw the speech and camera buttons. State lives in those
 * shared singletons; this class holds only the toolbar it draws on.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.model.umsuser.UmsUserFactory;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ViewState;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.WhiteBoardModel;

import org.greenrobot.eventbus.EventBus;

/**
 * What the old meeting UI's bottom toolbar buttons do: speech and camera go to the audio and
 * video models (menus and refusals are shown by the toolbar); users, chat and more are screen
 * switches the meeting activity makes on the BaseDto events posted here. Each button reports its
 * role-specific analytics event.
 */
public class BottomToolModel {

    /**
     * Toolbar that shows every menu, toast and button state; it is fixed at construction, so one
     * model serves one toolbar.
     */
    private final BottomToolBar toolBar;

    public BottomToolModel(BottomToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /** Microphone button: the speech menu, or a refusal for a user without the audio right. */
    public void dealSpeechDialog() {
        // Reported before any check, so a tap is counted even when it ends in a refusal or no
        // local user is known yet.
        UmsUserFactory.createUmsUser().bottomToolbarSpeechEvent();
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // With no local user there is no meeting state to act on, so the tap does nothing beyond
        // the analytics event.
        if (localUser == null) {
            return;
        }
        if (!RolePermissionUtil.getInstance().audio_AudioFeature(0L)) {
            toolBar.showListenerNoPermissionToast();
            return;
        }
        toolBar.showAudioMenu();
    }

    /** Speech menu "speak": applies for, gives up or ends the local user's speech. */
    public void dealSpeech() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (localUser == null) {
            return;
        }
        // Checked before broadcastAudio, so no speech request goes out while the microphone is
        // switched off locally; that case gets the general no-permission toast, not the listener
        // one.
        if (AudioModel.getInstance().isDisableAudio()) {
            toolBar.showNoPermissionToast();
            return;
        }
        // A false answer from broadcastAudio is shown as the listener refusal; a true answer shows
        // nothing here.
        if (!AudioModel.getInstance().broadcastAudio(localUser)) {
            toolBar.showListenerNoPermissionToast();
        }
    }

    /** Speech menu "disable microphone": switches the local microphone off or on again. */
    public void dealDisableSpeech() {
        AudioModel audioModel = AudioModel.getInstance();
        // Toggle: a microphone that is on becomes disabled, and a disabled one is enabled again.
        boolean disable = !audioModel.isDisableAudio();
        audioModel.setDisableAudio(disable);
        // Switching off also stops any running local broadcast; switching on starts nothing, so
        // the user must apply for speech again through dealSpeech.
        if (disable) {
            audioModel.stopLocalUserAudioBroadcast(0);
        }
        // Redraws the speech button, either to DISABLE or back to the user's speech state, so it
        // follows the toggle at once.
        dealCheckMicDisable();
    }

    /** Camera button: the camera menu, unless the camera is switched off for this meeting. */
    public void dealVideo() {
        UmsUserFactory.createUmsUser().bottomToolbarVideoEvent();
        // A camera switched off for the meeting is refused here, so the menu is never shown in
        // that case.
        if (VideoModel.getInstance().isDisableCamera()) {
            toolBar.showNoPermissionToast();
            return;
        }
        // There is no return here: when receiving video is off the toast appears, and the camera
        // menu still opens.
        if (!ReceiveDataRules.isReceiveVideoEnable()) {
            toolBar.showReceiveVideoDisableToast();
        }
        toolBar.showCameraMenu();
    }

    /**
     * Share button: reports its event and opens the share menu, with no permission or user check
     * here.
     */
    public void dealShare() {
        UmsUserFactory.createUmsUser().bottomToolbarShareEvent();
        toolBar.showShareMenu();
    }

    /**
     * Users, chat and more follow the same two steps: report the event, then post a BaseDto on the
     * default EventBus. A plain post with no subscriber registered at that moment changes no
     * screen.
     */
    public void dealUser() {
        UmsUserFactory.createUmsUser().bottomToolbarUsersEvent();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT));
    }

    public void dealChat() {
        UmsUserFactory.createUmsUser().bottomToolbarChatEvent();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT));
    }

    public void dealMore() {
        UmsUserFactory.createUmsUser().bottomToolbarMoreEvent();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT));
    }

    /** Closes every whiteboard, saving them locally first when asked. */
    public void closeAllWB(boolean save) {
        // The save choice goes onto the shared whiteboard model before closeAllWb, so it is in
        // place when the boards close; each call overwrites the previous choice.
        WhiteBoardModel.getInstance().setSaveWB(save);
        WhiteBoardModel.getInstance().closeAllWb();
    }

    /** Shows the camera button disabled while the camera is switched off, else its state. */
    public void dealCheckCameraDisable() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // A missing local user also shows DISABLE, so the button is never drawn from a null user.
        if (VideoModel.getInstance().isDisableCamera() || localUser == null) {
            toolBar.setVideoButtonView(ViewState.VideoState.DISABLE);
        } else {
            toolBar.setVideoButtonView(ViewState.getLocalVideoState(localUser));
        }
    }

    /** Shows the microphone button disabled while the microphone is switched off, else its state. */
    public void dealCheckMicDisable() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (AudioModel.getInstance().isDisableAudio() || localUser == null) {
            toolBar.setSpeechButtonState(ViewState.SpeechState.DISABLE);
        } else if (localUser.isSpeechDone()) {
            toolBar.setSpeechButtonState(ViewState.SpeechState.DONE);
        } else if (localUser.isSpeechWait()) {
            toolBar.setSpeechButtonState(ViewState.SpeechState.WAIT);
        } else {
            toolBar.setSpeechButtonState(ViewState.SpeechState.NONE);
        }
    }
}
