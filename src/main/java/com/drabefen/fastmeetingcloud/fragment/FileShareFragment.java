/*
 * Shows two server-side file lists in a RecyclerView, the recording list by default and the
 * received-shares list after the received button is tapped, and lets the user preview or share a
 * chosen file. requestData fetches both lists in the background, stores them in recodeList and
 * shareList, and posts updateShareList to the main thread, which rebuilds fileShareItemArrayList
 * from whichever list isShareReceivedUI selects. Tapping an item opens the menu pop-up and stores
 * the chosen id and name. The menu's view or share callback then uses them to build a preview URL
 * or open the share web page.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.WebFileShare;
import com.drabefen.fastmeetingcloud.adapter.FileShareRecyclerAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileRecordResponse;
import com.drabefen.fastmeetingcloud.domain.fileshare.FileShareResponse;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.retrofit.NetApiManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.FileShareMenuPopWindow;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.webview.JavaScriptBridge;
import com.drabefen.webview.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表
 */
public class FileShareFragment extends BaseFragment implements FileShareRecyclerAdapter.OnItemClickListener, FileShareMenuPopWindow.OnButtonClickListener {

    private static final String TAG = "FileShareFragment";

    @BindView(R.id.file_share_list)
    RecyclerView fileSharedRecycler;
    @BindView(R.id.file_share_received)
    RelativeLayout shareReceivedButton;
    @BindView(R.id.file_share_back_iv)
    ImageView backButton;
    @BindView(R.id.file_list_title_tv)
    TextView fileShareTitle;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout refreshLayout;

    private LinearLayoutManager linearLayoutManager;
    private FileShareRecyclerAdapter fileShareAdapter;
    /**
     * The same list object is handed to the adapter in initViews and later cleared and refilled in
     * place by prepareFileShareItemArrayList.
     */
    ArrayList<FileShareRecyclerAdapter.FileItemData> fileShareItemArrayList;

    /**
     * Chooses which stored list is shown, whether the menu's share button appears, and which list
     * makeViewPath searches.
     */
    private boolean isShareReceivedUI = false;

    FileShareMenuPopWindow menuPopWindow;

    /**
     * Stays null until a successful recording response with at least one row arrives, and an empty
     * later response leaves the previous contents in place.
     */
    private List<FileRecordResponse.ResultBean.RescListBean> recodeList;
    private List<FileShareResponse.ResultBean.RescListBean> shareList;

    /**
     * Selection from the last item tap; makeViewPath needs both the id and the name to match a
     * list entry.
     */
    private int currentResId = 0;
    private String currentFileName = "";

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_file_share, null);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // initViews must run first because it creates the adapter that the fetch callbacks update.
        initViews(view);
        initValues();
        initListeners();

        return view;
    }

    @Override
    protected void initViews(View view) {
        //文件列表recyclerview
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        fileSharedRecycler.setLayoutManager(linearLayoutManager);

        fileShareItemArrayList = new ArrayList<>();
        fileShareAdapter = new FileShareRecyclerAdapter(fileShareItemArrayList, this);
        fileSharedRecycler.setAdapter(fileShareAdapter);

        // The pop-up survives across calls but is nulled in onDestroyView, so a recreated view
        // builds a new one.
        if (menuPopWindow == null) {
            menuPopWindow = new FileShareMenuPopWindow(getActivity(), this);
        }

        //默认是文件列表UI
        switchToShareReceived(false);
    }

    @Override
    protected void initValues() {
        requestData();
    }

    @Override
    protected void initListeners() {
        // finishRefresh(2000) closes the pull-to-refresh indicator after a fixed 2000 ms delay,
        // whether or not the requests have finished.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            requestData();
            refreshLayout.finishRefresh(2000);
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Refreshes the base URL before fetching, since requestData skips the request entirely
            // while it is null.
            NetApiManager.getInstance().updateBaseUrl();
            requestData();
        }
    }

    private void requestData() {
        if (null == NetApiManager.getInstance().getBaseUrl()) {
            return;
        }

        // Results arrive on a computation thread, so the list update is posted to the main thread;
        // the posted lambda reads isShareReceivedUI when it runs, so it redraws whichever list is
        // active then. Only a response code of 1 with a non-null result and a positive row count
        // replaces the stored list, and errors are only printed.
        addSubscribe(NetApiManager.getRecordTaskList()
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .subscribe(fileRecordResponse -> {
                    if (fileRecordResponse.getResCode() == 1) {
                        FileRecordResponse.ResultBean result = fileRecordResponse.getResult();
                        if (result != null) {
                            if (result.getRowCount() > 0) {
                                recodeList = result.getRescList();
                                HandlerUtils.postToMain(() -> updateShareList(isShareReceivedUI));
                            }
                        }
                    }
                }, Throwable::printStackTrace));


        // Same handling as the recording request, but fills shareList for the received view.
        addSubscribe(NetApiManager.getShareTaskList()
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .subscribe(fileShareResponse -> {
                    if (fileShareResponse.getResCode() == 1) {
                        FileShareResponse.ResultBean result = fileShareResponse.getResult();
                        if (result != null) {
                            if (result.getRowCount() > 0) {
                                shareList = result.getRescList();
                                HandlerUtils.postToMain(() -> updateShareList(isShareReceivedUI));
                            }
                        }
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pop-up built with the old activity so the next initViews or onItemClick
        // creates a fresh one.
        menuPopWindow = null;
    }

    @OnClick(R.id.file_share_received)
    void onShareReceivedClicked() {
        switchToShareReceived(true);
        // The flag is set after switchToShareReceived, whose immediate redraw uses the parameter,
        // while its posted fetch results read the flag later.
        isShareReceivedUI = true;
    }

    @OnClick(R.id.file_share_back_iv)
    void onBackClicked() {
        switchToShareReceived(false);
        isShareReceivedUI = false;
    }

    private void switchToShareReceived(boolean shared) {
        // The back button and the received button are never visible together: received mode shows
        // back, file-list mode shows the received entry.
        backButton.setVisibility(shared ? View.VISIBLE : View.GONE);
        shareReceivedButton.setVisibility(shared ? View.GONE : View.VISIBLE);
        fileShareTitle.setText(shared ? getString(R.string.file_share_share_title) : getString(R.string.file_share_title));

        // Re-fetches both lists and, in the meantime, redraws immediately from the data already
        // stored.
        requestData();
        updateShareList(shared);
    }

    private void updateShareList(boolean shared) {
        prepareFileShareItemArrayList(shared);
        fileShareAdapter.updateFileShareItemData(fileShareItemArrayList);
    }

    private void prepareFileShareItemArrayList(boolean shareReceivedList) {
        // Cleared first so a null source list leaves the adapter with an empty list rather than
        // stale rows.
        fileShareItemArrayList.clear();
        // 读取共享列表或录制列表中的文件列表, 并显示在UI上
        if (shareReceivedList) {
            if (null == shareList) {
                return;
            }

            for (int i = 0; i < shareList.size(); i++) {
                FileShareResponse.ResultBean.RescListBean bean = shareList.get(i);
                // Only entries whose task state is 7 are listed; other states are skipped.
                if (bean.getTaskState() == 7) {
                    fileShareItemArrayList.add(new FileShareRecyclerAdapter.FileItemData(bean.getRescId(), 0, bean.getRescTitle(), bean.getStartTime()));
                }
            }
        } else {
            if (null == recodeList) {
                return;
            }

            for (int i = 0; i < recodeList.size(); i++) {
                FileRecordResponse.ResultBean.RescListBean bean = recodeList.get(i);
                if (bean.getTaskState() == 7) {
                    fileShareItemArrayList.add(new FileShareRecyclerAdapter.FileItemData(bean.getRescId(), 0, bean.getRescTitle(), bean.getStartTime()));
                }
            }
        }
    }

    /**
     * 显示功能菜单
     *
     * @param resId    文件id
     * @param fileName 文件名
     */
    @Override
    public void onItemClick(int resId, String fileName) {
        if (menuPopWindow == null) {
            menuPopWindow = new FileShareMenuPopWindow(getActivity(), this);
        }
        // The share button is offered only when browsing the recording list, not the received
        // list.
        menuPopWindow.setButtonShareVisible(!isShareReceivedUI);
        menuPopWindow.show();

        currentResId = resId;
        currentFileName = fileName;
    }

    private String makeViewPath() {
        String filePath = null;
        if (isShareReceivedUI) {
            // An entry is picked only when both its id and its title match the stored selection;
            // the first such entry wins.
            for (FileShareResponse.ResultBean.RescListBean bean : shareList) {
                if (bean.getRescId() != currentResId) continue;
                if (!currentFileName.equals(bean.getRescTitle())) continue;
                filePath = bean.getRescPath();
                break;
            }
        } else {
            for (FileRecordResponse.ResultBean.RescListBean bean : recodeList) {
                if (bean.getRescId() != currentResId) continue;
                if (!currentFileName.equals(bean.getRescTitle())) continue;
                filePath = bean.getRescPath();
                break;
            }
        }

        // 预览的文件统一用小写
        if (null != filePath) {
            filePath = filePath.toLowerCase();
        }
        // Appends the access token and resource id as one query value, e.g. path "/Files/A.MP4",
        // token "abc", id 12 gives "/files/a.mp4?fsToken=abc-12".
        filePath = filePath + "?fsToken=" + getAccessToken() + "-" + currentResId;
        return filePath;
    }

    private String getAccessToken() {
        HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
        // An absent login yields an empty token, so the query becomes "?fsToken=-<id>".
        return httpLoginInfo != null ? httpLoginInfo.getAccessToken() : "";
    }

    @Override
    public void onViewClicked() {
        // The preview URL is opened in an external app rather than inside this app's web view.
        startPrivacyActivity(makeViewPath());
    }

    @Override
    public void onShareClicked() {
        // The configured page address is used as is on the current FM server; otherwise it is
        // prefixed with the config-center address.
        String sharePath = ServerConfig.getAddress("MEETING_H5_FILE_SHARE_PAGE");
        if (!ServerManager.getInstance().isCurFMServer()){
            sharePath = GlobalData.getConfigCenterAddress() + sharePath;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", sharePath);
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Registers the WebFileShare bridge class and stores the selected id and file name as
        // bridge parameters under the keys "resId" and "fileName".
        JavaScriptBridge.getInstance().registerJavaScriptBridge(WebFileShare.class);
        JavaScriptBridge.getInstance().putJsBridgeParam("resId", currentResId);
        JavaScriptBridge.getInstance().putJsBridgeParam("fileName", currentFileName);
        Log.d(TAG, "onShareClicked: " + sharePath);
    }


    private void startPrivacyActivity(String startUrl) {
        try {
            Uri uri = Uri.parse(startUrl);
            // Hands the URL to any activity that accepts ACTION_VIEW; if none exists, the error is
            // logged and a toast reports that there is no browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_has_no_browser);
        }
    }
}
