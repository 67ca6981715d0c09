/*
 * Builds the bottom share menu of a meeting and turns a tap on one of its five items into a share
 * action. Each show() reruns setButtonState, which reads role permissions to decide which items
 * appear and whether they look enabled. A click dismisses the menu, checks the whiteboard limit
 * and the create permissions, then walks a chain of asynchronous right queries through
 * OperateRightModel, each later step running inside the previous callback. The chosen item ends in
 * an EventBus post, a whiteboard open, or a refusal toast or dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.DialogFactory;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.MemoryUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享菜单
 */

public class ShareMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    /**
     * The bound fields are not private because ShareMenuDialog_ViewBinding, in the same package,
     * assigns them directly when ButterKnife.bind runs.
     */
    @BindView(R.id.new_white_board_textview)
    TextView newWhiteBoardTextView;
    @BindView(R.id.doc_textview)
    TextView docTextView;
    @BindView(R.id.picture_textview)
    TextView pictureTextView;
    @BindView(R.id.take_photo_textview)
    TextView takePhotoTextView;
    @BindView(R.id.send_vnc_textview)
    TextView sendVncTextView;

    public ShareMenuDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_share_menu);
        // The layout must be set before binding, because binding looks each item id up in the
        // window's view tree and throws on any that is absent.
        ButterKnife.bind(this);
    }

    /**
     * Android calls onCreate during the first show(), so the views the constructor already bound
     * get their initial state and click listeners before show() goes on to setButtonState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // The screen-send item is hidden here when the device cannot send. setButtonState later
        // sets its visibility from share_appshare and device support together, so after show()
        // both decide whether it appears.
        if(!ScreenDeskUtil.checkDeviceSupportVncSend()){
            sendVncTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        // All five items share this one listener, and onClick tells them apart by view id.
        newWhiteBoardTextView.setOnClickListener(this);
        docTextView.setOnClickListener(this);
        pictureTextView.setOnClickListener(this);
        takePhotoTextView.setOnClickListener(this);
        sendVncTextView.setOnClickListener(this);
    }

    /**
     * Permissions are read again on every show, so a role change since the last show is reflected,
     * and the analytics event is recorded once per show.
     */
    @Override
    public void show() {
        super.show();
        UmsAgent.onEvent("share_menu_load");
        setButtonState();
    }

    /**
     * Visibility and look come from two different permissions: share_whiteBoard decides whether
     * the four whiteboard-type items appear, while share_createWhiteBoard only picks enabled or
     * disabled icons and text colour. For example, with share_whiteBoard true and
     * share_createWhiteBoard false, the items show with the disabled drawables, and a tap on one
     * reaches the permission toast in onClick.
     */
    private void setButtonState() {
        boolean share_whiteBoard = RolePermissionUtil.getInstance().share_whiteBoard();
        int shareVisibility = share_whiteBoard ? View.VISIBLE : View.GONE;
        newWhiteBoardTextView.setVisibility(shareVisibility);
        docTextView.setVisibility(shareVisibility);
        pictureTextView.setVisibility(shareVisibility);
        takePhotoTextView.setVisibility(shareVisibility);

        boolean shareAllow = RolePermissionUtil.getInstance().share_createWhiteBoard();
        if (shareAllow) {
            newWhiteBoardTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_share_white_board, 0, 0);
            docTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_share_docs, 0, 0);
            pictureTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_share_pictures, 0, 0);
            takePhotoTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_share_take_photo, 0, 0);

            newWhiteBoardTextView.setTextColor(context.getResources().getColor(R.color.textcolor_9aa0a6));
            docTextView.setTextColor(context.getResources().getColor(R.color.textcolor_9aa0a6));
            pictureTextView.setTextColor(context.getResources().getColor(R.color.textcolor_9aa0a6));
            takePhotoTextView.setTextColor(context.getResources().getColor(R.color.textcolor_9aa0a6));
        } else {
            newWhiteBoardTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hst_menu_share_new_disable, 0, 0);
            docTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hst_menu_share_doc_disable, 0, 0);
            pictureTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hst_menu_share_picture_disable, 0, 0);
            takePhotoTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hst_menu_share_photo_disable, 0, 0);

            newWhiteBoardTextView.setTextColor(context.getResources().getColor(R.color.textcolor_share_disable));
            docTextView.setTextColor(context.getResources().getColor(R.color.textcolor_share_disable));
            pictureTextView.setTextColor(context.getResources().getColor(R.color.textcolor_share_disable));
            takePhotoTextView.setTextColor(context.getResources().getColor(R.color.textcolor_share_disable));
        }

        boolean share_appshare = RolePermissionUtil.getInstance().share_appshare();
        boolean share_createAppshare = RolePermissionUtil.getInstance().share_createAppshare();
        // The screen item follows the same split: it appears only when share_appshare is granted
        // and the device can send, and share_createAppshare alone chooses its icon and colour.
        shareVisibility = (share_appshare && ScreenDeskUtil.checkDeviceSupportVncSend()) ? View.VISIBLE : View.GONE;
        sendVncTextView.setVisibility(shareVisibility);
        if(share_createAppshare){
            sendVncTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_share_screen_select, 0, 0);
            sendVncTextView.setTextColor(context.getResources().getColor(R.color.textcolor_9aa0a6));
        }else {
            sendVncTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hst_menu_share_screen_disable, 0, 0);
            sendVncTextView.setTextColor(context.getResources().getColor(R.color.textcolor_share_disable));
        }

    }

    @Override
    public void onClick(View v) {
        // The menu closes first, so every path below, including each refusal, leaves it dismissed.
        dismiss();
        // When the whiteboard count is at its limit, every item is refused, including screen
        // sending, and the white-board event is posted before the toast.
        if (WhiteBoardManager.isFull()) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
            ToastUtils.shortToast(R.string.hst_white_board_number_tips);
            return;
        }

        // The nested callbacks capture this id and may run after onClick has returned, so it is
        // read once here.
        int id = v.getId();
        //1.先判断该用户是否有分享的权限
        boolean hasRole = RolePermissionUtil.getInstance().share_createWhiteBoard();
        // Each item is gated by its own create permission, the four whiteboard-type items by
        // share_createWhiteBoard and the screen item by share_createAppshare, matching the
        // disabled look set in setButtonState.
        if (!hasRole && id != R.id.send_vnc_textview) {
            ToastUtils.shortToast(R.string.permission_not_permitted_admin);
            return;
        }else if (!RolePermissionUtil.getInstance().share_createAppshare() && id == R.id.send_vnc_textview){
            ToastUtils.shortToast(R.string.permission_not_permitted_admin);
            return;
        }
        // TRY_RIGHTS on the broadcast-layout right starts the chain; everything after this point
        // happens only in the callback, which ignores any reply whose operate or request type does
        // not match.
        OperateRightModel.getInstance().queryOrRequestOperateRights(OperateRightModel.Operate.TRY_RIGHTS,
                OperateRightModel.RequestType.BROADCAST_LAYOUT, (oldRight, holderID, operate, requestType,dataObject) -> {
                    if(operate == OperateRightModel.Operate.TRY_RIGHTS.getValue()
                            && requestType == OperateRightModel.RequestType.BROADCAST_LAYOUT.getValue()){
                        //2. 将自己的分享标志设置为false
                        UserModel.getInstance().getLocalUser().setCanshare(false);
                        long localId = UserModel.getInstance().getLocalUser().getUserID();
                        // Worked cases: oldRight 0 with holderID 0 sets canshare back to true,
                        // holderID equal to localId also does, and oldRight 5 with another holder
                        // leaves it false. The whiteboard-share query below runs in every case,
                        // whatever this result.
                        if ((oldRight == 0 && holderID == 0) || holderID == localId) {
                            //3.布局权限空闲或由自己持有时，查询布局权限并将自己标记为可分享
                            OperateRightModel.getInstance().queryOrRequestOperateRights(OperateRightModel.Operate.QUERY_RIGHTS,
                                    OperateRightModel.RequestType.BROADCAST_LAYOUT);
                            UserModel.getInstance().getLocalUser().setCanshare(true);

                        }
                        // 4.再去做后续的操作
                        OperateRightModel.getInstance().queryOrRequestOperateRights(OperateRightModel.Operate.QUERY_RIGHTS,
                                OperateRightModel.RequestType.WHITEBOARD_SHARE,(oldRight2,holderID2,operate2,requestType2,dataObject2) -> {
                                    // Only a QUERY_RIGHTS reply for WHITEBOARD_SHARE is acted on,
                                    // and oldRight2 is checked in order: 4103 gives the
                                    // not-permitted toast, any other non-zero value shows the
                                    // only-one-can-share dialog, and only zero reaches the
                                    // per-item branches.
                                    if (operate2 == OperateRightModel.Operate.QUERY_RIGHTS.getValue() && requestType2 == OperateRightModel.RequestType.WHITEBOARD_SHARE.getValue()){
                                        if (oldRight2 == 4103L) {
                                            ToastUtils.shortToast(R.string.permission_not_permitted_admin);
                                            return;
                                        }

                                        if (oldRight2 != 0) {
                                            DialogFactory.createMiddleSingleButtonDialog(getContext(),
                                                    R.string.permission_only_one_can_share).show();
                                            return;
                                        }
                                        if (id == R.id.new_white_board_textview) {
                                            UmsAgent.onEvent("share_menu_whiteboard");
                                            // The whiteboard is opened with dataObject2 from the
                                            // WHITEBOARD_SHARE reply, not with the data of the
                                            // first reply.
                                            WhiteBoardModel.getInstance().openWb(dataObject2);

                                        } else if (id == R.id.doc_textview) {
                                            UmsAgent.onEvent("share_menu_doc");
                                            // Documents, pictures and photos are not shared in
                                            // this class; these branches only post a BaseDto and
                                            // leave the work to its subscribers.
                                            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_FILE_LIST_FRAGMENT));

                                        } else if (id == R.id.picture_textview) {
                                            // The low-memory check comes before the analytics
                                            // event, so a refused album open is not counted.
                                            if (MemoryUtils.isLowMemory(context)) {
                                                ToastUtils.shortToast(context, context.getString(R.string.hst_is_low_memory_can_not_start_album));
                                                return;
                                            }
                                            UmsAgent.onEvent("share_menu_pic");
                                            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO));

                                        } else if (id == R.id.take_photo_textview) {
                                            // Taking a photo needs external storage first and then
                                            // enough memory; either failure shows a toast and
                                            // posts nothing.
                                            if (SDUtils.isExistSD()) {
                                                if (MemoryUtils.isLowMemory(context)) {
                                                    ToastUtils.shortToast(context, getContext().getString(R.string.hst_is_low_memory_can_not_start_camera));
                                                    return;
                                                }
                                                UmsAgent.onEvent("share_menu_takephoto");
                                                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TAKE_PHOTO));
                                            } else {
                                                ToastUtils.shortToast(context, R.string.hst_no_sd_card);
                                            }

                                        } else if (id == R.id.send_vnc_textview) {
                                            // Screen sending makes a third query, on the APP_SHARE
                                            // right, and makes it only after the whiteboard-share
                                            // right was found free.
                                            OperateRightModel.getInstance().queryOrRequestOperateRights(OperateRightModel.Operate.QUERY_RIGHTS,
                                                    OperateRightModel.RequestType.APP_SHARE,(oldRight3,holderID3, operate3, requestType3,dataObject3) -> {
                                                        if (operate3 == OperateRightModel.Operate.QUERY_RIGHTS.getValue() && requestType3 == OperateRightModel.RequestType.APP_SHARE.getValue()) {
                                                            // A non-zero right means another user holds screen
                                                            // sharing; their nickname fills the message, and an
                                                            // unknown holder id leaves it empty rather than
                                                            // failing.
                                                            if (oldRight3 != 0){
                                                                BaseUser user = UserModel.getInstance().getUserById(holderID3);
                                                                String nickName = "";
                                                                if (user != null){
                                                                    nickName = user.getNickName();
                                                                }
                                                                String format = String.format(getContext().getResources().getString(R.string.permission_user_share_screen),nickName);
                                                                DialogFactory.createMiddleSingleButtonDialog(getContext(),format).show();
                                                            }else {
                                                                // The checks run in the order network, create
                                                                // permission again, then the receive-video setting;
                                                                // only when all pass is REQUEST_SEND_VNC posted.
                                                                if (!NetUtils.isNetworkAvailable()) {
                                                                    ToastUtils.shortToast(R.string.hst_nonet_title);
                                                                    return;
                                                                }
                                                                boolean canCreateAppshare = RolePermissionUtil.getInstance().share_createAppshare();
                                                                if (!canCreateAppshare) {
                                                                    ToastUtils.shortToast(R.string.permission_not_permitted_admin);
                                                                    return;
                                                                }
                                                                UmsAgent.onEvent("share_menu_screen");
                                                                // Screen sharing does not start while video
                                                                // receiving is disabled; the user is sent to
                                                                // settings instead, and no send request is posted.
                                                                if (!ReceiveDataRules.isReceiveVideoEnable()) {
                                                                    ReceiveDataRules.showGotoSettingDialog(context);
                                                                    return;
                                                                }
                                                                EventBus.getDefault().post(new BaseDto(BaseDto.REQUEST_SEND_VNC,"share_menu_screen_success"));
                                                            }

                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                });
    }
}
