/*
 * Base for a full-screen dialog that picks company contacts, either to create a discussion group
 * (isCreateGroup true) or to start an instant meeting or call. The chosen users live in the shared
 * InstantMeetingOperation singleton, not in the dialog, so several open contact dialogs and the
 * search dialog see the same selection. The bottom bar is redrawn from that shared list whenever a
 * list item's check changes or the window regains focus. The dialog registers with EventBus in
 * show and unregisters in dismiss, and while registered it closes itself on the close,
 * create-success or quick-call events. Subclasses supply the bar views and how the bar is shown or
 * hidden.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.EditTextDialog;
import com.drabefen.fastmeetingcloud.dialog.FullScreenWithStatusBarDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人选择对话框基类
 */
public abstract class BaseContactDialog extends FullScreenWithStatusBarDialog implements ContactAdapter.OnItemClickListener, View.OnClickListener, ContactAdapter.OnItemCheckListener, BaseSoftUtils.SoftListListener<CompanyUserInfo> {
    /**
     * Subclasses assign these four bar views; updateSelectData does nothing until all four are
     * non-null.
     */
    protected LinearLayout selectView;
    protected TextView selectNumberView;
    protected TextView selectNameView;
    protected TextView selectConfimView;
    protected Activity activity;
    /**
     * Sets the minimum selection (two users for a group, one otherwise), which close events
     * dismiss this dialog, and the mode handed to SearchDialog.
     */
    protected boolean isCreateGroup;
    protected BaseSoftUtils<CompanyUserInfo> softUtils;
    protected ContactAdapter contactAdapter;
    protected DepartmentResultDto.SubDepartments subDepartments;
    protected List<CompanyUserInfo> companyUserInfos;

    public BaseContactDialog(Activity activity, boolean isCreateGroup) {
        // The second argument is whether the activity is in portrait, read once when the dialog is
        // built.
        super(activity, ScreenUtils.isPortrait(activity));
        this.activity = activity;
        this.isCreateGroup = isCreateGroup;
    }

    @Override
    protected void initValues() {

    }

    /**
     * 显示选中的联系人
     */
    protected abstract void showSelectView();

    /**
     * 没有选中人时隐藏选中显示的View
     */
    protected abstract void hideSelectView();

    /**
     * With nothing selected the dialog closes at once; otherwise the user must confirm before the
     * selection is discarded.
     */
    protected void showReallyCancelDialog() {
        if (InstantMeetingOperation.getInstance().getSelectUserData().isEmpty()) {
            InstantMeetingOperation.getInstance().clearSelectUserData();
            // It is also received by every registered BaseContactDialog with isCreateGroup
            // set, in runOnMain, so other open group-creation dialogs close too.
            EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_CLOSE_CREATE_GROUP));
            // 进行销毁
            dismiss();
            return;
        }

        // Confirmation dialog: the left button keeps everything as it is, the right one discards
        // the selection and closes the contact dialogs.
        DoubleButtonDialog dialog = new DoubleButtonDialog(context);
        dialog.setTitle(context.getString(R.string.hst_warn)).
                setContentData(context.getString(R.string.contact_create_group_cancel)).
                setLeftButtonText(context.getString(R.string.hst_cancel)).
                setRightButtonText(context.getString(R.string.hst_sure)).
                setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d)).
                setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6)).
                setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // 进行销毁
                        dismiss();
                        // dismiss() above is this contact dialog's own, so it has already
                        // unregistered and does not receive the close event posted next; other
                        // group dialogs still do.
                        InstantMeetingOperation.getInstance().clearSelectUserData();
                        EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_CLOSE_CREATE_GROUP));
                        dialog.dismiss();
                    }
                }).initShow();
    }

    /**
     * 显示创建讨论组的对话框
     */
    protected void showCreateGroupDialog() {
        // 当前有网络的情况下才可创建讨论组
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }
        // A group needs at least two users, so a selection of one (or zero) only shows a toast.
        if (InstantMeetingOperation.getInstance().getSelectUserData().size() <= 1) {
            ToastUtils.shortToast(R.string.hst_more_by_two);
        } else {
            EditTextDialog editTextDialog = new EditTextDialog(getContext());
            editTextDialog.setOnClickListener(new EditTextDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(EditTextDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void rightButtonClick(EditTextDialog dialog) {
                    // An empty name is rejected first; a non-empty name is then rejected if it
                    // contains emoji or special characters.
                    if (dialog.getContent().isEmpty()) {
                        ToastUtils.shortToast(R.string.hst_group_empty);
                    } else if (StringUtils.containsEmoji(dialog.getContent()) || StringUtils.isConSpeCharacters(dialog.getContent())) {
                        ToastUtils.shortToast(R.string.hst_right_group_name);
                    } else {
                        // The event carries the group name to whoever creates the group. The
                        // selection state is switched off after this dialog closes, but the
                        // selected users are not cleared here.
                        EventBus.getDefault().post(new BaseDto(BaseDto.ROOMLISTACTIVITY_CREATE_GROUP_REQUEST, dialog.getContent()));
                        dismiss();
                        InstantMeetingOperation.getInstance().setSelectState(false);
                        dialog.dismiss();
                    }
                }
            });
            editTextDialog.show();
        }
    }

    protected void showSearchDialog() {
        // The search dialog gets the same mode, so it applies the same group or meeting rules.
        SearchDialog searchDialog = new SearchDialog(activity, isCreateGroup);
        searchDialog.show();
    }

    /**
     * 显示拨打电话的对话框
     *
     * @param datas 需要拨打电话时的数据
     */
    protected void showMenuDialog(CompanyUserInfo datas) {
        CallMenuDialog callMenuDialog = new CallMenuDialog(activity, datas);
        callMenuDialog.show();
    }

    /**
     * @param datas 传递进来所有选择的数据
     * @return 所选用户的显示名，以"; "分隔
     */
    protected String getSelectName(ArrayList<CompanyUserInfo> datas) {
        // Each name is followed by "; ", including the last: users A and B give "A; B; ", and an
        // empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (CompanyUserInfo user : datas) {
            builder.append(user.getDisplayName());
            builder.append("; ");
        }
        return builder.toString();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus returns when a dialog shown above this one closes, and that dialog may have
        // changed the shared selection, so the bar and list are rebuilt from it here.
        super.onWindowFocusChanged(hasFocus);
        // 在选定状态时才显示下面选择的人
        if (hasFocus) {
            if (InstantMeetingOperation.getInstance().getSelectState()) {
                updateSelectData();
                if (contactAdapter != null) {
                    // Redraws the rows so their check marks match the shared selection.
                    contactAdapter.notifyDataSetChanged();
                }
            } else {
                // With the selection state off, the bar is hidden instead of refreshed.
                hideSelectView();
            }
        }
    }

    @Override
    public void onCheckChange() {
        // Called by the adapter when a row's check box changes, so the bar follows every tick.
        updateSelectData();
    }

    /**
     * 当选择后的成员有变化时，刷新界面
     */
    protected void updateSelectData() {
        // The bar views may not be set yet, for example before a subclass has inflated its layout.
        if (selectView == null || selectNumberView == null || selectNameView == null || selectConfimView == null) {
            return;
        }

        ArrayList<CompanyUserInfo> data = InstantMeetingOperation.getInstance().getSelectUserData();
        // 选中人数达到100时切换数字的颜色
        if (data.size() < 100) {
            selectNumberView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
        } else {
            selectNumberView.setTextColor(activity.getResources().getColor(R.color.textcolor_ff9595));
        }

        // 控制确定按钮，讨论组至少两人，即时会议至少一人
        if (isCreateGroup) {
            // For a group, one selected user leaves the confirm button grey and disabled; two
            // enable it.
            if (data.size() < 2) {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_a1a3a8));
                selectConfimView.setEnabled(false);
            } else {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
                selectConfimView.setEnabled(true);
            }
        } else {
            // For an instant meeting any single user is enough; zero disables the button.
            if (data.size() < 1) {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_a1a3a8));
                selectConfimView.setEnabled(false);
            } else {
                selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
                selectConfimView.setEnabled(true);
            }
        }

        // The bar is made visible even with zero users; hiding it is left to hideSelectView.
        selectView.setVisibility(View.VISIBLE);
        // The count is turned into a string because TextView.setText(int) would treat the number
        // as a resource id.
        selectNumberView.setText(data.size() + "");
        selectNameView.setText(getSelectName(data));

    }

    @Override
    public void show() {
        super.show();
        // The check keeps a repeated show call from registering the same dialog twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so dismiss here runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runOnMain(BaseDto baseDto) {
        // The two group-creation events close only group-creation dialogs; the quick-call event
        // closes every contact dialog except ContactViewDialog.
        if (baseDto.getType() == BaseDto.ROOMLISTACTIVITY_CLOSE_CREATE_GROUP
                || baseDto.getType() == BaseDto.ROOMLISTACTIVITY_CREATE_GROUP_SUCCESS) {
            if (isCreateGroup) {
                dismiss();
            }
        } else if (baseDto.getType() == BaseDto.ROOMLISTACTIVITY_MORE_QUICK_CALL) {
            if (!(this instanceof ContactViewDialog)) {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here pairs with the registration in show, so a closed dialog no longer
        // reacts to events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
