/*
 * Handles a file chosen in a shared-file list. It checks the item against DocManager's total file
 * list, then either opens a whiteboard or refreshes the list around that entry. Closing the list
 * and opening a whiteboard are both done by posting BaseDto events on EventBus.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IFileListContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.ApplicationInstance;
import com.drabefen.manager.share.DocManager;
import com.drabefen.nativeapi.adaptor.WbFileListItem;

import org.greenrobot.eventbus.EventBus;

public class FileListPresenterImpl implements IFileListContract.IFileListPresenter {

    IFileListContract.IFileListView fileListContractView;

    public FileListPresenterImpl(IFileListContract.IFileListView fileListView) {
        this.fileListContractView = fileListView;
        // start() runs before the presenter is handed to the view.
        start();
        this.fileListContractView.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void exitFileList() {
        BaseDto baseDto = new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT);
        EventBus.getDefault().post(baseDto);
    }


    @Override
    public void onStop() {
    }


    @Override
    public void openFile(WbFileListItem wbFileListItem) {
        // A null item is ignored. An item that is no longer in DocManager's total list gets the
        // directory-missing toast for fileType 0 and the file-missing toast otherwise, and the
        // adapter is refreshed with null.
        if(wbFileListItem == null){
            return;
        }
        if(!DocManager.getTotalFileList().contains(wbFileListItem)){
            final Context context = ApplicationInstance.getInstance().getApplicationContext();
            if(wbFileListItem.fileType == 0L){
                ToastUtils.shortToast(context, R.string.hst_wb_directory_not_exit);
            }else{
                ToastUtils.shortToast(context, R.string.hst_wb_file_not_exit);
            }
            fileListContractView.updateAdapter(null);
            return;
        }
        // For fileType 2, the list is closed and then OPEN_WHITE_BOARD is posted with the
        // file guid. Other types refresh the adapter with that guid as the current entry.
        if(wbFileListItem.fileType == 2L){
            exitFileList();
            BaseDto baseDto = new BaseDto(BaseDto.OPEN_WHITE_BOARD);
            baseDto.setStringValue(wbFileListItem.guidFile);
            EventBus.getDefault().post(baseDto);
        }else{
            fileListContractView.updateAdapter(wbFileListItem.guidFile);
        }
    }

}
