/*
 * Provides a draggable floating tool ball for whiteboard sharing in a meeting. Collapsed, it shows
 * one button; expanded, it shows tools for marking, switching boards, opening a new whiteboard,
 * sharing a document, a picture, a camera photo or the screen. Each tap is first checked against
 * role permissions from RolePermissionUtil. The creating tools then go through a chain of
 * asynchronous OperateRightModel requests (layout host right, whiteboard share right, and for the
 * screen also the app-share right) before the action runs, and most actions end by posting a
 * BaseDto event on the default EventBus. The host feeds state in through the public setters: the
 * three mark flags must be set to true before marking is allowed, and setTopRange bounds how high
 * the ball may be dragged.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;
import com.drabefen.fastmeetingcloud.model.DialogFactory;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.MemoryUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ShareUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 白板悬浮球控件
 *
 */

public class WhiteBoardToolBall extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "ToolsBall";
    /**
     * zoomBall switches between ibShow and llTools; ibShow is also the drag handle, since only it
     * gets touchListener.
     */
    private ImageButton ibMark, ibNew, ibDoc, ibHide, ibPicture, ibCamera, ibShow, ibSwitch, ibShareScreen;
    private LinearLayout llTools;
    /**
     * Smallest top edge, in parent pixels, that dragging and the drop margin allow; it stays 0
     * until setTopRange is called.
     */
    private int topRange = 0;
    private WhiteBoardModel whiteBoardModel;
    
    /**
     * 拍照使用的临时文件名
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    private Context context;
    /**悬浮球的父布局**/
    private ViewGroup parentLayout;
    /**
     * These gate startMark: marking runs only when all three are true. Each starts false, so the
     * host must first call setShareScreenIsMark, setMediaShareIsMark and setVoteIsMark with true.
     */
    private boolean isMarkInShareScreen = false;
    private boolean isMarkInMediaShare = false;
    private boolean isMarkInVote = false;

    /**
     * Delegates with null attributes so that both constructors inflate and wire the view the same
     * way.
     */
    public WhiteBoardToolBall(Context context) {
        this(context, null);
    }

    public WhiteBoardToolBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must run before initData, because initData attaches listeners to the buttons
        // that initView looks up.
        initView();
        initData();
    }


    private void initView() {
        // Inflating with attachToRoot true makes the layout's children children of this
        // RelativeLayout, so view is this same container.
        View view = LayoutInflater.from(context).inflate(R.layout.ball_tools, this, true);

        ibShow = (ImageButton) view.findViewById(R.id.ib_show);
        ibHide = (ImageButton) view.findViewById(R.id.ib_hide);
        ibMark = (ImageButton) view.findViewById(R.id.ib_mark);
        ibNew = (ImageButton) view.findViewById(R.id.ib_new);
        ibDoc = (ImageButton) view.findViewById(R.id.ib_doc);
        ibPicture = (ImageButton) view.findViewById(R.id.ib_picture);
        ibCamera = (ImageButton) view.findViewById(R.id.ib_camera);
        ibShareScreen = (ImageButton) view.findViewById(R.id.ib_share_screen);
        ibSwitch = (ImageButton) view.findViewById(R.id.ib_switch);
        llTools = (LinearLayout) view.findViewById(R.id.ll_tools);

        // 判断当前设备是否支持共享屏幕，不支持时隐藏共享屏幕的按钮
        if(!ScreenDeskUtil.checkDeviceSupportVncSend()){
            ibShareScreen.setVisibility(View.GONE);
        }
    }

    private void initData() {
        ibShow.setOnClickListener(this);
        ibHide.setOnClickListener(this);
        ibMark.setOnClickListener(this);
        ibNew.setOnClickListener(this);
        ibDoc.setOnClickListener(this);
        ibPicture.setOnClickListener(this);
        ibCamera.setOnClickListener(this);
        ibShareScreen.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        // Only the collapsed button is draggable. Its touch listener runs before its click
        // handling and can consume a long press so that the ball does not expand.
        ibShow.setOnTouchListener(touchListener);

        // Cached singleton, read by isCreatorWb and openNewWhiteBoard.
        whiteBoardModel = WhiteBoardModel.getInstance();
    }

    @Override
    public void onClick(View v) {
        // Permission gate before anything else: the four whiteboard-creating tools need
        // share_createWhiteBoard and screen sharing needs share_createAppshare. A denied tap only
        // shows a toast, which matches the disabled backgrounds drawn by setButtonState.
        if ((v.getId() == R.id.ib_new || v.getId() == R.id.ib_camera
                || v.getId() == R.id.ib_doc || v.getId() == R.id.ib_picture)
                && !RolePermissionUtil.getInstance().share_createWhiteBoard()) {
            ToastUtils.shortToast(R.string.permission_not_permitted_admin);
            return;
        }
        if (v.getId() == R.id.ib_share_screen && !RolePermissionUtil.getInstance().share_createAppshare()) {
            ToastUtils.shortToast(R.string.permission_not_permitted_admin);
            return;
        }

        // These four tools act at once and need no host rights.
        if (v.getId() == R.id.ib_show) {
            zoomBall(true);
        } else if (v.getId() == R.id.ib_hide) {
            zoomBall(false);
        } else if (v.getId() == R.id.ib_mark) {
            UmsAgent.onEvent("share_tool_mark");
            startMark();
        } else if (v.getId() == R.id.ib_switch) {
            UmsAgent.onEvent("share_tool_switch");
            showWhiteBoardList();
        }

        // The remaining ids are new, doc, picture, camera and share screen; each acts only after
        // the right checks below succeed.
        if (v.getId() != R.id.ib_show && v.getId() != R.id.ib_hide
                && v.getId() != R.id.ib_mark && v.getId() != R.id.ib_switch) {

            // 打开新白板需要占主持权限, 申请主持权限
            OperateRightModel.getInstance().queryOrRequestOperateRights(OperateRightModel.Operate.TRY_RIGHTS, OperateRightModel.RequestType.BROADCAST_LAYOUT,
                    (holderId, holderUserId, operate, requestType, extra) -> {
                        // Each callback in the chain acts only when operate and requestType match
                        // the request it was passed with.
                        if (operate == OperateRightModel.Operate.TRY_RIGHTS.getValue() && requestType == OperateRightModel.RequestType.BROADCAST_LAYOUT.getValue()) {
                            // Canshare is cleared first and set back only when nobody holds the
                            // layout right (both ids 0) or the local user holds it. For example,
                            // holderUserId 57 with local id 57 re-queries and sets true, while
                            // holderUserId 12 leaves it false.
                            UserModel.getInstance().getLocalUser().setCanshare(false);
                            long userID = UserModel.getInstance().getLocalUser().getUserID();
                            // 判断是否有主持权限
                            if ((holderId == 0 && holderUserId == 0) || holderUserId == userID) {
                                OperateRightModel.getInstance().queryOrRequestOperateRights(OperateRightModel.Operate.QUERY_RIGHTS, OperateRightModel.RequestType.BROADCAST_LAYOUT);
                                UserModel.getInstance().getLocalUser().setCanshare(true);
                            }

                            // Runs whatever the layout result was; the whiteboard share right
                            // decides whether the tool action proceeds.
                            OperateRightModel.getInstance().queryOrRequestOperateRights(OperateRightModel.Operate.QUERY_RIGHTS, OperateRightModel.RequestType.WHITEBOARD_SHARE,
                                    (code, ownerUserId, operate1, requestType1, wbId) -> {

                                        if (operate1 == OperateRightModel.Operate.QUERY_RIGHTS.getValue() &&
                                                requestType1 == OperateRightModel.RequestType.WHITEBOARD_SHARE.getValue()) {

                                            // 4103: 角色无此权限
                                            if (code == 4103L) {
                                                ToastUtils.shortToast(R.string.permission_not_permitted_admin);
                                                return;
                                            }

                                            HandlerUtils.postToMain(() -> {
                                                // Only a zero code with the local user as owner lets
                                                // the tool run. Any other code or owner shows the
                                                // only-one-can-share dialog instead.
                                                if (code != 0L || ownerUserId != userID) {
                                                    onlyOneCanShareDialogShow();
                                                    return;
                                                }

                                                // v is the clicked view captured from onClick, so
                                                // this branch still knows which tool started the
                                                // chain.
                                                if (v.getId() == R.id.ib_new) {
                                                    UmsAgent.onEvent("share_tool_whiteboard");
                                                    // wbId comes from the extra value of the whiteboard
                                                    // share reply and names the board to open.
                                                    openNewWhiteBoard(wbId);
                                                } else if (v.getId() == R.id.ib_doc) {
                                                    UmsAgent.onEvent("share_tool_doc");
                                                    showFileList();
                                                } else if (v.getId() == R.id.ib_picture) {
                                                    UmsAgent.onEvent("share_tool_pic");
                                                    sharePicture();
                                                } else if (v.getId() == R.id.ib_camera) {
                                                    UmsAgent.onEvent("share_tool_takephoto");
                                                    takePhoto();
                                                } else if (v.getId() == R.id.ib_share_screen) {

                                                    // Screen sharing needs a third check, on the
                                                    // app-share right. Its reply gives the current
                                                    // leader, whose name goes into the dialog text.
                                                    OperateRightModel.getInstance().queryOrRequestOperateRights(OperateRightModel.Operate.QUERY_RIGHTS, OperateRightModel.RequestType.APP_SHARE,
                                                            (appShareResponseCode, appShareLeaderId, operate2, requestType2, extra2) -> {

                                                                if (operate2 == OperateRightModel.Operate.QUERY_RIGHTS.getValue() && requestType2 == OperateRightModel.RequestType.APP_SHARE.getValue()) {

                                                                    if (appShareResponseCode != 0L ||
                                                                            appShareLeaderId != userID) {
                                                                        // Shows who holds screen sharing. A nonzero code
                                                                        // also lands here even when the leader id matches
                                                                        // the local user.
                                                                        isShareDialogCreateAndShow(appShareLeaderId);
                                                                        return;
                                                                    }

                                                                    UmsAgent.onEvent("share_tool_screen");
                                                                    // Wrapped in HandlerUtils.postToMain again because
                                                                    // this third callback runs outside the earlier
                                                                    // posted block.
                                                                    HandlerUtils.postToMain(() -> startSendVnc());
                                                                }
                                                            });
                                                }
                                            });
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * 当前只能主持人共享文件  弹框提示
     */
    private void onlyOneCanShareDialogShow() {
        // Created once and reused, since its text never changes.
        if (onlyOneCanShare == null) {
            onlyOneCanShare = DialogFactory.createMiddleSingleButtonDialog(getContext(), R.string.permission_only_one_can_share);
        }
        onlyOneCanShare.show();
    }

    private SingleButtonDialog onlyOneCanShare;


    private void isShareDialogCreateAndShow(long userId) {
        BaseUser user = UserModel.getInstance().getUserById(userId);
        // Falls back to an empty name when the leader id is not found in UserModel, so the format
        // string is still filled.
        String userName = (user != null ? user.getNickName() : "");
        String content = String.format(getContext().getResources().getString(R.string.permission_user_share_screen), userName);

        if (isShareDialog == null) {
            isShareDialog = DialogFactory.createMiddleSingleButtonDialog(getContext(), content);
        }
        // The cached dialog keeps the text from when it was created, so the current leader's text
        // is set again on every show.
        isShareDialog.setMsgString(content);
        isShareDialog.show();
    }

    private SingleButtonDialog isShareDialog;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caches the parent on every measure. touchListener reads its width and height to clamp
        // dragging, so the ball must be attached and measured before a drag.
        parentLayout = (ViewGroup) getParent();
    }

    /**
     * 放大缩小悬浮球并切换其内部子view
     *
     * @param isZoom 是否放大
     */
    private void zoomBall(boolean isZoom) {
        // Expanding refreshes the button backgrounds, so permission changes since the last expand
        // become visible.
        if (isZoom) {
            ibShow.setVisibility(View.GONE);
            llTools.setVisibility(View.VISIBLE);
            setButtonState();
        } else {
            ibShow.setVisibility(View.VISIBLE);
            llTools.setVisibility(View.GONE);
        }
    }

    /**
     * 设置布局按钮的背景
     */
    private void setButtonState() {
        // Mark looks enabled when the role may mark or the local user created the active
        // whiteboard; only when both are missing does it get the disabled image.
        if (!RolePermissionUtil.getInstance().share_markWhiteBoard() && !isCreatorWb()) {
            ibMark.setBackgroundResource(R.drawable.hst_share_tools_mark_disable);
        } else {
            ibMark.setBackgroundResource(R.drawable.share_tools_mark_bg);
        }

        if (RolePermissionUtil.getInstance().share_createAppshare()) {
            ibShareScreen.setBackgroundResource(R.drawable.share_tools_screen_bg);
        } else {
            ibShareScreen.setBackgroundResource(R.drawable.hst_share_tools_screen_disable);
        }

        if (RolePermissionUtil.getInstance().share_createWhiteBoard()) {
            ibNew.setBackgroundResource(R.drawable.share_tools_new_bg);
            ibCamera.setBackgroundResource(R.drawable.share_tools_camera_bg);
            ibDoc.setBackgroundResource(R.drawable.share_tools_doc_bg);
            ibPicture.setBackgroundResource(R.drawable.share_tools_picture_bg);
        } else {
            ibNew.setBackgroundResource(R.drawable.hst_share_tools_new_disable);
            ibCamera.setBackgroundResource(R.drawable.hst_share_tools_camera_disable);
            ibDoc.setBackgroundResource(R.drawable.hst_share_tools_doc_disable);
            ibPicture.setBackgroundResource(R.drawable.hst_share_tools_picture_disable);
        }
    }

    /**
     * 是否是创建白板的人
     * @return true 代表是创建白板的人
     */
    private boolean isCreatorWb() {
        // No active whiteboard counts as not the creator; otherwise the board's owner id is
        // compared with the local user id.
        WhiteBoard whiteBoard = whiteBoardModel.getActiveWhiteBoard();
        if (whiteBoard == null) {
            return false;
        }
        long userId = UserModel.getInstance().getLocalUser().getUserID();
        if (whiteBoard.getUserId() == userId) {
            return true;
        }
        return false;
    }

    /**
     * Drag handler for ibShow. It moves the ball by raw screen deltas, clamps it inside the parent
     * and below topRange, then stores the final top as a layout margin on release.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Last raw touch position, updated after every move so that each ACTION_MOVE applies only
        // the delta since the previous event.
        int startX = 0;
        int startY = 0;
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - startX);
                    int dy = (int) (event.getRawY() - startY);

                    // All four edges shift by the same delta, which keeps the size fixed while
                    // moving.
                    int left = getLeft() + dx;
                    int right = getRight() + dx;
                    int top = getTop() + dy;
                    int bottom = getBottom() + dy;

                    // Clamping example: with width 100, left 20 and dx -50, left becomes -30 and
                    // is reset to 0 with right 100. With parent width 1080 and right 1100, right
                    // becomes 1080 and left 980. The vertical edges work the same way against
                    // topRange and the parent height.
                    if (left < 0) {
                        left = 0;
                        right = getWidth();
                    }
                    if (top < topRange) {
                        top = topRange;
                        bottom = topRange + getHeight();
                    }
                    if (right > parentLayout.getWidth()) {
                        right = parentLayout.getWidth();
                        left = right - getWidth();
                    }
                    if (bottom > parentLayout.getHeight()) {
                        bottom = parentLayout.getHeight();
                        top = bottom - getHeight();
                    }

                    // layout moves the view without changing its layout params, so a later layout
                    // pass would put it back until ACTION_UP saves the position.
                    layout(left, top, right, bottom);
                    invalidate();

                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    // The cast is to RelativeLayout.LayoutParams, so the ball's parent must supply
                    // that params type.
                    LayoutParams params = (LayoutParams) getLayoutParams();
                    int topMargin = getTop();
                    topMargin = topMargin < topRange ? topRange : topMargin;   // 顶部边距不小于topRange
                    // The left margin is reset to MARGIN_LEFT, so the ball returns to the left
                    // side and keeps only its vertical position. For example, dropped at top 40
                    // with topRange 120, the top margin becomes 120.
                    params.setMargins(MARGIN_LEFT, topMargin, 0, 0);
                    setLayoutParams(params);

                    /**
                     * 当按下时间超过200毫秒时，则不响应后续的onClick事件
                     */
                    if (System.currentTimeMillis() - downTime > 200L) {
                        // Returning true keeps ACTION_UP from reaching the button's own touch
                        // handling, so the pressed state is cleared by hand and no click fires. A
                        // tap of 200 ms or less returns false and expands the ball.
                        ibShow.setPressed(false);
                        return true;
                    }

            }

            // DOWN and MOVE return false so that the button still receives them and tracks its
            // pressed state for the click.
            return false;
        }
    };
    /**
     * Left margin in pixels, applied on drop and by setVerticalCenter.
     */
    private static final int MARGIN_LEFT = 16;

    private void startMark() {
        // Collapses first, so the ball closes even when a check below refuses marking.
        zoomBall(false);
        if(!isMarkInShareScreen){
            ToastUtils.shortToast(context,R.string.hst_can_not_mark_while_share_screem);
            return;
        }
        if(!isMarkInMediaShare){
            ToastUtils.shortToast(context,R.string.hst_can_not_mark_while_share_media);
            return;
        }
        if (!isMarkInVote)  {
            ToastUtils.shortToast(context, R.string.hst_can_not_mark_while_vote);
            return;
        }

        // Refuses only when the role has whiteboard sharing but neither the mark permission nor
        // creator status on the active board.
        if(RolePermissionUtil.getInstance().share_whiteBoard() && (!RolePermissionUtil.getInstance().share_markWhiteBoard() && !isCreatorWb())){
            ToastUtils.shortToast(context, R.string.permission_not_permitted_admin);
            return;
        }
        // Marking needs at least one open whiteboard; the switch to the mark view is requested
        // through the EventBus event.
        if (WhiteBoardManager.isEmpty()) {
            ToastUtils.shortToast(context, R.string.hst_no_white_board_mark);
        } else {
            // 进入白板标注
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT));
        }
    }

    private void openNewWhiteBoard(long wbId) {
        // The whiteboard count limit is checked first; when the manager is full, the code only
        // shows a toast and opens no board.
        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.hst_whiteBoardNum);
        } else {
            whiteBoardModel.openWb(wbId);
        }
    }

    private boolean isMainSpeaker() {
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return true;
        }
        return false;
    }

    private void showFileList() {
        // Same count limit as for a new board, checked before the file list is requested.
        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.hst_whiteBoardNum);
        } else {
            // 显示文件列表
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT));
        }
    }

    private void sharePicture() {
        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(this.context, R.string.hst_whiteBoardNum);
        } else {
            // The memory check runs only after the count check passes.
            if (MemoryUtils.isLowMemory(this.context)) { // 共享图片时先判断内存空间是否不足
                ToastUtils.shortToast(context, context.getString(R.string.hst_is_low_memory_can_not_start_album));
            } else {
                // 共享图片
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO));
            }
        }
    }

    /**
     * 通知开启共享屏幕，条件不满足时给出提示
     */
    private void startSendVnc(){
        // Checks run in order: network, a recording flag in shared preferences, then video
        // receiving. The first failure shows a toast or the settings dialog and stops.
        if(!NetUtils.isNetworkAvailable() ){
            ToastUtils.shortToast(R.string.hst_nonet_title);
            return;
        }
        if(ShareUtil.getBoolean(context, "meeting_record", false)){
            ToastUtils.shortToast(R.string.hst_has_record);
            return;
        }

        if(!ReceiveDataRules.isReceiveVideoEnable()) {
            ReceiveDataRules.showGotoSettingDialog(context);
            return;
        }

        // The ball starts nothing itself; it only posts the REQUEST_SEND_VNC event.
        EventBus.getDefault().post(new BaseDto(BaseDto.REQUEST_SEND_VNC, "share_tool_screen_success"));
    }

    private void takePhoto() {
        // Checks run in order: board limit, SD card presence, then low memory. The camera request
        // is posted only when all three pass.
        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(this.context, R.string.hst_whiteBoardNum);
        } else if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(this.context, R.string.hst_no_sd_card);
        } else if (MemoryUtils.isLowMemory(this.context)) { // 打开照相前先判断内存空间是否不足
            ToastUtils.shortToast(context, context.getString(R.string.hst_is_low_memory_can_not_start_camera));
        } else {
            // 打开相机
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TAKE_PHOTO));
        }
    }

    /**
     * @return 如果可以申请白板主持权，返回true, 否则返回false
     */
    private boolean zoomBallAndCheckOpenPermission() {
        zoomBall(false);
        if (UserModel.getInstance().getLocalUser().isListener()) {
            ToastUtils.shortToast(context,R.string.hst_wb_wbnoapplicationforpermissiontoattendSpeaker);
            return false;
        } else if (!isMainSpeaker()) {
            showMainSpeakerDialog();
            return false;
        }
        return true;
    }

    private void showWhiteBoardList() {
        // Collapses first, then asks the meeting screen to show the whiteboard list.
        zoomBall(false);
        // 显示白板列表
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT));
    }

    /**
     * 将悬浮球的顶部边距设置为屏幕高度的一半
     */
    public void setVerticalCenter() {
        // 获取悬浮球所在的Parent布局
        if(parentLayout == null){
            // Falls back to getParent when this runs before the first onMeasure; a detached view
            // returns unchanged.
            parentLayout = (ViewGroup) getParent();
        }
        if(parentLayout == null){
            return;
        }

        LayoutParams params = (LayoutParams) getLayoutParams();
        // Uses the full display height, not the parent's. A display 1920 pixels high gives a top
        // margin of 960.
        int topMargin = 1 * ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2;    // 悬浮球顶部边距为屏幕高度的一半

        params.setMargins(MARGIN_LEFT,topMargin,0,0);

        setLayoutParams(params);
    }

    /**
     * 设置白板悬浮view在parent层的取值范围
     */
    public void setTopRange(int top) {
        // Only stored here; it takes effect on the next drag or drop, not on the current position.
        topRange = top;
    }

    private void showMainSpeakerDialog() {
        ApplyMainDialog dialog = new ApplyMainDialog(context);
        dialog.show();
    }

    /**
     * 设置标注按钮的可用性
     */
    public void setMarkBtnEnable(boolean enable) {
        // Independent of setButtonState, which changes backgrounds from permissions but never the
        // enabled state.
        ibMark.setEnabled(enable);
    }
    /**
     * 设置打开新白板按钮的可用性
     */
    public void setNewBtnEnable(boolean enable) {
        ibNew.setEnabled(enable);
    }

    /**
     * 设置共享文档按钮的可用性
     */
    public void setDocBtnEnable(boolean enable) {
        ibDoc.setEnabled(enable);
    }

    /**
     * 设置图片按钮的可用性
     */
    public void setPictureBtnEnable(boolean enable) {
        ibPicture.setEnabled(enable);
    }
    /**
     * 设置拍摄按钮的可用性
     */
    public void setCameraBtnEnable(boolean enable){
        ibCamera.setEnabled(enable);
    }

    /**
     * 设置共享屏幕时是否可以标注
     *
     * @param isMarkInShareScreen true 可以，false 不可以
     */
    public void setShareScreenIsMark(boolean isMarkInShareScreen) {
        // Read only by startMark, where false makes marking show a toast and stop.
        this.isMarkInShareScreen = isMarkInShareScreen;
    }

    /**
     * Same gate as setShareScreenIsMark, for media sharing: false makes startMark show a toast and
     * stop.
     */
    public void setMediaShareIsMark(boolean isMarkInMediaShare) {
        this.isMarkInMediaShare = isMarkInMediaShare;
    }

    /**
     * Same gate for votes. It is checked last of the three flags, so its toast appears only when
     * the other two are true.
     */
    public void setVoteIsMark(boolean isMarkInVote) {
        this.isMarkInVote = isMarkInVote;
    }
}
