/*
 * The presenter receives the page's actions (record, main speaker, share, meeting info, back) and
 * answers through the view's setters and dialogs. The main speaker entry has three states, none,
 * wait and done, each set by its own view method.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;

/**
 * The in-meeting "more" page: share, main speaker, meeting info, local recording, phone meeting.
 */
public interface IMoreContract {

    interface IMorePresenter extends IBasePresenter {

        void onResume();

        boolean isVncState();

        void onMoreViewVisible(boolean moreViewVisible);

        void onRecordStart();

        /**
         * isSave chooses whether the stopped recording is kept.
         */
        void onRecordStop(boolean isSave);

        void onMainSpeaker();

        void onShare();

        void onMeetingInfo();

        void onBack();

        boolean checkPMPermissions();

        boolean checkBuyServers();
    }

    interface IMoreView extends IBaseView<IMorePresenter> {

        void setShareLayoutEnable(boolean isEnable);

        void setMainSpeakerLayoutVisibility(boolean visible);

        void setShareLayoutVisibility(boolean visibility);

        void setMainSpeakerLayoutNone();

        void setMainSpeakerLayoutWait();

        void setMainSpeakerLayoutDone();

        void showMeetingInfo();

        void showShare(String inviteMsg);

        void showMissSpaceDialog();

        boolean getCallOutDialogShowState();

        void setRecordCheckBox(boolean isChecked);

        void dismissPhonePremissionDialog();
    }
}
