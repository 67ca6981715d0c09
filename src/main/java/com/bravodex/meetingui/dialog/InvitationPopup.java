/*
 * Shows a full-screen picker over the company organization tree and sends meeting invitations to
 * the chosen users. Browsing starts at the root (id 0) in onStart, and every loaded department
 * arrives through onTreeLoadResult, which pushes it on a stack. Clicking a department saves the
 * scroll position and loads its children, and going back pops the stack and reloads the parent.
 * Selection lives in a ContactSelectHelper that is shared with the contacts adapter and the search
 * and favorite popups, and its callbacks keep the selected-user strip and count in step. Confirm
 * hands the selection to the static inviteUsers, whose success callback dismisses this dialog.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.clientcommon.beans.DepartmentInfo;
import com.bravodex.clientcommon.beans.IOrgNode;
import com.bravodex.meetingui.AddressBookCallback;
import com.bravodex.meetingui.IExternalHolder;
import com.bravodex.meetingui.OnlineUserStateChangeListener;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.adapter.ContactSelectedAdapter;
import com.bravodex.meetingui.adapter.ContactsAdapter;
import com.bravodex.meetingui.utils.ToastUtils;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.SearchView;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class InvitationPopup extends BaseFullScreenDialog implements View.OnClickListener,
        OnItemClickListener, ContactsAdapter.ItemSelectedListener, AddressBookCallback,
        OnlineUserStateChangeListener, ContactSelectHelper.SelectHelperCallback {

    /**
     * Departments on the current browsing path, root first; the top is the department on screen,
     * so a size of 1 means the root is showing.
     */
    private final Stack<DepartmentInfo> stack = new Stack<>();
    /**
     * First visible list positions saved each time a department is opened, so going back can
     * restore where the user was scrolled.
     */
    private final Stack<Integer> posStack = new Stack<>();
    /**
     * Scroll target applied after every tree load; only pop() changes it, setting it to the
     * position saved when the parent was left.
     */
    private int position;
    private BaseDialog tipsDialog;
    /**
     * Success callback passed to inviteUsers and to the search and favorite popups; it closes this
     * dialog and returns false.
     */
    private final Handler.Callback handlerCallback = msg -> {
        dismiss();
        return false;
    };

    private ImageView backIv;
    private ImageView closeIv;
    private TextView titleTv;
    private SearchView searchView;
    private View myCollectionView;
    private TextView labelTv;
    private RecyclerView recyclerView;
    private View selectView;
    private TextView selectNumberView;
    private TextView selectConfirmView;
    private RecyclerView selectedRecyclerView;
    private View emptyView;
    private TextView emptyTv;
    private ContactsAdapter contactAdapter;
    private ContactSelectedAdapter selectedAdapter;
    private LinearLayoutManager layoutManager;
    private ContactSelectHelper selectHelper;

    /**
     * Binds the views and wires click handling; the same selectHelper instance goes to the
     * contacts adapter here and later to each child popup, so every view shares one selection.
     */
    public InvitationPopup(Context context) {
        super(context);
        setContentView(R.layout.meetingui_invitation_popup);

        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        titleTv = findViewById(R.id.title_tv);
        searchView = findViewById(R.id.search_view);
        myCollectionView = findViewById(R.id.my_collection_ll);
        labelTv = findViewById(R.id.label_tv);
        recyclerView = findViewById(R.id.contacts_list_rv);
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfirmView = findViewById(R.id.tv_confirm);
        selectedRecyclerView = findViewById(R.id.selected_recycle_view);
        emptyView = findViewById(R.id.ll_empty);
        emptyTv = findViewById(R.id.tv_empty);

        backIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        myCollectionView.setOnClickListener(this);
        selectConfirmView.setOnClickListener(this);

        searchView.setOnClickListener(this);
        searchView.setSearchEditClickAble();

        initSelectedRecyclerView(context);

        contactAdapter = new ContactsAdapter();
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setSelectedListener(this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(contactAdapter);

        selectHelper = new ContactSelectHelper();
        contactAdapter.setSelectHelper(selectHelper);
    }

    /**
     * The selected-users strip scrolls horizontally and is fed only through the selection
     * callbacks below.
     */
    private void initSelectedRecyclerView(Context context) {
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(context);
        selectedLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(selectedLayoutManager);

        selectedAdapter = new ContactSelectedAdapter();
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    /**
     * Each show resets the screen: the empty view shows a loading text until the first tree result
     * replaces it, and the root (id 0) is requested before the selection callback is registered.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Utils.updateVisibility(emptyView, View.VISIBLE);
        selectedAdapter.clear();
        selectedAdapter.notifyDataSetChanged();
        emptyTv.setText(R.string.meetingui_loading);

        IExternalHolder externalHolder = UiEntrance.getInstance().getExternalHolder();
        externalHolder.addOnlineUserStateChangeListener(this);
        externalHolder.loadOrganizationTree(0L, this);
        selectHelper.addCallback(this);
    }

    /**
     * Undoes what onStart registered and clears the navigation stacks, so the next show starts
     * again at the root with no leftover path or scroll positions; child popups and the tips
     * dialog are closed with it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stack.clear();
        posStack.clear();
        selectHelper.release();
        selectHelper.removeCallback(this);
        UiEntrance.getInstance().getExternalHolder().removeOnlineUserStateChangeListener(this);

        if (searchPopup != null) {
            searchPopup.dismiss();
        }
        if (favoritePopup != null) {
            favoritePopup.dismiss();
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
    }

    /**
     * The search and favorite popups are created on first use and reused; both get this dialog's
     * selectHelper and handlerCallback, so picks made there show up here and an invite sent from
     * there closes this dialog too.
     */
    @Override
    public void onClick(View view) {
        if (view == backIv) {
            pop();
        } else if (view == closeIv) {
            showCloseTipsDialog();
        } else if (view == searchView) {
            if (searchPopup == null) {
                searchPopup = new ContactSearchPopup(getContext(), selectHelper);
                searchPopup.setHandlerCallback(handlerCallback);
            }
            searchPopup.show();
        } else if (view == myCollectionView) {
            if (favoritePopup == null) {
                favoritePopup = new ContactFavoritePopup(getContext(), selectHelper);
                favoritePopup.setHandlerCallback(handlerCallback);
            }
            favoritePopup.show();
        } else if (view == selectConfirmView) {
            inviteUsers(getContext(), selectHelper.getSelectedList(), handlerCallback);
        }
    }

    /**
     * The confirmation dialog is built once and reused; Cancel closes only the tip, Confirm closes
     * the tip and this picker.
     */
    private void showCloseTipsDialog() {
        Context context = getContext();
        if (tipsDialog == null) {
            tipsDialog = new BaseDialog(context);
            tipsDialog.setContentView(R.layout.meetingui_dialog_tips);

            TextView contentTv = tipsDialog.findViewById(R.id.tv_content);
            contentTv.setText(R.string.meetingui_cancel_tip);

            Button leftBtn = tipsDialog.findViewById(R.id.left_button);
            Button rightBtn = tipsDialog.findViewById(R.id.right_button);
            leftBtn.setText(R.string.meetingui_cancel);
            rightBtn.setText(R.string.meetingui_confirm);

            View.OnClickListener listener = v -> {
                int id = v.getId();
                if (id == R.id.left_button) {
                    tipsDialog.dismiss();
                } else if (id == R.id.right_button) {
                    tipsDialog.dismiss();
                    dismiss();
                }
            };

            leftBtn.setOnClickListener(listener);
            rightBtn.setOnClickListener(listener);
        }

        tipsDialog.show();
    }

    /**
     * At the root (stack size 1 or less) back closes the dialog. Otherwise both the current
     * department and its parent are popped and the parent is reloaded; the load result pushes the
     * parent again, so the stack loses one level. Example: [root, A, B] becomes [root], A is
     * requested, and onTreeLoadResult leaves [root, A].
     */
    private void pop() {
        if (stack.size() <= 1) {
            dismiss();
            return;
        }

        if (posStack.size() > 0) {
            Integer pop = posStack.pop();
            if (pop != null) {
                position = pop;
            } else {
                position = 0;
            }
        }
        stack.pop();
        DepartmentInfo departmentInfo = stack.pop();
        UiEntrance.getInstance().getExternalHolder().loadOrganizationTree(departmentInfo.getDepId(),
                this);
    }

    /**
     * Fired by the item checkbox; only user nodes change the selection, department nodes are
     * ignored.
     */
    @Override
    public <T> void onItemSelected(RecyclerViewAdapter<T> adapter, int pos, boolean selected) {
        IOrgNode item = (IOrgNode) adapter.getItem(pos);
        if (item instanceof CompanyUserInfo) {
            CompanyUserInfo userInfo = (CompanyUserInfo) item;
            if (selected) {
                selectHelper.add(userInfo);
            } else {
                selectHelper.remove(userInfo);
            }
        }
    }

    /**
     * A user row toggles that user's selection; a department row records the current first visible
     * position and requests that department's children.
     */
    @Override
    public <T> void onItemClick(RecyclerViewAdapter<T> adapter, int pos, View itemView) {
        IOrgNode item = (IOrgNode) adapter.getItem(pos);
        if (item instanceof CompanyUserInfo) {
            CompanyUserInfo userInfo = (CompanyUserInfo) item;
            if (selectHelper.isSelected(userInfo)) {
                selectHelper.remove(userInfo);
            } else {
                selectHelper.add(userInfo);
            }
        } else if (item instanceof DepartmentInfo) {
            DepartmentInfo info = (DepartmentInfo) item;
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            posStack.push(firstVisiblePosition);
            UiEntrance.getInstance().getExternalHolder().loadOrganizationTree(info.getDepId(),
                    this);
        }
    }

    /**
     * Every load, including a reload from pop(), pushes its department, so the stack depth tracks
     * how deep the user has gone.
     */
    @Override
    public void onTreeLoadResult(DepartmentInfo departmentInfo, List<IOrgNode> printModelsList) {
        stack.push(departmentInfo);

        titleTv.setText(departmentInfo.getDepName());
        contactAdapter.setTotalPeople(departmentInfo.getUserCount());
        contactAdapter.clear();
        contactAdapter.addAll(printModelsList);
        contactAdapter.notifyDataSetChanged();
        // Uses the stored position, which only pop() changes; opening a child keeps the last
        // value.
        layoutManager.scrollToPositionWithOffset(position, 0);

        if (contactAdapter.getItemCount() == 0) {
            Utils.updateVisibility(emptyView, View.VISIBLE);
            emptyTv.setText(R.string.meetingui_empty_contacts);
        } else {
            Utils.updateVisibility(emptyView, View.INVISIBLE);
        }

        // Search, favorites and their label are shown only at the root level and hidden inside any
        // department.
        if (stack.size() > 1) {
            Utils.updateVisibility(searchView, View.GONE);
            Utils.updateVisibility(myCollectionView, View.GONE);
            Utils.updateVisibility(labelTv, View.GONE);
        } else {
            Utils.updateVisibility(searchView, View.VISIBLE);
            Utils.updateVisibility(myCollectionView, View.VISIBLE);
            Utils.updateVisibility(labelTv, View.VISIBLE);
        }
    }

    /**
     * Created lazily in onClick and dismissed in onStop.
     */
    private ContactSearchPopup searchPopup;
    private ContactFavoritePopup favoritePopup;

    @Override
    public void onUserOnlineStateChanged(CompanyUserInfo userInfo) {
        contactAdapter.updateItem(userInfo);
    }

    @Override
    public void onSelectedItemAdded(CompanyUserInfo userInfo) {
        selectedAdapter.addItem(userInfo);
        int count = selectedAdapter.getItemCount();
        selectNumberView.setText(String.valueOf(count));
        contactAdapter.updateItem(userInfo);

        selectConfirmView.setEnabled(count > 0);
    }

    @Override
    public void onSelectedItemRemoved(CompanyUserInfo userInfo) {
        selectedAdapter.removeItem(userInfo);
        int count = selectedAdapter.getItemCount();
        selectNumberView.setText(String.valueOf(count));
        contactAdapter.updateItem(userInfo);

        selectConfirmView.setEnabled(count > 0);
    }

    @Override
    public void onSelectedItemClear() {
        selectedAdapter.clear();
        selectedAdapter.notifyDataSetChanged();
        selectNumberView.setText(String.valueOf(0));
    }

    /**
     * Checks run in order: empty selection, the local user's ONLINE_INVITATION permission, then
     * users already in the meeting, each ending with its own toast. The selection is copied into a
     * list, so filtering does not change the caller's collection. The external holder's result
     * decides the outcome: 0 means the invite went out and the callback runs with a null message,
     * 1 means the invite interval limit was hit, and any other value shows nothing.
     */
    public static void inviteUsers(Context context, Collection<CompanyUserInfo> userInfoList,
                                   Handler.Callback callback) {
        if (userInfoList == null || userInfoList.size() == 0) {
            ToastUtils.shortToast(context, R.string.meetingui_choice_call);
            return;
        }

        MeetingModule meetingModule = MeetingModule.getInstance();
        IUserModel userModel = (IUserModel) meetingModule.queryInterface("USER_MODEL");
        if (!RolePermissionEngine.getInstance().hasPermissions(userModel.getLocalUser().getUserId(),
                new RolePermission[]{RolePermission.ONLINE_INVITATION})) {
            ToastUtils.shortToast(context, R.string.meetingui_permission_not_permitted_admin);
            return;
        }

        List<CompanyUserInfo> canInvitedUsers = new LinkedList<>(userInfoList);

        // 判断被邀请的用户是否已经在会议中
        Iterator<CompanyUserInfo> iterator = canInvitedUsers.iterator();
        while (iterator.hasNext()) {
            CompanyUserInfo companyUserInfo = iterator.next();
            if (userModel.getUser(companyUserInfo.getUserId()) != null) {
                iterator.remove();
            }
        }

        // Reached when every chosen user was removed as already present.
        if (canInvitedUsers.size() == 0) {
            ToastUtils.shortToast(context, R.string.meetingui_already_in_meeting_mention);
            return;
        }

        IExternalHolder externalHolder = UiEntrance.getInstance().getExternalHolder();
        int result = externalHolder.inviteUsers(meetingModule.getMeetingInfo().inviteCode,
                canInvitedUsers);
        if (result == 0) {
            ToastUtils.shortToast(context, R.string.meetingui_start_call_invite);
            if (callback != null) {
                callback.handleMessage(null);
            }
        } else if (result == 1) {
            ToastUtils.shortToast(context, R.string.meetingui_invite_interval_limit);
        }
    }
}
