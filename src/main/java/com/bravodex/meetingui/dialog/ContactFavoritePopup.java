/*
 * Lets the user pick from favorite contacts, reporting picks to a ContactSelectHelper shared with
 * the caller and sending invitations on confirm. On start it loads the favorites list, resyncs the
 * horizontal strip of selected users and its count from the helper, and registers for online-state
 * and selection callbacks; onStop unregisters both. Row taps and checkbox changes go to the
 * helper, and the helper's callbacks then update the strip, so the strip stays driven by the
 * helper.
 */
package com.bravodex.meetingui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.clientcommon.beans.CompanyUserInfo;
import com.bravodex.clientcommon.beans.IOrgNode;
import com.bravodex.meetingui.IExternalHolder;
import com.bravodex.meetingui.OnlineUserStateChangeListener;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.UiEntrance;
import com.bravodex.meetingui.adapter.ContactSelectedAdapter;
import com.bravodex.meetingui.adapter.ContactsAdapter;
import com.bravodex.meetingui.utils.Utils;
import com.bravodex.meetingui.widget.recyclerview.OnItemClickListener;
import com.bravodex.meetingui.widget.recyclerview.RecyclerViewAdapter;

import java.util.List;

/**
 * 收藏的联系人
 */
public class ContactFavoritePopup extends BaseFullScreenDialog implements View.OnClickListener,
        OnItemClickListener, ContactsAdapter.ItemSelectedListener, OnlineUserStateChangeListener,
        ContactSelectHelper.SelectHelperCallback{

    private ImageView backIv;
    private RecyclerView recyclerView;
    private ContactsAdapter contactAdapter;
    private ContactSelectHelper selectHelper;
    private ContactSelectedAdapter selectedAdapter;
    private TextView selectNumberView;
    private View selectView;
    private TextView selectConfirmView;
    private RecyclerView selectedRecyclerView;
    private View emptyView;

    /**
     * Passed to InvitationPopup.inviteUsers on confirm; it stays null unless setHandlerCallback is
     * called.
     */
    private Handler.Callback handlerCallback;

    public ContactFavoritePopup(@NonNull Context context, ContactSelectHelper selectHelper) {
        super(context);
        // The helper comes from the caller, so selections made here and elsewhere share one state;
        // the contact adapter gets it too, to draw check states.
        this.selectHelper = selectHelper;

        setContentView(R.layout.meetingui_contact_favorite_popup);
        backIv = findViewById(R.id.back_iv);
        recyclerView = findViewById(R.id.contacts_list_rv);
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfirmView = findViewById(R.id.tv_confirm);
        selectedRecyclerView = findViewById(R.id.selected_recycle_view);
        emptyView = findViewById(R.id.ll_empty);

        contactAdapter = new ContactsAdapter();
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setSelectedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.setSelectHelper(selectHelper);

        initSelectedRecyclerView(context);
        backIv.setOnClickListener(this);
        selectConfirmView.setOnClickListener(this);
    }

    public void setHandlerCallback(Handler.Callback handlerCallback) {
        this.handlerCallback = handlerCallback;
    }

    private void initSelectedRecyclerView(Context context) {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context);
        ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(manager);
        selectedAdapter = new ContactSelectedAdapter();
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IExternalHolder externalHolder = UiEntrance.getInstance().getExternalHolder();
        // Registered on each start and removed in onStop, so rows get online-state updates only
        // while the dialog is shown.
        externalHolder.addOnlineUserStateChangeListener(this);

        contactAdapter.clear();
        List favoriteList = externalHolder.getCollectedList();
        // The total shown is the favorites count, or 0 when the holder returns null; the empty
        // view is chosen from the adapter's resulting item count.
        contactAdapter.setTotalPeople(favoriteList == null ? 0 : favoriteList.size());
        contactAdapter.addAll(favoriteList);
        contactAdapter.notifyDataSetChanged();
        if (contactAdapter.getItemCount() == 0) {
            Utils.updateVisibility(emptyView, View.VISIBLE);
        }
        else {
            Utils.updateVisibility(emptyView, View.INVISIBLE);
        }

        // The strip is rebuilt from the helper because the callback is removed in onStop, so
        // changes made while hidden were never received.
        selectedAdapter.clear();
        selectedAdapter.addAll(selectHelper.getSelectedList());
        selectedAdapter.notifyDataSetChanged();
        selectNumberView.setText(String.valueOf(selectedAdapter.getItemCount()));
        // Registered after the resync, so later changes arrive one at a time through the
        // onSelected callbacks.
        selectHelper.addCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IExternalHolder externalHolder = UiEntrance.getInstance().getExternalHolder();
        externalHolder.removeOnlineUserStateChangeListener(this);
        selectHelper.removeCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            dismiss();
        }
        else if (v == selectConfirmView) {
            // Sends the helper's current selection; the dialog itself stays open.
            InvitationPopup.inviteUsers(getContext(), selectHelper.getSelectedList(), handlerCallback);
        }
    }

    @Override
    public void onUserOnlineStateChanged(CompanyUserInfo userInfo) {
        contactAdapter.updateItem(userInfo);
    }

    @Override
    public <T> void onItemSelected(RecyclerViewAdapter<T> adapter, int position, boolean isSelected) {
        // Only CompanyUserInfo nodes can be selected; any other IOrgNode kind is ignored.
        IOrgNode ion = (IOrgNode) adapter.getItem(position);
        if (ion instanceof CompanyUserInfo) {
            CompanyUserInfo info = (CompanyUserInfo) ion;
            boolean result = isSelected ? selectHelper.add(info) : selectHelper.remove(info);
            // The row is redrawn only when add or remove returns true.
            if (result) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public <T> void onItemClick(RecyclerViewAdapter<T> adapter, int position, View view) {
        IOrgNode ion = (IOrgNode) adapter.getItem(position);
        if (ion instanceof CompanyUserInfo) {
            CompanyUserInfo info = (CompanyUserInfo) ion;
            // A tap toggles selection by its current state and always redraws the row; the strip
            // follows through the helper's callbacks, not here.
            if (selectHelper.isSelected(info)) {
                selectHelper.remove(info);
            }
            else {
                selectHelper.add(info);
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onSelectedItemAdded(CompanyUserInfo info) {
        selectedAdapter.addItem(info);
        // The count is read from the strip adapter after each change, so it matches the items
        // shown.
        selectNumberView.setText(String.valueOf(selectedAdapter.getItemCount()));
    }

    @Override
    public void onSelectedItemRemoved(CompanyUserInfo info) {
        selectedAdapter.removeItem(info);
        selectNumberView.setText(String.valueOf(selectedAdapter.getItemCount()));
    }

    @Override
    public void onSelectedItemClear() {
        selectedAdapter.clear();
        selectedAdapter.notifyDataSetChanged();
        // After a clear the count is set straight to 0.
        selectNumberView.setText(String.valueOf(0));
    }
}
