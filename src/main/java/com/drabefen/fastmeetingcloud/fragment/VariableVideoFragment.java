/*
 * Shows a controller's video screen views together inside a VariableLayout, using the four-view
 * style by default. setVideoController must be called before the view is created. onCreateView
 * runs initValues, which reads the controller's views and moves each one into this layout at the
 * index the controller reports. updateVideoScreens later adds, in the same way, any views that are
 * not yet in the layout.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.view.VariableLayout;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.UiHelper;

import java.util.List;

/**
 * 判断是否还有未显示的视频, 如果有则显示.
 */
public class VariableVideoFragment extends BaseFragment {
    private static final String TAG = "VariableVideoFragment";

    /**
     * ButterKnife 注解
     */
    @BindView(R.id.fragment_variable_video_layout)
    VariableLayout meetingVideoLayout;

    /**
     * Applied only in initValues; setVideoLayout logs its argument and leaves this style
     * unchanged.
     */
    private VariableLayout.LayoutStyle defaultLayoutStyle = VariableLayout.LayoutStyle.StyleFour;

    /**
     * 视频界面的业务控制者
     */
    private VideoController videoController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        initViews(layout);

        initValues();

        initListeners();

        return layout;
    }

    @Override
    protected void initViews(View layout) {
    }

    @Override
    protected void initValues() {
        meetingVideoLayout.setLayoutStyle(defaultLayoutStyle);

        // videoController must already be set here, or this call throws a NullPointerException.
        List<VideoScreenView> videoScreenViewList = videoController.getVideoScreenViews();
        for (VideoScreenView videoScreenView : videoScreenViewList) {
            videoScreenView.hideOrShowVideo(false);
            int index = videoController.getIndexOfVideoScreenView(videoScreenView);
            // A view can have only one parent, so it is detached first; addView throws for a child
            // that is still attached elsewhere.
            UiHelper.removeViewFromParent(videoScreenView);
            videoScreenView.setVideoInScrollView(false);
            // Each view is inserted at the position the controller gives it and fills its parent's
            // width and height.
            meetingVideoLayout.addView(videoScreenView, index, new VariableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_variable_video, null);
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    public void setVideoLayout(int roomVideoLayout) {
        Log.d(TAG, "setVideoLayout: " + roomVideoLayout);

    }

    public void updateVideoScreens(List<VideoScreenView> videoScreenViews) {
        // A null or empty list leaves the layout unchanged.
        if (videoScreenViews == null || videoScreenViews.isEmpty()) {
            return;
        }

        // One params object with width and height 0 is shared by every view added in this call.
        VariableLayout.LayoutParams layoutParams = new VariableLayout.LayoutParams(0, 0);
        for (VideoScreenView videoScreenView : videoScreenViews) {
            // Views already in this layout are skipped, so passing the same list again adds
            // nothing twice.
            if (videoScreenView.getParent() == meetingVideoLayout) {
                continue;
            }

            // Unlike initValues, hideOrShowVideo is called only for views that carry video info.
            if (videoScreenView.getVideoInfo() != null) {
                videoScreenView.hideOrShowVideo(false);
            }
            UiHelper.removeViewFromParent(videoScreenView);
            videoScreenView.setVideoInScrollView(false);
            int index = videoController.getIndexOfVideoScreenView(videoScreenView);
            meetingVideoLayout.addView(videoScreenView, index, layoutParams);
        }
    }
}
