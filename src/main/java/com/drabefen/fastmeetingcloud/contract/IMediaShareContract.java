/*
 * The view offers the render surface, a loading dialog and setters for audio, pause and obstacle
 * state. The presenter is told of clicks and of the first frame of a user's channel, and updates
 * the view from these.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.base.IBaseView;
import com.drabefen.manager.share.MediaShareView;

/**
 * A remote user's shared media file.
 */
public interface IMediaShareContract {

    interface IMediaSharePresenter extends IBasePresenter {

        void onClick();

        /**
         * The render of that user's channel has its first frame.
         */
        void notifyLoadingFinishByUserID(long userId, long channelId);
    }

    interface IMediaShareView extends IBaseView<IMediaSharePresenter> {

        void setSurfaceViewVisible(int visibility);

        MediaShareView getSurfaceView();

        void showLoadingDialog();

        void dismissLoadingDialog();

        void setIsAudio(boolean isAudio);

        void setPauseState(boolean paused);

        void setObstacleNeedShow(boolean show);
    }
}
