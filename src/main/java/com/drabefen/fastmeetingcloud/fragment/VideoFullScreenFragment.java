/*
 * Shows one video screen view full screen on a black background. setFullVideoLayout moves a view
 * that has video info out of its current parent into the FrameLayout, sized by VideoHelper for the
 * current orientation. isFullVideoLayoutEmpty lets callers check whether any view has been added.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

/**
 * 全屏视频的显示
 */
public class VideoFullScreenFragment extends BaseFragment {

    @BindView(R.id.big_video_layout)
    FrameLayout fullVideoLayout;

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
        fullVideoLayout.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_full_screen_video, null);
    }

    public void setFullVideoLayout(VideoScreenView videoScreenView) {
            // Null views and views without video info are ignored, and the layout is left as it
            // was.
            if (videoScreenView == null || videoScreenView.getVideoInfo() == null) return;
            // Detached from its previous parent first, because addView throws for a view that
            // already has one.
            UiHelper.removeViewFromParent(videoScreenView);
            videoScreenView.setVideoInScrollView(false);
            videoScreenView.setPadding(0,0,0,0);
            videoScreenView.setLayoutParams(VideoHelper.computeVideoViewLayoutParams(getContext(), ScreenUtils.isPortrait(getContext()), false));
            videoScreenView.setRemoteVideoBackground(Color.BLACK);
            videoScreenView.updateVideoZOrder();
            // Existing children are not removed here, so isFullVideoLayoutEmpty reports empty only
            // while no view has been added.
            fullVideoLayout.addView(videoScreenView);


    }

    public boolean isFullVideoLayoutEmpty(){
        return fullVideoLayout.getChildCount() == 0;
    }
}
