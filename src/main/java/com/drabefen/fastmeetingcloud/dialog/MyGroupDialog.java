/*
 * Lists the user's groups, leaving out those of type Collection, and lets the user open a call
 * menu for a group, delete one after confirming, or start creating a new one, with at most ten
 * groups. Each time the window regains focus, groupInfoList is cleared and queryGroups is sent
 * again. The HTTP callbacks fill groupInfoList and hand view changes to the main thread through
 * HandlerUtils.postToMain. Click and delete positions index into groupInfoList, and isLoading
 * stops a second query from starting while one is pending.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.adapter.GroupAdapter;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyGroupDialog extends FullScreenWithStatusBarDialog implements GroupAdapter.OnGroupClickLister, View.OnClickListener {
    private static final String TAG = "MyGroupDialog";

    @BindView(R2.id.btn_contact_back)
    Button backButton;
    @BindView(R2.id.tv_my_group)
    TextView titleTextView;
    @BindView(R2.id.iv_create_group)
    ImageView createImageView;
    @BindView(R2.id.btn_create_group)
    Button createButton;
    @BindView(R2.id.ll_empty_group)
    LinearLayout emptyView;
    @BindView(R2.id.recy_groups_list)
    ListView groupList;

    /**
     * Set when a group query starts and cleared at the start of either callback; while it is true,
     * initGroupData does nothing.
     */
    private boolean isLoading = false;
    private GroupAdapter groupAdaptor;
    /**
     * The groups shown, in adapter order; click and delete positions index into this list, so it
     * must match what the adapter displays.
     */
    private List<GroupDto.GroupInfo> groupInfoList;
    /**
     * Kept because CallMenuDialog and ContactViewDialog are built from an Activity rather than
     * from the plain context.
     */
    private Activity activity;

    public MyGroupDialog(Activity activity) {
        // The second argument is whether the screen is currently in portrait.
        super(activity, ScreenUtils.isPortrait(activity));
        this.activity = activity;
        setContentView(com.drabefen.fastmeetingcloud.R.layout.dialog_my_group);
        // Created once and never replaced, only cleared and refilled, so every callback and
        // listener works on the same list.
        groupInfoList = new ArrayList<>();
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
        // The adapter starts empty; rows appear only after a query succeeds and groupInfoList is
        // passed to updateData.
        groupAdaptor = new GroupAdapter(context, new ArrayList<>());
        groupList.setAdapter(groupAdaptor);
    }

    @Override
    protected void initListener() {
        groupAdaptor.setOnGroupClickListener(this);
        backButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        createImageView.setOnClickListener(this);
    }

    /**
     * If focus returns while a query is still running, onWindowFocusChanged clears the list but no
     * new request is sent; the running query then refills the list.
     */
    private void initGroupData() {
        if (!isLoading) {
            isLoading = true;
            new HttpRequest().queryGroups(queryGroupCallBack, null);
        }
    }

    HttpCallback queryGroupCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                // Cleared before parsing, so a read error or a null result still lets the next
                // query start.
                isLoading = false;
                Gson gson = new Gson();
                // The body is read once as a string; an IOException is only printed and leaves the
                // list as it was.
                String result = response.body().string();
                Logger.info(TAG, result);
                GroupDto groupDto = gson.fromJson(result, GroupDto.class);
                if (groupDto.getResult() != null) {
                    // The full result, including Collection groups, is stored in the shared
                    // InstantMeetingOperation; only the filtered entries are shown here.
                    InstantMeetingOperation.getInstance().setGroupData(groupDto.getResult());
                    for (GroupDto.GroupInfo groupInfo : groupDto.getResult()) {
                        // Groups of any other type are appended in the order the server returned
                        // them.
                        if (!groupInfo.getType().equals("Collection")) {
                            groupInfoList.add(groupInfo);
                        }
                    }
                    // Visibility changes run on the main thread; with no groups the create icon is
                    // hidden along with the list.
                    HandlerUtils.postToMain(() -> {
                        if (groupInfoList == null || groupInfoList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            createImageView.setVisibility(View.GONE);
                            groupList.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            groupList.setVisibility(View.VISIBLE);
                            createImageView.setVisibility(View.VISIBLE);
                            groupAdaptor.updateData(groupInfoList);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int code) {
            // On failure the adapter keeps whatever it last showed, even though groupInfoList may
            // already have been cleared by a focus change.
            isLoading = false;
            HandlerUtils.postToMain(() -> {
                ToastUtils.shortToast(context, R.string.hst_network_fail);
            });
        }
    };

    @Override
    public void onDeleteClick(View v, int position) {
        // A position out of range gets the same network-failure toast as a missing connection.
        if (!NetUtils.isNetworkAvailable() || position >= groupInfoList.size()) {
            ToastUtils.shortToast(R.string.hst_network_fail);
            return;
        }
        // The confirmation names the group through the hst_delect_content format string; the left
        // button only closes, and the right one sends the delete request.
        new DoubleButtonDialog(context).setTitle(context.getString(R.string.hst_warn)).setContentData(
                String.format(context.getString(R.string.hst_delect_content), groupInfoList.get(position).getName())).setLeftButtonText(
                context.getString(R.string.hst_cancel)).setRightButtonText(context.getString(R.string.hst_sure)).setLeftButtonColor(
                context.getResources().getColor(R.color.textcolor_28282d)).setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6)).setListener(
                new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(final Dialog dialog) {
                        // The id is read when the user confirms, and on success updateData removes
                        // the same position, so the list must not have been refilled in between.
                        new HttpRequest().deleteGroupById(new HttpCallback() {
                            @Override
                            public void success(Call call, Response response) {
                                HandlerUtils.postToMain(() -> {
                                    updateData(position);
                                    dialog.dismiss();
                                });
                            }

                            @Override
                            public void fail(Call call, int code) {
                                // On failure the confirmation stays open with a toast, so the user
                                // can retry or cancel.
                                HandlerUtils.postToMain(() -> {
                                    ToastUtils.shortToast(R.string.hst_delete_fail);
                                });
                            }
                        }, groupInfoList.get(position).getId());

                    }
                }).initShow();
    }

    /**
     * Removes the deleted group locally instead of querying again. A position that is out of range
     * by then changes nothing and shows no success toast. The create icon's visibility is not
     * touched here.
     */
    private void updateData(int postion) {
        if (postion >= groupInfoList.size()) {
            return;
        }
        groupInfoList.remove(postion);
        if (groupInfoList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            groupAdaptor.updateData(groupInfoList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
        }
        ToastUtils.shortToast(R.string.hst_delete_success);
    }

    @Override
    public void onGroupViewClick(View v, int position) {
        if (!NetUtils.isNetworkAvailable() || groupInfoList.size() <= position) {
            ToastUtils.shortToast(R.string.hst_network_fail);
            return;
        }
        // CallMenuDialog receives the group itself here, where the collection dialog passes a
        // contact.
        CallMenuDialog callMenuDialog = new CallMenuDialog(activity, groupInfoList.get(position));
        callMenuDialog.show();
    }

    private void showSelectDialog() {
        // The contact dialog opens in create-group mode and is wired to a SelectUserPresenterImpl.
        // When it closes the groups are queried again, and isLoading lets only one of this reload
        // and the focus reload run at a time.
        ContactViewDialog contactViewDialog = new ContactViewDialog(activity, true);
        new SelectUserPresenterImpl(activity, contactViewDialog);
        contactViewDialog.setOnDismissListener(dialog -> initGroupData());
        contactViewDialog.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_create_group || viewId == R.id.btn_create_group) {
            createButton.setClickable(false);
            // Ten is the most groups allowed, counted on the visible list, which excludes
            // Collection groups.
            if (groupInfoList.size() >= 10) {
                ToastUtils.shortToast(R.string.contact_group_over_limit);
            } else {
                showSelectDialog();
            }
            createButton.setClickable(true);
        } else if (viewId == R.id.btn_contact_back) {
            dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every regain of focus, for example after a child dialog closes, clears the list and
        // reloads it from the server.
        if (hasFocus) {
            groupInfoList.clear();
            initGroupData();
        }
    }
}
