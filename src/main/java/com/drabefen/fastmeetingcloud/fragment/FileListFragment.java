/*
 * Shows document list entries from DocManager in a ListView, lets the user open a file and steps
 * back up through directories. currentDirGuid records which directory is listed, and updateAdapter
 * is the only method that changes it after setup and reloads the adapter. The presenter, given
 * through setPresenter, receives open and exit requests and can call updateAdapter and showToast
 * back. Showing the fragment again always returns the list to the root directory.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.FileListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

/**
 * @descriptor: 文件列表
 */

public class FileListFragment extends BaseFragment
        implements IFileListContract.IFileListView, View.OnClickListener,
        AdapterView.OnItemClickListener {
    @BindView(R.id.file_list_back_btn)
    Button backButton;//返回
    @BindView(R.id.file_list_close_btn)
    Button closeButton;//关闭
    @BindView(R.id.file_list)
    ListView docsListView;//文档列表
    @BindView(R.id.file_list_title_tv)
    TextView titleTextView;//标题
    @BindView(R.id.file_list_toolbar)
    Toolbar fileListToolbar;
    private FileListAdapter listAdapter;
    /**
     * Starts at the root directory and is set to the root again in initAdapter and whenever the
     * fragment is shown.
     */
    private String currentDirGuid = DocManager.getRootDirGuid();
    private IFileListContract.IFileListPresenter fileListPresenter;

    public FileListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bound views are used in initValues and initListeners, so they must be filled by the
        // time the base onCreateView returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_file_list, null);
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initValues() {
        initAdapter();
        docsListView.setAdapter(listAdapter);
        // At start the toolbar height is adjusted only on phones, while onConfigurationChanged
        // adjusts it on every device.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        docsListView.setOnItemClickListener(this);
    }

    private void initAdapter() {
        DocManager.getCurDocList("00000000,0000,0000,00,00,00,00,00,00,00,00");
        currentDirGuid = DocManager.getRootDirGuid();
        // The adapter starts with the root directory's listing.
        listAdapter = new FileListAdapter(getActivity(), DocManager.getCurDocList(currentDirGuid));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_list_back_btn:
                // Outside the root and the fixed id string, Back moves to the parent directory, or
                // falls back to the root when DocManager has no item for the current id. Otherwise
                // it exits through the presenter.
                if (currentDirGuid != null && !currentDirGuid.equals(DocManager.getRootDirGuid()) && !currentDirGuid.equals(
                        "00000000,0000,0000,00,00,00,00,00,00,00,00")) {
                    if (DocManager.getFileListItem(currentDirGuid) != null) {
                        updateAdapter(DocManager.getFileListItem(currentDirGuid).guidParent);
                    } else {
                        updateAdapter(DocManager.getRootDirGuid());
                    }

                } else {//已在根目录 退出文档列表界面
                    fileListPresenter.exitFileList();
                }

                break;
            case R.id.file_list_close_btn:
                fileListPresenter.exitFileList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment becomes visible, it jumps to the root listing and, when that
            // listing is non-empty, scrolls to its first row.
            updateAdapter(DocManager.getRootDirGuid());
            if (listAdapter.getAdapterData() != null && listAdapter.getAdapterData().size() > 0) {
                docsListView.setSelection(0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setToolBarHeight();
    }

    private void setToolBarHeight() {
        // Portrait uses toolbarHeight and landscape uses toolbarHeightLand; the float dimension is
        // truncated to whole pixels.
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams params = fileListToolbar.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            fileListToolbar.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = fileListToolbar.getLayoutParams();
            params.height =
                    (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            fileListToolbar.setLayoutParams(params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes the adapter data directly, so list rows must match data
        // entries one to one.
        WbFileListItem item = listAdapter.getAdapterData().get(position);
        fileListPresenter.openFile(item);
    }

    @Override
    public void setPresenter(IFileListContract.IFileListPresenter presenter) {
        this.fileListPresenter = presenter;
    }

    /**
     * 切换到指定目录并刷新列表，guidDir 为空时刷新当前目录
     *
     * @param guidDir
     */
    @Override
    public void updateAdapter(String guidDir) {
        // A null argument keeps the current directory, so updateAdapter(null) just reloads the
        // listing that is already shown.
        if (guidDir != null) {
            currentDirGuid = guidDir;
        }
        listAdapter.updateDataAndNotifyDataChanged(DocManager.getCurDocList(currentDirGuid));
    }

    @Override
    public void showToast(String content) {
        ToastUtils.shortToast(getActivity(), content);
    }
}
