/*
 * Forwards native video-render notifications to one view or presenter, chosen by a type fixed at
 * construction. The targets are set afterwards through setters; until the matching one is set,
 * notifications are dropped.
 */
package com.drabefen.fastmeetingcloud.notify;

import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

public class RenderNotify implements VideoRenderNotify {

    public static final int TYPE_VIDEO_SCREEN_VIEW = 1;
    public static final int TYPE_MEDIA_SHARE = 2;
    public static final int TYPE_SWITCH_MEDIA_SHARE = 3;
    /**
     * Selects the receiver in onVideoRenderNotify: 1 goes to the screen view, 2 to the media-share
     * presenter, and 3 to nothing.
     */
    int type = TYPE_VIDEO_SCREEN_VIEW;

    public RenderNotify() {
        this(TYPE_VIDEO_SCREEN_VIEW);
    }

    public RenderNotify(int type) {
        this.type = type;
    }

    VideoScreenView videoScreenView = null;
    IMediaShareContract.IMediaSharePresenter mediaSharePresenter = null;

    @Override
    public void onVideoRenderNotify(int notify, long userId, long channel) {
        switch (type) {
            case TYPE_VIDEO_SCREEN_VIEW:
                if (null != videoScreenView) {
                    videoScreenView.notifyLoadingFinishByUserID(userId, channel);
                }
                break;
            case TYPE_MEDIA_SHARE:
                if (null != mediaSharePresenter) {
                    mediaSharePresenter.notifyLoadingFinishByUserID(userId, channel);
                }
                break;
            case TYPE_SWITCH_MEDIA_SHARE:
                break;
        }
    }

    public void setVideoScreenView(VideoScreenView videoScreenView) {
        this.videoScreenView = videoScreenView;
    }

    public void setMediaSharePresenter(IMediaShareContract.IMediaSharePresenter mediaSharePresenter) {
        this.mediaSharePresenter = mediaSharePresenter;
    }
}
