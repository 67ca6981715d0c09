/*
 * Links the whiteboard marking view to two sources: it observes WhiteBoardModel for board events
 * and listens on UserModel for WBMARK_STATE user-state updates on the main thread. Board event 3
 * redraws the view, and events 7 and 10 post the hide-share-popup event. A user-state update
 * closes the popup and stops drawing unless the local user's isMainSpeakerDone is true. Both
 * listeners are added at construction and again in start(), removed in onStop(), and their events
 * are ignored while the view is hidden.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardModel;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class MarkWhiteBoardPresenter extends UserHelper.UserStateUpdateListener implements IMarkWhiteBoardContract.IMarkWhiteBoardPresenter, Observer {

    IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardContactView;
    WhiteBoardModel whiteBoardModel;


    public MarkWhiteBoardPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardView) {
        // Subscribes only to WBMARK_STATE updates, delivered on the main thread.
        super(UserModelListenerImpl.WBMARK_STATE, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        this.markWhiteBoardContactView = markWhiteBoardView;

        whiteBoardModel = WhiteBoardModel.getInstance();
        whiteBoardModel.addObserver(this);

        markWhiteBoardContactView.setPresenter(this);
        UserModel.getInstance().addUserStateUpdateListener(this);

    }


    @Override
    public void start() {
        // java.util.Observable ignores an observer it already holds, so this repeat of the
        // constructor's call adds no second copy; the user-state listener is removed before it is
        // added back.
        whiteBoardModel.addObserver(this);
        UserModel.getInstance().removeUserStateUpdateListener(this);
        UserModel.getInstance().addUserStateUpdateListener(this);
    }


    @Override
    public void onStop() {
        whiteBoardModel.deleteObserver(this);
        UserModel.getInstance().removeUserStateUpdateListener(this);
    }


    @Override
    public WhiteBoard getWhiteBoard() {
        return whiteBoardModel.getActiveWhiteBoard();
    }

    // 画板模块回调
    @Override
    public void update(Observable o, Object arg) {
        if (markWhiteBoardContactView.isHidden()) {
            return;
        }
        @SuppressWarnings("unchecked")
        final Map<String, Long> event = (Map<String, Long>) arg;
        int cmdType = event.get("event").intValue();
        long wbId = event.get("wbid");

        switch (cmdType) {
            case 3:
                markWhiteBoardContactView.refreshWhiteBoardView();
                break;
            case 7:
            case 10:
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
                break;
        }

    }

    @Override
    public void onUserStateUpdate(int userProperties, BaseUser baseUser, BaseUser[] users) {
        if (UserModel.getInstance().getLocalUser() != null && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }

        if (markWhiteBoardContactView.isHidden()) {
            return;
        }
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
        markWhiteBoardContactView.stopDraw(true);
    }

}
