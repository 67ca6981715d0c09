/*
 * Shows a shared media stream and relays user actions to a presenter. onCreateView runs initViews,
 * initValues and initListeners in that order. initViews adds a MediaShareView filling
 * media_share_layout and hides it. initValues starts the presenter, builds the loading dialog and
 * decides which obstacle image to show for the current orientation. Afterwards the presenter
 * drives the view through the IMediaShareView methods (surface visibility, audio mode, pause icon,
 * obstacle flag, loading dialog), and a tap on the root view is passed back through onClick. The
 * orientation and obstacleNeedShow fields are shared by initValues, setObstacleNeedShow and
 * onConfigurationChanged to pick the obstacle image.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.MediaShareView;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.List;

public class MediaShareFragment extends BaseFragment implements View.OnTouchListener,
        IMediaShareContract.IMediaShareView {

    @BindView(R.id.media_share_layout)
    RelativeLayout mediaShareLayout;

    @BindView(R.id.pause_image_view)
    ImageView pauseImageView;

    @BindView(R.id.default_background_image_view)
    ImageView defaultBackgroundImageView;

    @BindView(R.id.obstacle_landscape_image_view)
    ImageView obstacleLandscapeImageView;

    @BindView(R.id.obstacle_portrait_image_view)
    ImageView obstaclePortraitImageView;

    /**
     * Created in initViews rather than bound from the layout, and null until then, which is why
     * several methods check it first.
     */
    MediaShareView surfaceView;
    /**
     * Set through setPresenter and must be assigned before onCreateView, because initValues calls
     * start on it.
     */
    IMediaShareContract.IMediaSharePresenter mediaSharePresenter;
    private ProgressDialog loadingDialog;

    /**
     * Last known orientation as one of the Configuration.ORIENTATION_ constants.
     * setObstacleNeedShow reads it to pick which obstacle image to reveal.
     */
    int orientation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The init steps run on the root view returned by super.onCreateView, and initValues needs
        // the presenter already set.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initViews(v);
        initValues();
        initListeners();
        return v;
    }

    @Override
    public void setPresenter(IMediaShareContract.IMediaSharePresenter mediaSharePresenter) {
        this.mediaSharePresenter = mediaSharePresenter;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        View view;
        // Phones use fragment_media and other devices the landscape layout. Inflating with a null
        // parent means the root's own layout_ attributes are not applied here.
        if (ScreenUtils.isPhone()) {
            view = inflater.inflate(R.layout.fragment_media, null);
        } else {
            view = inflater.inflate(R.layout.fragment_media_land, null);
        }
        return view;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initViews(View v) {
        surfaceView = new MediaShareView(getContext(), R.drawable.hst_default_audio,
                R.drawable.hst_default_media);
        RelativeLayout layout = v.findViewById(R.id.media_share_layout);
        layout.addView(surfaceView);
        // addView has given the surface default layout params, which are then set to fill the
        // parent in both directions.
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceView.setLayoutParams(params);
        // Stays hidden until onHiddenChanged finds a media share or the presenter calls
        // setSurfaceViewVisible.
        surfaceView.setVisibility(View.GONE);
        // The listener goes on the root so that taps anywhere in the fragment reach onTouch.
        v.setOnTouchListener(this);
    }

    @Override
    protected void initValues() {
        mediaSharePresenter.start();
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.hst_waiting));
        // Only the obstacle image for the current orientation can be turned visible, and only
        // while obstacleNeedShow (true by default) is set. The other image is hidden in either
        // case.
        if (ScreenUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (surfaceView == null) {
            return;
        }
        if (hidden) {
            surfaceView.setVisibility(View.GONE);
        } else {
            // On becoming visible, the surface is shown only if ShareBeanManager holds at least
            // one media share entry. A null or empty list leaves its visibility unchanged.
            List<BaseShareBean> shareBeanList = ShareBeanManager.getByType(
                    RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            if (shareBeanList != null && shareBeanList.size() > 0) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setSurfaceViewVisible(int visibility) {
        if (surfaceView == null) {
            return;
        }
        surfaceView.setVisibility(visibility);
    }

    @Override
    public MediaShareView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void showLoadingDialog() {
        // Skips when the host activity is not active or the dialog is already up. Any exception
        // from show is logged instead of propagating.
        if (UiHelper.isActivityActive(getActivity()) && !loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                Logger.error("MeetingActivity", "show dialog error");
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Relies on loadingDialog having been built in initValues.
        loadingDialog.dismiss();
    }

    /**
     * Position of the last ACTION_DOWN, truncated to whole pixels and kept between touch events.
     */
    int startX = 0;
    int startY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Masking drops the pointer index bits, so multi-touch variants map to their base action.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A press counts as a tap when the finger moved under 12 pixels on both axes. For
                // example, down at (100, 100) and up at (108, 95) gives 8 and 5, so onClick fires;
                // up at (115, 100) gives 15, so it does not.
                if (Math.abs(startX - event.getX()) < 12 && Math.abs(startY - event.getY()) < 12) {
                    mediaSharePresenter.onClick();
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps this view receiving the
        // matching ACTION_UP.
        return true;
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        // The background image switches between the same two drawables given to the MediaShareView
        // constructor, so both reflect audio or video mode.
        surfaceView.setIsAudio(isAudio);
        if (isAudio) {
            defaultBackgroundImageView.setImageResource(R.drawable.hst_default_audio);
        } else {
            defaultBackgroundImageView.setImageResource(R.drawable.hst_default_media);
        }
    }

    @Override
    public void setPauseState(boolean paused) {
        if (pauseImageView == null) {
            return;
        }
        if (paused) {
            // Moves the pause icon to the top of the layout's child order so the surface added in
            // initViews does not cover it.
            mediaShareLayout.bringChildToFront(pauseImageView);
            pauseImageView.setVisibility(View.VISIBLE);
        } else {
            pauseImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to true, so initValues shows an obstacle image unless setObstacleNeedShow(false)
     * ran first. It is written only by setObstacleNeedShow.
     */
    boolean obstacleNeedShow = true;

    @Override
    public void setObstacleNeedShow(boolean show) {
        obstacleNeedShow = show;
        if (!obstacleNeedShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        } else {
            // Uses the orientation stored by initValues or onConfigurationChanged rather than
            // querying the device again.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
                obstaclePortraitImageView.setVisibility(View.GONE);
            } else {
                obstacleLandscapeImageView.setVisibility(View.GONE);
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than portrait, undefined included, is handled as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 结束
        mediaSharePresenter.onStop();
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(null);
        }
    }
}
