/*
 * Hosts a shared drawing board inside a fragment and passes user actions to a presenter supplied
 * through setPresenter. onCreateView builds the board view, sizes the image views that cover the
 * small video area, and wires the touch and click handlers, so the presenter must already be set
 * before the view is created. Touches on the root are reduced to taps sent to presenter.onClick,
 * and the save button hands the current board to presenter.clickSaveWbBtn. Orientation changes and
 * presenter callbacks choose which cover image shows, through the shared orientation and
 * obstacleNeedShow fields, and set the save button's visibility by role permission.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.robotPen.RobotPenWbPointConverter;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class WhiteBoardFragment extends BaseFragment implements IWhiteBoardContract.IWhiteBoardView,
        View.OnTouchListener, View.OnClickListener, MeetingModel.SaveWhiteBoardListener {

    private static final String TAG = "WhiteBoardFragment";

    @BindView(R.id.tv_title)
    TextView titleTextView;

    @BindView(R.id.ll_white_board)
    LinearLayout whiteBoardLinearLayout;

    /** 横屏状态下的视频遮挡 */
    @BindView(R.id.obstacle_landscape_image_view)
    ImageView obstacleLandscapeImageView;

    /** 竖屏状态下的视频遮挡 */
    @BindView(R.id.obstacle_portrait_image_view)
    ImageView obstaclePortraitImageView;

    @BindView(R.id.btn_save_wb)
    ImageView btnSaveWb;

    private MarkZoomWbView whiteBoardView;

    IWhiteBoardContract.IWhiteBoardPresenter whiteBoardPresenter;

    private ProgressDialog loadingDialog;
    /**
     * Last orientation recorded by initValues or onConfigurationChanged; setObstacleNeedShow reads
     * it to pick which cover image to show.
     */
    int orientation;

    @BindView(R.id.rl_white_board)
    RelativeLayout rootLinearLayout;
    /**
     * Down事件的X坐标
     */
    int downX = -1;
    /**
     * Down事件的y坐标
     */
    int downY = -1;
    /**
     * Cleared for audio-only products in initValues and overwritten by setObstacleNeedShow; while
     * false, neither cover image is made visible.
     */
    boolean obstacleNeedShow = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView is relied on to inflate the layout through loadLayout and bind the
        // @BindView fields, since the three init steps below read them.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        initViews(root);
        initValues();
        initListeners();
        return root;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so the layout_ attributes on the root element are not
        // applied against the container.
        return inflater.inflate(R.layout.fragment_board, null);
    }

    @Override
    protected void initViews(View view) {
        view.setOnTouchListener(this);
    }

    @Override
    protected void initValues() {
        // The board view is created in code rather than in the layout; initListeners uses it, so
        // initValues must run first.
        whiteBoardView = new MarkZoomWbView(getContext(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RobotPenWbPointConverter.getInstance().setWhiteBoardView(whiteBoardView);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getActivity().getString(R.string.hst_waiting));

        // The presenter must have been set through setPresenter before this point, otherwise this
        // call throws a NullPointerException.
        whiteBoardPresenter.start();
        if (MeetingModel.getInstance().getProductType() == MeetingModel.ProductType.PRODUCT_TYPE_AUDIO_ONLY) {
            obstacleNeedShow = false;
        }
        // The starting orientation picks the visible cover image and a scale mode;
        // onConfigurationChanged repeats this choice on later rotations.
        if (ScreenUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            WhiteBoardOperation.setScaleMode(0);
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            WhiteBoardOperation.setScaleMode(1);
        }

        // 横屏遮挡
        ViewGroup.LayoutParams params = obstacleLandscapeImageView.getLayoutParams();
        // Only one dimension of each cover is resized: the landscape cover takes its width from
        // element 0 of the small video block, the portrait cover its height from element 1; the
        // other dimension keeps its layout value.
        params.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[0];
        obstacleLandscapeImageView.setLayoutParams(params);

        // 竖屏遮挡
        params = obstaclePortraitImageView.getLayoutParams();
        params.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[1];
        obstaclePortraitImageView.setLayoutParams(params);
    }

    @Override
    protected void initListeners() {
        // The cast requires the presenter to also implement WhiteBoardView.ChangePageCallback;
        // otherwise a ClassCastException is thrown here.
        whiteBoardView.addChangePageCallback((WhiteBoardView.ChangePageCallback) whiteBoardPresenter);
        // The board view handles its own touches, while touches on the root layout go to onTouch
        // for tap detection.
        whiteBoardView.setOnTouchListener(whiteBoardView);
        rootLinearLayout.setOnTouchListener(this);
        btnSaveWb.setOnClickListener(this);
        MeetingModel.getInstance().setSaveWhiteBoardListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        whiteBoardPresenter.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
            WhiteBoardOperation.setScaleMode(0);
            // Portrait also resets the offset mode to 0; the landscape branch leaves the offset
            // mode as it is.
            WhiteBoardOperation.setOffsetMode(0);
        } else {
            // 横屏
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            WhiteBoardOperation.setScaleMode(2);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The null check covers a call after the views were unbound; otherwise a redraw shows
            // changes made while the fragment was hidden.
            if (whiteBoardLinearLayout != null) {
                whiteBoardView.invalidate();
            }
        } else {
            // Hiding also closes any open loading dialog.
            dismissLoadingDialog();
        }
    }

    @Override
    public void updateWhiteBoardTitle(String title) {
        // The views may not be bound yet; the call posts itself again to the main thread every 200
        // ms until titleTextView is set.
        if (titleTextView == null) {
            String finalTitle = title;
            HandlerUtils.postDelayedToMain(() -> updateWhiteBoardTitle(finalTitle), 200);
            return;
        }
        titleTextView.setText(title);
    }

    @Override
    public void setWhiteBoardLayoutVisible(int visibility) {
        if (whiteBoardLinearLayout == null) {
            // Same retry as updateWhiteBoardTitle, but this Handler is tied to the calling
            // thread's looper, so the calling thread must have one.
            new Handler().postDelayed(() -> {
                setWhiteBoardLayoutVisible(visibility);
            }, 200);
            return;
        }
        whiteBoardLinearLayout.setVisibility(visibility);
        // The save button follows the layout's visibility only when the role allows saving;
        // otherwise it stays hidden.
        if (RolePermissionUtil.getInstance().share_saveWhiteBoard()) {
            btnSaveWb.setVisibility(visibility);
        } else {
            btnSaveWb.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Returns early unless UiHelper reports the activity as active; an exception from show is
        // logged, not thrown.
        if (!UiHelper.isActivityActive(getActivity())) {
            return;
        }
        if (!loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                Logger.error(TAG, "show dialog error");
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // The null check covers calls such as the one from onHiddenChanged before initValues has
        // created the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtils.shortToast(getContext(), message);
    }

    @Override
    public void changeWhiteBoard(WhiteBoard whiteBoard) {
        // A null board is replaced with a new empty WhiteBoard, so this method never passes null
        // to the view.
        final WhiteBoard wb = whiteBoard == null ? new WhiteBoard() : whiteBoard;
        whiteBoardView.setWhiteBoard(wb);
    }

    @Override
    public void refreshWhiteBoardView() {
        whiteBoardView.invalidate();
        // 延迟释放白板权限
        HandlerUtils.postDelayedToMain(() -> {
            whiteBoardPresenter.releaseWbPermission();
        }, 50L);
    }

    @Override
    public void setObstacleNeedShow(boolean needShow) {
        obstacleNeedShow = needShow;
        // With needShow true, the cover for the stored orientation is shown and the other hidden;
        // with false, both are hidden.
        if (!needShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        } else {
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
    public void saveButtonVisible() {
        if (RolePermissionUtil.getInstance().share_saveWhiteBoard()) {
            btnSaveWb.setVisibility(View.VISIBLE);
        } else {
            btnSaveWb.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(IWhiteBoardContract.IWhiteBoardPresenter presenter) {
        this.whiteBoardPresenter = presenter;
        // Model setup runs as soon as the presenter is assigned; start is called later, from
        // initValues.
        whiteBoardPresenter.initWhiteBoardModel();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ANDing the raw action with its masked form gives the masked action, so pointer index
        // bits never reach the cases.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event with more than one pointer sets both coordinates to -1, and the > 0
                // check on up then rejects the tap.
                if (event.getPointerCount() > 1) {
                    downX = -1;
                    downY = -1;
                } else {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up event within 5 px of the down on both axes. For example, down at
                // (100, 200) and up at (104, 203) give differences of 4 and 3, so onClick fires;
                // an up at (100, 207) gives 7 and does not. A down at coordinate 0 also fails the
                // > 0 check.
                if (downX > 0 && downY > 0) {
                    if (Math.abs(downX - event.getX()) < 6 && Math.abs(downY - event.getY()) < 6) {
                        whiteBoardPresenter.onClick();
                        downX = -1;
                        downY = -1;
                    }
                }
                break;
        }
        // Returns true for every event, so the root keeps receiving the whole gesture, including
        // the up event.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Saving is handed to the presenter, along with the board the view currently holds.
        whiteBoardPresenter.clickSaveWbBtn(whiteBoardView.getWhiteBoard());
    }

    @Override
    public void onUserSaveWhiteBoard(boolean canSaveWb) {
        // 视图可能已被解绑，这里要判空
        if (btnSaveWb == null) {
            return;
        }
        // The flag is stored before the empty check, so it is recorded even when the button ends
        // up hidden.
        MeetingModel.getInstance().setEnableSaveWb(canSaveWb);
        // The button shows only when WhiteBoardManager is not empty and the role permits saving.
        if (WhiteBoardManager.isEmpty()) {
            btnSaveWb.setVisibility(View.GONE);
        } else {
            if (RolePermissionUtil.getInstance().share_saveWhiteBoard()) {
                btnSaveWb.setVisibility(View.VISIBLE);
            } else {
                btnSaveWb.setVisibility(View.GONE);
            }
        }
    }
}
