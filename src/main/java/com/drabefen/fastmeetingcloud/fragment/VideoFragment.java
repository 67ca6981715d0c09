/*
 * Hosts one large video screen view in a FrameLayout next to two filler views, only one of which
 * is visible. In portrait the bottom filler is shown; in landscape the end filler is shown, sized
 * from VideoHelper's small video block. setVideoController must be called before the view is
 * created, because initValues reads the controller's big video view. setBigVideoScreenView and
 * updateBigVideo call each other: swapping views replaces the layout's first child, and playback
 * is then updated from hideView.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

/**
 * 大视频的显示
 */
public class VideoFragment extends BaseFragment {
    private static final String TAG = "VideoFragment";

    private VideoController videoController;

    @BindView(R.id.big_video_layout)
    FrameLayout bigVideoLayout;

    private VideoScreenView bigVideoScreenView;
    @BindView(R.id.bottom_fill_view)
    View bottomFillView;
    @BindView(R.id.end_fill_view)
    View endFillView;

    /**
     * Written by hideOrShowVideoView. setBigVideoScreenView passes !hideView to updateBigVideo as
     * the selection, so while hidden both pause arguments are true.
     */
    private boolean hideView = false;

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
        // Portrait maps to 1 and any other orientation to 2; only the comparison with 1 is used.
        int orientation = ScreenUtils.isPortrait(getContext()) ? 1 : 2;
        setFillViewParamsByOrientation(orientation == 1);
    }

    @Override
    protected void initValues() {
        bigVideoScreenView = videoController.getBigVideoScreenView();
        if (bigVideoScreenView != null) {
            // Added only when the controller has one; otherwise the layout stays empty until
            // setBigVideoScreenView is called.
            bigVideoLayout.addView(bigVideoScreenView);
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_video, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sizes and swaps the filler views after rotation, as initViews did when the view was
        // created.
        setFillViewParamsByOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 设置大视频
     */
    public void setBigVideoScreenView(VideoScreenView videoScreenView) {
        // Does nothing while the layout field is unbound, and leaves bigVideoScreenView unchanged.
        if (bigVideoLayout == null) {
            return;
        }
        bigVideoScreenView = videoScreenView;
        VideoScreenView bigVideoView = (VideoScreenView) bigVideoLayout.getChildAt(0);

        // The new view is added when the layout has no child, or when the current child has video
        // info that differs from the new view's. A current child with null video info is kept.
        if (bigVideoView == null || (bigVideoView.getVideoInfo() != null && !bigVideoView.getVideoInfo().equals(videoScreenView.getVideoInfo()))) {
            if (bigVideoView != null) {
                bigVideoLayout.removeView(bigVideoView);
            }

            // Detached from any previous parent first, because a view can have only one parent.
            UiHelper.removeViewFromParent(bigVideoScreenView);
            bigVideoScreenView.setVideoInScrollView(false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            bigVideoScreenView.setLayoutParams(layoutParams);
            bigVideoScreenView.setPadding(0, 0, 0, 0);
            bigVideoScreenView.updateVideoZOrder();
            bigVideoLayout.addView(bigVideoScreenView);
        }

        setBackgroundColor();
        // The field now equals the argument, so updateBigVideo will not call back into this method
        // and the recursion ends here.
        updateBigVideo(!hideView, bigVideoScreenView);
    }

    private void setBackgroundColor(){
        bigVideoLayout.setBackgroundColor(getResources().getColor(R.color.textcolor_3D5174));
    }

    public void hideOrShowVideoView(boolean hide) {
        hideView = hide;
        // Only the first child is considered, and a child without video info keeps its size.
        VideoScreenView view =(VideoScreenView) bigVideoLayout.getChildAt(0);
        if (view != null && view.getVideoInfo() != null) {

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (hide) {
                // Shrinks the view to 1x1 pixel instead of removing it, so it stays attached to
                // the layout.
                layoutParams.height = 1;
                layoutParams.width = 1;
            }else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(layoutParams);
        }

    }

    /**
     * 根据是否选中来判断视频是否暂停播放
     */
    public void updateBigVideo(boolean isSelected, VideoScreenView videoScreenView) {
        // Compares by reference. For a new view, setBigVideoScreenView calls back here with
        // !hideView. pauseOrPlayVideo then runs again with the caller's isSelected, and that
        // second call is the last applied.
        if (videoScreenView != bigVideoScreenView) {
            setBigVideoScreenView(videoScreenView);
        }
        // Both arguments are !isSelected, so an unselected view gets true for both.
        videoScreenView.pauseOrPlayVideo(!isSelected, !isSelected);

        setBackgroundColor();
    }

    public VideoScreenView getBigVideoScreenView() {
        return bigVideoScreenView;
    }

    public void removeBigVideoScreenView(VideoScreenView videoScreenView){
        videoScreenView.detachVideoInfoAndCloseVideo();
    }

    public void closeVideoScreenView(){
        // Requires a big video view to have been set, either by the controller in initValues or by
        // setBigVideoScreenView.
        if (bigVideoScreenView.getVideoInfo() != null) {
            bigVideoScreenView.detachVideoInfoAndCloseVideo();
        }
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setFillViewParamsByOrientation(boolean isPortrait) {
        View showView = getVisibleFillView(isPortrait);
        ViewGroup.LayoutParams params = showView.getLayoutParams();

        // Element 1 sets the filler height in portrait and element 0 sets its width in landscape;
        // the other dimension fills the parent.
        int[] videoSize = VideoHelper.getSmallVideoBlockByOrientation(getContext(), isPortrait);
        if (isPortrait) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = videoSize[1];
        } else {
            params.width = videoSize[0];
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        showView.setLayoutParams(params);
    }

    /**
     * Hides the filler not used by this orientation, shows the other one, and returns the shown
     * one so its size can be set.
     */
    private View getVisibleFillView(boolean isPortrait) {
        View showView, hideView;
        if (isPortrait) {
            showView = bottomFillView;
            hideView = endFillView;
        } else {
            showView = endFillView;
            hideView = bottomFillView;
        }

        hideView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);

        return showView;
    }
}
