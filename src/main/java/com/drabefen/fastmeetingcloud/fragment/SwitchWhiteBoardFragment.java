/*
 * Shows each current meeting share as a grid of thumbnails and forwards the user's choices to an
 * ISwitchWhiteBoardPresenter. The shares are whiteboards, screen shares, the send-screen entry,
 * media shares and votes. The grid's CustomAdapter holds ShareBeanManager.getBeans() and calls
 * back into setView for each cell. setView builds the thumbnail view for the bean's type and wires
 * one shared touch listener and a close listener for that cell. A touch first goes through an
 * operate-rights query and only asks the presenter to switch when the finger lifts. A close press
 * is checked against closeButtonShow before the presenter is asked to close. The shareScreenView
 * and mediaSurfaceView fields hold the latest thumbnails of those kinds and are released when the
 * fragment is hidden or their share type disappears, and setPresenter must run before onStart.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.fastmeetingcloud.dialog.SaveWbDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.notify.RenderNotify;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.MediaShareView;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换白板Fragment
 */
public class SwitchWhiteBoardFragment extends BaseFragment implements
        ISwitchWhiteBoardContract.ISwitchWhiteBoardView, View.OnClickListener, CustomAdapter.LayoutView {

    @BindView(R.id.gv_list)
    GridView whiteBoardGridView;

    @BindView(R.id.btn_complete)
    Button completeButton;

    @BindView(R.id.switch_tool_bar)
    Toolbar switchToolBar;

    /**
     * Created in initValues with the shared bean list; setView and CloseClickListener index into
     * its data by GridView position, so grid positions and adapter data must stay in step.
     */
    CustomAdapter<BaseShareBean> adapter;

    ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter switchWhiteBoardPresenter;

    /**
     * Read when setView builds a new MediaShareView to choose between its audio and media default
     * pictures.
     */
    boolean isAudio = false;

    @BindView(R.id.ll_no_share_data)
    LinearLayout noShareDataLinearLayout;

    boolean isShareScreenFragment = false;

    /**
     * Latest screen-share thumbnail built by setView; it is replaced on each rebind of an
     * app-share cell and nulled on hide or when no app share remains.
     */
    ShareScreenView shareScreenView = null;

    /**
     * Latest media-share thumbnail built by setView; it is replaced on each rebind of a media cell
     * and nulled on hide or when no media share remains.
     */
    MediaShareView mediaSurfaceView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews and initValues use the GridView and toolbar fields, so they run after the base
        // call has produced the root view, and in this order.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        initValues();
        initListeners();
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        // At creation the toolbar height is set only on phones, but onConfigurationChanged resets
        // it on every device.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
        adaptVerticalAndHorizontal();
    }

    @Override
    protected void initValues() {
        // The adapter gets the current bean list; setLayoutView then routes each cell's view
        // creation to setView below.
        adapter = new CustomAdapter<>(ShareBeanManager.getBeans());
        whiteBoardGridView.setAdapter(adapter);
        adapter.setLayoutView(this);
    }

    @Override
    protected void initListeners() {
        completeButton.setOnClickListener(this);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflates with a null parent, so the root's XML layout params are not applied here;
        // devices below API 26 (O) get activity_switch and later ones get activity_switch8.
        View rootView;
        //读取布局文件
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            rootView = inflater.inflate(R.layout.activity_switch, null);
        } else {
            rootView = inflater.inflate(R.layout.activity_switch8, null);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // switchWhiteBoardPresenter must have been set through setPresenter before this point, or
        // this line throws NullPointerException.
        switchWhiteBoardPresenter.start();
    }

    @Override
    public void setPresenter(ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter) {
        this.switchWhiteBoardPresenter = presenter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //Fragment隐藏时，移除并释放共享屏幕和多媒体共享视图
            if (shareScreenView != null) {
                shareScreenView.setVisibility(View.GONE);
                // removeAllViews on the parent drops every child of that thumbnail container, not
                // only this view. Clearing the listener and reference lets setView build a fresh
                // view later.
                if (shareScreenView.getParent() != null) {
                    ((ViewGroup) shareScreenView.getParent()).removeAllViews();
                }
                shareScreenView.setOnTouchListener(null);
                shareScreenView = null;
            }
            if (mediaSurfaceView != null) {
                mediaSurfaceView.setVisibility(View.GONE);
                // Same release as for the screen-share view: the whole container is emptied and
                // the field cleared, so setIsAudio stops touching this view.
                if (mediaSurfaceView.getParent() != null) {
                    ((ViewGroup) mediaSurfaceView.getParent()).removeAllViews();
                }
                mediaSurfaceView.setOnTouchListener(null);
                mediaSurfaceView = null;
            }
            // The event is posted to the EventBus after the views are released.
            EventBus.getDefault().post(new BaseDto(BaseDto.SWITCH_FRAGMENT_HIDDEN));
        } else {
            //Fragment显示时更新adapter数据
            updateAdapterData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adaptVerticalAndHorizontal();
        setToolBarHeight();
    }

    /**
     * 横竖屏样式调整
     */
    private void adaptVerticalAndHorizontal() {
        // Portrait uses 20dp column spacing and paddingMid_18 sides, while landscape widens to
        // 40dp and padding_56. Top padding is paddingMid in both, and bottom padding is always 0.
        if (ScreenUtils.isPortrait(getContext())) {
            whiteBoardGridView.setHorizontalSpacing(DensityUtil.dp2pxOver(getContext(), 20));
            whiteBoardGridView.setPadding((int) getResources().getDimension(R.dimen.paddingMid_18),
                    (int) getResources().getDimension(R.dimen.paddingMid),
                    (int) getResources().getDimension(R.dimen.paddingMid_18), 0);
        } else {
            whiteBoardGridView.setHorizontalSpacing(DensityUtil.dp2pxOver(getContext(), 40));
            whiteBoardGridView.setPadding((int) getResources().getDimension(R.dimen.padding_56),
                    (int) getResources().getDimension(R.dimen.paddingMid),
                    (int) getResources().getDimension(R.dimen.padding_56), 0);
        }
    }

    /**
     * 设置工具栏高度
     */
    private void setToolBarHeight() {
        // Portrait uses toolbarHeight and landscape uses toolbarHeightLand; the params are set
        // back on the toolbar so the new height is applied.
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = switchToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            switchToolBar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = switchToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            switchToolBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete) {
            // The event is posted before the presenter selects the active index.
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT));
            switchWhiteBoardPresenter.selectActiveIndex();

        }
    }

    /**
     * 设置当前fragment是否是共享屏幕Fragment
     *
     * @param isShareScreenFragment
     */
    public void setIsShareScreenFragment(boolean isShareScreenFragment) {
        this.isShareScreenFragment = isShareScreenFragment;
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        // The flag affects only thumbnails that setView builds later; an existing mediaSurfaceView
        // just redraws its default picture and is not given the new flag.
        this.isAudio = isAudio;
        if (mediaSurfaceView != null) {
            mediaSurfaceView.setDefaultPicture();
        }
    }

    @Override
    public void updateAdapterData() {
        //刷新共享列表界面
        adapter.updateDataAndNotifyDataChanged(ShareBeanManager.getBeans());
        // The adapter is refreshed even while the fragment is hidden, but the empty hint is
        // toggled only when it is visible and bound. onHiddenChanged re-runs this method on show,
        // so the hint catches up then.
        if (isVisible()) {
            //没有共享数据时显示空提示
            if (noShareDataLinearLayout != null) {
                // An empty list shows the hint: 0 beans gives VISIBLE and 3 beans gives GONE.
                if (ShareBeanManager.getBeans().size() <= 0) {
                    noShareDataLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    noShareDataLinearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void refreshWhiteBoard(long whiteBoardId) {
        // Only the matching whiteboard thumbnail is redrawn, and only if its cell is currently on
        // screen.
        for (BaseShareBean baseShareBean : adapter.getAdapterData()) {
            //遍历找到id相同的白板
            if (baseShareBean.getType() == RoomWndState.DataType.DATA_TYPE_WB) {
                // GridView children exist only for visible cells, so the data index is offset by
                // the first visible position. A bean at index 7 with first visible position 4 is
                // child 3; an off-screen cell gives null and the method returns.
                if (baseShareBean.getId() == whiteBoardId) {
                    //获得GridView中对应位置的item
                    View view = whiteBoardGridView.getChildAt(adapter.getAdapterData().indexOf(baseShareBean)
                            - whiteBoardGridView.getFirstVisiblePosition());
                    if (view == null) {
                        return;
                    }
                    // Steps to the item's second child and then that child's first child, which
                    // relies on the nesting in item_white_thumbnail. If that layout changes, the
                    // refresh invalidates the wrong view or returns early.
                    view = ((ViewGroup) view).getChildAt(1);
                    if (view == null) {
                        return;
                    }
                    view = ((ViewGroup) view).getChildAt(0);
                    if (view == null) {
                        return;
                    }
                    //更新白板显示，使当前view重新绘制界面
                    view.invalidate();
                    // Stops at the first whiteboard carrying this id.
                    break;
                }
            }
        }
    }

    @Override
    public void refreshElectronicVote(long vote) {

    }

    @Override
    public void showSaveWbDialog(long id) {
        // The left button calls closeWb with false and the right with true; each dismisses the
        // dialog first and passes the id captured from this call.
        SaveWbDialog saveWbDialog = new SaveWbDialog(getActivity());
        saveWbDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                saveWbDialog.dismiss();
                switchWhiteBoardPresenter.closeWb(false, id);
            }

            @Override
            public void onRightButtonClick(View view) {
                saveWbDialog.dismiss();
                switchWhiteBoardPresenter.closeWb(true, id);
            }
        });
        saveWbDialog.show();
    }

    // 监听缩略图触摸，请求权限后切换到对应共享
    private View.OnTouchListener whiteBoardTouchListener = new View.OnTouchListener() {

        // Every touch event, not only the lift, starts a rights query for BROADCAST_LAYOUT.
        // Returning true consumes the whole gesture so that ACTION_UP is also delivered here.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //请求切换当前共享
            OperateRightModel.getInstance().queryOrRequestOperateRights(OperateRightModel.Operate.TRY_RIGHTS,
                    OperateRightModel.RequestType.BROADCAST_LAYOUT, (ownerId, userId, operate, requestType, isOthersAliveInChatRoom) -> {
                        Log.d("WBM", "onQueryOperateRights:  --> " + userId + "(" + operate + " , " + requestType + ")");
                        // Only a reply matching TRY_RIGHTS and BROADCAST_LAYOUT acts. The local
                        // user's can-share flag is reset to false, then set to true when ownerId
                        // and userId are both 0 or userId equals the local user's id.
                        if (operate == OperateRightModel.Operate.TRY_RIGHTS.getValue()
                                && requestType == OperateRightModel.RequestType.BROADCAST_LAYOUT.getValue()) {
                            // can Share
                            UserModel.getInstance().getLocalUser().setCanshare(false);
                            long localId = UserModel.getInstance().getLocalUser().getUserID();

                            if ((ownerId == 0 && userId == 0) || userId == localId) {
                                UserModel.getInstance().getLocalUser().setCanshare(true);
                            }

                            // 主线程刷新界面
                            HandlerUtils.postToMain(() -> {
                                // Only ACTION_UP switches; earlier events of the gesture still
                                // query rights and update the flag but select nothing.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    // Views are matched in this order: WhiteBoardView,
                                    // ShareScreenView, any SurfaceView (media), a tagged view
                                    // (vote, tagged with its grid position in setView), and
                                    // otherwise the untagged send-screen view.
                                    if (v instanceof WhiteBoardView) {
                                        // 尝试切换到该白板
                                        long wbId = ((WhiteBoardView) v).getWhiteBoard().getId();
                                        switchWhiteBoardPresenter.selectWhiteBoard(wbId);
                                    } else if (v instanceof ShareScreenView) {
                                        // 尝试切换到共享屏幕
                                        switchWhiteBoardPresenter.selectShareScreen();
                                    } else if (v instanceof SurfaceView) {
                                        switchWhiteBoardPresenter.selectMediaShare();
                                    } else if (v.getTag() != null) {
                                        // 尝试切换到电子投票
                                        switchWhiteBoardPresenter.selectElectronicVote((Integer) v.getTag());
                                    } else {
                                        // 尝试切换到发送屏幕
                                        switchWhiteBoardPresenter.selectSendShareScreen();
                                    }
                                }
                            });
                        }
                    });
            return true;
        }
    };

    /**
     * Builds one grid cell. A reused cell keeps its ViewHolder in its tag and has its thumbnail
     * container emptied first, so each bind adds at most one type-specific view.
     */
    @Override
    public <T> View setView(int position, View convertView, ViewGroup parent) {
        // 定义用来储存控件View的ViewHolder
        ViewHolder viewHolder;
        // 初始化布局View
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_white_thumbnail, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.closeImageButton = (ImageButton) convertView.findViewById(R.id.ib_close);
            viewHolder.whiteBoardLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_white_board);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.whiteBoardLinearLayout.removeAllViews();
        }

        //设置白板整体宽高
        ViewGroup.LayoutParams whiteBoardLinearLayoutParams = viewHolder.whiteBoardLinearLayout.getLayoutParams();
        // The thumbnail container is 152dp tall in portrait and 196dp in landscape.
        if (ScreenUtils.isPortrait(getContext())) {
            whiteBoardLinearLayoutParams.height = DensityUtil.dp2pxOver(getContext(), 152);
        } else {
            whiteBoardLinearLayoutParams.height = DensityUtil.dp2pxOver(getContext(), 196);
        }
        viewHolder.whiteBoardLinearLayout.setLayoutParams(whiteBoardLinearLayoutParams);

        //没有对应类型的共享时，隐藏并释放已有视图
        if (ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE).size() == 0) {
            if (shareScreenView != null) {
                shareScreenView.setVisibility(View.GONE);
                shareScreenView = null;
            }
        }
        if (ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE).size() == 0) {
            if (mediaSurfaceView != null) {
                mediaSurfaceView.setVisibility(View.GONE);
                mediaSurfaceView = null;
            }
        }

        //加边框
        int padding = (int) (2 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        // Pads by 2dp rounded to pixels, e.g. density 3.0 gives 6.5 → 6 px and density 1.5 gives
        // 3.5 → 3 px. The padding lets the container's background drawable show around the
        // thumbnail as a border.
        viewHolder.whiteBoardLinearLayout.setPadding(padding, padding, padding, padding);

        // The position indexes the adapter's own data, the same list the grid is showing.
        BaseShareBean baseShareBean = adapter.getAdapterData().get(position);

        // 如果是共享屏幕
        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_APPSHARE.getValue()) {
            // id为2的条目是发送屏幕
            if (baseShareBean.getId() != 2L) {
                // Only one screen-share thumbnail is tracked: the previous one loses its touch
                // listener before being replaced, so only the most recently bound one reacts to
                // touches.
                if (shareScreenView != null) {
                    shareScreenView.setOnTouchListener(null);
                }
                // just application context
                Context context = ApplicationInstance.getInstance().getApplicationContext();
                shareScreenView = new ShareScreenView(context);
                viewHolder.whiteBoardLinearLayout.addView(shareScreenView);
                // Adding the view to a LinearLayout gives it LinearLayout.LayoutParams, which is
                // why this cast holds; the view is then stretched to fill the container.
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) shareScreenView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                shareScreenView.setLayoutParams(layoutParams);
                shareScreenView.setOnTouchListener(whiteBoardTouchListener);
            } else {
                //发送屏幕类型
                View autoView =
                        LayoutInflater.from(getActivity()).inflate(R.layout.switch_share_vnc_send, null);
                // The send-screen view gets no tag, and that is what routes its touches to
                // selectSendShareScreen in the touch listener.
                viewHolder.whiteBoardLinearLayout.addView(autoView);
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) autoView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                autoView.setLayoutParams(layoutParams);
                autoView.invalidate();
                //监听切换
                autoView.setOnTouchListener(whiteBoardTouchListener);
            }
        }


        // The bean is cast to WhiteBoard; a new WhiteBoardView is created on every bind, filled
        // with that board and invalidated once so it draws.
        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_WB.getValue()) {
            WhiteBoard whiteBoard = (WhiteBoard) baseShareBean;
            WhiteBoardView whiteBoardView = new WhiteBoardView(getActivity());
            //设置白板
            whiteBoardView.setWhiteBoard(whiteBoard);
            viewHolder.whiteBoardLinearLayout.addView(whiteBoardView);

            LinearLayout.LayoutParams whiteBoardViewLayoutParams =
                    (LinearLayout.LayoutParams) whiteBoardView.getLayoutParams();
            whiteBoardViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            whiteBoardViewLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            whiteBoardView.setLayoutParams(whiteBoardViewLayoutParams);

            whiteBoardView.invalidate();

            //设置白板触摸屏幕反馈
            whiteBoardView.setOnTouchListener(whiteBoardTouchListener);
        }

        // 如果是多媒体共享类型则显示多媒体共享图标
        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE.getValue()) {
            //多媒体共享
            if (mediaSurfaceView != null) {
                // As with screen share, only the newest media thumbnail keeps the touch listener;
                // the old one is detached before the field is overwritten.
                mediaSurfaceView.setOnTouchListener(null);
            }
            //模板图片 surfaceView
            mediaSurfaceView = new MediaShareView(getContext(), R.drawable.hst_default_audio, R.drawable.hst_default_media,
                    new RenderNotify(3));
            // The isAudio field decides which of the two default drawables the new view shows.
            mediaSurfaceView.setIsAudio(isAudio);
            mediaSurfaceView.setDefaultPicture();
            viewHolder.whiteBoardLinearLayout.addView(mediaSurfaceView);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) mediaSurfaceView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mediaSurfaceView.setLayoutParams(layoutParams);
            mediaSurfaceView.setOnTouchListener(whiteBoardTouchListener);
        }

        // 如果是电子投票类型则显示电子投票视图
        if (baseShareBean.getType().getValue() == RoomWndState.DataType.DATA_TYPE_VOTE.getValue()) {
            //添加电子投票视图，自定义
            View voteView =
                    LayoutInflater.from(getActivity()).inflate(R.layout.switch_share_vote, null);
            viewHolder.whiteBoardLinearLayout.addView(voteView);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) voteView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            voteView.setLayoutParams(layoutParams);
            voteView.invalidate();
            // The grid position is stored as the tag; the touch listener reads it back as an
            // Integer for selectElectronicVote.
            voteView.setTag(position);
            voteView.setOnTouchListener(whiteBoardTouchListener);
        }

        viewHolder.titleTextView.setText(baseShareBean.getTitle());

        RoomWndState.DataType type = baseShareBean.getType();
        // INVISIBLE keeps the close button's space in the layout when it is hidden.
        if (closeButtonShow(baseShareBean.getUserId(), type)) {
            viewHolder.closeImageButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.closeImageButton.setVisibility(View.INVISIBLE);
        }
        // Beans with isShow set get the current-thumbnail background, and all others get the plain
        // body background.
        if (baseShareBean.isShow()) {
            viewHolder.whiteBoardLinearLayout.setBackgroundResource(R.drawable.hst_whiteboard_thumbnail_current);
        } else {
            viewHolder.whiteBoardLinearLayout.setBackgroundResource(R.drawable.hst_whiteboard_thumbnail_body);
        }
        // 设置监听器
        viewHolder.closeImageButton.setOnClickListener(new CloseClickListener(position));

        // The close listener set above is recreated on each bind, so a reused cell's button acts
        // on that cell's current position.
        return convertView;
    }

    /**
     * Shares owned by the local user are always closable. For others, whiteboards, app shares and
     * media shares each need their own RolePermissionUtil right, votes are never closable, and
     * other types give false. The result drives both the button's visibility and the recheck at
     * click time.
     */
    private boolean closeButtonShow(long userId, RoomWndState.DataType type) {
        boolean showButton = false;
        // 1.自己开启的白板或共享均可关闭
        if (userId == UserModel.getInstance().getLocalUser().getUserID()) {
            showButton = true;
        } else {
            // 关闭他人的白板、共享需要对应权限，他人的投票不可关闭
            switch (type) {
                case DATA_TYPE_WB:
                    if (RolePermissionUtil.getInstance().share_closeOtherWhiteBoard()) {
                        showButton = true;
                    }
                    break;
                case DATA_TYPE_APPSHARE:
                    if (RolePermissionUtil.getInstance().share_closeOtherAppShare()) {
                        showButton = true;
                    }
                    break;
                case DATA_TYPE_VOTE:
                    break;
                case DATA_TYPE_MEDIASHARE:
                    if (RolePermissionUtil.getInstance().share_closeOtherMediaShare()) {
                        showButton = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return showButton;
    }

    /**
     * Holds the three item views; it is stored as the cell's tag so that reuse skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        private LinearLayout whiteBoardLinearLayout;
        private TextView titleTextView;
        private ImageButton closeImageButton;
    }

    /**
     * Captures the cell position at bind time and, in the constructor, the bean id at that moment.
     */
    class CloseClickListener implements View.OnClickListener {
        int position;

        long whiteBoardId;

        public CloseClickListener(int position) {
            this.position = position;
            BaseShareBean baseShareBean = adapter.getAdapterData().get(position);
            whiteBoardId = baseShareBean.getId();
        }

        @Override
        public void onClick(View v) {
            // The bean is re-read by position and the permission rechecked at click time; if the
            // check fails, a toast is shown and nothing is closed.
            BaseShareBean baseShareBean = adapter.getAdapterData().get(position);
            RoomWndState.DataType type = baseShareBean.getType();
            // 先进行关闭按钮权限判定
            if (!closeButtonShow(baseShareBean.getUserId(), type)) {
                // 权限判定，没有权限的话，弹框提示
                ToastUtils.shortToast(R.string.permission_not_permitted_admin);
                return;
            }

            // Whiteboards and app shares are closed by the captured id, votes and media shares by
            // grid position, and other types do nothing.
            switch (type) {
                case DATA_TYPE_WB:
                    switchWhiteBoardPresenter.closeWhiteBoard(whiteBoardId);
                    break;
                case DATA_TYPE_APPSHARE:
                    switchWhiteBoardPresenter.closeAppShare(whiteBoardId);
                    break;
                case DATA_TYPE_VOTE:
                    switchWhiteBoardPresenter.closeVote(position);
                    break;
                case DATA_TYPE_MEDIASHARE:
                    switchWhiteBoardPresenter.closeMediaShare(position);
                    break;
                default:
                    break;
            }
        }
    }
}
